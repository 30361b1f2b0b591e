/*
 * Keeps a ten-entry high score table, saves it as record 3 of the game's record store, and lets
 * the player type a three-character name when a new score gets in. reset() puts game.lastScore
 * into the table and marks that row with the "$$$" placeholder. keyPressed() then edits nameBuf,
 * and paint() draws nameBuf in place of the placeholder. Key 10 writes the table back through
 * saveToDisk() and sets game.nextState to -4.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen implements Controller {

    GameScreen game;
    /**
     * Index i holds the characters of digit key 13 + i, so key 13 gives "_@. 0" and key 22 gives
     * "WXYZ9".
     */
    private String[] letters = {"_@. 0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
    private int nameLength;
    private char[] nameBuf = {' ', ' ', ' '};
    private int curCh;
    private int cIndex;
    /**
     * last is the key code of the tap in progress, or 0 when no tap is open. timer counts the
     * ticks left to repeat that tap. pos is the number of characters placed, from 0 to nameLength.
     */
    private int last;
    private int timer;
    private int pos;
    private static final int ENTRY_COUNT = 10;
    public String[] names = {"AAA", "BBB", "CCC", "DDD", "EEE", "FFF", "GGG", "HHH", "JJJ", "KKK"};
    public int[] score = {60000, 50000, 45000, 40000, 35000, 30000, 25000, 18000, 12000, 8000};
    /**
     * Set to 1 by reset() while a name is being typed; keyPressed() reads it to choose between
     * editing and leaving.
     */
    public int entering;

    public HighScoreScreen(GameScreen game) {
        this.game = game;
        byte[] nameBytes = GameScreen.recordStore.load(3);
        if (nameBytes == null) {
            saveToDisk();
        } else {
            loadFromDisk(nameBytes);
        }
    }

    private void saveToDisk() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            for (int i = 0; i < ENTRY_COUNT; i++) {
                // "$$$" marks the entry whose name is being typed in
                if (names[i].equals("$$$")) {
                    names[i] = new String(nameBuf);
                }

                // Unfilled slots in the typed name become 'Z', so a name typed as "A" followed by
                // two blanks is stored as "AZZ".
                names[i] = names[i].replace('$', 'Z');
                names[i] = names[i].replace(' ', 'Z');

                for (int k = 0; k < 3; k++) {
                    // Each entry takes three two-byte chars plus a four-byte int, 10 bytes in all,
                    // so the ten entries make a 100-byte record.
                    dos.writeChar(names[i].charAt(k));
                }

                dos.writeInt(score[i]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        game.recordStore.save(3, bos.toByteArray());
    }

    private void loadFromDisk(byte[] data) {
        char[] chars = new char[3];
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        try {

            for (int i = 0; i < ENTRY_COUNT; i++) {
                for (int k = 0; k < 3; k++) {
                    chars[k] = dis.readChar();
                }
                names[i] = new String(chars);
                this.score[i] = dis.readInt();
            }
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        names = null;
        score = null;
        letters = null;
        nameBuf = null;
        System.gc();
    }

    public void reset() {
        entering = 0;
        curCh = 0;
        cIndex = 0;
        last = 0;
        timer = 0;
        pos = 0;
        nameLength = 3;
        for (int i = 0; i < 3; i++) {
            nameBuf[i] = ' ';
        }
        // Scans from the top and overwrites the first score that is strictly lower. With the
        // default table, 42000 replaces 40000 at index 3. Clearing lastScore keeps a later reset()
        // from placing the same score again.
        if (game.lastScore > 0) {
            for (int i = 0; i < ENTRY_COUNT; i++) {
                if (game.lastScore > score[i]) {
                    score[i] = game.lastScore;
                    names[i] = "$$$";
                    game.lastScore = 0;
                    entering = 1;
                    break;
                }
            }
        }
    }

    public int tick() {
        if (timer > 0) {
            timer--;
        }
        return -1;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 220);
        Draw.drawBackground(g, 0, 6, 176, 208, game.background);

        g.setClip(0, 0, 176, 220);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0x7B0000);
        int h = font.getHeight();
        for (int l = 0; l < ENTRY_COUNT; l++) {
            if (!names[l].equals("$$$")) {
                // Row l sits on baseline 32 + h * l.
                g.drawString(names[l], 22, 27 + h * l + 5, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                // Each character is drawn at 22 plus the summed widths of the characters before
                // it, so blanks in nameBuf still take up space.
                for (int k = 0; k < 3; k++) {
                    int j = 0;
                    for (int m = 0; m < k; m++) {
                        j += font.charWidth(nameBuf[m]);
                    }

                    g.drawChar(nameBuf[k], 22 + j, 27 + h * l + 5, Graphics.BOTTOM | Graphics.LEFT);
                }
            }
            g.drawString(Integer.toString(score[l]), 154, 27 + h * l + 5, Graphics.BOTTOM | Graphics.RIGHT);
        }

        Draw.drawSoftKeys(g, 1, 1, game.softKeys);
    }

    public void keyPressed(int key) {
        if (entering == 1) {
            // Digit keys cycle through their letters, multi-tap style
            if ((key >= 13) && (key <= 22) && (pos <= nameLength)) {
                // The post-decrement compares the old timer value. A repeat within the tap time
                // steps to the next letter of the same key, so three quick presses of key 15 give
                // 'A', then 'B', then 'C' in one slot.
                if ((key == last) && (timer-- > 0)) {
                    cIndex += 1;
                } else {
                    // A new key moves to the next slot; when pos is already at nameLength it
                    // overwrites the last character instead.
                    if (pos < nameLength) {
                        pos += 1;
                    }
                    cIndex = 0;
                }
                last = key;
                timer = 15;
                // Wraps cIndex, so a fifth tap on key 15 ("ABC2") returns to 'A'.
                if (letters[(key - 13)].length() <= cIndex) {
                    cIndex = 0;
                }
                curCh = letters[(key - 13)].charAt(cIndex);
                nameBuf[(pos - 1)] = (char) curCh;
            } else if ((key == 3) && (pos > 0)) {
                // Erases the current character and steps the cursor back. The next digit starts a
                // new character, even on the same key.
                nameBuf[(--pos)] = ' ';
                last = 0;
            } else if (key == 10) {
                saveToDisk();
                game.nextState = -4;
            } else if ((last != 0) && (timer-- <= 0)) {
                if (pos < nameLength) {
                    pos += 1;
                }
                last = 0;
                cIndex = 0;
            }
        } else if ((key == 10) || (key == 18)) {
            game.nextState = -4;
            return;
        }
    }

    public void keyReleased(int key) {
    }
}
