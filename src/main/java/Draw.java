/*
 * Static drawing helpers on a MIDP Graphics: outlined text, a tiled background, the two soft-key
 * images, small arrow icons and a region copied from an image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers shared by the screens.
 */
public class Draw
{
    /**
     * Draws the text with a one-pixel outline around it.
     */
    public static void drawText(Graphics g, String text, int x, int y, int colour, int outlineColour, int anchor)
    {
        // The outline goes down first at the four one-pixel offsets, so the text drawn last at x,
        // y sits on top of it.
        g.setColor(outlineColour);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(colour);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Covers the area with copies of the image. The clip is left on the area.
     */
    public static void drawBackground(Graphics g, int x, int y, int w, int h, Image image)
    {
        // The clip is not restored afterwards, so tiles that run past the area's right or bottom
        // edge are cut off, and later drawing stays inside this area until the clip is reset.
        g.setClip(x, y, w, h);

        // Rows and columns step by the image size; for example, a 176-wide area with a 32-wide
        // image gets tiles at x, x+32 and so on up to x+160, and the last one is clipped to 16
        // pixels.
        for (int tileY = y; tileY < y + h; tileY += image.getHeight())
        {
            for (int tileX = x; tileX < x + w; tileX += image.getWidth())
            {
                g.drawImage(image, tileX, tileY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * softKeys[0] in the bottom-left corner when left is 1, softKeys[1] in the bottom-right corner
     * when right is 1.
     */
    public static void drawSoftKeys(Graphics g, int left, int right, Image[] softKeys)
    {
        // 220 and 176 are the bottom and width of the 176 by 220 screen that GameWorld also clips
        // to.
        if (left == 1) g.drawImage(softKeys[0], 0, 220, Graphics.BOTTOM | Graphics.LEFT);
        if (right == 1) g.drawImage(softKeys[1], 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * A 7x9 arrow pointing left (0) or right (1).
     */
    public static void drawIcon(Graphics g, int x, int y, int which, int colour)
    {
        g.setColor(colour);

        // The left arrow has its tip at (x, y+4) and its base on column x+6 from y to y+8, which
        // gives the 7 by 9 size.
        if (which == 0) g.fillTriangle(x, y + 4, x + 6, y, x + 6, y + 8);
        else g.fillTriangle(x + 6, y + 4, x, y, x, y + 8);
    }

    public static void drawRegion(Graphics g, int x, int y, Image image, int sx, int sy, int w, int h)
    {
        // Transform 0 copies the region unrotated and unmirrored.
        g.drawRegion(image, sx, sy, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
