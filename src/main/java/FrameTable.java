/*
 * Reads the numeric resource once, in the constructor, into arrays indexed by animation, action
 * and frame, and then answers questions about frame counts, durations and box geometry and paints
 * frames from the sheet. findAnimation turns a sprite type into the animation index that every
 * other method takes, and getAction picks the action inside that animation. The raw bytes are
 * dropped after parsing, so only the arrays and the sheet image stay in memory.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A level's animations, read from the resource of that name, drawn from the sprite sheet of the
 * same name. The resource is whole numbers, '#' starting a comment: the animation count; per
 * animation its sprite type and action count; per action its frame count, frame duration and box
 * count; per frame its sheet x and y, then x, y, width and height of each box. Box 0 is the body,
 * and the part of the sheet that is drawn.
 */
public class FrameTable
{
    /**
     * Sprite type of each animation, in file order; findAnimation searches this array.
     */
    private short[] types;
    /**
     * One duration per action, shared by every frame of that action.
     */
    private short[][] durations;
    private int[][][][] frames;            //[anim][action][frame]: sheet x, y, then the boxes
    private Image sheet;
    private byte[] data;
    private int position;

    public FrameTable(String name)
    {
        data  = GameScreen.resources.loadBytes(name);
        sheet = GameScreen.resources.loadImage(name);

        // The first number sizes all three arrays, so they always share the same animation count.
        types     = new short[next()];
        durations = new short[types.length][];
        frames    = new int[types.length][][][];

        for (int anim = 0; anim < types.length; anim++)
        {
            types[anim] = (short) next();
            durations[anim] = new short[next()];
            frames[anim] = new int[durations[anim].length][][];

            for (int action = 0; action < frames[anim].length; action++)
            {
                int frameCount = next();
                durations[anim][action] = (short) next();
                // The box count is read once per action, so every frame of an action has the same
                // row length: 2 + 4 × boxes. For example, 2 boxes give 10 ints: sheet x, sheet y,
                // then x, y, width and height of box 0 and then of box 1.
                frames[anim][action] = new int[frameCount][2 + 4 * next()];

                for (int frame = 0; frame < frameCount; frame++)
                {
                    for (int index = 0; index < frames[anim][action][frame].length; index++)
                    {
                        frames[anim][action][frame][index] = next();
                    }
                }
            }
        }

        // Parsing is finished here, so the bytes can go; position is left past the last number
        // read.
        data = null;
    }

    // The next number of the data, passing over blanks and comments.
    private int next()
    {
        // Any byte that is not a digit is passed over, so only unsigned numbers can be read, and
        // the data must still hold a digit ahead. A '#' skips to the newline, and that newline is
        // then passed by the increment below.
        while (data[position] < '0' || data[position] > '9')
        {
            if (data[position] == '#')
            {
                while (data[position] != '\n') position++;
            }
            position++;
        }

        int value = 0;
        while (position < data.length && data[position] >= '0' && data[position] <= '9')
        {
            // For example, the bytes '1' and '2' give 0×10+1 = 1 and then 1×10+2 = 12.
            value = value * 10 + data[position++] - '0';
        }
        return value;
    }

    /**
     * Gives the first animation with that type, or -1 when none has it; -1 is not a valid index
     * for the other methods.
     */
    public int findAnimation(int type)
    {
        for (int anim = 0; anim < types.length; anim++)
        {
            if (types[anim] == type) return anim;
        }
        return -1;
    }

    /**
     * Each direction has the action of that index. An animation with fewer actions uses its first.
     */
    public int getAction(int anim, int direction)
    {
        return (direction < frames[anim].length) ? direction : 0;
    }

    public short getFrameDuration(int anim, int action)
    {
        return durations[anim][action];
    }

    public int getFrameCount(int anim, int action)
    {
        return frames[anim][action].length;
    }

    public int getBoxX(int anim, int action, int frame, int box)
    {
        // The fields of box b start at 2 + 4b, after the sheet x and y, so box 1's x is at index
        // 6.
        return frames[anim][action][frame][2 + 4 * box];
    }

    public int getBoxY(int anim, int action, int frame, int box)
    {
        return frames[anim][action][frame][3 + 4 * box];
    }

    public int getBoxWidth(int anim, int action, int frame, int box)
    {
        return frames[anim][action][frame][4 + 4 * box];
    }

    public int getBoxHeight(int anim, int action, int frame, int box)
    {
        return frames[anim][action][frame][5 + 4 * box];
    }

    public void paintFrame(Graphics g, int x, int y, int anim, int action, int frame)
    {
        int[] boxes = frames[anim][action][frame];

        // Only box 0 is drawn. Its x and y offset the draw position, and its width and height size
        // the piece taken from the sheet at the frame's sheet x and y.
        Draw.drawRegion(g, x + boxes[2], y + boxes[3], sheet, boxes[0], boxes[1], boxes[4], boxes[5]);
    }
}
