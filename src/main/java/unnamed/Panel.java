package unnamed;

/**
 * An animation with the action and loop count that its scene plays it with; the scene calls
 * sprite.play(action, loopCount) itself.
 */
public final class Panel {
    public SpriteAnim sprite;
    public boolean visible;
    public int action;
    /**
     * -1 until setAction() sets the action and loop count together.
     */
    public int loopCount = -1;

    public Panel(String path, int action, boolean mirrored) {
        sprite = new SpriteAnim(path, mirrored);
        this.action = action;
    }

    public void setAction(int action, int loopCount) {
        this.action = action;
        this.loopCount = loopCount;
    }
}
