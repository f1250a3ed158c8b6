package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.media.Manager;

/**
 * Short tones for the keys and the cues, silent while the player chose no sound.
 */
public final class SoundFx {
    public static void playKeySound() {
        play(0, 0);
    }

    /**
     * Cue id sounds its own note, n semitones higher.
     */
    public static void play(int id, int n) {
        if (!MainLet.instance.canvas.titleMenu.soundOn) {
            return;
        }
        try {
            // Note 72 plus four semitones per cue id plus n, e.g. id 2, n 1 gives 81; 80 ms at
            // volume 60.
            Manager.playTone(72 + id * 4 + n, 80, 60);
        } catch (Exception e) {
        }
    }
}
