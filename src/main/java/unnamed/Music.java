/*
 * Wraps one MIDI player built from a resource. load closes any old player and realizes a new one
 * with the current looping setting. play and stop do nothing while there is no player. setLooping
 * changes the loop count of the player in place.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The one music player. Without a sound device the game goes on silent.
 */
public final class Music {
    Player player;
    private boolean looping;

    public void load(String path) {
        close();
        try {
            // Any exception while creating or realizing the player leaves player null, so the
            // other methods then do nothing.
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.realize();
            // Under the media API, -1 repeats the track without end and 1 plays it once.
            player.setLoopCount(looping ? -1 : 1);
        } catch (Exception e) {
            player = null;
        }
    }

    public void play() {
        if (player != null) {
            try {
                player.start();
            } catch (MediaException e) {
            }
        }
    }

    public void play(String path) {
        load(path);
        play();
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
            }
        }
    }

    public void close() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /**
     * A track that is playing is stopped for the change and goes on at once.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            // Read before stop(), because stop() would change the state.
            boolean playing = player.getState() == Player.STARTED;
            stop();
            player.setLoopCount(looping ? -1 : 1);
            if (playing) {
                play();
            }
        }
    }
}
