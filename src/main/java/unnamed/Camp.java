package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The camp between battles: a list of "出征" (the battle), "道具店" (the item shop) and "强化"
 * (the smithy), moved with up and down and chosen with fire or the left soft key. The right soft
 * key returns to the title. Entering it saves the game.
 */
public final class Camp implements Scene {
    private static final String[] ITEMS = {"出征", "道具店", "强化"};
    /**
     * Lines up with ITEMS: the battle is scene 14, the shop 12, the smithy 13.
     */
    private static final int[] SCENES = {14, 12, 13};

    private GameCanvas game;
    int selected;
    private TextPainter textPainter;

    public Camp(GameCanvas game) {
        this.game = game;
    }

    /**
     * After a battle the stage moves on by one; then the marked records are written.
     */
    public final void load() {
        // textPainter exists only between load() and release(), so paint() relies on load() having
        // run.
        textPainter = new TextPainter();
        // updated is set by a battle's results and cleared by save(), so the stage moves on once
        // per battle, not on every return from the shop or smithy.
        if (game.profile.updated) {
            game.profile.stage++;
        }
        game.profile.save(game.scoreBoard, game.enhanceScreen);
    }

    public final void onShow() {
    }

    public final void onResume() {
    }

    public final void update() {
        if (Display.isUpKey()) {
            SoundFx.playKeySound();
            // Adding length - 1 keeps the index non-negative: up from 0 goes to 2.
            selected = (selected + ITEMS.length - 1) % ITEMS.length;
        } else if (Display.isDownKey()) {
            SoundFx.playKeySound();
            selected = (selected + 1) % ITEMS.length;
        } else if (Display.isFireKey() || Display.isLeftSoftKey()) {
            SoundFx.playKeySound();
            // The change takes effect at the start of the next tick.
            game.changeScene(SCENES[selected], 0);
        } else if (Display.isRightSoftKey()) {
            SoundFx.playKeySound();
            game.changeScene(0, 0);
        }
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < ITEMS.length; i++) {
            g.setColor(i == selected ? 0xffde00 : 0xffffff);
            textPainter.drawString(g, ITEMS[i], Display.width / 2, 80 + i * 30, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0xffffff);
        textPainter.drawString(g, "确定", 0, Display.height, Graphics.LEFT | Graphics.BOTTOM);
        textPainter.drawString(g, "返回", Display.width, Display.height, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public final void onPause() {
    }

    public final void onHide() {
    }

    public final void release() {
        textPainter = null;
    }

    public final void onDestroy() {
    }
}
