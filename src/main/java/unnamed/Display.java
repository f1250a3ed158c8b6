package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen size, fonts, colours and the keys of the current tick. GameCanvas sets width and height
 * before Layout is first used, hands each key press to press() and each letting go to release(),
 * and moves the presses into the tick with beginTick(); they stay readable until endTick() after
 * the tick's paint.
 */
public final class Display {
    public static int width;
    public static int height;
    public static javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
            javax.microedition.lcdui.Font.SIZE_MEDIUM);
    public static javax.microedition.lcdui.Font titleFont = javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_BOLD,
            javax.microedition.lcdui.Font.SIZE_LARGE);
    public static int textColor = 0x000000;
    public static int clockColor = 0xffffff;
    public static int textAnchor = Graphics.HCENTER | Graphics.BASELINE;

    // Each entry is {raw key code, game action}.
    private static Vector pending = new Vector();
    /**
     * keys holds only this tick's presses; pending gathers the presses that come in from the event
     * thread meanwhile.
     */
    private static Vector keys = new Vector();
    // The keys that are down now.
    private static Vector down = new Vector();

    public static synchronized void press(int keyCode, int action) {
        pending.addElement(new int[] {keyCode, action});
        // Each press adds its own entry; release() removes every entry with that code.
        down.addElement(new int[] {keyCode, action});
    }

    public static synchronized void release(int keyCode) {
        // Walks backwards so that removing an entry skips none.
        for (int i = down.size() - 1; i >= 0; i--) {
            if (((int[]) down.elementAt(i))[0] == keyCode) {
                down.removeElementAt(i);
            }
        }
    }

    /**
     * A press that comes in during a tick goes into the fresh pending list and counts in the next
     * tick, never in both.
     */
    static synchronized void beginTick() {
        keys = pending;
        pending = new Vector();
    }

    /**
     * New presses go to pending, so clearing keys loses none.
     */
    static void endTick() {
        keys = new Vector();
    }

    /**
     * True when that raw key code was pressed this tick.
     */
    public static boolean keyPressed(int keyCode) {
        return find(keys, keyCode, 0);
    }

    private static boolean actionPressed(int action) {
        return find(keys, action, 1);
    }

    /**
     * True while a key with that game action is down, or when it was pressed this tick.
     */
    private static boolean actionHeld(int action) {
        // A key pressed and let go between two ticks still counts once, through keys.
        return actionPressed(action) || find(down, action, 1);
    }

    /**
     * Synchronized because the event thread changes these lists while the game thread reads them.
     */
    private static synchronized boolean find(Vector list, int value, int field) {
        for (int i = 0; i < list.size(); i++) {
            if (((int[]) list.elementAt(i))[field] == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLeftSoftKey() {
        return keyPressed(-6);
    }

    public static boolean isRightSoftKey() {
        return keyPressed(-7);
    }

    public static boolean isFireKey() {
        // Fire is the FIRE game action or the 5 key by its raw code.
        return actionPressed(Canvas.FIRE) || keyPressed(Canvas.KEY_NUM5);
    }

    public static boolean isUpKey() {
        return actionPressed(Canvas.UP);
    }

    public static boolean isDownKey() {
        return actionPressed(Canvas.DOWN);
    }

    public static boolean upHeld() {
        return actionHeld(Canvas.UP);
    }

    public static boolean downHeld() {
        return actionHeld(Canvas.DOWN);
    }
}
