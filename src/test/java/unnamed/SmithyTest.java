/*
 * Drives the camp's smithy, EnhanceScreen, and checks upgrade costs, the list state shown for each
 * row, the level cap, the tutorial reward and the order of upgrade announcements. smithy() sets
 * money and gems before entry, so the list opens on that stock. The private state field is read by
 * reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmithyTest {
    private static int state(Game game) {
        return Game.fieldInt(game.canvas.enhanceScreen, "state");
    }

    /** The smithy with that money and gems, its list open. */
    private static Game smithy(int money, int gems) throws Exception {
        Game game = ShopTest.camp(false);
        game.canvas.profile.addMoney(money);
        game.canvas.scoreBoard.setQuantity(gems);
        ShopTest.enter(game, 13);
        game.fire();
        return game;
    }

    @Test
    public void upgradePaysBothCostsRaisesLevelAndAnnouncesEachInTurn() throws Exception {
        Game game = smithy(1000, 10);
        EnhanceScreen smithy = game.canvas.enhanceScreen;
        // State 1: money and gems both cover the weapon upgrade.
        assertEquals(1, state(game));
        game.fire();
        game.tickUntil(() -> smithy.weaponLevel == 1);
        // Each upgrade costs 10 money and one gem: 1000 and 10 become 990 and 9, then 980 and 8.
        assertEquals(990, game.canvas.profile.money());
        assertEquals(9, game.canvas.scoreBoard.quantity);
        assertEquals(300, game.canvas.profile.phase);
        assertTrue(ShopTest.visible(smithy, "messageBox"));
        game.tickUntil(() -> state(game) == 1);
        // Waits until the list is back in state 1 before moving to the armour row and buying.
        game.down(1);
        game.fire();
        game.tickUntil(() -> smithy.armorLevel == 1);
        assertEquals(980, game.canvas.profile.money());
        assertEquals(8, game.canvas.scoreBoard.quantity);
        // The armour's announcement waits for the weapon's, then is shown in its turn.
        assertEquals(300, game.canvas.profile.phase);
        game.tickUntil(() -> game.canvas.profile.phase == 301);
        assertTrue(ShopTest.visible(smithy, "messageBox"));
        game.tickUntil(() -> !ShopTest.visible(smithy, "messageBox"));
        game.right();
        game.tick(1);
        assertEquals(11, game.canvas.sceneId);
    }

    @Test
    public void upgradeRefusedShowsWhatIsShortAndAlternatesWhenBothAre() throws Exception {
        Game game = smithy(0, 0);
        // State 4 when both money and gems are short. toggle flips within 12 ticks, alternating
        // the two shortages on screen.
        assertEquals(4, state(game));
        boolean toggle = (Boolean) Game.field(game.canvas.enhanceScreen, "toggle");
        game.tick(12);
        assertTrue(toggle != (Boolean) Game.field(game.canvas.enhanceScreen, "toggle"));
        // Fire in state 4 leaves the weapon level at 0.
        game.fire();
        game.tick(10);
        assertEquals(0, game.canvas.enhanceScreen.weaponLevel);

        // With 100 money and no gems the list reads state 3. With 5 gems and no money it reads
        // state 2, each read after a down press.
        game.canvas.profile.addMoney(100);
        game.down(1);
        assertEquals(3, state(game));
        game.canvas.profile.addMoney(-100);
        game.canvas.scoreBoard.setQuantity(5);
        game.down(1);
        assertEquals(2, state(game));
    }

    @Test
    public void levelNinetyNineIsTheCap() throws Exception {
        Game game = ShopTest.camp(false);
        game.canvas.enhanceScreen.weaponLevel = 99;
        game.canvas.enhanceScreen.armorLevel = 99;
        ShopTest.enter(game, 13);
        game.fire();
        // At level 99 the weapon row shows state 6 and the armour row state 5.
        assertEquals(6, state(game));
        game.down(1);
        assertEquals(5, state(game));
    }

    @Test
    public void smithyTutorialGivesItsRewardOnce() throws Exception {
        Game game = ShopTest.camp(false);
        // Stage 2 alone, without flags[3], opens the smithy tutorial at phase 27.
        game.canvas.profile.stage = 2;
        ShopTest.enter(game, 13);
        EnhanceScreen smithy = game.canvas.enhanceScreen;
        assertEquals(27, game.canvas.profile.phase);
        ShopTest.readTutorial(game, smithy, "dialogBox", "messageBox");
        // The first reading pays 500 money and 10 gems and sets flags[3], while the profile is
        // still not complete. The replay with key 0 (code 48) pays nothing more.
        assertEquals(500, game.canvas.profile.money());
        assertEquals(10, game.canvas.scoreBoard.quantity);
        assertTrue(game.canvas.profile.flags[3]);
        assertFalse(game.canvas.profile.isComplete());
        game.press(48);
        ShopTest.readTutorial(game, smithy, "dialogBox", "messageBox");
        assertEquals(500, game.canvas.profile.money());
    }
}
