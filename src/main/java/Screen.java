/*
 * The contract every scene keeps: onShow and onLeave bracket each visit, and update, paint and the
 * key calls come between them.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A scene of sceneList. onShow is called when it is entered and onLeave when it is left; update
 * gives the next state, or -1 to stay.
 */
public interface Screen
{
    public void onShow();
    public void onLeave();
    public int update();
    public void paint(Graphics graphics);
    public void keyDown(int keyCode);
    public void keyUp(int keyCode);
}
