/*
 * Runs one match. start builds every sprite up front in fixed pools from the "level" animation
 * table; update moves the player, spawns and moves enemies, resolves hits and returns a state
 * code; paint draws the frame. keyDown and keyUp keep a bitmask of held keys that update reads. No
 * sprite is created during play: a slot whose state is -1 is reused, and nextStage frees every
 * slot. update returns -4 when the menu key was pressed, -9 when the last life goes, -6 when
 * enough enemies are downed, and -1 otherwise.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The match. The player's sprite moves and fires, enemies come down from the top, and enough of
 * them downed clear the stage. A sprite whose state is -1 is a free slot.
 */
public class GameWorld implements Controller
{
    /**
     * Sprite types that pick the animation in the level table; an ENEMY slot changes to
     * ONE_SHOT_TYPES[1] when it explodes.
     */
    private static final short PLAYER = 1;
    private static final short SHOT = 2;
    private static final short ENEMY = 3;

    GameScreen game;
    /**
     * update reads bits 4, 6, 2 and 8 to move left, right, up and down.
     */
    public int keyState;                    //Held keys, bit n for key n
    private boolean menuPressed;            //The right soft key was pressed
    FrameTable frames;
    Sprite player;
    PlayerStats stats;
    Sprite[] shots;
    Sprite[] enemies;                       //Enemies and the explosions they turn into
    int score;
    int lives;
    int downed;                             //Enemies downed in this stage
    /**
     * Frames since the last spawn; it is reset only when a spawn succeeds.
     */
    int spawnTimer;

    public GameWorld(GameScreen game)
    {
        this.game = game;
    }

    /**
     * Sets the match up on the first call. Later calls resume it as it is.
     */
    public void start()
    {
        // A non-null frames marks a match that has already been set up.
        if (frames != null) return;

        // The table must exist before newSprite runs, because each sprite is given it through
        // setLevel.
        frames  = new FrameTable("level");
        player  = newSprite(PLAYER);
        stats   = new PlayerStats(player);
        lives   = stats.startLives;
        shots   = new Sprite[6];
        enemies = new Sprite[8];

        for (int i = 0; i < shots.length; i++) shots[i] = newSprite(SHOT);
        for (int i = 0; i < enemies.length; i++) enemies[i] = newSprite(ENEMY);

        player.state = 0;
        // Centres the player on the 176-wide screen (88 minus half its width) with its bottom at y
        // = 200.
        player.posX = 88 - (player.getWidth() >> 1);
        player.posY = 200 - player.getHeight();
    }

    private Sprite newSprite(short type)
    {
        Sprite sprite = new Sprite(type);
        sprite.setLevel(frames);
        sprite.start(0);
        // Every slot starts free; only the player is made live below.
        sprite.state = -1;
        return sprite;
    }

    public int update()
    {
        // The right soft key opens the in-game menu.
        if (menuPressed)
        {
            // keyState is cleared so that keys held when the menu opened do not keep moving the
            // player after it is resumed.
            menuPressed = false;
            keyState = 0;
            return -4;
        }

        // The player stays on the screen, below the line of text.
        int speed = 4 + stats.speedLevel;
        if ((keyState & 1 << 4) != 0) player.posX = Math.max(player.posX - speed, 0);
        if ((keyState & 1 << 6) != 0) player.posX = Math.min(player.posX + speed, 176 - player.getWidth());
        if ((keyState & 1 << 2) != 0) player.posY = Math.max(player.posY - speed, 16);
        if ((keyState & 1 << 8) != 0) player.posY = Math.min(player.posY + speed, 220 - player.getHeight());
        player.update();

        // At most one spawn every 8 frames. When all 8 slots are busy the timer is not reset, so a
        // spawn happens on the first frame a slot frees.
        if (++spawnTimer >= 8)
        {
            Sprite enemy = freeSlot(enemies);

            if (enemy != null)
            {
                spawnTimer = 0;
                // The type is set again because a reused slot may still carry the explosion type.
                enemy.setType(ENEMY);
                enemy.start(0);
                enemy.state = 0;
                // x runs from 0 to 175 minus the width, so the enemy fits across the screen; y =
                // -height puts it just above the top.
                enemy.posX = GameScreen.rand.nextInt(176 - enemy.getWidth());
                enemy.posY = -enemy.getHeight();
            }
        }

        for (int i = 0; i < shots.length; i++)
        {
            if (shots[i].state < 0) continue;
            // Shots rise 8 pixels a frame and free their slot once their bottom passes above y =
            // 0.
            shots[i].posY -= 8;
            if (shots[i].posY + shots[i].getHeight() < 0) shots[i].state = -1;
        }

        for (int i = 0; i < enemies.length; i++)
        {
            Sprite enemy = enemies[i];
            if (enemy.state < 0) continue;

            enemy.update();

            // Slots that are not ENEMY hold explosions, which only animate.
            if (enemy.type != ENEMY)
            {
                // An explosion falls back to direction 0 once it has played.
                if (enemy.direction == 0) enemy.state = -1;
                continue;
            }

            // Each stage, enemies come down faster.
            enemy.posY += stats.difficulty + stats.stage;
            // An enemy is freed once its top passes the bottom of the 220-high screen.
            if (enemy.posY > 220)
            {
                enemy.state = -1;
                continue;
            }

            for (int j = 0; j < shots.length; j++)
            {
                if (shots[j].state >= 0 && overlaps(shots[j], enemy))
                {
                    shots[j].state = -1;
                    explode(enemy);
                    score += 100;
                    downed++;
                    // One shot per enemy per frame: the break stops a second shot from scoring the
                    // same explosion.
                    break;
                }
            }

            // The type is checked again because a shot may have just turned this enemy into an
            // explosion, which must not also cost health.
            if (enemy.type == ENEMY && overlaps(enemy, player))
            {
                explode(enemy);
                // 10 health per difficulty level; for example, difficulty 2 takes 100 down to 80.
                stats.health -= 10 * stats.difficulty;
            }
        }

        // This is checked once per frame, so at most one life goes per frame; health refills to
        // 100 before the check for the last life.
        if (stats.health <= 0)
        {
            lives--;
            stats.health = 100;
            playEffect(GameScreen.sfxSlot2);
            if (lives == 0) return -9;
        }

        if (downed >= stats.maxHits)
        {
            // nextStage runs before -6 is returned, so stats.stage already names the new stage
            // when the loading screen draws it.
            nextStage();
            return -6;
        }

        return -1;
    }

