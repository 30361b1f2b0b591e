/*
 * Maps device key codes to the key numbers the screens use: the digits 0 to 9 become 13 to 22,
 * codes -1 to -4 become 2, 8, 4 and 6, select and the left soft key become 10, the right soft key
 * becomes 3, and anything else becomes -1.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Raw key codes of the device to the key numbers that the screens switch on.
 */
public class Keys
{
    public static int translate(int keyCode)
    {
        // Digit keys 0 to 9 give 13 to 22.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) return keyCode - Canvas.KEY_NUM0 + 13;

        switch (keyCode)
        {
            // 2, 8, 4 and 6 are the bits GameWorld reads for up, down, left and right.
            case -1: return 2;
            case -2: return 8;
            case -3: return 4;
            case -4: return 6;
            // Select and the left soft key confirm, the right soft key goes back.
            case -5:
            case -6: return 10;
            case -7: return 3;
            default: return -1;
        }
    }
}
