/*
 * Loads resources from the root of the jar: PNG images, images turned into an int array with a
 * width and height header, and whole byte streams. Every failure is turned into a null result.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads images ("/name.png") and data ("/name") from the resources. Each load gives null when the
 * resource is missing.
 */
public class Resources
{
    public Image loadImage(String name)
    {
        try
        {
            return Image.createImage("/" + name + ".png");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The image's width and height, then its pixels row by row.
     */
    public int[] loadPixels(String name)
    {
        Image image = loadImage(name);
        if (image == null) return null;

        int width = image.getWidth();
        int height = image.getHeight();
        // For example, a 10 by 4 image gives 42 ints: 2 for the header and 40 pixels.
        int[] pixels = new int[2 + width * height];

        pixels[0] = width;
        pixels[1] = height;
        // A scanlength equal to the width packs the rows with no gaps, starting at index 2.
        image.getRGB(pixels, 2, width, 0, 0, width, height);

        return pixels;
    }

    public byte[] loadBytes(String name)
    {
        InputStream in = getClass().getResourceAsStream("/" + name);
        if (in == null) return null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];

        try
        {
            // Reads in 512-byte chunks until read returns -1 at the end of the stream.
            for (int count = in.read(buffer); count > 0; count = in.read(buffer))
            {
                out.write(buffer, 0, count);
            }
            in.close();
        }
        catch (Exception e)
        {
            return null;
        }

        return out.toByteArray();
    }
}
