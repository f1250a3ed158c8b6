/*
 * Starts, pauses and ends the game for the phone: startApp builds the canvas only once, shows it
 * and starts its thread, pause and destroy stop that thread, and exit destroys the canvas before
 * telling the platform.
 */
package cat.platform.j2me;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet that the phone starts.
 */
public final class MainLet extends MIDlet {
    public static MainLet instance;
    public GameCanvas canvas;

    public MainLet() {
        // Kept static so that the game thread can end the MIDlet through exit().
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas();
        }
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp() {
        canvas.stop();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
        canvas.destroy();
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
