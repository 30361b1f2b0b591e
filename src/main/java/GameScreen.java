/*
 * Runs the program from one thread and switches between screens by integer state IDs. While not
 * paused, run calls leaveState, handleKeys, changeState and updateState in that order each frame
 * and pads the frame to at least 100 ms. Handlers never switch state directly: they write
 * nextState or return a new ID, and the next frame tears down curState and then enters the new
 * one. Key events from the UI thread go into a five-slot queue under the object lock and are
 * drained once per frame. Sound players, progress counters and the game world are static, and
 * other screens such as OptionScreen read background and softKeys and write nextState.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Core controller: runs the frame loop and a state machine, and handles input, sound and the logo
 * animation. Negative state IDs are built-in screens handled here; any other ID indexes
 * sceneList.scenes.
 */
public class GameScreen extends Canvas implements Runnable,Controller
{
    private Main midlet;                    //Main MIDlet object
    Display display;                        //MIDP Display
    public  HighScoreScreen highScoreScreen;      //High-score table and name entry
    public  static  Random rand;            //Random number source

    //State
    public boolean running;                 //Used to terminate engine loop
    public boolean paused;                  //A flag for pausing
    /**
     * Set when the canvas is hidden during the splash; the splash then shows only a prompt on
     * black, and the next key just clears the flag.
     */
    public boolean backPending;

    /**
     * Becomes true when the next splash frame fails to load; after that a key can leave the splash
     * and the title music may start.
     */
    public boolean logoDone;

    public boolean debugFlag;
    /**
     * Reset to 0 on every state change, then counts up each frame to 2520 and wraps to 0 on the
     * frame after.
     */
    public static int frameTick;                  //Frame counter
    /**
     * Reused by several states: splash frame counter, title blink counter 0..10, loading wipe
     * 1..7, close countdown from 10 and exit countdown from 20.
     */
    public static int stateTimer;                 //State transition timing
    /**
     * Counts frames since the current splash frame loaded; after logoDone it instead picks whether
     * the blink counter rises (0) or falls (1).
     */
    public static int logoPhase;
    public Image splashImage;
    //Graphics resources
    public Image background;                //Background graphics
    public Image[] softKeys;                //Soft key labels
    public Image gameMenuImage;            //In-game menu panel
    public Image gun1Image;               //UI element
    public Image gun2Image;               //UI element
    public static Image jlImage;
    public static int nextState;                  //State transition target
    public static int curState;                   //Current state ID
    /**
     * Where the quit dialog returns on key 3, or on key 10 when quit is not chosen.
     */
    public int returnState;               //Return destination
    public static Resources resources;              //Resource loader
    public static GameWorld gameWorld;                //Main GameWorld instance
    public static MenuScreen menuScreen;                //Menu controller
    public static SceneList sceneList;                //Scene manager
    public static LoadingScreen loadingScreen;
    //Sound system
	public static SoundPlayer musicPlayer;                //Background music player (slot 1)
    public static SoundPlayer sfxSlot0;                   //Sound effect slot 0
    public static SoundPlayer sfxSlot1;                   //Sound effect slot 1
    public static SoundPlayer sfxSlot2;                   //Sound effect slot 2
    public static RecordStorage recordStore;                 //Record store wrapper
    /**
     * advanceProgress derives progressWidth from these: progressCount * 148 / progressMax pixels
     * of the loading bar.
     */
    public static int progressMax;                //Loading progress max
    public static int progressCount;                //Loading progress counter
    public static int progressWidth;                //Progress bar width
    //Input system
    private int keyIndex;                 //Key queue index
    private int keyCount;                 //Number of queued keys
    /**
     * Each row is one event: [0] is 1 for a press or 2 for a release, [1] is the key from
     * Keys.translate.
     */
    private int[][] keyQueue;                 //Queued key events
    //Game state
    private boolean exiting;                 //Exit requested
    public SharedState sharedState;
    public boolean quitSelected;                  //The quit question's "yes" is chosen
    //Settings
    public byte soundFlagA;
    public boolean musicOn;                  //Music enabled
    /**
     * 0 when no music has started, 1 while playing, 2 after hideNotify stopped and closed the
     * player.
     */
    public byte musicState;                //Music playing flag
    public byte musicVolume;               //Music volume
    public boolean sfxOn;                    //Sound enabled
    public byte sfxVolume;                 //Sound volume
    //Timing
    public static boolean gameStarted;                 //Indicates whether a match has started
    private static long lastFrameTime;                 //Timing buffer for 100ms cap

