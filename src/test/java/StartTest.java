/*
 * Walks one started game through the splash, title menu, settings, text screens, high scores and
 * exit, checking state numbers, music state and saved slots. Each of these tests begins in the
 * state the previous one left, so renaming or reordering them breaks the chain. The last two tests
 * stand alone and check key translation and a fresh record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The screens outside the match, in the order a user meets them, on one started game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends Phone
{
    @BeforeClass
    public static void startGame()
    {
        start();
    }

    @Test
    public void a1SplashFadesTheLogoThenShowsTheTitleWithMusic()
    {
        waitUntil("the logo", () -> screen.logoView.logoPixels != null);
        // Collects one pixel sampled every 20 ms until the logo pixels go away; more than four
        // distinct values shows the logo changing shade rather than holding one colour.
        Set<Integer> shades = new HashSet<>();
        // The splash drops the pixels when it looks for the next logo.
        for (int[] pixels; (pixels = screen.logoView.logoPixels) != null; frames(0)) shades.add(pixels[2]);
        waitUntil("the title", () -> screen.logoDone);
        assertTrue("the logo fades in and out: " + shades, shades.size() > 4);
        assertEquals(176, screen.splashImage.getWidth());
        frames(1);
        assertEquals(1, screen.musicState);

        Set<Integer> phases = new HashSet<>();
        // Thirty samples 120 ms apart cover about 3.6 s; exactly two logoPhase values means the
        // prompt toggles between two phases.
        for (int i = 0; i < 30; i++, frames(1)) phases.add(GameScreen.logoPhase);
        assertEquals("press start blinks", 2, phases.size());
    }

    @Test
    public void a2HidingTheSplashStopsMusicAndTheNextKeyOnlyClearsThePrompt()
    {
        // Hiding and then showing mimics losing and regaining the display; musicState 2 marks the
        // prompt with no music, as the message below states.
        screen.hideNotify();
        screen.showNotify();
        assertEquals(2, screen.musicState);
        frames(3);
        assertEquals("no music while the prompt is up", 2, screen.musicState);

        // The key only clears the prompt: the state stays at -2 instead of moving on, and music
        // resumes.
        press(SELECT);
        assertEquals(-2, GameScreen.curState);
        assertFalse(screen.backPending);
        assertEquals(1, screen.musicState);
    }

    @Test
    public void b1AKeyLeadsThroughLoadingToTheTitleMenuOfSevenItems()
    {
        choose(-4, SELECT);
        // The selection is 1-based and wraps: UP from 1 goes to 7, and DOWN from 7 goes back to 1.
        assertEquals(1, GameScreen.menuScreen.selected);
        press(UP);
        assertEquals(7, GameScreen.menuScreen.selected);
        press(DOWN);
        assertEquals(1, GameScreen.menuScreen.selected);
    }

    @Test
    public void b2HidingTheTitleMenuStopsMusicAndTheNextKeyOnlyClearsThePrompt()
    {
        screen.hideNotify();
        screen.showNotify();
        assertEquals(2, screen.musicState);
        assertTrue(GameScreen.menuScreen.ignoreKey);

        // ignoreKey swallows this DOWN, so the selection stays at 1.
        press(DOWN);
        assertEquals(1, GameScreen.menuScreen.selected);
        assertFalse(GameScreen.menuScreen.ignoreKey);
        assertEquals(1, screen.musicState);
    }

    @Test
    public void c1SettingsKeepBothVolumesWithinZeroToSixAndSaveThemToSlotTwo()
    {
        // From item 1, two DOWNs pick item 3, which opens settings state 0.
        choose(0, DOWN, DOWN, SELECT);
        // Five RIGHTs and then seven LEFTs overshoot, so landing on exactly 6 and then 0 shows
        // both ends are clamped.
        for (int i = 0; i < 5; i++) press(RIGHT);
        assertEquals(6, screen.musicVolume);
        for (int i = 0; i < 7; i++) press(LEFT);
        assertEquals(0, screen.musicVolume);
        press(DOWN);
        press(RIGHT);
        assertEquals(3, screen.sfxVolume);

        choose(-4, SELECT);
        assertFalse(screen.musicOn);
        assertEquals("music 0 stops the music", 0, screen.musicState);
        // Slot 2 holds the music volume and then the sound volume, one byte each.
        assertArrayEquals(new byte[] {0, 3}, GameScreen.recordStore.load(2));

        // A start's loadSettings reads them back.
        screen.musicVolume = 5;
        // Forcing nextState to -2 reruns the start state, which reloads slot 2 and replaces the
        // unsaved 5 with the saved 0.
        GameScreen.nextState = -2;
        waitForState(-2);
        assertEquals(0, screen.musicVolume);
        assertEquals(3, screen.sfxVolume);
        choose(-4, SELECT);
    }

    @Test
    public void c2TextScreensShowTheTextOnceAndReturn()
    {
        // The menu keeps its selection between visits. Three UPs from 1 wrap through 7 and 6 to 5,
        // and item 5 opens state 1. The next SELECT reopens it, and one DOWN then picks item 6 for
        // state 2.
        choose(1, UP, UP, UP, SELECT);
        showsTheTextOnce();
        choose(-4, SELECT);
        choose(1, SELECT);
        showsTheTextOnce();
        choose(-4, SELECT);
        choose(2, DOWN, SELECT);
        showsTheTextOnce();
        choose(-4, SELECT);
    }

    private static void showsTheTextOnce()
    {
        Image shown = Image.createImage(176, 220);
        screen.paint(shown.getGraphics());
        assertTrue("the text is drawn", hasColour(shown, 16, 16, 144, 30, 0x7B0000));
        // This area near the bottom centre would contain the same colour if paging arrows were
        // drawn.
        assertFalse("one text, so no arrows", hasColour(shown, 76, 198, 23, 9, 0x7B0000));
    }

    @Test
    public void c3HighScoresShowTheTableOfSlotThreeAndReturn()
    {
        assertNull(GameScreen.recordStore.load(3));
        // From item 6, two UPs pick item 4; slot 3 was empty just before, so the table is created
        // on this visit.
        choose(-7, UP, UP, SELECT);
        assertEquals("the default table is written on the first run", 100, GameScreen.recordStore.load(3).length);
        assertEquals("AAA", screen.highScoreScreen.names[0]);
        assertEquals(8000, screen.highScoreScreen.score[9]);
        choose(-4, SELECT);
        choose(-7, SELECT);
        // The '5' key also leaves the table; Keys translates it to 18, not the 10 that SELECT
        // gives.
        choose(-4, '5');
    }

    @Test
    public void d1ExitShowsTheExitScreenThenEndsTheMidlet()
    {
        // From item 4, three DOWNs pick item 7, which opens exit state -10.
        choose(-10, DOWN, DOWN, DOWN, SELECT);
        waitUntil("the end of the MIDlet", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Main));
        assertFalse(screen.running);
    }

    @Test
    public void keysTranslateTheDeviceCodes()
    {
        int[] codes = {-1, -2, -3, -4, -5, -6, -7, '0', '5', '9', '*', -8};
        // Each code maps to the key at the same index; -5 and -6 both give 10, and '*' and -8 give
        // -1.
        int[] keys  = { 2,  8,  4,  6, 10, 10,  3,  13,  18,  22,  -1, -1};
        for (int i = 0; i < codes.length; i++) assertEquals(keys[i], Keys.translate(codes[i]));
    }

    @Test
    public void recordStorageAddsTheMissingSlotsBeforeTheOneSaved()
    {
        RecordStorage storage = new RecordStorage("Slots");
        assertNull(storage.load(3));
        storage.save(3, new byte[] {7});
        // Saving slot 3 first still leaves load(2) returning null, and the later save to slot 1
        // keeps slot 3's bytes intact.
        assertNull(storage.load(2));
        storage.save(1, new byte[] {1});
        assertArrayEquals(new byte[] {1}, storage.load(1));
        assertArrayEquals(new byte[] {7}, storage.load(3));
    }

    private static boolean hasColour(Image image, int x, int y, int w, int h, int colour)
    {
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, x, y, w, h);
        for (int i = 0; i < pixels.length; i++)
        {
            // Alpha is masked off so only the RGB value is compared, and the scan stops at the
            // first match.
            if ((pixels[i] & 0xFFFFFF) == colour) return true;
        }
        return false;
    }
}
