package unnamed;

import java.util.Vector;

/**
 * The hero in play. Level and power come from the profile, the items it carries are the shop's.
 */
public final class Fighter {
    public int level;
    public int hp;
    public int rage;
    public int power;
    public Vector pips;
    public int posY = 150;
    public int offsetY;
    public int roleIndex;
    /**
     * BattleData sets 20 for the burst and 0 when it ends.
     */
    int action;

    public Fighter(Profile profile, Vector pips) {
        level = profile.level;
        power = profile.power;
        // Holds the shop's own list, so the shop's changes show here.
        this.pips = pips;
        hp = getMaxHp();
    }

    public int getMaxHp() {
        return 100;
    }

    public int getMaxPower() {
        return 100;
    }

    /**
     * 20 while the burst lasts.
     */
    public int getAction() {
        return action;
    }
}