    //Screen components
    public LogoView logoView;              //Splash screen viewer
    //Flags
    public static int logoStep;                   //Splash draw flag
    //Memory instrumentation
    public long unusedLong;
    public Runtime runtime;                  //Java runtime handle
    public long unusedMemory;
    //Scoring
    public int lastScore;                   //Previous score
    public GameScreen(Main midlet, Display display)
    {
        this.display = display;
        this.midlet = midlet;

        // -1 has no handler in leaveState and none in handleKeys' splash branch, and nextState -2
        // makes the first frame run loadSettings and enter the splash.
        curState = -1;
        nextState = -2;
        // Holds at most five events per frame; later ones are dropped until handleKeys empties it.
        keyQueue = new int[5][2];

        resources = new Resources();
        logoView  = new LogoView();

        exiting = false;
        lastScore = 0;

        this.setFullScreenMode(true);

        musicState = 0;

        runtime = Runtime.getRuntime();

        initState();
    }

    /**
     * Keeps the game world while a match is running, so only image fields are always cleared.
     */
    public void releaseResources()
    {
        if(!gameStarted && gameWorld != null)
        {
            gameWorld.release();
            gameWorld = null;
        }

        splashImage  = null;

        background   = null;
        softKeys     = null;
        gameMenuImage    = null;
        gun1Image     = null;
        gun2Image     = null;

        System.gc();
    }

    public void initState()
    {
        running = true;
        paused  = false;
    }

    public void stopRunning()
    {
        running = false;
    }

    /**
     * Called by the platform on its own thread, so it only sets flags and nextState and leaves the
     * switch to the frame loop.
     */
    protected void hideNotify()
    {
        paused = true;
        // State 2 makes the title branch of updateLogo open a fresh player when the splash is next
        // active.
        if (musicOn && musicState == 1)
        {
            musicPlayer.stop();
            musicPlayer.deallocate();
            musicPlayer.close();
            musicState = 2;
        }
        
        // During a match, except while the loading screen (-6) is up, the game is sent to the menu
        // (-4) with entry 1 selected and held keys cleared.
        if(gameStarted)
        {
            if(curState != -6)
            {
                menuScreen.selected = 1;
                gameWorld.keyState = 0;
                nextState = -4;
            }
        }
        else if (curState == -4)
        {
            // The menu is told to ignore a key, presumably the one pending when the canvas was
            // hidden.
            menuScreen.ignoreKey = true;
        }
        else if (curState == -2)
        {
	    	backPending = true;
        }
    }

    protected void showNotify()
    {
        paused = false;
    }

    //Runnable interface
    public void run()
    {
            //Main loop
            while(running)
            {
                // While paused the loop keeps spinning without doing frame work, until showNotify
                // clears the flag.
                if(!paused)
                {
                    // The time is taken before the work, so the busy-wait below pads a frame to
                    // 100 ms; a frame that runs longer is not shortened.
                    lastFrameTime = System.currentTimeMillis();

                    leaveState();
                    handleKeys();
                    changeState();
                    updateState();
                    while (System.currentTimeMillis() - lastFrameTime < 100) Thread.yield();
                }
            }
    }

    /**
     * Runs after leaveState and handleKeys, so keys queued in a frame with a pending switch still
     * reach the state being left.
     */
    public void changeState()
    {
        // This runs every frame that nextState is -5, before the equality test, so gameWorld.start
        // is called repeatedly during play, not only on entry.
        if(nextState == -5 && gameWorld != null)
        {
	    	gameWorld.start();
        }

        if (nextState == curState) return;

        // Reset frame timer on state change
        frameTick = 0;

        // Entry actions per state; non-negative IDs are indices into sceneList.scenes, which must
        // exist by then.
        switch (nextState)
        {
            case -2: loadSettings(); break;
            case -3: resetProgress(); break;
            case -4: menuScreen.loadImages(); break;
            case -5: startGame(); break;
            case -6: startLoadingScreen(); break;
            case -7: if(highScoreScreen == null) highScoreScreen = new HighScoreScreen(this); highScoreScreen.reset(); break;
            case -8: enterMenu(); break;
            case -9: closeGame(); break;
            case -10: leavePause(); break;
            default:
		        sceneList.scenes[nextState].onShow(); break;
        }

        curState = nextState;
    }

