/*
 * Checks SpriteAnim frame timing and the project's Font text box: line wrapping and paging, a
 * dialog that moves only on select and setMode, and a message that finishes on its own. One Game
 * is started for the class so the headless device is up for images and Display.font.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextAndAnimationTest {
    @BeforeClass
    public static void device() throws Exception {
        new Game();
    }

    @Test
    public void spriteAnimMovesOnAtFrameLengthFinishesAndRestartsOnNewAction() {
        // /battle_val: 200 ms frames, 15 in row 0 and 6 in row 1.
        SpriteAnim anim = new SpriteAnim("/battle_val");
        // The first call differs from the initial action 0 and loops 0, so it only resets. Each
        // later call adds 100 ms, so a 200 ms frame moves on every second call.
        anim.play(1, 1);
        anim.play(1, 1);
        assertEquals(100, anim.frameTimer);
        assertEquals(0, anim.frameIndex);
        anim.play(1, 1);
        assertEquals(0, anim.frameTimer);
        assertEquals(1, anim.frameIndex);
        // Nine calls leave frame 5 with the timer at 100. The next call reaches frame 6, the row's
        // count, so the single loop ends holding frame 5, and later calls change nothing.
        for (int i = 0; i < 9; i++) {
            anim.play(1, 1);
        }
        assertFalse(anim.isFinished());
        anim.play(1, 1);
        assertTrue(anim.isFinished());
        anim.play(1, 1);
        assertEquals(5, anim.frameIndex);
        // A different loop count alone restarts the action.
        anim.play(1, 2);
        assertEquals(0, anim.frameIndex);
        assertFalse(anim.isFinished());
        anim.play(0, -1);
        // 15 frames of 200 ms take 30 calls, so the endless loop wraps back to frame 0 and never
        // finishes.
        for (int i = 0; i < 30; i++) {
            anim.play(0, -1);
        }
        assertEquals(0, anim.frameIndex);
        assertFalse(anim.isFinished());
    }

    @Test
    public void setTextWrapsToWidthBreaksAtNewlineAndPages() throws Exception {
        javax.microedition.lcdui.Font font = Display.font;
        Font text = new Font(0);
        int height = font.getHeight();
        // The box is four characters wide and two lines plus one pixel high. The six characters
        // wrap after four, the newline breaks before 七, and the trailing newline adds no line. Two
        // lines fit on a page.
        text.setText("一二三四五六\n七\n", font, font.stringWidth("一二三四"), height * 2 + 1, 0, false);
        Vector lines = (Vector) Game.field(text, "lines");
        assertEquals("[一二三四, 五六, 七]", lines.toString());
        assertEquals(3, text.lineCount);
        assertEquals(2, text.pageLines);
    }

    @Test
    public void dialogWaitsForKeysWhileMessageClosesByItself() throws Exception {
        Font dialog = new Font(0);
        javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(320, 240);
        javax.microedition.lcdui.Graphics g = screen.getGraphics();
        int lineHeight = Display.font.getHeight();
        dialog.show("一\n二\n三", 0, 200, lineHeight, 4, false);
        assertEquals(3 * lineHeight, dialog.max);
        for (int i = 0; i < 100; i++) {
            // The six-argument show leaves mode 1 and value 0 after 100 draws. Only select(1) with
            // setMode(3) moves value to one line height.
            dialog.draw(g, 0, 0, 0, 20);
        }
        assertEquals(1, dialog.mode);
        assertEquals(0, dialog.value);
        dialog.select(1);
        dialog.setMode(3);
        for (int i = 0; i < 100; i++) {
            dialog.draw(g, 0, 0, 0, 20);
        }
        assertEquals(lineHeight, dialog.value);
        assertFalse(dialog.finished);
        dialog.select(5);
        assertEquals(dialog.max - dialog.step, Game.fieldInt(dialog, "target"));

        Font message = new Font(0);
        // The five-argument show finishes by itself within 100 draws, ending at one line height
        // for its two lines.
        message.show("一\n二", 0, 200, lineHeight, 4);
        for (int i = 0; i < 100 && !message.finished; i++) {
            message.draw(g, 0, 0, 0, 20);
        }
        assertEquals(lineHeight, message.value);
        assertTrue(message.finished);
    }
}
