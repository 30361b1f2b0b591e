/*
 * Drives one emulated game for the tests. start boots Main headless and keeps its GameScreen in
 * the shared static screen, which every other helper reads, so start must run first. Key helpers
 * call the screen's key handlers directly and then sleep. The waits poll a condition until it
 * holds or fifteen seconds pass.
 */
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Main on MicroEmulator's headless host, as the README's start command does, and presses
 * the device's raw keys on the running GameScreen.
 */
class Phone
{
    /**
     * Raw negative device codes, passed unchanged to keyPressed; StartTest's table shows how Keys
     * maps them, for instance -5 to 10.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int SELECT = -5;
    static final int RIGHT_SOFT = -7;

    static GameScreen screen;

    static GameScreen start()
    {
        Headless.main(new String[] {"--appclassloader", "system", "Main"});
        screen = ((Main) MIDletBridge.getCurrentMIDlet()).gameScreen;
        return screen;
    }

    /** From the start to the title menu. */
    static GameScreen startToTitleMenu()
    {
        start();
        waitUntil("the title", () -> screen.logoDone);
        press(SELECT);
        waitForState(-4);
        return screen;
    }

    static void press(int keyCode)
    {
        screen.keyPressed(keyCode);
        screen.keyReleased(keyCode);
        // Two frames (220 ms) let the game loop act on the key before the caller checks anything.
        frames(2);
    }

    /** Presses the keys in turn, then waits for the state they lead to. */
    static void choose(int state, int... keyCodes)
    {
        for (int i = 0; i < keyCodes.length; i++) press(keyCodes[i]);
        waitForState(state);
    }

    static void frames(int count)
    {
        try
        {
            // A frame counts as 100 ms plus 20 ms of slack, so frames(0) is a 20 ms poll step.
            Thread.sleep(count * 100 + 20);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    static void waitForState(int state)
    {
        waitUntil("state " + state, () -> GameScreen.curState == state);
    }

    static void waitUntil(String what, BooleanSupplier condition)
    {
        // The condition is tested before the deadline, so one that turns true late still passes;
        // the failure message reports the current state to show where the game stopped.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); frames(0))
        {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + " in state " + GameScreen.curState);
        }
    }
}
