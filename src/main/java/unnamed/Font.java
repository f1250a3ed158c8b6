package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's text boxes.
 * Paged text (help, about): setText wraps a text into lines, and drawText draws the page that
 * starts at topLine.
 * Dialog and message boxes: show lays the text out in image and reveals it a page at a time.
 * value is the scroll offset, max the text's height and step one page. mode 0 reveals the page,
 * 1 shows it and waits, 3 scrolls on to the page that select() chose, 4 is closed (finished).
 * draw() moves the box on by one tick and draws it.
 */
public final class Font {
    public static Font instance;
    // A box that closes by itself keeps each page on screen this many ticks.
    private static final int PAGE_TICKS = 15;

    public int lineCount;
    public int pageLines;
    public int topLine;
    private Vector lines = new Vector();
    private javax.microedition.lcdui.Font lineFont;
    private int lineHeight;

    public Image image;
    public int width;
    public int value;
    public int max;
    public int step;
    public int mode;
    public boolean finished;
    private int target;
    private int speed;
    private int shown;
    private int ticks;
    private boolean closesItself;
    private TextPainter painter = new TextPainter();

    public Font(int mode) {
        this.mode = mode;
    }

    public static Font getInstance() {
        if (instance == null) {
            instance = new Font(0);
        }
        return instance;
    }

    /**
     * Wraps the text to width and breaks it at '\n'. spacing is the extra room between lines.
     */
    public void setText(String text, javax.microedition.lcdui.Font font, int width, int height, int spacing, boolean centred) {
        lineFont = font;
        lines = wrap(text, font, width);
        lineCount = lines.size();
        lineHeight = font.getHeight() + spacing;
        // Whole lines only: with a height of 100 and a line height of 18, 5 lines fit. A height
        // below one line gives 0, and nothing is drawn.
        pageLines = height / lineHeight;
        topLine = 0;
    }

    private static Vector wrap(String text, javax.microedition.lcdui.Font font, int width) {
        Vector lines = new Vector();
        int start = 0;
        // Runs to length inclusive so that the text after the last '\n' is added too.
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == '\n') {
                // Every '\n' ends a line, even an empty one, so "a\n\nb" gives "a", "", "b". Text
                // ending in '\n', or empty text, adds no empty last line.
                if (i < text.length() || i > start) {
                    lines.addElement(text.substring(start, i));
                }
                start = i + 1;
            } else if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        return lines;
    }

    public void setTopLine(int line) {
        topLine = line;
    }

    public void scroll(int count) {
        topLine += count;
    }

    public void drawText(Graphics g, int x, int y, int color, int anchor) {
        g.setColor(color);
        g.setFont(lineFont);
        // Stops at lineCount, so the last page may be short; scroll() does not clamp topLine.
        for (int i = topLine; i < topLine + pageLines && i < lineCount; i++) {
            g.drawString((String) lines.elementAt(i), x, y + (i - topLine) * lineHeight, anchor);
        }
    }

    public void drawTitle(Graphics g, String title, int x, int y, int anchor, javax.microedition.lcdui.Font font) {
        g.setColor(0xffde00);
        g.setFont(font);
        g.drawString(title, x, y, anchor);
    }

    /**
     * A message or notice: it closes by itself once its text has been shown.
     */
    public void show(String text, int color, int width, int height, int speed) {
        show(text, color, width, height, speed, true);
    }

    /**
     * Lays the text out in image, width wide, and starts revealing its first page, height high,
     * by speed pixels a tick. A box that does not close by itself waits at each page for
     * select() and setMode().
     */
    public void show(String text, int color, int width, int height, int speed, boolean closesItself) {
        image = painter.render(wrap(text, Display.font, width), color, width);
        this.width = width;
        step = height;
        max = image.getHeight();
        value = 0;
        target = 0;
        shown = 0;
        ticks = 0;
        this.speed = speed;
        this.closesItself = closesItself;
        mode = 0;
        finished = false;
    }

    /**
     * Chooses the page count pages on, the last page at most; setMode(3) scrolls there.
     */
    public void select(int count) {
        // Capped at the last page's top: with max 300, step 100 and value 0, select(5) targets
        // 200.
        target = Math.min(value + count * step, max - step);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // finished follows mode only through here; show() resets it.
        finished = mode == 4;
    }

    private void tick() {
        if (mode == 0) {
            shown += speed;
            // A text shorter than a page finishes revealing once all of it shows.
            if (shown >= Math.min(step, max)) {
                mode = 1;
            }
        } else if (mode == 3) {
            // Scrolls speed pixels a tick and never passes the target.
            value = Math.min(value + speed, target);
            if (value == target) {
                mode = 1;
            }
        } else if (mode == 1 && closesItself && ++ticks == PAGE_TICKS) {
            ticks = 0;
            // There is still text below this page.
            if (value < max - step) {
                select(1);
                setMode(3);
            } else {
                setMode(4);
            }
        }
    }

    /**
     * Moves the box on by one tick and draws the shown part of its page, with the given
     * transform, anchored at x, y.
     */
    public void draw(Graphics g, int x, int y, int transform, int anchor) {
        // Ticks first, so a box that closes on this tick draws nothing.
        tick();
        if (mode == 4) {
            return;
        }
        // While revealing, only the shown rows are drawn. On the last page the height is what is
        // left: with max 250, step 100 and value 200, 50 rows.
        int height = Math.min(mode == 0 ? shown : step, max - value);
        g.drawRegion(image, 0, value, width, height, transform, x, y, anchor);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.setFont(Display.font);
        g.drawString(s, x, y, anchor);
    }
}
