/*
 * Keeps texts in the order they were added. paint draws the one at index, word-wrapped to the
 * width and cut off at the height; setBounds and setFont must be called before paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list of texts, of which paint draws one, wrapped within the bounds.
 */
public class MenuList
{
    private Vector items = new Vector();
    private int width;
    private int height;
    private Font font;

    public void setBounds(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void addItem(String text)
    {
        items.addElement(text);
    }

    public void setFont(Font font)
    {
        this.font = font;
    }

    public int count()
    {
        return items.size();
    }

    public void paint(Graphics g, int x, int y, int colour, int index)
    {
        String text = (String) items.elementAt(index);
        int lineY = y;
        int start = 0;

        g.setFont(font);
        g.setColor(colour);

        // A line takes words while they fit the width. Lines stop at the bottom of the bounds.
        while (start < text.length() && lineY + font.getHeight() <= y + height)
        {
            // The first word is always taken, even when it is wider than the bounds on its own.
            int end = text.indexOf(' ', start);
            if (end < 0) end = text.length();

            while (end < text.length())
            {
                int next = text.indexOf(' ', end + 1);
                if (next < 0) next = text.length();
                // Each test measures from start to the next space, so a line ends just before the
                // word that would overflow it.
                if (font.substringWidth(text, start, next - start) > width) break;
                end = next;
            }

            g.drawSubstring(text, start, end - start, x, lineY, Graphics.TOP | Graphics.LEFT);
            lineY += font.getHeight();
            // The +1 skips the space that ended the line.
            start = end + 1;
        }
    }
}
