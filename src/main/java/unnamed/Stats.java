package unnamed;

/**
 * The battle's kills and its score.
 */
public final class Stats {
    public static int enemiesKilled;
    public static int officersKilled;
    public static int generalsKilled;

    /**
     * Enemies give up to 25 by their share of all soldiers from wave 1 on, officers up to 25 by
     * their share of the waves that end with one (all but the first and the last), generals 50
     * each, up to 50.
     */
    public static int totalScore() {
        int soldiers = 0;
        // Starts at 1, so enemyCounts[0] is left out of the soldiers.
        for (int i = 1; i < BattleData.enemyCounts.length; i++) {
            soldiers += BattleData.enemyCounts[i];
        }
        // Integer division rounds down: 26 of 30 soldiers gives 26 * 25 / 30 = 21.
        return Math.min(25, enemiesKilled * 25 / soldiers)
                + Math.min(25, officersKilled * 25 / (BattleData.waves.length - 2))
                + Math.min(50, generalsKilled * 50);
    }
}
