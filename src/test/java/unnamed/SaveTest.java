/*
 * Buys and upgrades at camp, restarts on the same headless phone, and checks that "continue" reads
 * back money, gems, the owned item, weapon level, stage and a flag. Only the record store survives
 * the new canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest {
    @Test
    public void campSavesAndContinueReadsItBackAfterRestart() throws Exception {
        Game game = ShopTest.camp(false);
        game.canvas.profile.addMoney(1000);
        game.canvas.profile.flags[2] = true;
        ShopTest.enter(game, 12);
        // Opens the list and buys row 0, a gem for 50. Down 2 then buys row 2, the icon-1 item for
        // 200.
        game.fire();
        game.fire();
        game.tick(12);
        game.down(2);
        game.fire();
        game.tick(12);
        game.right();
        game.tick(1);
        ShopTest.enter(game, 13);
        // Opens the smithy list and upgrades the weapon for 10 money and one gem, which spends the
        // bought gem.
        game.fire();
        game.fire();
        game.tick(20);
        game.right();
        game.tick(1);
        assertEquals(11, game.canvas.sceneId);
        assertEquals(1, game.canvas.enhanceScreen.weaponLevel);

        Game restarted = game.restart().toMenu(false);
        restarted.down(1);
        restarted.fire();
        restarted.tick(1);
        Profile profile = restarted.canvas.profile;
        // 1000 - 50 - 200 - 10 = 740.
        assertEquals(1000 - 50 - 200 - 10, profile.money());
        assertEquals(0, restarted.canvas.scoreBoard.quantity);
        assertEquals(1, restarted.canvas.scoreBoard.owned.size());
        assertEquals(1, ((Pip) restarted.canvas.scoreBoard.owned.elementAt(0)).getIcon());
        assertEquals(1, restarted.canvas.enhanceScreen.weaponLevel);
        assertEquals(1, profile.stage);
        assertTrue(profile.flags[2]);
    }
}
