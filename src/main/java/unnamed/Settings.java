package unnamed;

/**
 * Game-wide switches. exitRequested ends the MIDlet at the next tick.
 */
public final class Settings {
    /**
     * Static, so it outlives any one canvas; the tests reset it before each new game.
     */
    public static boolean exitRequested;
}