    /**
     * A handler returns -1 to stay; any other value becomes nextState. States -7 and -9 return -1
     * here and change nextState themselves.
     */
    public void updateState()
    {
        int updateResult = -1;

        if(frameTick < 2520) frameTick++;
        else frameTick = 0;

        switch (curState)
        {
            case -2: updateResult = updateLogo(); break;
            case -3: updateResult = enterLoading(); break;
            case -4: updateResult = menuScreen.updateSound(); break;
            case -5: updateResult = updateGame(); break;
            case -6: updateResult = updateLoading(); break;
            case -7: if(highScoreScreen != null)
                        {highScoreScreen.tick();} break;
            case -8: updateResult = updateMenu(); break;
            case -9: updateResult = updatePause(); break;
            case -10: updateResult = updateExit(); break;
            default: updateResult = sceneList.scenes[curState].update(); break;
        }

        if (updateResult != -1) nextState = updateResult;
        
        repaint();

        // serviceRepaints forces the paint to finish inside this frame, so drawing and the frame
        // timing stay in step.
        if(!exiting) serviceRepaints();
    }

    Image logoText;
    int logoCounter = 50;
    /**
     * Every case clips to the fixed 176x220 screen; -9 paints nothing and keeps the last frame on
     * screen.
     */
    protected void paint(Graphics graphics)
    {
        graphics.setClip(0, 0, 176, 220);

        switch(curState)
        {
            case -2: paintLogo(graphics); break;
            case -3: paintLoading(graphics); break;
            // With a match running, the game is drawn first and the menu or loading wipe on top of
            // it.
            case -4: if(gameStarted) paintGame(graphics); menuScreen.paint(graphics); break;
            case -5: paintGame(graphics); break;
            case -6: if(gameStarted) paintGame(graphics); paintTransition(graphics); break;
            case -7: if(highScoreScreen != null) highScoreScreen.paint(graphics); break;
            case -8: paintMenu(graphics); break;
            case -9: break;
            case -10: paintExit(graphics); break;
            default: sceneList.scenes[curState].paint(graphics); break;
        }
    }

    public void leaveState()
    {
        if (nextState == curState) return;

        switch (curState)
        {
            case -2: leaveSplash(); break;
            case -3: leaveLoading(); break;
            case -4: menuScreen.release(); break;
            case -5: stopGame(); break;
            case -6: leaveLoadingScreen(); break;
            case -7: if(highScoreScreen != null)highScoreScreen.release(); highScoreScreen = null; break;
            case -8: leaveMenu(); break;
            case -10: leaveExit(); break;
            case -9: break;
            // -1 is only the start-up state and has nothing to release.
            case -1: break;
            // A scene gets onLeave when it is left.
            default: sceneList.scenes[curState].onLeave(); break;
        }
    }

    /**
     * Synchronized with handleKeys, so the queue is not emptied while a key is being added.
     */
    public synchronized void keyPressed(int keyCode)
    {
        if(keyCount < 5)
        {
            keyQueue[keyCount][0] = 1;
            keyQueue[keyCount++][1] = Keys.translate(keyCode);
        }
    }

    public synchronized void keyReleased(int keyCode)
    {
        if(keyCount < 5)
        {
            keyQueue[keyCount][0] = 2;
            keyQueue[keyCount++][1] = Keys.translate(keyCode);
        }
    }

