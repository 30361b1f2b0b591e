/*
 * The a tests run in name order on one game started before any of them, and each leaves the screen
 * in the state the next one begins from, so they only pass as a sequence. The r tests build their
 * own GameWorld through world() and call update directly, outside the screen's loop, to check
 * single rules with set positions and numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * What the match does, in the order a user meets it on one started game, then the rules of a
 * world of the test's own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest extends Phone
{
    @BeforeClass
    public static void startGame()
    {
        startToTitleMenu();
    }

    @Test
    public void a1PlayerMovesFiresAndScoresHits()
    {
        choose(-5, SELECT);
        GameWorld world = GameScreen.gameWorld;
        int x = world.player.posX;
        screen.keyPressed(RIGHT);
        frames(3);
        screen.keyReleased(RIGHT);
        frames(1);
        // Holding RIGHT for three frames must have moved the player right.
        assertTrue(world.player.posX > x);

        // The player is put under an enemy, then fires.
        for (int tries = 0; tries < 40 && world.getScore() == 0; tries++)
        {
            for (int i = 0; i < world.enemies.length; i++)
            {
                Sprite enemy = world.enemies[i];
                if (enemy.state == 0 && enemy.type == 3 && enemy.posY < 100) world.player.posX = enemy.posX;
            }
            press(SELECT);
        }
        assertTrue("hits score", world.getScore() >= 100);
    }

    @Test
    public void a2InGameMenuResumesRestartsOpensTheScreensAndQuits()
    {
        GameWorld world = GameScreen.gameWorld;
        // Hiding and showing the screen is expected to bring up the in-game menu, state -4.
        screen.hideNotify();
        screen.showNotify();
        waitForState(-4);
        int score = world.getScore();
        choose(-5, SELECT);
        // Resuming keeps the same world, so the score carries on.
        assertSame(world, GameScreen.gameWorld);
        assertTrue("the score goes on", world.getScore() >= score);

        choose(-4, RIGHT_SOFT);
        choose(-5, DOWN, SELECT);
        GameWorld fresh = GameScreen.gameWorld;
        // A restart makes a new world with a score of 0.
        assertNotSame(world, fresh);
        assertEquals(0, fresh.getScore());
        choose(-4, RIGHT_SOFT);
        choose(-5, UP, SELECT);
        assertSame("item 1 goes on after item 2 was chosen", fresh, GameScreen.gameWorld);

        choose(-4, RIGHT_SOFT);
        choose(0, DOWN, DOWN, SELECT);
        choose(-4, SELECT);
        choose(1, DOWN, SELECT);
        choose(-4, SELECT);
        choose(2, DOWN, SELECT);
        choose(-4, SELECT);

        choose(-8, DOWN, SELECT);
        choose(-4, SELECT);
        assertSame(fresh, GameScreen.gameWorld);
        choose(-8, SELECT);
        choose(-4, LEFT, SELECT);
        // Quitting clears both gameStarted and gameWorld.
        assertFalse(GameScreen.gameStarted);
        assertNull(GameScreen.gameWorld);
    }

    @Test
    public void a3ClearedStageShowsTheLoadingScreenThenTheNextStage()
    {
        choose(-5, DOWN, DOWN, SELECT);
        GameWorld world = GameScreen.gameWorld;
        // With downed at maxHits, the next update clears the stage and returns -6.
        world.downed = world.stats.maxHits;
        waitForState(-6);
        assertEquals(1, world.stats.stage);
        // The bar is full at 14 steps, matching progressMax.
        waitUntil("the full bar", () -> GameScreen.progressCount == 14);
        choose(-5, SELECT);
        assertSame(world, GameScreen.gameWorld);
    }

    @Test
    public void a4GameOverAsksAQualifyingScoreForANameThatTheTableKeeps()
    {
        GameWorld world = GameScreen.gameWorld;
        // With one life and 0 health, the next update takes the last life; the test then expects
        // state -7 with name entry open for the score of 50001.
        world.score = 50001;
        world.lives = 1;
        world.stats.health = 0;
        waitForState(-7);
        assertEquals(1, screen.highScoreScreen.entering);
        // A letter erased back to the start, then the same key again, starts the name anew.
        press('2');
        press(RIGHT_SOFT);
        press('2');
        press('3');
        press('4');
        press(RIGHT_SOFT);
        press('5');
        press('5');
        choose(-4, SELECT);

        choose(-7, DOWN, DOWN, DOWN, SELECT);
        // The new score is expected in place 1, with the name that was in place 1 moved down to
        // place 2.
        assertEquals("ADK", screen.highScoreScreen.names[1]);
        assertEquals(50001, screen.highScoreScreen.score[1]);
        assertEquals("CCC", screen.highScoreScreen.names[2]);
        choose(-4, SELECT);
    }

    @Test
    public void a5ScoreThatDoesNotQualifyLeavesTheTable()
    {
        // The record in slot 3 is read first so it can be compared once the game ends.
        byte[] table = GameScreen.recordStore.load(3);
        choose(-5, UP, UP, UP, SELECT);
        GameWorld world = GameScreen.gameWorld;
        world.lives = 1;
        world.stats.health = 0;
        waitForState(-7);
        assertEquals(0, screen.highScoreScreen.entering);
        assertEquals(new String(table), new String(GameScreen.recordStore.load(3)));
        choose(-4, SELECT);
    }

    private static GameWorld world()
    {
        GameWorld world = new GameWorld(screen);
        // start builds the pools, with every sprite free except the player.
        world.start();
        return world;
    }

    @Test
    public void rAShotThatHitsAnEnemyScoresAndTurnsItIntoAnExplosionThatPlaysOnce()
    {
        GameWorld world = world();
        Sprite enemy = world.enemies[0];
        Sprite shot = world.shots[0];
        enemy.state = 0;
        enemy.posX = 80;
        enemy.posY = 60;
        shot.state = 0;
        shot.posX = 86;
        // The shot moves up to y = 68 before the enemy is checked, and these positions make its
        // box overlap the enemy's on the first update.
        shot.posY = 76;

        assertEquals(-1, world.update());
        assertEquals(100, world.getScore());
        assertEquals(Controller.ONE_SHOT_TYPES[1], enemy.type);
        assertEquals(-1, shot.state);
        // Within ten updates the explosion's animation ends and its slot is freed.
        for (int i = 0; i < 10 && enemy.state == 0; i++) world.update();
        assertEquals(-1, enemy.state);
    }

    @Test
    public void rAnEnemyThatReachesThePlayerCostsHealthAndAtZeroALife()
    {
        GameWorld world = world();
        for (int i = 0; i < 2; i++)
        {
            Sprite enemy = world.enemies[i];
            enemy.state = 0;
            enemy.posX = world.player.posX;
            // 4 pixels above the player, the enemy overlaps it on the next update.
            enemy.posY = world.player.posY - 4;
            assertEquals(-1, world.update());
            // The first contact takes 100 to 80; the second takes the 20 set below to 0, which
            // costs a life and refills health to 100.
            assertEquals(i == 0 ? 80 : 100, world.stats.health);
            world.stats.health = 20;
        }
        assertEquals(2, world.lives);
    }
}
