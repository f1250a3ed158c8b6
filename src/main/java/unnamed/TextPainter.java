package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws strings with Display.font in the Graphics' current colour. Each string is rendered once,
 * in image, into a see-through picture that cache keeps for the next time.
 */
public final class TextPainter {
    public Hashtable cache = new Hashtable();
    public Image image;

    public void drawString(Graphics g, String s, int x, int y) {
        drawString(g, s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The clip is opened to the whole screen first, since the scenes leave an icon's clip behind.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        // The colour is part of the key since the picture carries it; one string in two colours is
        // kept twice.
        String key = g.getColor() + ":" + s;
        Image text = (Image) cache.get(key);
        if (text == null) {
            Vector lines = new Vector();
            lines.addElement(s);
            text = render(lines, g.getColor(), Display.font.stringWidth(s));
            cache.put(key, text);
        }
        // Only the clip is reset here; the colour is left as the caller set it.
        g.setClip(0, 0, Display.width, Display.height);
        g.drawImage(text, x, y, anchor);
    }

    /**
     * The lines, one under another, in color on a see-through picture of that width. They are
     * drawn white on black in image, and each pixel's brightness becomes its opacity.
     */
    public Image render(Vector lines, int color, int width) {
        // At least 1 wide, so an empty string still makes a valid image.
        width = Math.max(width, 1);
        int lineHeight = Display.font.getHeight();
        int height = lines.size() * lineHeight;
        // The scratch image only grows; a smaller request reuses it and clears only its top-left
        // part.
        if (image == null || image.getWidth() < width || image.getHeight() < height) {
            image = Image.createImage(width, height);
        }
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        g.setFont(Display.font);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 0, i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        int[] pixels = new int[width * height];
        // The scan length is width, not the image's own, so only the part drawn here is read.
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The blue channel becomes alpha: white text is opaque, black background clear, and
            // edges in between.
            pixels[i] = ((pixels[i] & 0xff) << 24) | (color & 0xffffff);
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
