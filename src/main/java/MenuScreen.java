/*
 * Runs the main menu in two modes, chosen by game.gameStarted. The title menu has seven items
 * drawn from its own images; the in-game menu has six items drawn over game.gameMenuImage, with
 * two gun images marking the current row. selected is a 1-based item number that the arrow keys
 * move with wrap-around, and key 10 turns it into a value in game.nextState. While ignoreKey is
 * set, the title menu shows only a prompt and the next key press just clears it. updateSound()
 * starts the title music once the prompt has gone.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Controller {

    GameScreen game;
    private Image imgBack;
    private Image imgItem;
    private Image imgItemSelected;
    private Image imgFrame;
    private Image imgTitle;
    private int numItems;
    public byte selected;
    public boolean ignoreKey;

    public MenuScreen(GameScreen game) {
        this.game = game;
        selected = 1;
    }

    /**
     * Only imgBack is dropped here; the other title images are cleared when item 1 or 2 is chosen.
     */
    public void release() {
        imgBack = null;
    }

    /**
     * Menu images are loaded only for the title menu. The in-game menu draws the panel and gun
     * images held by game.
     */
    public void loadImages() {
        System.out.println("menuinit");
        if (!game.gameStarted) {
            imgBack = game.resources.loadImage("back");
            imgItem = game.resources.loadImage("z1");
            imgItemSelected = game.resources.loadImage("z2");
            imgFrame = game.resources.loadImage("kuang");
            imgTitle = game.resources.loadImage("menu");
            System.out.println("menuinit1");
        }
        // numItems bounds the wrap-around of selected in keyPressed() and the number of rows drawn
        // in paint().
        numItems = game.gameStarted ? 6 : 7;
    }

    public int updateSound() {
        // musicState 1 marks the title track as playing, so the player is rebuilt once and not on
        // every call.
        if ((!game.gameStarted) && (game.musicOn) && (game.musicState != 1) && (!ignoreKey)) {
            System.out.println("sound open!");
            game.musicPlayer.close();
            game.musicPlayer = new SoundPlayer(1);
            game.musicPlayer.init(0);
            game.musicPlayer.setVolume(game.musicVolume);
            game.musicPlayer.play(true);
            game.musicState = 1;
        }
        return -1;
    }

    public void paint(Graphics g) {
        if (!game.gameStarted) {
            // Nothing is drawn until all five title images are loaded.
            if ((imgBack == null) || (imgItem == null) || (imgItemSelected == null) || (imgFrame == null) || (imgTitle == null)) {
                return;
            }
            if (!ignoreKey) {
                g.setColor(0x000000);
                g.fillRect(0, 0, 176, 220);
                g.setColor(0xFFFFFF);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));


                g.setClip(0, 0, 176, 220);
                if (imgBack == null) {
                    Draw.drawText(g, Strings.fallbackText, 88, 110, 0xFFFF, 0, Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    // In "176 - w >> 1" the subtraction binds first, so this is (176 - w) / 2,
                    // which centres the image on the 176 px wide screen.
                    g.drawImage(imgBack, 176 - imgBack.getWidth() >> 1, 220 - imgBack.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                }

                g.drawImage(imgTitle, 176 - imgTitle.getWidth() >> 1, 44 - imgTitle.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                // Row r (1-based) sits at y = 44 + frameH * r, so with a 20 px frame and selected
                // 3 the frame is drawn at y 104.
                g.drawImage(imgFrame, 176 - imgFrame.getWidth() >> 1, 44 + imgFrame.getHeight() + (selected - 1) * imgFrame.getHeight(), Graphics.TOP | Graphics.LEFT);

                for (int i = 0; i < numItems; i++) {
                    if (selected - 1 != i) {
                        // Row i shows slice i of an item strip, drawn 2 px below the row top.
                        // Normal items use 12 px tall slices and the selected item uses 14 px
                        // slices.
                        Draw.drawRegion(g, 176 - imgItem.getWidth() >> 1, 44 + imgFrame.getHeight() + i * imgFrame.getHeight() + 2, imgItem, 0, i * 12, imgItem.getWidth(), 12);
                    } else {
                        Draw.drawRegion(g, 176 - imgItemSelected.getWidth() >> 1, 44 + imgFrame.getHeight() + i * imgFrame.getHeight() + 2, imgItemSelected, 0, i * 14, imgItemSelected.getWidth(), 14);
                    }
                }


                Draw.drawSoftKeys(g, 1, 1, game.softKeys);
            } else {
                g.setClip(0, 0, 176, 220);
                g.setColor(0x000000);
                g.fillRect(0, 0, 176, 220);
                g.setColor(0xFFFFFF);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                Draw.drawText(g, Strings.pressKeyText, 88, 110, 0xFFFF, 0, Graphics.HCENTER | Graphics.BOTTOM);
            }
        } else {
            g.setClip(0, 0, 176, 220);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawImage(game.gameMenuImage, 176 - game.gameMenuImage.getWidth() >> 1, 220 - game.gameMenuImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            // The guns sit at the panel's left and right edges and move 18 px lower per row, since
            // (selected - 1 << 4) + ((selected - 1) << 1) is 16 + 2 times the row index; selected
            // 3 gives 36.
            g.drawImage(game.gun1Image, (176 - game.gameMenuImage.getWidth() >> 1) - game.gun1Image.getWidth(), (220 - game.gameMenuImage.getHeight() >> 1) + (selected - 1 << 4) + ((selected - 1) << 1), Graphics.TOP | Graphics.LEFT);
            g.drawImage(game.gun2Image, 176 + game.gameMenuImage.getWidth() >> 1, (220 - game.gameMenuImage.getHeight() >> 1) + (selected - 1 << 4) + ((selected - 1) << 1), Graphics.TOP | Graphics.LEFT);
            Draw.drawSoftKeys(g, 1, 0, game.softKeys);
        }
    }

    public void keyPressed(int key) {
        // While the prompt is shown, a key press only dismisses it
        if (ignoreKey) {
            ignoreKey = false;
            return;
        }
        switch (key) {
            // Up moves to the previous item, wrapping from 1 to numItems.
            case 2:
            case 4:
                if (selected > 1) {
                    selected = (byte) (selected - 1);
                } else {
                    selected = (byte) numItems;
                }
                break;

            // Down wraps from numItems back to 1.
            case 6:
            case 8:
                if (selected < numItems) {
                    selected = (byte) (selected + 1);
                } else {
                    selected = 1;
                }
                break;

            case 3:
                if (game.gameStarted) {
                    game.nextState = -5;
                }
                break;

            case 10:
                // Music stops for every item except the last one, which keeps it playing.
                if ((selected < numItems) && (game.musicOn) && (game.musicState == 1)) {
                    game.musicPlayer.stop();
                    game.musicPlayer.deallocate();
                    game.musicPlayer.close();
                    game.musicState = 0;
                }
                switch (selected) {

                    // Items 1 and 2 drop the title images before moving on; item 2 also sets
                    // game.allowRestart.
                    case 1:
                        imgBack = null;
                        imgItem = null;
                        imgItemSelected = null;
                        imgFrame = null;
                        imgTitle = null;
                        game.nextState = -5;
                        break;


                    case 2:
                        imgBack = null;
                        imgItem = null;
                        imgItemSelected = null;
                        imgFrame = null;
                        imgTitle = null;
                        game.nextState = -5;
                        game.allowRestart = true;
                        break;


                    case 3:
                        game.nextState = 0;
                        break;


                    // From item 4 onward the target depends on the mode; item 4 gives -7 on the
                    // title menu and 1 in game.
                    case 4:
                        if (!game.gameStarted) {
                            game.nextState = -7;
                        } else {
                            game.nextState = 1;
                        }
                        break;


                    case 5:
                        if (!game.gameStarted) {
                            game.nextState = 1;
                        } else {
                            game.nextState = 2;
                        }
                        break;


                    case 6:
                        if (!game.gameStarted) {
                            game.nextState = 2;
                        } else {
                            game.returnState = game.curState;
                            game.nextState = -8;
                        }
                        break;


                    // Item 7 is a title menu entry, where numItems is 7.
                    case 7:
                        game.nextState = -10;
                        break;
              }
              break;

        }
    }

    public void keyReleased(int key) {
    }
}
