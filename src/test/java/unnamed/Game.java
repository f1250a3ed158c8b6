package unnamed;

import cat.platform.j2me.MainLet;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Starts MainLet in the emulator's headless device, stops its loop and drives the ticks by hand;
 * each tick also paints the screen.
 */
final class Game {
    final GameCanvas canvas;

    /** A new game on a new headless phone, whose record store is empty. */
    Game() throws InterruptedException {
        Settings.exitRequested = false;
        MainLet before = MainLet.instance;
        // The system class loader lets the test read the same static fields the MIDlet uses.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "320", "240", MainLet.class.getName()});
        // Waits for a MIDlet other than one left by an earlier test, and for its canvas.
        while (MainLet.instance == before || MainLet.instance.canvas == null) {
            Thread.sleep(10);
        }
        canvas = MainLet.instance.canvas;
        // The canvas's own loop is stopped so only the test's ticks move the game; the pause lets
        // a running tick end.
        canvas.stop();
        Thread.sleep(150);
    }

    private Game(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The game started again on the same phone, as a new MainLet would: a new canvas, with only
     * the record store kept.
     */
    Game restart() {
        canvas.destroy();
        // The new canvas is made current so it gets the keys and paints.
        MainLet.instance.canvas = new GameCanvas();
        javax.microedition.lcdui.Display.getDisplay(MainLet.instance).setCurrent(MainLet.instance.canvas);
        return new Game(MainLet.instance.canvas);
    }

    void tick(int count) {
        for (int i = 0; i < count; i++) {
            canvas.tick();
        }
    }

    void tickUntil(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // Fails after 3000 ticks rather than hanging.
            Assert.assertTrue("condition not met in 3000 ticks", i < 3000);
            canvas.tick();
        }
    }

    /**
     * Presses a raw key code and lets it go, runs the tick that reads it, and one more as a
     * player's hand would.
     */
    void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        canvas.tick();
        canvas.tick();
    }

    void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    void up(int times) {
        press(key(Canvas.UP), times);
    }

    void down(int times) {
        press(key(Canvas.DOWN), times);
    }

    void fire() {
        // The raw 5 key, not the key for the fire game action.
        press(Canvas.KEY_NUM5);
    }

    void left() {
        // -6 is the left soft key and -7 the right on this device.
        press(-6);
    }

    void right() {
        press(-7);
    }

    /** Runs the title up to its menu, answering the sound prompt with the left (on) or right key. */
    Game toMenu(boolean soundOn) {
        tickUntil(() -> canvas.titleMenu.state == 1);
        press(soundOn ? -6 : -7);
        tickUntil(() -> canvas.titleMenu.state == 3);
        return this;
    }

    /** The screen's pixel, as the last tick painted it. */
    int pixel(int x, int y) {
        int[] rgb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is dropped.
        return rgb[0] & 0xffffff;
    }

    static int fieldInt(Object owner, String name) {
        // Only for int fields; anything else fails the cast.
        return ((Integer) field(owner, name)).intValue();
    }

    static Object field(Object owner, String name) {
        try {
            // Looks in the object's own class only, not its superclasses.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