    public synchronized void handleKeys()
    {
        keyIndex = 0;

        switch(curState)
        {
            case -2: while(keyIndex < keyCount)
                                {
                                    if(keyQueue[keyIndex][0] == 1) onSplashKeyDown(keyQueue[keyIndex++][1]);
                                    else onSplashKeyUp(keyQueue[keyIndex++][1]);
                                } break;
            // Keys during state -3 are dropped, because keyCount is reset below anyway.
            case -3: break;
            case -4: while(keyIndex < keyCount)
                                {
                                    if(keyQueue[keyIndex][0] == 1) menuScreen.keyPressed(keyQueue[keyIndex++][1]);
                                    else menuScreen.keyReleased(keyQueue[keyIndex++][1]);
                                } break;
            case -5: while(keyIndex < keyCount)
                                {
                                    if(keyQueue[keyIndex][0] == 1) gameKeyDown(keyQueue[keyIndex++][1]);
                                    else gameKeyUp(keyQueue[keyIndex++][1]);
                                } break;
            case -6: while(keyIndex < keyCount)
                                {
                                    if(keyQueue[keyIndex][0] == 1) loadingKeyDown(keyQueue[keyIndex++][1]);
                                    else loadingKeyUp(keyQueue[keyIndex++][1]);
                                } break;
            case -7: while(keyIndex < keyCount)
                                {
                                    if(keyQueue[keyIndex][0] == 1) highScoreScreen.keyPressed(keyQueue[keyIndex++][1]);
                                    else highScoreScreen.keyReleased(keyQueue[keyIndex++][1]);
                                } break;
            case -8: while(keyIndex < keyCount)
                                {
                                    if(keyQueue[keyIndex][0] == 1) menuKeyDown(keyQueue[keyIndex++][1]);
                                    else menuKeyUp(keyQueue[keyIndex++][1]);
                                } break;
            case -9: while(keyIndex < keyCount)
                                {
                                    if(keyQueue[keyIndex][0] == 1) pauseKeyDown(keyQueue[keyIndex++][1]);
                                    else pauseKeyUp(keyQueue[keyIndex++][1]);
                                } break;
            case -10: while(keyIndex < keyCount)
                                {
                                    if(keyQueue[keyIndex][0] == 1) exitKeyDown(keyQueue[keyIndex++][1]);
                                    else exitKeyUp(keyQueue[keyIndex++][1]);
                                 } break;
            default: while(keyIndex < keyCount)
                                {
                                    if(keyQueue[keyIndex][0] == 1) sceneList.scenes[curState].keyDown(keyQueue[keyIndex++][1]);
                                    else sceneList.scenes[curState].keyUp(keyQueue[keyIndex++][1]);
                                } break;
        }

        // Clears the queue even if the state's handler set a new nextState partway through.
        keyCount = 0;
    }

    /**
     * Entered once at start: loads strings, opens the record store and the music player, and
     * restores volumes.
     */
    private void loadSettings()
    {
        progressCount = 0;

        Strings strings = new Strings();
        strings.load("lang", 0);

        recordStore = new RecordStorage("Game0035");

        musicPlayer = new SoundPlayer(1);
        musicPlayer.init(0);

        // Record 2 holds the music and sound volumes
        byte[] volumes = recordStore.load(2);

        // With no saved record, both sounds default to on at volume 2, and that pair is written
        // back so the next start reads it.
        if (volumes == null)
        {
            byte[] soundBuffer = new byte[2];

            musicOn = true;
            musicVolume = 2;

            sfxOn = true;
            sfxVolume = 2;

            soundBuffer[0] = musicVolume;
            soundBuffer[1] = sfxVolume;

            recordStore.save(2, soundBuffer);
        }
        else
        {
            musicVolume = volumes[0];
            sfxVolume = volumes[1];

            // A stored volume of 0 means that sound is off; any positive value turns it on.
            if (musicVolume > 0) musicOn = true;
            else {musicOn = false;}
            if (sfxVolume > 0) sfxOn = true;
            else {sfxOn = false;}
        }

        musicPlayer.setVolume(musicVolume);
    }

