/*
 * Runs the equipment-enhancement screen. The player picks weapon or armor, sees the gold and stone
 * price of the next level, and spends them to raise weaponLevel or armorLevel, with a tutorial
 * dialog and announcement boxes layered on top. update drives an integer state machine: 0 is the
 * prompt, 1–6 are chosen by the affordability check, 7 is the upgrade animation and 8 is success.
 * It also drives the dialog and message-box animations, which follow profile.phase. paint only
 * reads the same fields, and every state change goes through setState, while checkResources prices
 * the selected item. load builds the screen's own panels and images and onShow builds the dialog
 * panels, so update, paint and release need both to have run.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Scene whose sprites are owned here and freed by release. The shared GameCanvas's profile and
 * scoreBoard hold the money, the quantity spent as stones and the tutorial phase that this screen
 * reads and changes.
 */
public final class EnhanceScreen implements Scene {
    /**
     * The cursor's action number also steers the flow: 2 loops, 3 is a one-shot after a selection
     * change, 4 is the upgrade animation of state 7, and 5 is the one-shot of state 8. update
     * reacts when 3, 4 or 5 finish.
     */
    private Panel cursorPanel;
    private Panel background;
    private Panel dialogBox;
    private Panel messageBox;
    private Image iconImage;
    private Image topBarImage;
    private Panel dialogCursor;
    private TextPainter textPainter;
    private GameCanvas game;
    /**
     * Grows by 100 each update and wraps to 0 once it exceeds frameLimit (ticks*100 from
     * setDelay). With setDelay(5) the limit is 500, so it runs 100..600 and wraps on the sixth
     * update, flipping blinkOn.
     */
    private int frameTimer = 0;
    private int frameLimit = 0;
    private boolean blinkOn;
    /**
     * Used only in state 4, where it picks which of the two shortage messages paint shows.
     */
    private boolean toggle;
    /**
     * Holds the selections (0 weapon, 1 armor) of finished upgrades whose announcement is still
     * owed. The head is the one currently being announced.
     */
    private Vector pendingLevels;
    /**
     * Counts the updates to wait, once the dialog text reports finished, before the dialog moves
     * on.
     */
    private int countdown;
    /**
     * The state is -1 only briefly in onResume. Otherwise: 0 prompt, 1 affordable, 2 short of
     * money, 3 short of stones, 4 short of both, 5 armor at 99, 6 weapon at 99, 7 upgrading, 8
     * success.
     */
    private int state;
    public int weaponLevel;
    public int armorLevel;
    /**
     * Holds 0 for weapon and 1 for armor. It also serves as the row index for cursor positions and
     * as the offset added to phase 300.
     */
    private int selection;
    /**
     * Holds the price of the selected item's next level. Only checkResources sets it, and
     * setState(8) charges it.
     */
    private int goldCost;
    private int stoneCost;

    public EnhanceScreen(GameCanvas game) {
        this.game = game;
    }

    /**
     * Dereferences every panel and the queue, so it expects both load and onShow to have run since
     * the last release.
     */
    public final void release() {
        this.textPainter = null;
        this.background.sprite.release();
        this.background = null;
        this.cursorPanel.sprite.release();
        this.cursorPanel = null;
        this.iconImage = null;
        this.topBarImage = null;
        this.dialogBox.sprite.release();
        this.dialogBox = null;
        this.messageBox.sprite.release();
        this.messageBox = null;
        this.dialogCursor.sprite.release();
        this.dialogCursor = null;
        this.pendingLevels.removeAllElements();
        this.pendingLevels = null;
    }

    public final void onPause() {
    }

