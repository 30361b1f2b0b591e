/*
 * Shows and edits two volume levels kept on game, musicVolume and sfxVolume, each from 0 to 6.
 * selectedRow chooses which level the left and right keys change. paint() draws each level as six
 * bars. Key 10 applies the levels to the players, saves them as record 2 and sets game.nextState
 * to -4.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen implements Screen, Controller {

    GameScreen game;
    private int barWidth;
    private int rowHeight;
    private int barX;
    /**
     * 0 selects music, 1 selects sound effects.
     */
    private int selectedRow;

    public OptionsScreen(GameScreen game) {
        this.game = game;
        barWidth = 4;
        rowHeight = 13;
        barX = 98;
    }

    public void onShow() {
    }

    public void onLeave() {
    }

    public int update() {
        return -1;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 220);
        Draw.drawBackground(g, 0, 6, 176, 208, game.background);

        g.setClip(0, 0, 176, 220);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0x7B0000);

        g.drawString(Strings.optionTexts[0], 88, 55, Graphics.HCENTER | Graphics.BOTTOM);

        // The selected row is drawn in dark red and the other row in grey; the bars below each
        // label take the same colour.
        if (selectedRow == 1) {
            g.setColor(0x8C8C8C);
        } else {
            g.setColor(0x7B0000);
        }
        // The label's baseline is 110 - 13 + 8 = 105, beside the music bars.
        g.drawString(Strings.optionTexts[1], 54, 110 - rowHeight + 8, Graphics.HCENTER | Graphics.BOTTOM);

        // Six bars, one for each volume step, spaced barWidth + 4 = 8 px apart, at x 98, 106 up to
        // 138. Each is 26 px high and ends at y 110. Filled bars show the volume.
        for (int i = 0; i < 6; i++) {
            if (i < game.musicVolume) {
                g.fillRect(barX + i * (barWidth + 4), 110 - (rowHeight << 1), barWidth, rowHeight << 1);
            }
            // Each bar gets a one-pixel shadow along its bottom at y 111 and down its right side
            // at x + 5, from y 86 to 111.
            g.drawLine(barX + i * (barWidth + 4) + 1, 110 + 1, barX + i * (barWidth + 4) + barWidth + 1, 110 + 1);
            g.drawLine(barX + i * (barWidth + 4) + barWidth + 1, 110 - (rowHeight << 1) + 2, barX + i * (barWidth + 4) + barWidth + 1, 110 + 1);
        }

        if (selectedRow == 0) {
            g.setColor(0x8C8C8C);
        } else {
            g.setColor(0x7B0000);
        }
        // The label's baseline is 110 + 39 + 8 = 157, beside the effect bars, which span y 136 to
        // 162 below the music bars.
        g.drawString(Strings.optionTexts[2], 54, 110 + rowHeight * 3 + 8, Graphics.HCENTER | Graphics.BOTTOM);

        for (int i = 0; i < 6; i++) {
            if (i < game.sfxVolume) {
                g.fillRect(barX + i * (barWidth + 4), 110 + (rowHeight << 1), barWidth, rowHeight << 1);
            }

            g.drawLine(barX + i * (barWidth + 4) + 1, 110 + (rowHeight << 2) + 1, barX + i * (barWidth + 4) + barWidth + 1, 110 + (rowHeight << 2) + 1);
            g.drawLine(barX + i * (barWidth + 4) + barWidth + 1, 110 + (rowHeight << 1) + 2, barX + i * (barWidth + 4) + barWidth + 1, 110 + (rowHeight << 2) + 1);
        }

        Draw.drawSoftKeys(g, 1, 1, game.softKeys);
    }

    public void keyDown(int key) {
        switch (key) {
            // Up and down both toggle between the two rows.
            case 2:
            case 8:
                if (selectedRow == 0) {
                    selectedRow = 1;
                } else {
                    selectedRow = 0;
                }
                break;
            case 4:
                // Left lowers the selected level but not below 0; right raises it but not above 6.
                if (selectedRow == 0) {
                    if (game.musicVolume > 0) {
                        game.musicVolume--;
                    }
                } else if (game.sfxVolume > 0) {
                    game.sfxVolume--;
                }
                break;
            case 6:
                if (selectedRow == 0) {
                    if (game.musicVolume < 6) {
                        game.musicVolume++;
                    }
                } else if (game.sfxVolume < 6) {
                    game.sfxVolume++;
                }
                break;
            case 10:
                // A level of 0 turns that sound off. If music is playing, it is stopped, its
                // player is freed and musicState is cleared.
                if (game.musicVolume > 0) {
                    game.musicOn = true;
                } else {
                    game.musicOn = false;
                    if (game.musicState == 1) {
                        game.musicPlayer.stop();
                        game.musicPlayer.deallocate();
                        game.musicState = 0;
                    }
                }
                if (game.sfxVolume > 0) {
                    game.sfxOn = true;
                    game.sfxSlot0.setVolume(game.sfxVolume);
                    game.sfxSlot1.setVolume(game.sfxVolume);
                    game.sfxSlot2.setVolume(game.sfxVolume);
                } else {
                    game.sfxOn = false;
                }
                // Record 2 holds the two levels as single bytes, music first.
                byte[] settings = new byte[2];
                settings[0] = game.musicVolume;
                settings[1] = game.sfxVolume;
                game.recordStore.save(2, settings);
                game.nextState = -4;
        }
    }

    public void keyUp(int key) {
    }
}