    /**
     * Plays the splash as numbered frames, then a title screen with a blinking prompt; it always
     * returns -1, since only a key leaves this state.
     */
    private int updateLogo()
    {
        if (!logoDone)
        {
            // A new image is loaded every 16 frames: stateTimer 0 loads Logo1, 16 loads Logo2, and
            // so on.
            if ((stateTimer & 0x0F) == 0)
            {
                logoStep = 0;
                logoPhase = 1;
                logoView.logoPixels = resources.loadPixels("Logo" + ((stateTimer >> 4) + 1));
                logoText = resources.loadImage("lo");

                // A missing frame ends the animation: the title image replaces it, both counters
                // restart for the blink cycle and logoCounter -5 hides the overlay text.
                if (logoView.logoPixels == null)
                {
                    logoCounter = -5;
                    splashImage = resources.loadImage("title");
                    stateTimer = 0;
                    logoPhase = 0;
                    logoDone = true;
                    return -1;
                }

                logoView.logoBuffer = logoView.prepare(logoView.logoPixels);

                // logoStep was set to 0 just above, so this fill of the pixel range with -1 runs
                // on every load.
                if(logoStep == 0)
                {
                    for(int index = logoView.logoOffset; index < logoView.logoOffset + logoView.logoLength; index++)
                    {
                        logoView.logoPixels[index] = -1;
                    }
                }

                splashImage = logoView.frameImage(logoView.logoPixels, logoView.logoOffset, logoView.logoLength);
            }

            // logoPhase is 1 on the load frame and gains 1 per frame, so step 1 begins seven
            // frames after each load.
            if(logoPhase == 8)
            {
                logoStep = 1;
            }

            logoView.step(logoStep);
            splashImage = logoView.frameImage(logoView.logoPixels, logoView.logoOffset, logoView.logoLength);

            logoPhase++;
            stateTimer++;

            // Counts down from 50; paintLogo shows the overlay text only on even values, which
            // makes it blink.
            if(logoCounter > 0) logoCounter--;

            repaint();
            serviceRepaints();

            System.gc();
        }
        else
        {
            // The prompt is drawn while logoPhase is 0; the counter rises 0 to 10 then falls back,
            // so each half lasts 11 frames, about 1.1 s.
            if(logoPhase == 0)
            {
                if(stateTimer < 10) stateTimer++;
                else logoPhase = 1;
            }
            else
            {
                if(stateTimer > 0) stateTimer--;
                else logoPhase = 0;
            }

            // Starts title music once when it is wanted and not already playing; backPending holds
            // it back until the prompt after hiding is cleared.
            if(!gameStarted && musicOn && musicState != 1 && !backPending)
            {
                System.out.println("sound open!");
                // The old player is closed and a new one built, since hideNotify may have closed
                // it already.
                musicPlayer.close();
                musicPlayer = new SoundPlayer(1);
                musicPlayer.init(0);
                musicPlayer.setVolume(musicVolume);
                musicPlayer.play(true);
                musicState = 1;
            }
        }

        return -1;
    }