    private void nextStage()
    {
        stats.stage++;
        // speedLevel grows by one each stage until it reaches maxSpeed.
        if (stats.speedLevel < stats.maxSpeed) stats.speedLevel++;
        downed = 0;
        spawnTimer = 0;

        // Both pools are emptied so the next stage starts with no shots and no enemies.
        for (int i = 0; i < shots.length; i++) shots[i].state = -1;
        for (int i = 0; i < enemies.length; i++) enemies[i].state = -1;
    }

    /**
     * Gives the first free slot in array order, or null when every slot is live.
     */
    private Sprite freeSlot(Sprite[] sprites)
    {
        for (int i = 0; i < sprites.length; i++)
        {
            if (sprites[i].state < 0) return sprites[i];
        }
        return null;
    }

    private void explode(Sprite enemy)
    {
        enemy.setType(ONE_SHOT_TYPES[1]);
        enemy.start(1);
        playEffect(GameScreen.sfxSlot1);
    }

    private void playEffect(SoundPlayer slot)
    {
        // Effects play only while sfxOn is set.
        if (game.sfxOn) slot.play(false);
    }

    // getHitBox fills one array per sprite, so the first box is read before the second is asked.
    private boolean overlaps(Sprite a, Sprite b)
    {
        int[] box = a.getHitBox(0);
        int x = box[0];
        int y = box[1];
        int w = box[2];
        int h = box[3];

        box = b.getHitBox(0);
        // Boxes overlap when each one starts before the other ends; boxes that only touch, such as
        // one ending at x = 10 and another starting at 10, do not count.
        return x < box[0] + box[2] && box[0] < x + w && y < box[1] + box[3] && box[1] < y + h;
    }

    public void paint(Graphics graphics)
    {
        // The clip is reset to the whole screen so that a clip left by earlier drawing cannot cut
        // off this frame.
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);

        // Drawn in the order shots, enemies, player, so the player is on top.
        for (int i = 0; i < shots.length; i++) shots[i].paint(graphics, 0, 0);
        for (int i = 0; i < enemies.length; i++) enemies[i].paint(graphics, 0, 0);
        player.paint(graphics, 0, 0);

        // The art is blank, so score, stage and lives are drawn as text.
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        Draw.drawText(graphics, Strings.scoreText + " " + score, 2, 1, 0xFFFFFF, 0, Graphics.TOP | Graphics.LEFT);
        Draw.drawText(graphics, Strings.stageText + " " + (stats.stage + 1), 88, 1, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        Draw.drawText(graphics, Strings.livesText + " " + lives, 174, 1, 0xFFFFFF, 0, Graphics.TOP | Graphics.RIGHT);
    }

    public void keyDown(int keyCode)
    {
        // Every key sets its bit, including the menu key 3 and the fire key 10.
        keyState |= 1 << keyCode;
        if (keyCode == 3) menuPressed = true;

        // Select fires a shot from the middle of the player's top.
        if (keyCode == 10)
        {
            // One shot per press; nothing is fired while all 6 shots are in flight.
            Sprite shot = freeSlot(shots);

            if (shot != null)
            {
                shot.state = 0;
                // The minus binds tighter than the shift, so the offset is (playerWidth −
                // shotWidth) / 2; for example, 24 and 4 give 10.
                shot.posX = player.posX + (player.getWidth() - shot.getWidth() >> 1);
                shot.posY = player.posY - shot.getHeight();
                playEffect(GameScreen.sfxSlot0);
            }
        }
    }

    public void keyUp(int keyCode)
    {
        keyState &= ~(1 << keyCode);
    }

    public int getScore()
    {
        return score;
    }

    public void release()
    {
        for (int i = 0; i < shots.length; i++) shots[i].release();
        for (int i = 0; i < enemies.length; i++) enemies[i].release();
        player.release();
        // With frames cleared, a later start() builds the match anew.
        frames = null;
    }
}
