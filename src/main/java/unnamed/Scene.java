package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game. Entering it runs load(), onShow() and onResume(); leaving it runs
 * onPause(), onHide() and release(); onDestroy() runs when the MIDlet is destroyed. While it is
 * shown, update() and paint() run once a tick.
 */
public interface Scene {
    void load();

    void onShow();

    void onResume();

    void update();

    void paint(Graphics g);

    void onPause();

    void onHide();

    void release();

    /**
     * Runs only when the MIDlet is destroyed, not when the scene is left; release() covers
     * leaving.
     */
    void onDestroy();
}