    /**
     * Each call first tests the exit key. Otherwise it advances the current state, then the
     * cursor, dialog and message animations in that order, so a finished animation can change
     * state within the same call.
     */
    public final void update() {
        // Leaving the screen marks records 1-4 to be saved and switches to scene 11
        if ((!this.dialogBox.visible && !this.messageBox.visible || this.game.profile.phase == 300 || this.game.profile.phase == 301) && Display.isRightSoftKey() && (this.state == 0 || this.state >= 1 && this.state <= 6 && this.cursorPanel.action != 3)) {
            SoundFx.playKeySound();
            this.game.profile.unlock(1);
            this.game.profile.unlock(2);
            this.game.profile.unlock(3);
            this.game.profile.unlock(4);
            this.game.changeScene(11, 0);
        } else {
            switch(this.state) {
                case 0:
                    // While a box is open, state 0 stops blinking and ignores fire and 0, so those
                    // keys go to the tutorial text.
                    if (!this.dialogBox.visible && !this.messageBox.visible) {
                        this.frameTimer += 100;
                        if (this.frameTimer > this.frameLimit) {
                            this.frameTimer = 0;
                            this.blinkOn = !this.blinkOn;
                        }

                        if (Display.isFireKey()) {
                            SoundFx.playKeySound();
                            // checkResources() picks state 1-6.
                            this.checkResources();
                        } else if (Display.keyPressed(Canvas.KEY_NUM0)) {
                            SoundFx.playKeySound();
                            // The 0 key replays the tutorial from phase 27, playing the dialog's
                            // opening animation once.
                            this.dialogBox.visible = true;
                            this.dialogBox.setAction(0, 1);
                            this.game.profile.phase = 27;
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // These states keep the frameLimit left by the last setDelay: 500 after state
                    // 0, or 600 after state 7. setState does not set a delay for them.
                    this.frameTimer += 100;
                    if (this.frameTimer > this.frameLimit) {
                        this.frameTimer = 0;
                        this.blinkOn = !this.blinkOn;
                        // toggle flips only when blinkOn turns on, while paint shows the message
                        // when blinkOn is off. Each time the blinking message reappears, it names
                        // the other shortage.
                        if (this.state == 4 && this.blinkOn) {
                            this.toggle = !this.toggle;
                        }
                    }

                    if (Display.isUpKey() || Display.isDownKey()) {
                        SoundFx.playKeySound();
                        // There are only two rows, so up and down both just flip the selection.
                        if (this.selection == 0) {
                            this.selection = 1;
                        } else {
                            this.selection = 0;
                        }

                        // checkResources runs first because entering any of states 1–6 resets the
                        // cursor to action 2. Setting action 3 afterwards makes the move animation
                        // play even when the state changes.
                        this.checkResources();
                        this.cursorPanel.setAction(3, 1);
                    }

                    // Only state 1 (affordable and below the cap) accepts fire. In states 2–6 the
                    // key does nothing.
                    if (this.state == 1 && Display.isFireKey()) {
                        SoundFx.playKeySound();
                        this.setState(7);
                    }
                    break;
                case 7:
                    this.frameTimer += 100;
                    if (this.frameTimer > this.frameLimit) {
                        // In state 7 the timer wraps at 600, so paint's frameTimer == 200 test
                        // shows the resource counts on one update in seven, making them flash
                        // while the upgrade plays.
                        this.frameTimer = 0;
                    }
                    break;
                default:
                    break;
            }

            if (this.cursorPanel.visible) {
                // Cursor animation endings drive the upgrade: the move returns to the looping
                // action 2, the upgrade leads to state 8, and the success one-shot goes back to
                // pricing. For example, weapon 8→9 raises the price from 90 gold and 1 stone to
                // 100 gold and 2 stones.
                if (this.cursorPanel.action == 3 && this.cursorPanel.sprite.isFinished()) {
                    this.cursorPanel.setAction(2, -1);
                } else if (this.cursorPanel.action == 4 && this.cursorPanel.sprite.isFinished()) {
                    this.setState(8);
                } else if (this.cursorPanel.action == 5 && this.cursorPanel.sprite.isFinished()) {
                    // setState(1) restores the looping cursor and background, and checkResources
                    // may then replace state 1 with a shortage or cap state. If it also picks 1,
                    // its setState is a no-op.
                    this.setState(1);
                    this.checkResources();
                }

                this.cursorPanel.sprite.play(this.cursorPanel.action, this.cursorPanel.loopCount);
            }

            // The dialog plays its opening animation once (action 0), then holds the Font text for
            // the current phase (action 1).
            if (this.dialogBox.visible) {
                this.dialogBox.sprite.play(this.dialogBox.action, this.dialogBox.loopCount);
                if (this.dialogBox.action == 0 && this.dialogBox.sprite.isFinished()) {
                    this.dialogBox.setAction(1, -1);
                    Font.getInstance().show(this.game.profile.frameFor(this.game.profile.phase), Display.textColor, 222, 78, 4, false);
                } else if (this.dialogBox.action == 1) {
                    if (Display.isFireKey() || Display.isDownKey()) {
                        SoundFx.playKeySound();
                        // While Font's value is below max minus step in mode 1, the key calls
                        // select(1) and setMode(3). Otherwise, if the text is not finished and
                        // still in mode 1, setMode(4) is called and a four-update countdown
                        // starts.
                        if (Font.getInstance().value < Font.getInstance().max - Font.getInstance().step) {
                            if (Font.getInstance().mode == 1) {
                                Font.getInstance().select(1);
                                Font.getInstance().setMode(3);
                            }
                        } else if (!Font.getInstance().finished && Font.getInstance().mode == 1) {
                            Font.getInstance().setMode(4);
                            this.countdown = 4;
                        }
                    }

                    // This fires on the fourth update with finished set after countdown became 4.
                    // It matches zero only once, since later updates push countdown below zero.
                    if (Font.getInstance().finished && --this.countdown == 0) {
                        // Phase 27 hands over to the message box at phase 28, and phase 36 just
                        // closes. Any other phase leaves the dialog open.
                        if (this.game.profile.phase == 27) {
                            this.game.profile.phase = 28;
                            this.dialogBox.visible = false;
                            this.messageBox.visible = true;
                            this.messageBox.setAction(0, 1);
                        } else if (this.game.profile.phase == 36) {
                            this.dialogBox.visible = false;
                        }
                    }
                }
            }

            // The message box opens (action 0), shows text until Font reports finished (action 1),
            // and closes (action 2). The phase then decides what comes next.
            if (this.messageBox.visible) {
                this.messageBox.sprite.play(this.messageBox.action, this.messageBox.loopCount);
                if (this.messageBox.action == 0 && this.messageBox.sprite.isFinished()) {
                    this.messageBox.setAction(1, -1);
                    Font.getInstance().show(this.game.profile.frameFor(this.game.profile.phase), Display.textColor, 200, 30, 5);
                } else if (this.messageBox.action == 1) {
                    if (Font.getInstance().finished) {
                        this.messageBox.setAction(2, 1);
                    }
                } else if (this.messageBox.action == 2 && this.messageBox.sprite.isFinished()) {
                    if (this.game.profile.phase == 28) {
                        // flags[3] records that the tutorial reward was given. Phase 28 goes on to
                        // the reward message (phase 29) only when it is unset.
                        if (!this.game.profile.flags[3]) {
                            this.messageBox.setAction(0, 1);
                            this.game.profile.phase = 29;
                        } else {
                            this.messageBox.visible = false;
                        }
                    } else if (this.game.profile.phase == 29) {
                        // Pays 500 gold and 10 stones and sets the flag, so this can happen only
                        // once. If profile.isComplete(), the closing dialog opens at phase 36.
                        this.game.profile.addMoney(500);
                        this.game.scoreBoard.setQuantity(this.game.scoreBoard.quantity + 10);
                        this.game.profile.flags[3] = true;
                        this.messageBox.visible = false;
                        if (this.game.profile.isComplete()) {
                            this.dialogBox.visible = true;
                            this.dialogBox.setAction(0, 1);
                            // The dialog block already ran earlier in this update, so the opening
                            // animation is started here directly.
                            this.dialogBox.sprite.play(0, 1);
                            this.game.profile.phase = 36;
                        }
                    } else if (this.game.profile.phase == 300 || this.game.profile.phase == 301) {
                        // Phases 300/301 announce a finished weapon/armor upgrade; queued ones follow
                        if (this.pendingLevels.size() > 0) {
                            // The head of the queue is the one just shown by setState(8) or by the
                            // previous pass, so it is dropped here; the next one, if any, is shown
                            // now, and the box closes when none is left.
                            this.pendingLevels.removeElementAt(0);
                            if (this.pendingLevels.size() == 0) {
                                this.messageBox.visible = false;
                            } else {
                                // Suppose a weapon and then an armor upgrade finish while the
                                // first message is up, leaving the queue [0,1]. Closing the weapon
                                // message drops 0, and 1 remains, so phase becomes 301 and the
                                // armor message opens.
                                int level = (Integer)this.pendingLevels.elementAt(0);
                                this.messageBox.setAction(0, 1);
                                this.game.profile.phase = 300 + level;
                            }
                        } else {
                            this.messageBox.visible = false;
                        }
                    }
                }
            }

        }
    }

    /**
     * Draws the background, then either the state-0 prompt or the full panel, and finally the
     * dialog and message boxes on top of everything.
     */
    public final void paint(Graphics graphics) {
        this.background.sprite.draw(graphics, Display.width / 2, Display.height / 2);
        if (this.state == 0) {
            if (!this.dialogBox.visible && !this.messageBox.visible) {
                this.textPainter.drawString(graphics, "要强化武器还是防具?", 53, 172);
                // The key hints are hidden while blinkOn is set, so they blink at the setDelay(5)
                // rate.
                if (!this.blinkOn) {
                    this.textPainter.drawString(graphics, "5键继续", 53, 212);
                    this.textPainter.drawString(graphics, "0键教学", 134, 212);
                }

                this.textPainter.drawString(graphics, "返回", 232, 212);
            }
        } else {
            int rowY = 7;
            int iconSize = 14;
            graphics.drawImage(this.topBarImage, Layout.topBarX, 0, 0);
            String text = Integer.toString(this.game.profile.year);
            this.textPainter.drawString(graphics, text, Layout.topBarX + 25, rowY);
            this.textPainter.drawString(graphics, "年", Layout.topBarX + 52, rowY);
            text = Integer.toString(this.game.profile.month);
            // Single-digit months shift right 16 px and two-digit months 9 px, so the number ends
            // next to the month character.
            this.textPainter.drawString(graphics, text, Layout.topBarX + 55 + (this.game.profile.month < 10 ? 16 : 9), rowY);
            this.textPainter.drawString(graphics, "月", Layout.topBarX + 81, rowY);
            // Icons are cut from one strip image by clipping to a 14x14 window and drawing the
            // strip shifted left. Strip column 70 lands in the window for gold and 84 for stones,
            // and the level rows use columns 126 and 140.
            graphics.setClip(Layout.topBarX + 98, rowY, iconSize, iconSize);
            graphics.drawImage(this.iconImage, Layout.topBarX + 98 - 70, rowY, 0);
            if (this.state != 7 || this.frameTimer == 200) {
                text = Integer.toString(this.game.profile.money());
                // Right-aligns the money in five 9-px cells. For example, "350" starts (5-3)*9 =
                // 18 px right of topBarX+115.
                this.textPainter.drawString(graphics, text, Layout.topBarX + 115 + (5 - text.length()) * 9, rowY);
            }

            rowY = 8;
            graphics.setClip(Layout.topBarX + 165, rowY, iconSize, iconSize);
            graphics.drawImage(this.iconImage, Layout.topBarX + 165 - 84, rowY, 0);
            if (this.state != 7 || this.frameTimer == 200) {
                int stones = this.game.scoreBoard.quantity;
                // Stone counts of two or more digits shift left 4 px.
                this.textPainter.drawString(graphics, Integer.toString(stones), Layout.topBarX + 188 + (stones < 10 ? 0 : -4), 7);
            }

            graphics.setClip(156, 41, iconSize, iconSize);
            graphics.drawImage(this.iconImage, 30, 41, 0);
            this.textPainter.drawString(graphics, "武器等级", 176, 41);
            int level = this.weaponLevel;
            // In states 1 and 7 the selected item previews its next level with an arrow.
            // setState(8) then raises the real level, so the number shown does not jump.
            if ((this.state == 7 || this.state == 1) && this.selection == 0) {
                ++level;
                this.textPainter.drawString(graphics, "↑", 237, 41);
            }

            text = Integer.toString(level);
            // Single-digit levels shift right one 9-px cell, lining up with the ones digit of
            // two-digit levels.
            this.textPainter.drawString(graphics, text, 247 + (level < 10 ? 9 : 0), 41);
            graphics.setClip(156, 81, iconSize, iconSize);
            graphics.drawImage(this.iconImage, 16, 81, 0);
            this.textPainter.drawString(graphics, "防具等级", 176, 81);
            level = this.armorLevel;
            if ((this.state == 7 || this.state == 1) && this.selection == 1) {
                ++level;
                this.textPainter.drawString(graphics, "↑", 237, 81);
            }

            text = Integer.toString(level);
            this.textPainter.drawString(graphics, text, 247 + (level < 10 ? 9 : 0), 81);
            if (this.cursorPanel.visible) {
                // In state 8 the cursor points at the level row just raised (rows at y 41 and 81,
                // 40 apart). Otherwise it points at the menu rows at y 121 and 141, 20 apart.
                if (this.state == 8) {
                    this.cursorPanel.sprite.draw(graphics, 214, 64 + this.selection * 40);
                } else {
                    this.cursorPanel.sprite.draw(graphics, 154, 121 + this.selection * 20);
                }
            }

            this.textPainter.drawString(graphics, "强化武器", 184, 121);
            this.textPainter.drawString(graphics, "强化防具", 184, 141);
            String label;
            if (this.selection == 0) {
                label = "强化武器";
            } else {
                label = "强化防具";
            }

            // The price is already recomputed for the new selection during a cursor move, but it
            // stays hidden until the move animation ends.
            if ((this.state == 1 || this.state == 2 || this.state == 3 || this.state == 4) && this.cursorPanel.action != 3) {
                this.textPainter.drawString(graphics, label + "需", 53, 172);
                // Example with goldCost 150: the gold icon covers 123–136 and "150" starts at 137.
                // x then becomes 137+27 = 164 for the stone icon, and the stone count is drawn at
                // 178.
                int x = 123;
                graphics.setClip(x, 172, iconSize, iconSize);
                graphics.drawImage(this.iconImage, x - 70, 172, 0);
                x += iconSize;
                text = Integer.toString(this.goldCost);
                this.textPainter.drawString(graphics, text, x, 172);
                x = x + text.length() * 9;
                graphics.setClip(x, 172, iconSize, iconSize);
                graphics.drawImage(this.iconImage, x - 84, 172, 0);
                x += iconSize;
                this.textPainter.drawString(graphics, Integer.toString(this.stoneCost), x, 172);
                if (!this.blinkOn) {
                    if (this.state == 1) {
                        this.textPainter.drawString(graphics, "按5键强化", 53, 212);
                    } else if (this.state == 2) {
                        this.textPainter.drawString(graphics, "资金不足", 62, 212);
                    } else if (this.state == 3) {
                        this.textPainter.drawString(graphics, "宝石不足", 62, 212);
                    } else if (this.state == 4) {
                        if (this.toggle) {
                            this.textPainter.drawString(graphics, "资金不足", 62, 212);
                        } else {
                            this.textPainter.drawString(graphics, "宝石不足", 62, 212);
                        }
                    }
                }

                this.textPainter.drawString(graphics, "返回", 232, 212);
            } else if (this.state == 5) {
                this.textPainter.drawString(graphics, "防具等级最高", 53, 172);
                this.textPainter.drawString(graphics, "不能继续强化", 53, 192);
                this.textPainter.drawString(graphics, "返回", 232, 212);
            } else if (this.state == 6) {
                this.textPainter.drawString(graphics, "武器等级最高", 53, 172);
                this.textPainter.drawString(graphics, "不能继续强化", 53, 192);
                this.textPainter.drawString(graphics, "返回", 232, 212);
            } else if (this.state == 8) {
                // State 7 draws no status text, and state 8 shows only the success line.
                this.textPainter.drawString(graphics, "强化成功", 53, 172);
            }
        }

        if (this.dialogBox.visible) {
            this.dialogBox.sprite.draw(graphics, Layout.dialogX, Layout.dialogY);
            if (this.dialogBox.action == 1) {
                Font.getInstance().draw(graphics, 49, 153, 0, Graphics.LEFT | Graphics.TOP);
                // The small dialog cursor appears only while Font's value is below max minus step,
                // the same test update uses to decide whether a key advances the text.
                if (Font.getInstance().value < Font.getInstance().max - Font.getInstance().step) {
                    this.dialogCursor.sprite.play(this.dialogCursor.action, this.dialogCursor.loopCount);
                    this.dialogCursor.sprite.draw(graphics, Layout.dialogCursorX, Layout.dialogCursorY);
                }
            }
        }

        if (this.messageBox.visible) {
            this.messageBox.sprite.draw(graphics, Display.width / 2, Display.height / 2);
            if (this.messageBox.action == 1) {
                // The text is centred horizontally on the screen and vertically within a 36-px
                // band starting at y 90, using Font's image height.
                Font.getInstance().draw(graphics, (Display.width - Font.getInstance().width) / 2, 90 + (36 - Font.getInstance().image.getHeight()) / 2, 0, Graphics.LEFT | Graphics.TOP);
            }
        }

    }

    /**
     * Requests for the current state are ignored, so the resets, animations and charges happen
     * once per entry. blinkOn is cleared so hints show at once.
     */
    private void setState(int newState) {
        if (this.state != newState) {
            this.state = newState;
            this.blinkOn = false;
            switch(newState) {
                case 0:
                    this.cursorPanel.visible = false;
                    // State 0 keeps whatever action the background already had.
                    this.background.sprite.play(this.background.action, this.background.loopCount);
                    this.setDelay(5);
                    return;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // Each entry into one of states 1–6 restarts the background's looping action 1
                    // and the cursor's looping action 2.
                    this.background.setAction(1, -1);
                    this.background.sprite.play(this.background.action, this.background.loopCount);
                    this.cursorPanel.visible = true;
                    this.cursorPanel.setAction(2, -1);
                    return;
                case 7:
                    // The cursor plays action 4 with loop count 2, and update waits for it to
                    // finish before entering state 8. setDelay(6) sets the 600 limit used for the
                    // flashing counts.
                    this.cursorPanel.setAction(4, 2);
                    this.setDelay(6);
                    return;
                case 8:
                    // Levels, stones and money change only here. The amounts are the goldCost and
                    // stoneCost set by the last checkResources.
                    this.cursorPanel.setAction(5, 1);
                    if (this.selection == 0) {
                        ++this.weaponLevel;
                    } else {
                        ++this.armorLevel;
                    }

                    this.game.scoreBoard.setQuantity(this.game.scoreBoard.quantity - this.stoneCost);
                    this.game.profile.addMoney(-this.goldCost);
                    // The upgrade is queued, and the message box opens only if it is closed.
                    // Otherwise the queue handling in update announces it after the current
                    // message closes.
                    this.pendingLevels.addElement(new Integer(this.selection));
                    if (!this.messageBox.visible) {
                        this.messageBox.visible = true;
                        this.messageBox.setAction(0, 1);
                        this.game.profile.phase = 300 + this.selection;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Restarts the timer and sets the wrap limit. For example, 6 ticks give a limit of 600, so the
     * timer wraps on the seventh update.
     */
    private void setDelay(int ticks) {
        this.blinkOn = false;
        this.frameTimer = 0;
        this.frameLimit = ticks * 100;
    }

    private void checkResources() {
        // The cap checks apply only to the selected item, so armor can still be upgraded at weapon
        // level 99.
        if (this.armorLevel == 99 && this.selection == 1) {
            this.setState(5);
        } else if (this.weaponLevel == 99 && this.selection == 0) {
            this.setState(6);
        } else {
            if (this.selection == 0) {
                // At level 0 the price is 10 gold and 1 stone, at level 9 it is 100 gold and 2
                // stones, and at level 98 it is 990 gold and 10 stones.
                this.goldCost = (this.weaponLevel + 1) * 10;
                this.stoneCost = (this.weaponLevel + 1) / 10 + 1;
            } else {
                this.goldCost = (this.armorLevel + 1) * 10;
                this.stoneCost = (this.armorLevel + 1) / 10 + 1;
            }

            // Being short of both is tested first, so state 4 takes precedence over states 2 and
            // 3.
            if (this.goldCost > this.game.profile.money() && this.stoneCost > this.game.scoreBoard.quantity) {
                this.setState(4);
            } else if (this.goldCost > this.game.profile.money()) {
                this.setState(2);
            } else if (this.stoneCost > this.game.scoreBoard.quantity) {
                this.setState(3);
            } else {
                this.setState(1);
            }
        }
    }

    /**
     * Creates the queue, the text painter, the two screen panels and the two images that persist
     * between showings. The dialog and message panels come from onShow instead.
     */
    public final void load() {
        this.pendingLevels = new Vector();
        this.textPainter = new TextPainter();
        this.background = new Panel("/weapon_ui", 4, false);
        this.cursorPanel = new Panel("/weapon_ui", 4, false);
        this.iconImage = ImageLoader.load("/c08");
        this.topBarImage = ImageLoader.load("/b00");
    }

    public final void onHide() {
    }

    /**
     * Resets the selection to weapon and builds fresh dialog and message panels. In stage 2,
     * before the tutorial reward is given, it opens the tutorial at phase 27 on its own.
     */
    public final void onShow() {
        this.selection = 0;
        this.dialogBox = new Panel("/dialog_ui", 0, false);
        this.dialogCursor = new Panel("/dialog_ui", 6, false);
        this.dialogCursor.setAction(6, -1);
        this.messageBox = new Panel("/message_ui", 0, false);
        if (this.game.profile.stage == 2 && !this.game.profile.flags[3]) {
            this.game.profile.phase = 27;
            this.dialogBox.visible = true;
            this.dialogBox.setAction(0, 1);
        }

    }

    public final void onDestroy() {
    }

    public final void onResume() {
        // Setting -1 first means setState(0) never hits the same-state early return, so the cursor
        // is hidden and the blink timer restarts on every resume.
        this.state = -1;
        this.setState(0);
        // Starts the shop music looping.
        this.game.music.play("/2_shop.mid");
        this.game.music.setLooping(true);
        // The music is stopped when the soundOn flag is false.
        if (!this.game.titleMenu.soundOn) {
            this.game.music.stop();
        }

    }
}
