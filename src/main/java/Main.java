/*
 * startApp builds the GameScreen only on the first call, so a resume after a pause keeps the same
 * screen and thread. The screen is shown and then run as a Runnable on its own thread; destroyApp
 * only notifies the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first start makes the one GameScreen, shows it and runs its frame loop.
 */
public class Main extends MIDlet
{
    GameScreen gameScreen;                  //The game canvas

    public void startApp()
    {
        if (gameScreen == null)
        {
            gameScreen = new GameScreen(this, Display.getDisplay(this));
            Display.getDisplay(this).setCurrent(gameScreen);
            new Thread(gameScreen).start();
        }
    }

    // Pausing is GameScreen.hideNotify's work.
    public void pauseApp() {}

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
