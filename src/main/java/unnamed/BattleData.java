package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A plain stand-in for the battle itself, which is not part of this program. It keeps the fields
 * that BattleScreen reads and moves them from the keys: 5 strikes the next enemy standing, 9
 * switches the hero, up and down move him, 0 with full rage starts the burst. Four waves: wave 0
 * is empty, waves 1 and 2 end with an officer, wave 3 with the general. It draws the field as
 * plain rectangles.
 */
public final class BattleData {
    public static BattleData activeBattle;
    public static int timeLeft;
    public static int score;
    public static int money;
    public static int gems;
    public static int maxCombo;
    public static int hitCount;
    public static boolean finished;
    public static int waveIndex;
    // Each wave's leader: 0 none, 1 officer, 2 general.
    public static int[] waves = {0, 1, 1, 2};
    public static int[] enemyCounts = {0, 10, 10, 10};

    // 1 fighting, 3 results.
    public int state = 1;
    public boolean entering = true;
    public boolean leaving;
    public Vector notices = new Vector();
    private Fighter player;
    private String[] tips;
    private int ticks;
    private int soldiersDown;
    private boolean leaderDown;
    private int combo;
    private int lastStrike;
    private int burstTicks;

    /**
     * The totals are static and outlive the last battle, so each new battle resets them here. tips
     * needs entries 0 and 2.
     */
    public BattleData(GameCanvas game) {
        timeLeft = 120;
        score = 0;
        money = 0;
        gems = 0;
        maxCombo = 0;
        hitCount = 0;
        finished = false;
        waveIndex = 0;
        Stats.enemiesKilled = 0;
        Stats.officersKilled = 0;
        Stats.generalsKilled = 0;
        player = new Fighter(game.profile, game.scoreBoard.owned);
        tips = game.battleScreen.tips;
        notices.addElement(new BattleNotice(tips[0], 0));
    }

    public Fighter getPlayer() {
        return player;
    }

    public void update() {
        // Nothing moves while the results show or while the field is still entering or leaving.
        if (state != 1 || entering || leaving) {
            return;
        }
        // Wave 0 has no enemies, so the first running tick goes straight on to wave 1.
        if (waveIndex == 0) {
            nextWave();
        }
        ticks++;
        // The clock loses a second every 10 ticks.
        if (ticks % 10 == 0 && --timeLeft == 0) {
            leaving = true;
        }
        // A combo ends when two seconds pass without a strike.
        if (ticks - lastStrike > 20) {
            combo = 0;
        }
        // The burst lasts 10 ticks; then the hero's action goes back to 0.
        if (burstTicks > 0 && --burstTicks == 0) {
            player.action = 0;
        }
        // After the general falls, strikes no longer count.
        if (Display.isFireKey() && !leaderDown) {
            strike();
        }
        if (Display.keyPressed(Canvas.KEY_NUM9)) {
            // Toggles roleIndex between 0 and 1.
            player.roleIndex = 1 - player.roleIndex;
        }
        // Starting from 150 in steps of 10, the hero stops at 40 at the top and at the first value
        // not below height - 10 at the bottom.
        if (Display.isUpKey() && player.posY > 40) {
            player.posY -= 10;
        }
        if (Display.isDownKey() && player.posY < Display.height - 10) {
            player.posY += 10;
        }
        // rage is capped at 100 in strike(), so it can equal 100 exactly; at 5 a strike that takes
        // 20 strikes.
        if (Display.keyPressed(Canvas.KEY_NUM0) && player.rage == 100) {
            player.action = 20;
            player.rage = 0;
            burstTicks = 10;
        }
    }

    /**
     * Only an officer's fall calls this after wave 1, and wave 3 ends with the general, so
     * waveIndex never passes 3.
     */
    private void nextWave() {
        waveIndex++;
        soldiersDown = 0;
        notices.addElement(new BattleNotice(tips[2], 0));
    }

    /**
     * Fells the next soldier of the wave or, with them all down, its leader.
     */
    private void strike() {
        hitCount++;
        combo++;
        lastStrike = ticks;
        maxCombo = Math.max(maxCombo, combo);
        player.rage = Math.min(100, player.rage + 5);
        // The wave's soldiers fall first, one per strike; only then is the leader struck.
        if (soldiersDown < enemyCounts[waveIndex]) {
            soldiersDown++;
            money += 10;
            // The count runs over the whole battle, so the hero gains a level on every tenth
            // soldier, whichever wave it is in.
            if (++Stats.enemiesKilled % 10 == 0) {
                player.level++;
            }
        } else if (waves[waveIndex] == 1) {
            Stats.officersKilled++;
            nextWave();
        } else {
            Stats.generalsKilled++;
            leaderDown = true;
            notices.addElement(new BattleNotice("敌军主将已被击破！", 3));
        }
    }

    public void paint(Graphics g) {
        if (state == 3) {
            g.setColor(0xe8e0c8);
            g.fillRect(0, 0, Display.width, Display.height);
            return;
        }
        g.setColor(0x406030);
        g.fillRect(0, 0, Display.width, Display.height);
        g.setColor(player.roleIndex == 0 ? 0x30a040 : 0x303030);
        g.fillRect(50, player.posY - player.offsetY - 30, 20, 30);
        if (waveIndex == 0) {
            return;
        }
        g.setColor(0x804020);
        // The soldiers left stand in rows of five, 22 apart across and 40 apart down; ten soldiers
        // make two rows.
        for (int i = soldiersDown; i < enemyCounts[waveIndex]; i++) {
            g.fillRect(180 + (i % 5) * 22, 70 + (i / 5) * 40, 12, 24);
        }
        if (!leaderDown) {
            g.setColor(waves[waveIndex] == 2 ? 0xc02020 : 0xa05020);
            g.fillRect(280, 150, 20, 34);
        }
    }
}
