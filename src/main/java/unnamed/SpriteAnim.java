package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animation. The text file at path holds the cell width and height, then for each action its
 * frame count and frame length in ms; path + ".png" holds the cells, one row per action and one
 * column per frame. play() is called once a tick, and a tick is 100 ms.
 */
public final class SpriteAnim {
    private Image image;
    private boolean mirrored;
    private int cellWidth;
    private int cellHeight;
    private int[] frameCounts;
    private int[] frameLengths;
    private int action;
    // No caller plays with 0 loops, so the first play() always starts its action.
    private int loops = 0;
    private int loopsDone;
    private boolean finished;
    public int frameIndex;
    public int frameTimer;

    public SpriteAnim(String path) {
        this(path, false);
    }

    /**
     * With mirrored true every cell is drawn flipped left to right.
     */
    public SpriteAnim(String path, boolean mirrored) {
        this.mirrored = mirrored;
        image = ImageLoader.load(path + ".png");
        int[] values = readNumbers(path);
        cellWidth = values[0];
        cellHeight = values[1];
        // The numbers after the two cell sizes come in pairs; an odd one left over is dropped.
        frameCounts = new int[(values.length - 2) / 2];
        frameLengths = new int[frameCounts.length];
        for (int i = 0; i < frameCounts.length; i++) {
            frameCounts[i] = values[2 + 2 * i];
            frameLengths[i] = values[3 + 2 * i];
        }
    }

    private static int[] readNumbers(String path) {
        StringBuffer text = new StringBuffer();
        try {
            InputStream input = SpriteAnim.class.getResourceAsStream(path);
            int c;
            while ((c = input.read()) != -1) {
                text.append((char) c);
            }
            input.close();
        } catch (IOException e) {
        }
        // Each number takes at least one character, so text.length() slots always hold them all.
        int[] values = new int[text.length()];
        int count = 0;
        int value = -1;
        for (int i = 0; i <= text.length(); i++) {
            // A space past the end closes a number that ends the file.
            char c = i < text.length() ? text.charAt(i) : ' ';
            if (c >= '0' && c <= '9') {
                // value -1 means no digit yet. Any other character ends a number, so a sign or a
                // decimal point only separates.
                value = (value < 0 ? 0 : value * 10) + c - '0';
            } else if (value >= 0) {
                values[count++] = value;
                value = -1;
            }
        }
        int[] numbers = new int[count];
        System.arraycopy(values, 0, numbers, 0, count);
        return numbers;
    }

    /**
     * A new action or loop count restarts at frame 0; otherwise the frame timer grows by 100 ms
     * and the frame moves on when it reaches the frame's length. loops -1 repeats for ever, n
     * plays n times and then holds the last frame.
     */
    public void play(int action, int loops) {
        // The call that switches only resets and does not advance, so frame 0 gets its full length
        // from the next call on.
        if (action != this.action || loops != this.loops) {
            this.action = action;
            this.loops = loops;
            frameIndex = 0;
            frameTimer = 0;
            loopsDone = 0;
            finished = false;
            return;
        }
        if (finished) {
            return;
        }
        // With 200 ms frames a frame lasts two calls.
        frameTimer += 100;
        if (frameTimer >= frameLengths[action]) {
            frameTimer = 0;
            if (++frameIndex == frameCounts[action]) {
                // loopsDone counts finished passes only; with loops 1 the action ends once its
                // last frame has had its length.
                if (loops != -1 && ++loopsDone == loops) {
                    // Steps back so frameIndex stays on the last cell rather than one past the
                    // row.
                    frameIndex--;
                    finished = true;
                } else {
                    frameIndex = 0;
                }
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Draws the current cell centred on x, y, within the Graphics' clip.
     */
    public void draw(Graphics g, int x, int y) {
        // The column is the frame and the row the action.
        g.drawRegion(image, frameIndex * cellWidth, action * cellHeight, cellWidth, cellHeight,
                mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public void release() {
        image = null;
    }
}
