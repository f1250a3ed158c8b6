/*
 * Runs a shop scene in which the player buys items with profile money. load and loadImages build
 * the item entries and images, onShow creates the dialog panels and closes items already bought,
 * and enter opens the welcome screen. Each tick, update reads keys and moves through a mode
 * number, then advances the cursor, dialog and message panels, and paint draws from the same
 * fields. A purchase deducts money when the icon starts flying; when the flight ends it either
 * raises quantity (entry 0, capped at 99) or appends the entry to owned, which holds at most four
 * items. The tutorial dialog and messages run through profile.phase 24, 25, 26 and 36, and phase
 * 26 grants a reward once, guarded by profile.flags[2].
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreBoard
  implements Scene
{
  private GameCanvas game;
  /**
   * Screen mode: 0 welcome, 1 can buy, 2 too little money, 3 and 7 entry closed, 4 confirm
   * animation, 5 flying icon, 6 four items owned.
   */
  private int mode;
  private Panel background;
  private Panel cursorPanel;
  private Panel dialogPanel;
  private Panel messagePanel;
  private Panel dialogCursor;
  private Image iconImage;
  private Image topBarImage;
  private Pip[] pips;
  /**
   * Selected entry in pips; scrollTop is the first of the four visible rows, so the cursor row is
   * pipIndex - scrollTop.
   */
  private int pipIndex;
  private int scrollTop;
  /**
   * Count of the stackable item, kept in 0 to 99 by setQuantity.
   */
  public int quantity;
  private TextPainter textPainter;
  /**
   * timer grows by 100 per tick and resets past limit; it drives blinking, the money flash in mode
   * 4 and the flight step in mode 5.
   */
  private int timer = 0;
  private int limit = 0;
  private boolean blink;
  /**
   * Flight positions made by buildPath, read at index timer / 100 while mode is 5.
   */
  private Vector path;
  /**
   * Items bought apart from entry 0, in slot order; the fourth one closes the shop.
   */
  public Vector owned = new Vector(4);
  private int holdTime = 0;
  /**
   * Ticks left after Font reports finished before the dialog moves to the next phase.
   */
  private int countdown;

  public ScoreBoard(GameCanvas game) { this.game = game; }

  
  /**
   * Needs load, loadImages and onShow to have run, since it dereferences pips and every panel;
   * afterwards update and paint cannot run until they run again.
   */
  public final void release()
  {
    textPainter = null;

    for (int i = 0; i < pips.length; i++) {
      pips[i] = null;
    }
    pips = null;

    background.sprite.release();
    background = null;

    cursorPanel.sprite.release();
    cursorPanel = null;

    iconImage = null;
    topBarImage = null;
    path = null;

    dialogPanel.sprite.release();
    dialogPanel = null;

    messagePanel.sprite.release();
    messagePanel = null;

    dialogCursor.sprite.release();
    dialogCursor = null;
  }

  
  public final void onPause() {}

  public final void onHide() {}

  public final void onDestroy() {}

  
  /**
   * Each call is one tick, counted as 100 on timer and holdTime. Keys are handled first, then the
   * cursor, dialog and message panels advance; the soft key and the message chain can return
   * early.
   */
  public final void update()
  {
    // The right soft key leaves the shop, except during the flying animation or while a dialog or
    // message is shown. Unlock marks records 1 to 4 to be saved before the scene switch.
    if (Display.isRightSoftKey() && mode != 5 && 
      !dialogPanel.visible && !messagePanel.visible) {
      SoundFx.playKeySound();

      game.profile.unlock(1);
      game.profile.unlock(2);
      game.profile.unlock(3);
      game.profile.unlock(4);

      game.changeScene(11, 0);
      return;
    }

    switch (mode)
    {
    case 0: 
      if (!dialogPanel.visible && !messagePanel.visible) {
        // With limit 500 the timer runs 100 to 500, then 600 resets it, so blink flips every sixth
        // tick.
        timer += 100;
        if (timer > limit) {
          timer = 0;
          blink = !blink;
        }
        if (Display.isFireKey()) {
          SoundFx.playKeySound();
          // setMode(1) runs updateChoice, so the first screen may already be mode 2, 3 or 7.
          setMode(1);
        }
        else if (Display.keyPressed(Canvas.KEY_NUM0)) {
          SoundFx.playKeySound();

          // The 0 key replays the tutorial from phase 24; the dialog block below takes it over.
          dialogPanel.visible = true;
          dialogPanel.setAction(0, 1);
          game.profile.phase = 24;
        }
      }

      break;
    case 1: 
    case 2: 
    case 3: 
    case 6: 
    case 7: 
      // Only setMode for modes 0, 4 and 5 sets limit, so browsing blinks with the limit left
      // behind: 500 after the welcome screen, 700 after a purchase.
      timer += 100;
      if (timer > limit) {
        timer = 0;
        blink = !blink;
      }

      if (Display.upHeld()) {
        holdTime += 100;

        // move once on press, then repeat every 200 ms after a 500 ms delay
        if (((holdTime == 100) || (holdTime >= 500) && (holdTime % 200 == 0)) && (pipIndex > 0)) {
          pipIndex -= 1;

          // Keeps the cursor off the window edges. For example, with six entries, moving down to 3
          // raises scrollTop to 1, to 4 raises it to 2 (six minus four), and to 5 leaves it at 2,
          // so the cursor sits on the last row.
          if ((pipIndex < pips.length - 3) && 
            (scrollTop > 0)) {
            scrollTop -= 1;
          }

          cursorPanel.setAction(3, 1);

          // updateChoice writes mode directly rather than through setMode, so the background and
          // blink are untouched while browsing.
          updateChoice(pips[pipIndex]);
        }
      }
      else if (Display.downHeld()) {
        holdTime += 100;

        if (((holdTime == 100) || (holdTime >= 500) && (holdTime % 200 == 0)) && (pipIndex < pips.length - 1)) {
          pipIndex += 1;

          // Scrolls down once the cursor passes the third entry, never beyond the last full window
          // of four.
          if ((pipIndex > 2) && (scrollTop < pips.length - 4))
          {
            scrollTop += 1;
          }

          cursorPanel.setAction(3, 1);

          updateChoice(pips[pipIndex]);
        }
      }
      else if (Display.isFireKey()) {
        SoundFx.playKeySound();

        // Only mode 1 buys; in modes 2, 3, 6 and 7 fire just plays the sound. holdTime is not
        // reset on this branch.
        if (mode == 1) setMode(4);
      } else {
        // Reset only when no direction or fire key is down, so the next press moves at once.
        holdTime = 0;
      }
      break;
    case 4: 
      // Waits for the cursor's confirm animation. timer cycles 100, 200, 300, 0, and paint shows
      // money only at 200, a one-in-four flash.
      timer += 100;
      if (timer > limit) {
        timer = 0;
      }
      break;
    case 5: 
      timer += 100;
      // At limit 700 the flight lasts seven ticks.
      if (timer >= limit) {
        timer = 0;

        if (pipIndex == 0) {

          // Entry 0 is stackable; setQuantity caps it, and reaching 99 closes the entry.
          setQuantity(quantity + 1);

          if (quantity == 99) {
            pips[pipIndex].setAvailable(false);
          }

          setMode(1);

        } else {
          // The item joins owned only after the flight, which is why buildPath aimed at slot
          // owned.size().
          owned.addElement(pips[pipIndex]);
          pips[pipIndex].setAvailable(false);

          // With four owned, every entry after 0 closes; setMode(6) does not run updateChoice.
          if (owned.size() == 4) {
            for (int i = 1; i < pips.length; i++) {
              pips[i].setAvailable(false);
            }
            setMode(6);
          } else {
            setMode(1);
          }
        }
      }
      break;
    }

    if (cursorPanel.visible) {
      // Action 3 is the one-shot move animation and action 4 the one-shot confirm; both return to
      // the looping action 2, and the end of action 4 is what starts the flight.
      if (cursorPanel.action == 3 && cursorPanel.sprite.isFinished())
      {
        cursorPanel.setAction(2, -1);
      }
      else if (cursorPanel.action == 4 && cursorPanel.sprite.isFinished())
      {
        cursorPanel.setAction(2, -1);
        setMode(5);
      }
      cursorPanel.sprite.play(cursorPanel.action, cursorPanel.loopCount);
    }

    if (dialogPanel.visible) {
      dialogPanel.sprite.play(dialogPanel.action, dialogPanel.loopCount);

      // When the opening animation ends, the dialog loops action 1 and Font starts the text for
      // the current phase.
      if ((dialogPanel.action == 0) && 
        (dialogPanel.sprite.isFinished())) {
        dialogPanel.setAction(1, -1);
        Font.getInstance().show(game.profile.frameFor(game.profile.phase), Display.textColor, 222, 78, 4, false);

      }
      else if (dialogPanel.action == 1) {
        if (Display.isFireKey() || Display.downHeld()) {
          SoundFx.playKeySound();
          // While Font's value is below max minus step, more text remains, so the key advances it;
          // otherwise the key asks Font to close and arms the countdown. Both require Font mode 1.
          if (Font.getInstance().value < Font.getInstance().max - Font.getInstance().step) {
            if (Font.getInstance().mode == 1)
            {
              Font.getInstance().select(1);
              Font.getInstance().setMode(3);
            }
          }
          else if (!Font.getInstance().finished && Font.getInstance().mode == 1)
          {
            Font.getInstance().setMode(4);
            countdown = 4;
          }
        }

        // Once the font reports finished after closing, the dialog waits 4 ticks before it moves to
        // the next phase.
        if (Font.getInstance().finished)
          if (--countdown == 0)
          {
            // Phase 24 is the tutorial dialog, and it is followed by message phase 25. Phase 36 is
            // the closing dialog, shown once the profile is complete.
            if (game.profile.phase == 24) {
              game.profile.phase = 25;

              dialogPanel.visible = false;
              messagePanel.visible = true;
              messagePanel.setAction(0, 1);

            } else if (game.profile.phase == 36) {
              dialogPanel.visible = false;
            }
          }
      }
    }

    if (messagePanel.visible) {
      messagePanel.sprite.play(messagePanel.action, messagePanel.loopCount);

      // The message panel opens (action 0), shows the phase text until Font finishes (action 1),
      // then plays its closing animation once (action 2).
      if ((messagePanel.action == 0) && 
        (messagePanel.sprite.isFinished())) {
        messagePanel.setAction(1, -1);
        Font.getInstance().show(game.profile.frameFor(game.profile.phase), Display.textColor, 200, 30, 5);

      }
      else if (messagePanel.action == 1) {
        if (Font.getInstance().finished) {
          messagePanel.setAction(2, 1);
        }
      }
      else if ((messagePanel.action == 2) && 
        (messagePanel.sprite.isFinished())) {
        // Phase 25 leads to reward message 26 only while flags[2] is clear, so a replayed tutorial
        // just closes here.
        if (game.profile.phase == 25) {
          if (!game.profile.flags[2]) {
            game.profile.phase = 26;
            messagePanel.setAction(0, 1);

            return;
          }

          messagePanel.visible = false;
          return;
        }

        if (game.profile.phase == 26) {
          // Adds 500 money and 10 of the stackable item, clamped to 99, then sets flags[2] so the
          // reward cannot repeat.
          game.profile.addMoney(500);
          setQuantity(quantity + 10);

          game.profile.flags[2] = true;
          messagePanel.visible = false;

          // A complete profile chains straight into closing dialog phase 36.
          if (game.profile.isComplete()) {
            dialogPanel.visible = true;
            dialogPanel.setAction(0, 1);
            dialogPanel.sprite.play(0, 1);

            game.profile.phase = 36;
          }
        }
      }
    }
  }

  
  /**
   * Draws the background, then the current mode's screen, then the dialog and message panels on
   * top so they cover the shop.
   */
  public final void paint(Graphics g)
  {
    background.sprite.draw(g, Display.width / 2, Display.height / 2);

    switch (mode)
    {
    case 0: 
      if (!messagePanel.visible && !dialogPanel.visible)
      {
        textPainter.drawString(g, "欢迎!", 53, 172);
        textPainter.drawString(g, "需要买什么东西吗?", 53, 192);

        if (!blink) {
          textPainter.drawString(g, "5键继续", 53, 212);
          textPainter.drawString(g, "0键教学", 134, 212);
        }

        textPainter.drawString(g, "返回", 232, 212);
      }
      break;
    case 1: 
    case 2: 
    case 3: 
    case 4: 
    case 5: 
    case 6: 
    case 7: 
      g.drawImage(topBarImage, Layout.topBarX, 0, 0);

      textPainter.drawString(g, Integer.toString(game.profile.year), Layout.topBarX + 25, 7);

      textPainter.drawString(g, "年", Layout.topBarX + 52, 7);

      // One-digit months are shifted 16 pixels right and two-digit months 9.
      textPainter.drawString(g, Integer.toString(game.profile.month), Layout.topBarX + 55 + (game.profile.month < 10 ? 16 : 9), 7);

      textPainter.drawString(g, "月", Layout.topBarX + 81, 7);

      // iconImage is a strip of 14-pixel cells: clipping to 14x14 and shifting the image left by
      // cell * 14 shows one cell, here cell 5 (70 / 14).
      g.setClip(Layout.topBarX + 98, 7, 14, 14);
      g.drawImage(iconImage, Layout.topBarX + 98 - 70, 7, 0);

      if ((mode != 4) || (timer == 200)) {
        String s = Integer.toString(game.profile.money());
        // Right-aligns money in five 9-pixel slots: 500 has length 3, so it starts 18 pixels right
        // of topBarX + 115.
        textPainter.drawString(g, s, Layout.topBarX + 115 + (5 - s.length()) * 9, 7);
      }

      g.setClip(Layout.topBarX + 165, 8, 14, 14);
      g.drawImage(iconImage, Layout.topBarX + 165 - 84, 8, 0);

      textPainter.drawString(g, Integer.toString(quantity), Layout.topBarX + 188 + (quantity < 10 ? 0 : -4), 7);

      if (cursorPanel.visible) {
        cursorPanel.sprite.draw(g, 55, 36 + (pipIndex - scrollTop) * 20);
      }

      // Draws four rows from scrollTop, so pips needs at least four entries; the scrolling in
      // update keeps scrollTop at most pips.length - 4.
      for (int i = scrollTop; i < scrollTop + 4; i++) {
        Pip pip = pips[i];

        g.setClip(55, 36 + (i - scrollTop) * 20, 14, 14);
        g.drawImage(iconImage, 55 - pip.icon * 14, 36 + (i - scrollTop) * 20, 0);

        textPainter.drawString(g, pip.getName(), 73, 36 + (i - scrollTop) * 20);

        if (pip.isAvailable()) {
          textPainter.drawString(g, Integer.toString(pip.getPrice()), 140, 36 + (i - scrollTop) * 20);
        }
        else
        {
          textPainter.drawString(g, "--", 140, 36 + (i - scrollTop) * 20);
        }
      }

      // Owned items sit in slots 28 pixels apart, the same slots buildPath targets.
      for (int i = 0; i < owned.size(); i++) {
        Pip pip = (Pip)owned.elementAt(i);
        g.setClip(61 + i * 28, 135, 14, 14);
        g.drawImage(iconImage, 61 + i * 28 - pip.icon * 14, 135, 0);
      }

      // During confirm, the flight or the move animation the description area stays empty; only
      // the flight draws its icon.
      if ((mode == 4) || (mode == 5) || (cursorPanel.action == 3))
      {
        if (mode == 5) {
          // icon of the bought item flying along the precomputed path
          Point pos = (Point)path.elementAt(timer / 100);
          g.setClip(pos.x, pos.y, 14, 14);
          g.drawImage(iconImage, pos.x - pips[pipIndex].icon * 14, pos.y, 0);
        }
      }
      else
      {
        textPainter.drawString(g, pips[pipIndex].getDescription(), 53, 172);

        // Entries with icon 6 are shown with the 99-item cap, all others with a cap of one.
        if (pips[pipIndex].getIcon() == 6) {
          textPainter.drawString(g, "最多只能持有99个", 53, 192);
        }
        else {
          textPainter.drawString(g, "最多只能持有1个", 53, 192);
        }

        if (!blink) {
          if (mode == 1) {
            textPainter.drawString(g, "按5键购买", 53, 212);
          }
          else if (mode == 2) {
            textPainter.drawString(g, "资金不足", 53, 212);
          }
          else if (mode == 3) {
            textPainter.drawString(g, "不可继续购买", 53, 212);
          }
          else if (mode == 6) {
            textPainter.drawString(g, "不可继续购买", 53, 212);
          }
          else if (mode == 7)
          {
            textPainter.drawString(g, "不可继续购买", 53, 212);
          }
        }

        textPainter.drawString(g, "返回", 232, 212);
      }

      break;
    }

    if (dialogPanel.visible) {
      dialogPanel.sprite.draw(g, Layout.dialogX, Layout.dialogY);

      if (dialogPanel.action == 1) {
        Font.getInstance().draw(g, 49, 153, 0, Graphics.LEFT | Graphics.TOP);

        if (Font.getInstance().value < Font.getInstance().max - Font.getInstance().step)
        {
          dialogCursor.sprite.play(dialogCursor.action, dialogCursor.loopCount);
          dialogCursor.sprite.draw(g, Layout.dialogCursorX, Layout.dialogCursorY);
        }
      }
    }

    if (messagePanel.visible) {
      messagePanel.sprite.draw(g, Display.width / 2, Display.height / 2);

      if (messagePanel.action == 1) {
        Font.getInstance().draw(g, (Display.width - Font.getInstance().width) / 2, 90 + (36 - Font.getInstance().image.getHeight()) / 2, 0, Graphics.LEFT | Graphics.TOP);
      }
    }
  }


  private void setMode(int value)
  {
    // Repeating the current mode does nothing, so enter sets mode to -1 first to force setMode(0).
    if (mode == value) {
      return;
    }

    mode = value;
    blink = false;

    if (value == 0) {
      background.setAction(0, -1);
      background.sprite.play(background.action, background.loopCount);
      background.visible = true;
      cursorPanel.visible = false;

      timer = 0;
      limit = 500;
      blink = false;
    }
    else if (value == 1)
    {
      background.setAction(1, -1);
      background.sprite.play(background.action, background.loopCount);

      cursorPanel.setAction(2, -1);
      cursorPanel.visible = true;

      // updateChoice may switch mode at once to 2, 3 or 7 for the selected entry.
      updateChoice(pips[pipIndex]);
    }
    else if (value == 2) {
      background.setAction(1, -1);
      background.sprite.play(background.action, background.loopCount);

      cursorPanel.setAction(2, -1);
      cursorPanel.visible = true;
    }
    else if (value == 3) {
      background.setAction(1, -1);
      background.sprite.play(background.action, background.loopCount);

      cursorPanel.setAction(2, -1);
      cursorPanel.visible = true;
    }
    else if (value == 4) {
      cursorPanel.setAction(4, 1);

      timer = 0;
      limit = 300;
    }
    else if (value == 5) {
      cursorPanel.visible = false;

      timer = 0;
      limit = 700;

      // Money is deducted when the flight starts, before quantity or owned changes.
      game.profile.addMoney(-pips[pipIndex].getPrice());

      if (pipIndex == 0) {
        // Entry 0 flies from the first row to the quantity icon in the top bar; other entries fly
        // from the cursor row to the next free owned slot.
        buildPath(55, 36, Layout.topBarX + 165, 8);
      }
      else
      {
        buildPath(55, 36 + 20 * (pipIndex - scrollTop), 61 + owned.size() * 28, 135);
      }
    }
    else if (value == 6) {
      background.setAction(1, -1);
      background.sprite.play(background.action, background.loopCount);

      cursorPanel.setAction(2, -1);
      cursorPanel.visible = true;
    }
    else if (value == 7) {
      background.setAction(1, -1);
      background.sprite.play(background.action, background.loopCount);

      cursorPanel.setAction(2, -1);
      cursorPanel.visible = true;
    }
  }


  private void updateChoice(Pip choice)
  {
    // Closed entries are checked before money, so a closed item never shows the money message.
    // With 100 money and a price of 150 the result is mode 2.
    if (!choice.available) {
      if (choice.getIcon() == 6) {
        mode = 7;
      } else {
        mode = 3;
      }
    }
    else if (game.profile.money() - choice.price < 0) {
      mode = 2;
    }
    else {
      mode = 1;
    }
  }

  public final void setQuantity(int value)
  {
    // Clamps into 0 to 99; for example 95 + 10 stores 99.
    if (value < 0)
      value = 0;
    else if (value > 99) {
      value = 99;
    }
    quantity = value;
  }

  public final void setOwned(int[] items)
  {
    // Reads icons until the array ends or a -1 entry, reusing Pip objects already in owned and
    // appending new ones; entries past the given icons stay as they were.
    for (int i = 0; (i < items.length) && (items[i] != -1); i++) {
      if (i + 1 > owned.size()) {
        Pip pip = new Pip(0);
        pip.setIcon(items[i]);
        owned.addElement(pip);
      }
      else {
        Pip pip = (Pip)owned.elementAt(i);
        pip.setIcon(items[i]);
        owned.setElementAt(pip, i);
      }
    }
  }


  private static int abs(int value)
  {
    if (value < 0) {
      value = -value;
    }
    return value;
  }

  // fills path with the eight positions of the flying item icon, starting at fromX, fromY
  private void buildPath(int fromX, int fromY, int toX, int toY)
  {
    int x = fromX;
    int y = fromY;

    // Per-step shares of the distance, in percent, summing to 100: small at the start, largest at
    // the fifth step, slowing at the end.
    int[] stepFactor = { 5, 10, 15, 20, 30, 15, 5 };
    // Reuses the Vector made in onShow, giving eight points: the start plus seven steps.
    path.removeAllElements();
    path.addElement(new Point(x, y));

    boolean mostlyVertical = abs(toY - fromY) > abs(toX - fromX);

    for (int i = 0; i < stepFactor.length; i++)
    {
      // The last step snaps to the target, so the path ends exactly at toX, toY whatever the
      // rounding before it.
      if (i == stepFactor.length - 1) {
        x = toX;
        y = toY;
      }
      else if (mostlyVertical)
      {
        // Interpolates x along the line for the y step when the vertical distance is larger. This
        // divides by toY - fromY, which is nonzero here because mostlyVertical implies a
        // vertical distance greater than zero.
        x += ((((toY - fromY) * stepFactor[i] - fromY) * (toX - fromX) + fromX * (toY - fromY)) / (toY - fromY) + (toX - fromX > 0 ? 1 : -1) * 50) / 100;

        // Rounds half away from zero: dy = -37 and a share of 5 give (-185 - 50) / 100 = -2.
        y += ((toY - fromY) * stepFactor[i] + (toY - fromY > 0 ? 1 : -1) * 50) / 100;
      }
      else
      {
        // Interpolates y along the line for the x step. This divides by toX - fromX, which is
        // nonzero here because a horizontal distance at least as large as the vertical one is
        // never zero unless both are zero.
        y += ((((toX - fromX) * stepFactor[i] - fromX) * (toY - fromY) + fromY * (toX - fromX)) / (toX - fromX) + (toY - fromY > 0 ? 1 : -1) * 50) / 100;

        x += ((toX - fromX) * stepFactor[i] + (toX - fromX > 0 ? 1 : -1) * 50) / 100;
      }

      path.addElement(new Point(x, y));
    }
  }

  public final void load()
  {
    textPainter = new TextPainter();

    // One entry per Pip.TYPES element, each built from its index.
    pips = new Pip[Pip.TYPES.length];

    for (int i = 0; i < pips.length; i++) {
      pips[i] = new Pip(i);
    }

    loadImages();
  }

  public final void loadImages() {
    background = new Panel("/item_ui", 3, false);

    cursorPanel = new Panel("/item_ui", 3, false);

    iconImage = ImageLoader.load("/c08");
    topBarImage = ImageLoader.load("/b00");
  }

  public final void onShow() {
    // Panels and path are rebuilt on each show, after load has made pips.
    path = new Vector(7);

    dialogPanel = new Panel("/dialog_ui", 0, false);

    messagePanel = new Panel("/message_ui", 0, false);

    dialogCursor = new Panel("/dialog_ui", 6, false);
    dialogCursor.setAction(6, -1);

    // With four owned, only entries with icon 6 stay open; otherwise each owned icon closes its
    // matching entry.
    if (owned.size() == 4)
    {
      for (int i = 0; i < pips.length; i++)
        if (pips[i].icon != 6)
        {
          pips[i].setAvailable(false);
        }
    }
    else for (int i = 0; i < owned.size(); i++)
      {
        Pip pip = (Pip)owned.elementAt(i);

        for (int j = 0; j < pips.length; j++)
          if (pip.getIcon() == pips[j].icon)
          {
            pips[j].setAvailable(false);
            break;
          }
      }

    enter();
  }

  /**
   * load and onShow must have run before this, because pips and the panels are
   * used here.
   */
  public final void enter() {
    if (quantity == 99) {
      // A full stack closes entry 0 even before anything is bought.
      pips[0].setAvailable(false);
    }

    // In stage 2 the tutorial opens by itself until its reward has been given.
    if ((game.profile.stage == 2) && (!game.profile.flags[2])) {
      dialogPanel.visible = true;
      dialogPanel.setAction(0, 1);

      game.profile.phase = 24;
    }

    mode = -1;
    setMode(0);
  }

  public final void onResume() {
    // Starts the looping shop music each time the scene resumes.
    game.music.play("/2_shop.mid");
    game.music.setLooping(true);

    // The music is stopped when soundOn is false.
    if (!game.titleMenu.soundOn) {
      game.music.stop();
    }
  }
}
