/*
 * A scene that shows a one-entry options list: onShow builds the MenuList, paint draws it over the
 * shared background with soft keys, and key 10 returns to menu state -4.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OptionScreen implements Screen,Controller
{
    GameScreen game;
    private int selectedIndex;
    private MenuList menuList;

    public OptionScreen(GameScreen game)
    {
        this.game = game;
    }

    //Screen code
    public void onLeave(){}
    public void onShow()
    {
        // menuList is created only here, so onShow must run before paint or keyDown.
        selectedIndex = 0;
        menuList = new MenuList();

        menuList.setBounds(144, 188);
        menuList.addItem(Strings.optionsItem);
        menuList.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }
    public int update()
    {
        return -1;
    }
    public void paint(Graphics graphics)
    {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);

        Draw.drawBackground(graphics, 0, 6, 176, 208, game.background);

        graphics.setClip(0, 0, 176, 220);

        menuList.paint(graphics, 16, 16, 0x7B0000, selectedIndex);
        Draw.drawSoftKeys(graphics, 1, 1, game.softKeys);

        // Arrow icons are drawn only when the list has more than one entry.
        if(menuList.count() > 1)
        {
            Draw.drawIcon(graphics, 76, 198, 0, 0x7B0000);
            Draw.drawIcon(graphics, 92, 198, 1, 0x7B0000);
        }
    }
    public void keyDown(int keyCode)
    {
        switch(keyCode)
        {
            case 4:
                // Adding count - 1 instead of subtracting 1 keeps the index non-negative: with 3
                // entries, index 0 wraps to 2.
                selectedIndex = (selectedIndex+(menuList.count() - 1)) % menuList.count();
                break;
            case 6:
                selectedIndex = (selectedIndex+1) % menuList.count();
                break;
            case 10:
                game.nextState = -4;
                break;
            default: break;
        }
    }
    public void keyUp(int keyCode) {}
}