    private void paintLogo(Graphics graphics)
    {
        if(splashImage == null) return;

        if (!backPending)
        {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, 176, 220);
            // Subtraction binds tighter than >>, so this centres the image: a width of 100
            // gives x = 38.
            graphics.drawImage(splashImage, 176 - splashImage.getWidth() >> 1, 220 - splashImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

            // The overlay text appears only during the first splash frame's 16 ticks, and not once
            // the title is up (logoCounter -5).
            if(stateTimer >> 4 == 0 && logoCounter != -5 && logoCounter % 2 == 0)
                graphics.drawImage(logoText, (176 - splashImage.getWidth() >> 1) + 77, (220 - splashImage.getHeight() >> 1) + 116, Graphics.TOP | Graphics.LEFT);

            if(logoDone && logoPhase == 0)
            {
                Draw.drawText(graphics, Strings.pressStart, 88, 192, 0xFF0000, 0, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        else
        {
        	// After the canvas was hidden, only a centred prompt on black is drawn until a key
        	// clears backPending.
        	graphics.setClip(0, 0, 176, 220);
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 176, 220);
            graphics.setColor(0xFFFFFF);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            Draw.drawText(graphics, Strings.pressStart, 88, 110, 0xFFFF, 0, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    private void leaveSplash(){}

    private void onSplashKeyDown(int key)
    {
        if (!backPending)
        {
            // Key -1 is ignored, and no key leaves before the animation ends; then the splash
            // image is dropped and loading (-3) begins.
            if (key == -1 || !logoDone) return;
            splashImage  = null;
            nextState = -3;
        }
        else
        {
            backPending = false;
        }
    }

    private void onSplashKeyUp(int key){}

    /**
     * Entered before enterLoading; progressMax 6 is the denominator for the bar width.
     */
    private void resetProgress()
    {
        progressMax   = 6;
        progressCount = 0;
        progressWidth = 0;
    }

    /**
     * Builds everything in one frame, then goes to scene 0 if its class is named Prepare, else
     * straight to the menu (-4).
     */
    private int enterLoading()
    {
        initGame();

        if(sceneList.scenes[0].getClass().getName().equals("Prepare")) return 0;
        else return -4;
    }

    public void paintLoading(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL));
        Draw.drawText(graphics, Strings.loading, 88, 110, 0xFFFF, 0, Graphics.HCENTER | Graphics.BOTTOM);

        // Draws one 1-pixel column per unit of width from x = 14, so a full bar of 148 ends at x =
        // 162.
        for(int index = 0; index < progressWidth; index++)
        {
            // index & 63 repeats every 64 columns, and the distance from 32 is scaled by 4: index
            // 0 gives 192, index 32 gives 64, so the bar pulses in cyan shades.
            int progressPulse = 64 + (Math.abs(32 - (index & 63)) << 2);
            graphics.setColor(0 , progressPulse, progressPulse);
            graphics.fillRoundRect(14 + index, 114, 1, 4, 0, 30);
        }
    }

    private void leaveLoading()
    {

    }

    public void advanceProgress()
    {
        progressCount++;
        // With progressMax 6, the first call gives 1 * 148 / 6 = 24 pixels, and initGame's fifth
        // call gives 123.
        progressWidth = progressCount * 148 / progressMax;

        // Only the fourteenth call since the last reset advances an active loading screen.
        if (progressCount == 14 && loadingScreen != null)
        {
            loadingScreen.advance();
        }

        repaint();
    }

    /**
     * Each advanceProgress call moves the bar and asks for a repaint while the objects are built.
     */
    public void initGame()
    {
        advanceProgress();

        menuScreen    = new MenuScreen(this);
        advanceProgress();
        sceneList    = new SceneList(this);
        sharedState  = new SharedState();

        sfxSlot0 = new SoundPlayer(0);
        sfxSlot0.init(0);

        sfxSlot1 = new SoundPlayer(0);
        sfxSlot1.init(1);

        sfxSlot2 = new SoundPlayer(0);
        sfxSlot2.init(2);
        advanceProgress();

        sfxSlot0.setVolume(sfxVolume);
        sfxSlot1.setVolume(sfxVolume);
        sfxSlot2.setVolume(sfxVolume);
        advanceProgress();

        softKeys = new Image[2];

        softKeys[0] = resources.loadImage("xjt0");
        softKeys[1] = resources.loadImage("xjt1");
        background = resources.loadImage("background");
        gameMenuImage = resources.loadImage("zt");
        gun1Image = resources.loadImage("gun1");
        gun2Image = resources.loadImage("gun2");
        jlImage  = resources.loadImage("jl");
        advanceProgress();
    }

    /**
     * Lets startGame replace a match already running; startGame resets it to false after using it.
     */
    public static boolean allowRestart = false;

    private void startGame()
    {
        // Entering -5 again during a match, for example from the menu, keeps the current world.
        if (gameStarted && !allowRestart)
            return;

        // A new random source is made for each match.
        rand = new Random();

        if (gameWorld != null)
        {
            gameWorld.release();
            gameWorld = null;
        }

        gameWorld = new GameWorld(this);
        allowRestart = false;

        gameWorld.start();
        gameStarted = true;
    }

    private int updateGame()
    {
        return gameWorld.update();
    }

    private void paintGame(Graphics graphics)
    {
        gameWorld.paint(graphics);
    }

    private void stopGame()
    {
        // Leaving -5 during a match keeps the world so the menu or loading screen can draw it
        // underneath; it is released only once the match has ended.
        if (gameStarted)
        { return; }

        // Clean up active gameplay objects and release resources
        gameWorld.release();
        gameWorld = null;
    }

    private void gameKeyDown(int keyCode)
    {
        gameWorld.keyDown(keyCode);
    }

    private void gameKeyUp(int keyCode)
    {
        gameWorld.keyUp(keyCode);
    }

    private void startLoadingScreen()
    {
        if (loadingScreen != null)
        { loadingScreen.release(); loadingScreen = null; }

        // The wipe starts at 1 and grows for six frames before the loading screen takes over at 7.
        stateTimer = 1;
        loadingScreen = new LoadingScreen(this);
        loadingScreen.start();
    }

    private int updateLoading()
    {
        if (stateTimer < 7)
        {
            stateTimer++;
            return -1;
        }

        return loadingScreen.update();
    }

    /**
     * The black band is centred on y = 110: at stateTimer 6 it spans y = 32 with height 162.
     */
    private void paintTransition(Graphics graphics)
    {
        if (stateTimer < 7)
        {
            graphics.setClip(0, 0, 176, 220);
            graphics.setColor(0);
            graphics.fillRect(0, 110 - (13 * stateTimer), 176, 27 * stateTimer);
        }
        else
        {
            loadingScreen.paint(graphics);
        }
    }

    private void leaveLoadingScreen()
    {
        loadingScreen.release();
        loadingScreen = null;
    }

    /**
     * Keys reach the loading screen only after the wipe has finished.
     */
    private void loadingKeyDown(int keyCode)
    {
        if (stateTimer == 7)
        {
            loadingScreen.keyDown(keyCode);
        }
    }

    private void loadingKeyUp(int keyCode)
    {
        if (stateTimer == 7)
        {
            loadingScreen.keyUp(keyCode);
        }
    }

    public void enterMenu()
    {
        quitSelected = false;
    }

    public int updateMenu()
    {
        return -1;
    }

    public void leaveMenu()
    {

    }

    /**
     * Quit dialog: title, two labels side by side, and soft keys over the background.
     */
    public void paintMenu(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);

        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        Draw.drawBackground(graphics, 0, 6, 176, 208, background);

        graphics.setClip(0, 0, 176, 220);

        graphics.setColor(0xF2ECC3);
        Draw.drawText(graphics, Strings.menuTitle, 88, 65, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.BOTTOM);

        int color;

        if (quitSelected) color = 0xFFFF;
        else color = 0xFFFFFF;

        Draw.drawText(graphics, Strings.startGame, 58, 138, color, 0, Graphics.HCENTER | Graphics.BOTTOM);

        // The two XORs swap 0x00FFFF and 0xFFFFFF, so the labels always differ: when quitSelected
        // is set, the first label is 0x00FFFF and the second white, and the reverse when it is
        // not.
        color ^= 0xFFFF;
        color ^= 0xFFFFFF;

        Draw.drawText(graphics, Strings.exitGame, 117, 138, color, 0, Graphics.HCENTER | Graphics.BOTTOM);

        graphics.setClip(0, 0, 176, 220);
        Draw.drawSoftKeys(graphics, 1, 0, softKeys);
    }

    public void menuKeyDown(int keyCode)
    {
        switch(keyCode)
        {
            // Keys 4 and 6 both toggle the choice, since there are only two options.
            case 4: if (quitSelected) quitSelected = false;
                                                                                    else quitSelected = true; break;
            case 6: if (quitSelected) quitSelected = false;
                                                                                    else quitSelected = true; break;

            // Confirming quit ends the match and goes to the same place as after loading: the
            // Prepare scene or the menu.
            case 10: if (quitSelected)
                            {
                                gameWorld.release();
                                gameWorld = null;
                                gameStarted = false;

                                if(sceneList.scenes[0].getClass().getName().equals("Prepare")) nextState = 0;
                                else nextState = -4;
                            }
                            else
                            {
                                nextState = returnState;
                            }
                            break;

            case 3: nextState = returnState; break;

            default: break;
        }
    }

    public void menuKeyUp(int keyCode) {}

    /**
     * State -9: ends the match, keeps its score and starts a 10-frame wait.
     */
    private void closeGame()
    {
        System.out.println("close");

        gameStarted = false;
        lastScore = gameWorld.getScore();
        stateTimer = 10;
    }

    private int updatePause()
    {
        // After 10 frames, about one second, the world is released and the high-score screen (-7)
        // follows.
        if(stateTimer > 0) stateTimer--;
        else
        {
            if(gameWorld != null)
            {
                gameWorld.release();
                gameWorld = null;
            }

            nextState = -7;
        }

        return -1;
    }

    private void pauseKeyDown(int keyCode){}
    private void pauseKeyUp(int keyCode){}

    /**
     * Entry to exit state -10: stops music without closing the player, and waits 20 frames, about
     * two seconds.
     */
    private void leavePause()
    {
        if(musicState == 1)
        {
            musicPlayer.stop();
            musicPlayer.deallocate();
            musicState = 0;
	    }

        stateTimer = 20;
    }

    private int updateExit()
    {
        if(stateTimer > 0)
        {
            stateTimer--;

            // The shutdown runs once, on the frame the counter reaches 0.
            if(stateTimer == 0)
            {
                System.out.println("1");
                // Set before release, so updateState skips serviceRepaints in this last frame;
                // stopRunning ends the loop after this frame.
                exiting = true;
                System.out.println("2");
                releaseResources();
                System.out.println("3");
                stopRunning();
                System.out.println("4");
                midlet.destroyApp(true);
                midlet = null;
            }
        }

        return -1;
    }

    private void paintExit(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0xF2ECC3);
        graphics.drawString(Strings.titleText, 88, 102, Graphics.HCENTER | Graphics.BOTTOM);
        graphics.drawString(Strings.subtitleText, 88, 118, Graphics.HCENTER | Graphics.TOP);
    }

    private void leaveExit(){}

    private void exitKeyDown(int keyCode){}

    private void exitKeyUp(int keyCode){}
}
