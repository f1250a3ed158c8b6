/*
 * Plays battles from the title through the headless Game and checks what the battle records:
 * kills, rank, gems, queued notices, the clock, and what the results pass to the profile and the
 * camp. battle() is the shared start. After it, each test fells foes with fire presses, lets the
 * clock run out, or sets Stats directly and forces the battle to leave. It then waits with
 * tickUntil for the state it checks.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest {
    /** A battle started from the title, past its entry animation. */
    private static Game battle() throws Exception {
        // Sound off. The fire press on the menu and one more tick reach scene 14, the battle.
        Game game = new Game().toMenu(false);
        game.fire();
        game.tick(1);
        assertEquals(14, game.canvas.sceneId);
        // Waits out the entry animation, like every tickUntil failing after 3000 ticks.
        game.tickUntil(() -> !BattleData.activeBattle.entering);
        return game;
    }

    /** Fells all three waves: 30 soldiers, two officers and the general. */
    private static void winAllWaves(Game game) {
        // Each fire press runs two ticks. The 33 presses also give the hit count and best combo of
        // 33 checked later.
        for (int i = 0; i < 33; i++) {
            game.fire();
        }
    }

    private static void toCamp(Game game) {
        game.tickUntil(() -> game.canvas.sceneId == 11);
    }

    private static int rank(Game game) {
        // rankLevel is a byte field, so reflection returns it boxed as a Byte.
        return ((Byte) Game.field(game.canvas.battleScreen, "rankLevel")).intValue();
    }

    @Test
    public void winningAllWavesEndsInTopRankWithTwoGems() throws Exception {
        Game game = battle();
        winAllWaves(game);
        assertEquals(1, Stats.generalsKilled);
        // The rank is read only once the battle has reached state 3.
        game.tickUntil(() -> BattleData.activeBattle.state == 3);
        assertEquals(0, rank(game));
        game.tickUntil(() -> BattleData.activeBattle.notices.size() == 2);
        assertEquals(2, BattleData.gems);
        assertEquals(1, ((BattleNotice) BattleData.activeBattle.notices.elementAt(0)).type);
        // Enemies, officers, generals and total, as Stats.totalScore gives for a full clear: 30 of
        // 30 soldiers give 30 * 25 / 30 = 25, two officers reach the 25 cap, and one general gives
        // 50.
        assertArrayEquals(new int[] {25, 25, 50, 100}, (int[]) Game.field(game.canvas.battleScreen, "scores"));
        toCamp(game);
        assertEquals(2, game.canvas.scoreBoard.quantity);
    }

    @Test
    public void fewKillsWhenTheClockRunsOutEndLowWithNoGems() throws Exception {
        Game game = battle();
        // Only two hits, so the battle ends on the clock with timeLeft 0 and the lowest rank, 4.
        game.fire();
        game.fire();
        game.tickUntil(() -> BattleData.activeBattle.state == 3);
        assertEquals(0, BattleData.timeLeft);
        assertEquals(4, rank(game));
        game.tickUntil(() -> BattleData.activeBattle.notices.size() == 1);
        assertEquals(2, ((BattleNotice) BattleData.activeBattle.notices.elementAt(0)).type);
        toCamp(game);
        assertEquals(0, BattleData.gems);
        assertEquals(0, game.canvas.scoreBoard.quantity);
    }

    @Test
    public void generalsFallCutsTheClockToTenSeconds() throws Exception {
        Game game = battle();
        winAllWaves(game);
        // More than 10 seconds remain when the general falls, so the 10 read after the notices
        // clear comes from his fall.
        assertTrue(BattleData.timeLeft > 10);
        BattleNotice fall = (BattleNotice) BattleData.activeBattle.notices.lastElement();
        assertEquals(3, fall.type);
        game.tickUntil(() -> BattleData.activeBattle.notices.isEmpty());
        assertEquals(10, BattleData.timeLeft);
    }

    @Test
    public void resultsHandTheBattleToTheProfileAndReturnToCamp() throws Exception {
        Game game = battle();
        // An item owned before the battle is gone from owned once the results reach camp.
        game.canvas.scoreBoard.owned.addElement(new Pip(1));
        winAllWaves(game);
        toCamp(game);
        Profile profile = game.canvas.profile;
        assertEquals(100, profile.score);
        assertEquals(300, profile.money());
        assertEquals(4, profile.level);
        assertEquals(100, profile.power);
        assertEquals(33, profile.maxCombo);
        assertEquals(33, profile.hitCount);
        assertEquals(0, game.canvas.scoreBoard.owned.size());
        assertEquals(2, profile.stage);
    }

    @Test
    public void ranksFollowTheThresholds() throws Exception {
        // {soldiers, officers, generals, rank}: totals 96, 95, 81, 80, 66, 65, 51, 50.
        int[][] cases = {{26, 2, 1, 0}, {24, 2, 1, 1}, {8, 2, 1, 1}, {6, 2, 1, 2},
            {20, 0, 1, 2}, {18, 0, 1, 3}, {2, 0, 1, 3}, {0, 0, 1, 4}};
        Game game = battle();
        for (int i = 0; i < cases.length; i++) {
            // Each case starts a fresh battle past its entry, sets the kills and forces it to
            // leave. The rank then comes from Stats alone. Example: 26 of 30 soldiers give 26 * 25
            // / 30 = 21 by integer division, plus 25 and 50, total 96 and rank 0. 24 soldiers give
            // 20 and a total of 95, rank 1. Each pair of cases straddles one rank boundary.
            BattleData.activeBattle = new BattleData(game.canvas);
            BattleData.activeBattle.entering = false;
            Stats.enemiesKilled = cases[i][0];
            Stats.officersKilled = cases[i][1];
            Stats.generalsKilled = cases[i][2];
            BattleData.activeBattle.leaving = true;
            game.tickUntil(() -> BattleData.activeBattle.state == 3);
            assertEquals("case " + i, cases[i][3], rank(game));
        }
    }
}
