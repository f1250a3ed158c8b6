/*
 * Drives the camp and its item shop by key presses and checks list modes, prices, the gem stack,
 * item slots, key repeat, the tutorial reward and music. camp() and enter() are shared with
 * SaveTest and SmithyTest. The shop's private mode and pipIndex are read by reflection. Each
 * purchase goes through buy(), which ticks past modes 4 and 5 before the test reads the outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class ShopTest {
    /** A new game's camp, reached through "continue" with no saved game. */
    static Game camp(boolean soundOn) throws Exception {
        Game game = new Game().toMenu(soundOn);
        game.down(1);
        // One entry down is "continue"; with an empty record store it opens the camp, scene 11.
        game.fire();
        game.tick(1);
        return game;
    }

    /** The camp's item shop (12) or smithy (13). */
    static Game enter(Game game, int scene) {
        // Counts the down presses from camp.selected to entry scene - 11 among three entries, and
        // adding 3 keeps the remainder non-negative. Example: from entry 2 to the shop (12), (1 -
        // 2 + 3) % 3 = 2 presses.
        game.down((scene - 11 - game.canvas.camp.selected + 3) % 3);
        game.fire();
        game.tick(1);
        assertEquals(scene, game.canvas.sceneId);
        return game;
    }

    static boolean visible(Object scene, String panel) {
        return ((Panel) Game.field(scene, panel)).visible;
    }

    /** Pages the open tutorial dialog with 5 until its dialogs and messages have closed. */
    static void readTutorial(Game game, Object scene, String dialog, String message) throws Exception {
        game.tickUntil(() -> {
            if (visible(scene, dialog)) {
                // 53 is the key code of 5. It is pressed and released directly each tick, so the
                // dialog pages without the two extra ticks of Game.press.
                game.canvas.keyPressed(53);
                game.canvas.keyReleased(53);
            }
            return !visible(scene, dialog) && !visible(scene, message);
        });
    }

    private static int mode(Game game) {
        return Game.fieldInt(game.canvas.scoreBoard, "mode");
    }

    private static int row(Game game) {
        return Game.fieldInt(game.canvas.scoreBoard, "pipIndex");
    }

    private static void buy(Game game) throws Exception {
        game.fire();
        // The wait ends on the mode that reports the outcome, such as 3, 6 or 7 below.
        game.tickUntil(() -> mode(game) != 4 && mode(game) != 5);
    }

    @Test
    public void campChoosesBattleShopSmithyAndReturnsToTitleMenu() throws Exception {
        Game game = camp(false);
        // Up, then the left soft key (-6), opens the smithy. The right soft key (-7) returns to
        // camp.
        game.up(1);
        game.left();
        game.tick(1);
        assertEquals(13, game.canvas.sceneId);
        game.right();
        game.tick(1);
        game.down(2);
        game.fire();
        game.tick(1);
        assertEquals(12, game.canvas.sceneId);
        game.right();
        game.tick(1);
        game.up(1);
        game.fire();
        game.tick(1);
        assertEquals(14, game.canvas.sceneId);
        // A fresh camp, where the right soft key goes back to the title in its menu state, 3.
        game = camp(false);
        game.right();
        game.tick(1);
        assertEquals(0, game.canvas.sceneId);
        assertEquals(3, game.canvas.titleMenu.state);
    }

    @Test
    public void purchaseTakesMoneyStacksGemsAndHoldsOtherItemsOnce() throws Exception {
        Game game = enter(camp(false), 12);
        game.canvas.profile.addMoney(1000);
        game.fire();
        // With money the list opens in mode 1; without money it opens in mode 2, as the refusal
        // test shows.
        assertEquals(1, mode(game));
        buy(game);
        assertEquals(1, game.canvas.scoreBoard.quantity);
        assertEquals(950, game.canvas.profile.money());
        // Row 1 costs 100 and holds icon 0. Once it is owned the row shows mode 3, and a second
        // buy charges nothing.
        game.down(1);
        buy(game);
        assertEquals(850, game.canvas.profile.money());
        assertEquals(1, game.canvas.scoreBoard.owned.size());
        assertEquals(0, ((Pip) game.canvas.scoreBoard.owned.elementAt(0)).getIcon());
        assertEquals(3, mode(game));
        buy(game);
        assertEquals(850, game.canvas.profile.money());
        assertEquals(1, game.canvas.scoreBoard.owned.size());
    }

    @Test
    public void fireStillDownAtTheGreetingOpensTheListAndBuysNothing() throws Exception {
        Game game = enter(camp(false), 12);
        game.canvas.profile.addMoney(1000);
        // Fire is held from the greeting. Three ticks open the list in mode 1 but buy nothing
        // until the key is released and pressed again.
        game.canvas.keyPressed(Canvas.KEY_NUM5);
        game.tick(3);
        assertEquals(1, mode(game));
        assertEquals(1000, game.canvas.profile.money());
        assertEquals(0, game.canvas.scoreBoard.quantity);
        game.canvas.keyReleased(Canvas.KEY_NUM5);
        buy(game);
        assertEquals(950, game.canvas.profile.money());
        assertEquals(1, game.canvas.scoreBoard.quantity);
    }

    @Test
    public void listMovesOnAPressAndRepeatsWhileDownIsHeld() throws Exception {
        Game game = enter(camp(false), 12);
        game.fire();
        int down = game.key(Canvas.DOWN);
        // Holding down moves one row at once and stays there through the next 4 ticks. By tick 8
        // it has moved on to row 3. After release the row stays put, and a fresh press moves to
        // row 4.
        game.canvas.keyPressed(down);
        game.tick(1);
        assertEquals(1, row(game));
        game.tick(4);
        assertEquals(1, row(game));
        game.tick(3);
        assertEquals(3, row(game));
        game.canvas.keyReleased(down);
        game.tick(4);
        assertEquals(3, row(game));
        game.down(1);
        assertEquals(4, row(game));
    }

    @Test
    public void purchaseRefusedWithoutMoneyOrWhenSlotsOrGemsAreFull() throws Exception {
        Game game = enter(camp(false), 12);
        game.fire();
        assertEquals(2, mode(game));
        buy(game);
        assertEquals(0, game.canvas.scoreBoard.quantity);
        // Without money the gem row refuses the buy and money stays 0.
        assertEquals(0, game.canvas.profile.money());

        game.canvas.profile.addMoney(5000);
        // From 98 gems one more buy reaches 99, after which mode 7 refuses further gems.
        game.canvas.scoreBoard.setQuantity(98);
        game.down(1);
        // Down and back up leaves the cursor on row 0, the gem row, before buying with the new
        // money.
        game.up(1);
        buy(game);
        assertEquals(99, game.canvas.scoreBoard.quantity);
        assertEquals(7, mode(game));
        // Buys rows 1 to 4 into the item slots. The attempt on row 5 adds nothing, so owned stays
        // at 4.
        for (int i = 1; i <= 4; i++) {
            game.down(1);
            buy(game);
        }
        assertEquals(6, mode(game));
        game.down(1);
        buy(game);
        assertEquals(4, game.canvas.scoreBoard.owned.size());
        assertEquals(3, mode(game));
    }

    @Test
    public void shopTutorialGivesItsRewardOnceThenTheClosingWord() throws Exception {
        Game game = camp(false);
        game.canvas.profile.stage = 2;
        game.canvas.profile.flags[3] = true;
        // Stage 2 with flags[3] set opens the shop tutorial dialog on entry, at phase 24.
        enter(game, 12);
        ScoreBoard shop = game.canvas.scoreBoard;
        assertTrue(visible(shop, "dialogPanel"));
        assertEquals(24, game.canvas.profile.phase);
        readTutorial(game, shop, "dialogPanel", "messagePanel");
        // The first reading pays 500 money and 10 gems, sets flags[2] and ends at phase 36.
        assertEquals(500, game.canvas.profile.money());
        assertEquals(10, shop.quantity);
        assertTrue(game.canvas.profile.flags[2]);
        assertEquals(36, game.canvas.profile.phase);

        // Key 0 (code 48) replays the tutorial from phase 24. This time it ends at 25 and pays
        // nothing more.
        game.press(48);
        assertEquals(24, game.canvas.profile.phase);
        readTutorial(game, shop, "dialogPanel", "messagePanel");
        assertEquals(25, game.canvas.profile.phase);
        assertEquals(500, game.canvas.profile.money());
        game.right();
        game.tick(1);
        assertEquals(11, game.canvas.sceneId);
    }

    @Test
    public void bothShopsPlayMusicOnlyWithSoundOn() throws Exception {
        // With sound on the music player is started in both shops; with sound off it is started in
        // neither.
        Game game = enter(camp(true), 12);
        assertEquals(Player.STARTED, game.canvas.music.player.getState());
        game.right();
        game.tick(1);
        enter(game, 13);
        assertEquals(Player.STARTED, game.canvas.music.player.getState());
        game = enter(camp(false), 12);
        assertFalse(game.canvas.music.player.getState() == Player.STARTED);
        game.right();
        game.tick(1);
        enter(game, 13);
        assertFalse(game.canvas.music.player.getState() == Player.STARTED);
    }
}
