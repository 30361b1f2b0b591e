/*
 * Fades a pixel array that uses the loadPixels layout, with the width and height ahead of the
 * pixels. prepare sets the offset and length from the header and returns a copy of the pixels;
 * step changes logoPixels in place toward logoBuffer or toward white, one step per call;
 * frameImage turns the current pixels into an Image.
 */
import javax.microedition.lcdui.Image;

/**
 * The splash fade. logoPixels is the frame shown and logoBuffer the loaded logo; both hold the
 * width and height ahead of the logoLength pixels that start at logoOffset.
 */
public class LogoView
{
    public int[] logoPixels;
    public int[] logoBuffer;
    public int logoOffset;
    public int logoLength;

    /**
     * Keeps a copy of the loaded logo, so the frame can be faded toward it, and returns the copy.
     */
    public int[] prepare(int[] pixels)
    {
        logoOffset = 2;
        // For example, a 40 by 20 logo gives 800 pixels, starting at index 2.
        logoLength = pixels[0] * pixels[1];

        int[] buffer = new int[pixels.length];
        System.arraycopy(pixels, 0, buffer, 0, pixels.length);

        return buffer;
    }

    /**
     * Moves each pixel of the frame one step toward the logo (mode 0) or toward white (mode 1).
     */
    public void step(int mode)
    {
        for (int index = logoOffset; index < logoOffset + logoLength; index++)
        {
            int target = (mode == 0) ? logoBuffer[index] : 0xFFFFFF;
            int pixel = logoPixels[index];

            // fade masks each shifted channel down to 8 bits, and the result is forced fully
            // opaque.
            logoPixels[index] = 0xFF000000 | fade(pixel >> 16, target >> 16) << 16 | fade(pixel >> 8, target >> 8) << 8 | fade(pixel, target);
        }
    }

    // One colour channel moves at most 40, so seven steps cross the whole range.
    private static int fade(int channel, int target)
    {
        channel &= 0xFF;
        target &= 0xFF;

        if (channel < target) return Math.min(channel + 40, target);
        return Math.max(channel - 40, target);
    }

    public Image frameImage(int[] pixels, int offset, int length)
    {
        int[] frame = new int[length];
        System.arraycopy(pixels, offset, frame, 0, length);

        // The width stands two places ahead of the pixels.
        return Image.createRGBImage(frame, pixels[offset - 2], length / pixels[offset - 2], false);
    }
}
