/*
 * Shows progress between stages. start resets the shared progress fields, update calls
 * game.advanceProgress each frame until advance sets ready, and a key pressed after that makes the
 * next update return -5.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Between stages: the loading bar fills one step a frame, then a key goes on to the next stage.
 */
public class LoadingScreen implements Controller
{
    GameScreen game;
    private boolean ready;                  //The bar is full
    /**
     * Keys pressed before the bar is full are ignored, because keyDown sets this only once ready
     * is true.
     */
    private boolean goOn;                   //A key was pressed once ready

    public LoadingScreen(GameScreen game)
    {
        this.game = game;
    }

    public void start()
    {
        // advanceProgress calls advance on its 14th step, when the bar is full.
        GameScreen.progressMax   = 14;
        GameScreen.progressCount = 0;
        GameScreen.progressWidth = 0;
    }

    public int update()
    {
        if (goOn) return -5;
        if (!ready) game.advanceProgress();
        return -1;
    }

    public void advance()
    {
        ready = true;
    }

    public void paint(Graphics graphics)
    {
        game.paintLoading(graphics);
        // Stages count from 0, so the first one shows as 1.
        Draw.drawText(graphics, Strings.stageText + " " + (GameScreen.gameWorld.stats.stage + 1), 88, 80, 0xFFFF, 0, Graphics.HCENTER | Graphics.BOTTOM);
        if (ready) Draw.drawText(graphics, Strings.pressStart, 88, 160, 0xFFFF, 0, Graphics.HCENTER | Graphics.BOTTOM);
    }

    public void keyDown(int keyCode)
    {
        if (ready) goOn = true;
    }

    public void keyUp(int keyCode) {}

    public void release() {}
}
