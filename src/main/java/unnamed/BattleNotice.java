package unnamed;

/**
 * A notice of the battle: BattleScreen opens its panel (state 3), shows its text (4) and closes
 * it (5), then handles its type: 1 the gem award, 2 the summary that leaves the battle, 3 the
 * general's fall.
 */
public final class BattleNotice {
    public static SpriteAnim panelAnim;

    public String text;
    public int type;
    /**
     * Starting at 3 means every notice opens its panel before its text shows.
     */
    public int state = 3;
    public boolean done;
    public Font textBox = new Font(0);

    public BattleNotice(String text, int type) {
        this.text = text;
        this.type = type;
    }
}
