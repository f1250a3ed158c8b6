/*
 * Draws and steps the battle HUD and the end-of-battle results for the battle in
 * BattleData.activeBattle, switching on that battle's state. States 1 and 4 are painted as the
 * HUD, and state 3 as the results screen. In update, state 1 drives the entry and exit animations
 * and the notices, and state 3 runs the results sequence through phase 0 to 8. load must run
 * before paint to create the animations and bar images, and release frees them along with the
 * statics iconImage and BattleNotice.panelAnim. Notices queue in activeBattle.notices:
 * advanceNotice animates only the head and acts on its type when done, and drawNotice draws it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen implements Scene {
    /**
     * Sequence indices for battleAnim.play: frameEntry runs while the battle is entering,
     * frameExit while it is leaving, and frameBack is the normal sequence for role 1.
     */
    public static int frameIdle = 0;
    private static byte frameRewind = 0;
    private static byte frameBack = 1;
    public static byte frameMid = 2;
    public static byte frameEnd = 3;
    private static byte frameEntry = 4;
    private static byte frameExit = 5;

    private SpriteAnim battleAnim;
    private SpriteAnim valueAnim;
    private SpriteAnim wonAnim;
    private TextPainter textPainter = null;
    /**
     * Result rank from 0 (best) to 4, set when the exit animation finishes; it also selects the
     * sequence played by valueAnim.
     */
    private byte rankLevel = 0;
    /**
     * False while the player stands near the bottom edge; paint then clips battleAnim to the top
     * half and skips the level, bars and pips.
     */
    private boolean showPanel = true;

    /**
     * Starts at -1, so the first HUD paint always differs from the real level and plays the bump
     * once, which also happens with lastKillCount.
     */
    private int lastHeroLevel = -1;
    private boolean heroAnimActive = false;
    private byte heroFrame = 0;
    /**
     * Per-frame x/y offsets for the three-frame bump: a jump up-left on frame 0, then back, then
     * one pixel down.
     */
    private byte[][] heroOffsets = { { -4, -4 }, {  0, 0 }, {  0, 1 } };
    private int lastKillCount = -1;
    private boolean killAnimActive = false;
    private byte killFrame = 0;
    private byte[][] killOffsets = { { -3, -3 }, {  0, 0 }, {  0, 1 } };

    /**
     * Index 0 holds three bar rows stacked vertically (height / 3 each), used for HP and rage;
     * index 1 is the full-height power bar.
     */
    private Image[] barImages = new Image[2];
    /**
     * Row of barImages[0] shown for the rage bar, always 1 or 2; the image is shifted up by
     * barBounce rows inside the clip.
     */
    private byte barBounce = 1;
    private long barBounceTime = System.currentTimeMillis();

    public static Image iconImage = null;

    private boolean clockColon = true;
    private long clockTime = System.currentTimeMillis();

    /**
     * Results step while state is 3: 0 waits for wonAnim, 1 to 5 reveal the title and then one
     * score row per step, 6 plays the rank, 7 and 8 show the queued notices.
     */
    private byte phase = 0;
    /**
     * Counts update ticks within phases 1 to 5; each phase lasts 13 ticks before phase increments.
     */
    private int phaseTimer = 0;
    /**
     * Element 0 is the centered title; elements 1 to 4 label the four score rows.
     */
    private String[] summaryLabels = { "战役评价", "击破敌兵", "击破副将", "击破主将", "总分" };
    /**
     * scores[i - 1] is drawn beside summaryLabels[i]; indices 0 to 2 come from enemy, officer and
     * general kills, and index 3 from Stats.totalScore. Each is capped at 25, 25, 50 and 100.
     */
    private int[] scores = new int[4];
    public String[] tips = { "战役开始！转为操作关羽和张飞！", 
            "请跟随箭头方向移动！",
            "敌人出现！全灭敌军之后才可继续前进！",
            "5键攻击，9键切换主角，可选择关羽或张飞",
            "使用不同的攻击键可以运用不同的连招",
            "0键进入爆发状态，再按0键使用乱舞攻击",
            "注意！左上角倒计时归0后战役结束！",
            "左键进入系统菜单，右键查看人物属性",
            "在系统菜单中可关闭教学提示",
            "在系统菜单中可退出战役" };
    private GameCanvas gameCanvas;
    
    public BattleScreen(GameCanvas canvas) {
        this.gameCanvas = canvas;
    }

    // Draws the first queued notice panel and its text box.
    private static void drawNotice(Graphics g) {
        if (BattleData.activeBattle.notices.size() > 0) {
            BattleNotice notice = (BattleNotice)BattleData.activeBattle.notices.elementAt(0);
            if (BattleNotice.panelAnim != null) {
                BattleNotice.panelAnim.draw(g, Display.width >> 1, Display.height >> 1);
            }
            // Text shows only in state 4, after the panel has opened. Its y is 14 + (36 - height)
            // / 2, so a 16 px tall box lands at y 24, centered horizontally.
            if (notice.state == 4) {
                notice.textBox.draw(g, (
                Display.width - notice.textBox.width) / 2, (
                90 + (36 - notice.textBox.image.getHeight()) / 2) - 76, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
        // Resets the clip so later drawing is not cut by the sprite or text box clip.
        g.setClip(0, 0, Display.width, Display.height);
    }
    
    public final void paint(Graphics g) {
        // States 1 and 4 share the HUD; state 3 is the results screen, and any other state draws
        // nothing.
        switch (BattleData.activeBattle.state) {
            case 3:
                if (wonAnim != null) {
                    wonAnim.draw(g, Layout.resultsX, Layout.resultsY);
                }
                g.setColor(0);
                // Phase 0 draws only wonAnim, and phase 1 adds the title.
                switch (phase) {
                    case 0:
                        break;
                    case 1: {
                        textPainter.drawString(g, summaryLabels[0], Display.width / 2, 39, Graphics.HCENTER | Graphics.TOP);
                        break;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 5: {
                        textPainter.drawString(g, summaryLabels[0], Display.width / 2, 39, Graphics.HCENTER | Graphics.TOP);
                        // Draws rows 1 to phase - 1, so phase 2 shows only the enemy row and phase
                        // 5 shows all four rows. Row i sits at y 87 + 20 * (i - 1): 87, 107, 127,
                        // 147. The value is right-aligned at x 200 and the unit glyph at 216.
                        for (int i = 1; i < phase; ++i) {
                            textPainter.drawString(g, summaryLabels[i], 110, 87 + 20 * (i - 1), 0);
                            Font.getInstance().drawString(g, "" + scores[i - 1], 200, 87 + 20 * (i - 1), Graphics.RIGHT | Graphics.TOP, Display.textColor);
                            textPainter.drawString(g, "\u5206", 216, 87 + 20 * (i - 1), Graphics.RIGHT | Graphics.TOP);
                        }
                        break;
                    }
                    case 6: {
                        textPainter.drawString(g, summaryLabels[0], Display.width / 2, 39, Graphics.HCENTER | Graphics.TOP);
                        for (int i = 1; i < summaryLabels.length; ++i) {
                            String s = summaryLabels[i];
                            textPainter.drawString(g, s, 110, 87 + 20 * (i - 1), 0);
                            Font.getInstance().drawString(g, scores[i - 1] + "", 200, 87 + 20 * (i - 1), Graphics.RIGHT | Graphics.TOP, Display.textColor);
                            textPainter.drawString(g, "\u5206", 216, 87 + 20 * (i - 1), Graphics.RIGHT | Graphics.TOP);
                        }
                        // From phase 6 all four rows stay visible and the rank animation is added
                        // on top.
                        if (valueAnim == null) break;
                        valueAnim.draw(g, Layout.rankX, Layout.rankY);
                        break;
                    }
                    case 7: {
                        textPainter.drawString(g, summaryLabels[0], Display.width / 2, 39, Graphics.HCENTER | Graphics.TOP);
                        for (int i = 1; i < summaryLabels.length; ++i) {
                            String s = summaryLabels[i];
                            textPainter.drawString(g, s, 110, 87 + 20 * (i - 1), 0);
                            Font.getInstance().drawString(g, scores[i - 1] + "", 200, 87 + 20 * (i - 1), Graphics.RIGHT | Graphics.TOP, Display.textColor);
                            textPainter.drawString(g, "\u5206", 216, 87 + 20 * (i - 1), Graphics.RIGHT | Graphics.TOP);
                        }
                        if (valueAnim != null) {
                            valueAnim.draw(g, Layout.rankX, Layout.rankY);
                        }
                        // Phases 7 and 8 add the notice panel over the finished results.
                        BattleScreen.drawNotice(g);
                        break;
                    }
                    case 8: {
                        textPainter.drawString(g, summaryLabels[0], Display.width / 2, 39, Graphics.HCENTER | Graphics.TOP);
                        for (int i = 1; i < summaryLabels.length; ++i) {
                            String s = summaryLabels[i];
                            textPainter.drawString(g, s, 110, 87 + 20 * (i - 1), 0);
                            Font.getInstance().drawString(g, scores[i - 1] + "", 200, 87 + 20 * (i - 1), Graphics.RIGHT | Graphics.TOP, Display.textColor);
                            textPainter.drawString(g, "\u5206", 216, 87 + 20 * (i - 1), Graphics.RIGHT | Graphics.TOP);
                        }
                        if (valueAnim != null) {
                            valueAnim.draw(g, Layout.rankX, Layout.rankY);
                        }
                        BattleScreen.drawNotice(g);
                        break;
                    }
                }
                break;
            case 1:
            case 4:
                BattleScreen.drawNotice(g);
                // The half-height clip hides the lower part of battleAnim while the panel is
                // hidden; drawNotice ran first and reset the clip, so the notice is not cut.
                if (!showPanel) {
                    g.setClip(0, 0, Display.width, Display.height >> 1);
                }
                battleAnim.draw(g, Display.width >> 1, Display.height >> 1);
                // During the entry and exit animations only the notice and battleAnim are drawn,
                // with no counters or bars.
                if (BattleData.activeBattle.entering || BattleData.activeBattle.leaving) {
                    return;
                }
                // The counter shows the sum of all kills. When the sum changes, a three-frame bump
                // plays using killOffsets, and the first frame uses image 5.
                int killCount = Stats.enemiesKilled + Stats.officersKilled + Stats.generalsKilled;
                int killX = 272;
                int killY = 6;
                Image killImage = UiImages.images[4];
                // A bump starts only when none is running. lastKillCount is still updated on every
                // paint, so a change during a bump is absorbed; for example, kills going from 3 to
                // 4 on frame 1 play no second bump.
                if(this.lastKillCount != killCount && !this.killAnimActive) {
                    this.killAnimActive = true;
                    this.killFrame = 0;
                }
                if(this.killAnimActive) {
                    killImage = ((this.killFrame == 0) ?
                            UiImages.images[5]:UiImages.images[4]);
                    killX += this.killOffsets[this.killFrame][0];
                    killY += this.killOffsets[this.killFrame][1];
                    this.killFrame++;
                    if(this.killFrame >= this.killOffsets.length) {
                        this.killAnimActive = false;
                    }
                }
                UiImages.drawNumber(g, killImage, killCount, killX, killY, 5);
                // The bump advances once per paint, not per update, so its speed follows the paint
                // rate.
                this.lastKillCount = killCount;
                g.setClip(6, 4, 14, 14);
                // The clip shows one 14 px cell of iconImage at the clock's position.
                g.drawImage(BattleScreen.iconImage, -148, 4, 0);
                // Splits the remaining seconds into minutes and zero-padded seconds: 75 gives
                // "1:15", or "1 15" on the blink-off half, and 5 gives "0:05".
                int m = BattleData.timeLeft / 60;
                int s = BattleData.timeLeft % 60;
                // The colon of the countdown blinks every 500 ms.
                if(System.currentTimeMillis() - this.clockTime >= 500) {
                    this.clockTime = System.currentTimeMillis();
                    this.clockColon = !this.clockColon;
                }
                String time = m + (this.clockColon ? ":" : " ") +
                        (s > 9?(s + ""):("0" + s));
                UiImages.drawText(g, UiImages.images[6],
                        time, 21, 6, Display.clockColor);
                // Everything after this belongs to the bottom panel and is skipped while it is
                // hidden.
                if(!showPanel) return;
                int heroLevel = BattleData.activeBattle.getPlayer().level;
                int heroX = 65;
                int heroY = 220;
                Image heroImage = UiImages.images[4];
                // lastHeroLevel is not updated while the panel is hidden, so a level gained then
                // bumps when the panel returns.
                if(this.lastHeroLevel != heroLevel && !this.heroAnimActive) {
                    this.heroAnimActive = true;
                    this.heroFrame = 0;
                }
                if(this.heroAnimActive) {
                    heroImage = ((this.heroFrame == 0) ?
                            UiImages.images[5]:UiImages.images[4]);
                    heroX += this.heroOffsets[this.heroFrame][0];
                    heroY += this.heroOffsets[this.heroFrame][1];
                    this.heroFrame++;
                    if(this.heroFrame >= this.heroOffsets.length) {
                        this.heroAnimActive = false;
                    }
                }
                UiImages.drawNumber(g, heroImage, heroLevel, heroX, heroY, 5);
                this.lastHeroLevel = heroLevel;
                int hpW = this.barImages[0].getWidth();
                // A third of the image height is one bar row; the HP and rage clips use this
                // height.
                int hpH = this.barImages[0].getHeight()/3;
                int pwW = this.barImages[1].getWidth();
                int pwH = this.barImages[1].getHeight();
                Fighter target = BattleData.activeBattle.getPlayer();
                // Clip width scales with hp / maxHp. With a 90 px bar and 30 of 60 HP, 45 px of
                // the top row show.
                g.setClip(100 , 219, hpW * target.hp / target.getMaxHp(), hpH);
                g.drawImage(this.barImages[0], 100, 219, 0);

                int rageWidth = target.rage * hpW / 100;
                // From half full upwards the bar flickers, faster when full.
                if(target.rage < 50) this.barBounce = 1;
                else {
                    // Below 50 rage the top-row offset stays at 1. From 50 to 99 it toggles
                    // between rows 1 and 2 every 200 ms, and at exactly 100 every 100 ms.
                    if(System.currentTimeMillis() - this.barBounceTime >= (target.rage == 100?100:200)) {
                        this.barBounce = (byte)((this.barBounce == 1)?2:1);
                        this.barBounceTime = System.currentTimeMillis();
                    }
                }
                g.setClip(100 , 226, rageWidth, hpH);
                // Drawing at 226 - barBounce * hpH places row barBounce of the image inside the
                // clip at y 226. Rage is read as 0 to 100, so 60 rage on a 90 px bar shows 54 px.
                g.drawImage(this.barImages[0], 100,
                        226-this.barBounce*hpH, 0);

                // The power bar is clipped by power / maxPower against the full height of
                // barImages[1].
                g.setClip(97 , 236, pwW * target.power / target.getMaxPower(), pwH);
                g.drawImage(this.barImages[1], 97, 236, 0);
                for(int i = 0; i < target.pips.size(); i++) {
                    Pip pip = (Pip)target.pips.elementAt(i);
                    int icon = pip.getIcon();
                    // Each pip is drawn as a 14 px cell cut from iconImage, chosen by its icon
                    // index, with slots 24 px apart.
                    g.setClip(189 + i * 24, 217, 14, 14);
                    // Shifting the image left by icon * 14 brings cell number icon under the
                    // slot's clip. For slot 1 and icon 2, the clip starts at x 213 and the image
                    // at 185, showing pixels 28 to 41.
                    g.drawImage(BattleScreen.iconImage, 189 + i * 24 - icon * 14, 217, 0);
                }
                // Restores the full-screen clip left narrowed by the last bar or pip.
                g.setClip(0, 0, Display.width, Display.height);
                break;
        }
    }
    
    /**
     * Steps the head notice through states 3, 4 and 5 once per update, then removes it and applies
     * its type. Only the head moves, so later notices wait in queue order.
     */
    private void advanceNotice() {
        if (BattleData.activeBattle.notices.size() > 0) {
            BattleNotice notice = (BattleNotice)BattleData.activeBattle.notices.elementAt(0);
            if (!notice.done) {
                // State 3 plays panelAnim's opening sequence once; when it ends the text box is
                // filled and the notice moves to 4.
                if (notice.state == 3) {
                    BattleNotice.panelAnim.play(notice.state, 1);
                    if (BattleNotice.panelAnim.isFinished()) {
                        notice.textBox.show(notice.text, Display.textColor,
                                200, 30, 5);
                        notice.state = 4;
                    }
                } else if (notice.state == 4) {
                    // State 4 holds the panel while the text box runs; it leaves only when the
                    // text box reports finished.
                    BattleNotice.panelAnim.play(notice.state, -1);
                    if (notice.textBox.finished) {
                        notice.state = 5;
                    }
                } else if (notice.state == 5) {
                    // State 5 plays the closing sequence. State goes back to 3 so the panel
                    // sequence starts from the opening for the next notice, and done ends this
                    // one.
                    BattleNotice.panelAnim.play(notice.state, 1);
                    if (BattleNotice.panelAnim.isFinished()) {
                        notice.state = 3;
                        notice.done = true;
                    }
                }
            }
            // A notice already marked done is removed on the same tick without being animated.
            if (notice.done) {
                BattleData.activeBattle.notices.removeElementAt(0);
                switch (notice.type) {
                    case 1: {
                        // Type 1 is the rank bonus notice; closing it moves the results to phase
                        // 8, where the queued type 2 notice follows.
                        this.phase = 8;
                        break;
                    }
                    case 2: {
                        Fighter fighter = BattleData.activeBattle.getPlayer();
                        fighter.pips.removeAllElements();
                        // Type 2 ends the battle: it clears the player's pips and copies score,
                        // money, gems, level, power, max combo and hit count into the profile
                        // before leaving the scene.
                        gameCanvas.profile.score = BattleData.score;
                        gameCanvas.profile.addMoney(BattleData.money);
                        gameCanvas.scoreBoard.setQuantity(gameCanvas.scoreBoard.quantity + BattleData.gems);
                        gameCanvas.profile.level = fighter.level;
                        gameCanvas.profile.power = fighter.power;
                        gameCanvas.profile.maxCombo = BattleData.maxCombo;
                        gameCanvas.profile.hitCount = BattleData.hitCount;
                        gameCanvas.profile.updated = true;
                        // Called last so the profile is filled before scene 11 takes over.
                        gameCanvas.changeScene(11, 0);
                        break;
                    }
                    case 3: {
                        // Type 3 sets the clock to 10 seconds only when the current wave is the
                        // last one.
                        if (BattleData.waveIndex == BattleData.waves.length - 1) {
                            BattleData.timeLeft = 10;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Creates only what is null, so calling it again keeps existing objects; battleAnim's first
     * sequence is chosen just once, when it is created.
     */
    public final void load() {
        if (battleAnim == null) {
            battleAnim = new SpriteAnim("/act_ui");
            // Role 0 starts on sequence 0 and any other role on frameBack.
            battleAnim.play(BattleData.activeBattle.getPlayer().roleIndex == 0 ? 0
             : BattleScreen.frameBack, 1);
        }
        for(int i = 0; i < this.barImages.length; i++) {
            if(this.barImages[i] == null) {
                // Resource names are built from the slot index plus one, giving two numbered files
                // for the two bars.
                this.barImages[i] = ImageLoader.load("/c0" + (i + 1));
            }
        }
        if(BattleScreen.iconImage == null) {
            BattleScreen.iconImage = ImageLoader.load("/c08");
        }
        if (BattleNotice.panelAnim == null) {
            BattleNotice.panelAnim = new SpriteAnim("/message_ui", false);
        }
    }
    
    @Override
    public final void update() {
        // Only states 1 and 3 advance here; state 4 is painted but not stepped.
        switch (BattleData.activeBattle.state) {
            case 3: {
                // Results wait until the exit animation has set BattleData.finished.
                if (!BattleData.finished) break;
                switch (phase) {
                    case 0: {
                        if (wonAnim == null) break;
                        wonAnim.play(0, 1);
                        if (!wonAnim.isFinished()) break;
                        phase = 1;
                        phaseTimer = 0;
                        int total = 0;
                        // Starts at index 1, so enemyCounts[0] is not counted in the enemy total.
                        for (int i = 1; i < BattleData.enemyCounts.length; ++i) {
                            total += BattleData.enemyCounts[i];
                        }
                        // Scores are computed once when wonAnim ends. Enemy score is kills * 25 /
                        // total: 30 kills of 40 gives 750 / 40 = 18.
                        scores[0] = Stats.enemiesKilled * 25 / total;
                        // Officer score divides by the wave count minus 2. With 5 waves and 2
                        // officers killed, 50 / 3 = 16.
                        scores[1] = Stats.officersKilled * 25 / (BattleData.waves.length - 2);
                        // Each general is worth 50, so one general reaches the cap.
                        scores[2] = Stats.generalsKilled * 50;
                        scores[3] = Stats.totalScore();
                        if (scores[0] > 25) {
                            scores[0] = 25;
                        }
                        if (scores[1] > 25) {
                            scores[1] = 25;
                        }
                        if (scores[2] > 50) {
                            scores[2] = 50;
                        }
                        if (scores[3] > 100) {
                            scores[3] = 100;
                        }
                        break;
                    }
                    case 1: 
                    case 2: 
                    case 3: 
                    case 4: 
                    case 5: {
                        if (wonAnim != null) {
                            wonAnim.play(1, -1);
                        }
                        // Pre-increment means phaseTimer reaches 13 on the thirteenth tick, so
                        // phase 1 becomes 6 after 65 ticks.
                        if (++phaseTimer <= 12) break;
                        ++phase;
                        phaseTimer = 0;
                        break;
                    }
                    case 6: {
                        if (wonAnim != null) {
                            wonAnim.play(1, -1);
                        }
                        // Once the rank animation ends, the notices are queued and the phase
                        // changes, so this block runs only once.
                        if (valueAnim.isFinished()) {
                            String s;
                            // Ranks 0 and 1 award bonus gems and queue a type 1 notice ahead of
                            // the summary; rank 0 gives 2 gems and rank 1 gives 1.
                            if (rankLevel < 2) {
                                phase = 7;
                                if (rankLevel == 0) {
                                    BattleData.gems += 2;
                                } else if (rankLevel == 1) {
                                    ++BattleData.gems;
                                }
                                String text = rankLevel == 0 ? "\u201c\u771f\u4e09\u56fd\u65e0\u53cc\u201d\u8bc4\u4ef7\u5956\u52b1\uff01\u5f3a\u5316\u5b9d\u77f3+2\uff01" : "\u201c\u65e0\u53cc\u201d\u8bc4\u4ef7\u5956\u52b1\uff01\u5f3a\u5316\u5b9d\u77f3+1";
                                BattleNotice notice = new BattleNotice(text, 1);
                                BattleData.activeBattle.notices.addElement(notice);
                            } else {
                                // Lower ranks get no bonus and go straight to phase 8 with only
                                // the summary notice.
                                phase = 8;
                            }
                            // The summary is built after any bonus, so its gem count includes the
                            // rank bonus.
                            s = "\u672c\u6218\u5f79\u5171\u83b7\u5f97" + BattleData.money + "\u8d44\u91d1\uff0c" + BattleData.gems + "\u5f3a\u5316\u5b9d\u77f3";
                            BattleNotice notice = new BattleNotice(s, 2);
                            BattleData.activeBattle.notices.addElement(notice);
                        }
                        if (valueAnim == null) break;
                        valueAnim.play(rankLevel, 1);
                        // Sound cue on the key frames of the rank animation.
                        if (rankLevel == 0) {
                            // Rank 0 plays the cue on frames 2, 5, 8, 11 and 14, and only on the
                            // tick where frameTimer equals 100, so the cue sounds once per frame.
                            int[] critical = new int[]{2, 5, 8, 11, 14};
                            for (int i = 0; i < critical.length; ++i) {
                                if (valueAnim.frameIndex == critical[i] && valueAnim.frameTimer == 100) {
                                    SoundFx.play(2, 0);
                                    break;
                                }
                            }
                            break;
                        }
                        // Rank 1 plays the cue on frames 2 and 5 only; ranks 2 to 4 play no cue.
                        if (rankLevel == 1 && (valueAnim.frameIndex == 2 || valueAnim.frameIndex == 5) && valueAnim.frameTimer == 100) {
                            SoundFx.play(2, 0);
                        }
                        break;
                    }
                    case 7: 
                    case 8: {
                        // Phases 7 and 8 only step the notice queue; leaving the results happens
                        // through the type 2 notice.
                        advanceNotice();
                    }
                }
                break;
            }
            case 1: {
                Fighter fighter = BattleData.activeBattle.getPlayer();
                // Hide the status panel while the player stands near the bottom edge.
                if ((fighter.posY - fighter.offsetY)
                 > (Display.height - 30) && !BattleData.activeBattle.entering && !BattleData.activeBattle.leaving) {
                    showPanel = false;
                } else {
                    showPanel = true;
                }
                if (battleAnim != null) {
                    // Entry returns before advanceNotice, so notices do not advance until entry
                    // ends.
                    if (BattleData.activeBattle.entering) {
                        battleAnim.play(BattleScreen.frameEntry, 1);
                        if (battleAnim.isFinished()) {
                            BattleData.activeBattle.entering = false;
                        }
                        return;
                    }
                    // When the exit sequence ends, the battle switches to results: the score is
                    // fixed, rank is derived, notices are cleared, and the result animations and
                    // text painter are created if absent.
                    if (BattleData.activeBattle.leaving) {
                        battleAnim.play(BattleScreen.frameExit, 1);
                        if (battleAnim.isFinished()) {
                            BattleData.activeBattle.leaving = false;
                            BattleData.activeBattle.state = 3;
                            phase = 0;
                            BattleData.score = Stats.totalScore();
                            BattleData.finished = true;
                            BattleData.activeBattle.notices.removeAllElements();
                            // Thresholds 96, 81, 66 and 51 map the score to rank 0 to 3, and
                            // anything lower to 4. For example, a score of 85 gives rank 1.
                            rankLevel = BattleData.score >= 96 ? (byte)0 : (BattleData.score >= 81 ? (byte)1 : (BattleData.score >= 66 ? (byte)2 : (BattleData.score >= 51 ? (byte)3 : 4)));
                            // valueAnim starts on the rank's sequence here, and phase 6 keeps
                            // playing it until it finishes.
                            if (valueAnim == null) {
                                valueAnim = new SpriteAnim("/battle_val");
                                valueAnim.play(rankLevel, 1);
                            }
                            if (wonAnim == null) {
                                wonAnim = new SpriteAnim("/battle_won", false);
                            }
                            if (textPainter == null) {
                                textPainter = new TextPainter();
                            }
                        }
                        return;
                    }
                    // Action 20 switches to frameIdle played once; otherwise each role's sequence
                    // is played with -1 on every tick.
                    if (fighter.getAction() == 20) {
                        battleAnim.play(BattleScreen.frameIdle, 1);
                    } else if (fighter.roleIndex == 0) {
                        battleAnim.play(0, -1);
                    } else if (BattleData.activeBattle.getPlayer().roleIndex == 1) {
                        battleAnim.play(BattleScreen.frameBack, -1);
                    }
                }
                // Notices advance only during normal play, after the entry and exit checks.
                advanceNotice();
            }
        }
    }
    @Override
    public final void release() {
        // After release, load must run again before paint, which uses battleAnim, barImages and
        // iconImage directly.
        if (battleAnim != null) {
            battleAnim.release();
            battleAnim = null;
        }
        if (valueAnim != null) {
            valueAnim.release();
            valueAnim = null;
        }
        if (wonAnim != null) {
            wonAnim.release();
            wonAnim = null;
        }
        if (textPainter != null) {
            textPainter.image = null;
            textPainter.cache.clear();
            textPainter.cache = null;
            textPainter = null;
        }
        for(int i = 0; i < this.barImages.length; i++) {
            this.barImages[i] = null;
        }
        if(BattleNotice.panelAnim != null) {
            BattleNotice.panelAnim.release();
            BattleNotice.panelAnim = null;
        }
        // iconImage and panelAnim are static, so releasing here also clears them for any other
        // users. load reloads them when they are null.
        BattleScreen.iconImage = null;
    }
    
    /**
     * These lifecycle hooks do nothing; resources are created in load and freed in release.
     */
    @Override
    public final void onShow() {}
    
    @Override
    public final void onHide() {}
    
    @Override
    public final void onPause() {}
    
    @Override
    public final void onResume() {}
    
    @Override
    public final void onDestroy() {}
}
