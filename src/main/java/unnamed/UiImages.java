package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle's status images: images[i] is /c0i, null where there is none. 4 and 5 are the
 * normal and the bright digit strips, 6 the clock's; a strip holds the digits 0 to 9.
 */
public final class UiImages {
    public static Image[] images = new Image[9];

    static {
        for (int i = 0; i < images.length; i++) {
            // Loaded once, when the class is first used: /c00 to /c08.
            images[i] = ImageLoader.load("/c0" + i);
        }
    }

    /**
     * The value's last n digits at most, from x on.
     */
    public static void drawNumber(Graphics g, Image img, int value, int x, int y, int n) {
        String text = Integer.toString(value);
        // Keeps the tail: 12345 with n 3 draws 345. A shorter number is drawn as it is, unpadded.
        drawText(g, img, text.substring(Math.max(0, text.length() - n)), x, y, 0);
    }

    /**
     * Digits come from the strip; any other character is written in color. The clip is opened to
     * the whole screen first, since BattleScreen leaves an icon's clip behind.
     */
    public static void drawText(Graphics g, Image img, String text, int x, int y, int color) {
        // A tenth of the strip per digit, e.g. a 100-wide strip gives 10-wide cells; any remainder
        // is never drawn.
        int cellWidth = img.getWidth() / 10;
        g.setClip(0, 0, Display.width, Display.height);
        g.setColor(color);
        g.setFont(Display.font);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int cellX = x + i * cellWidth;
            if (c >= '0' && c <= '9') {
                g.drawRegion(img, (c - '0') * cellWidth, 0, cellWidth, img.getHeight(), 0, cellX, y, Graphics.TOP | Graphics.LEFT);
            } else {
                // Centred in its cell, so a minus sign or other character keeps the digits'
                // spacing.
                g.drawChar(c, cellX + cellWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
