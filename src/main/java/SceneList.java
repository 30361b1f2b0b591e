/**
 * The scenes that non-negative states index: 0 is the volume settings, 1 and 2 the text screens.
 */
public class SceneList
{
    public Screen[] scenes;

    public SceneList(GameScreen game)
    {
        // The index matches the non-negative state; 1 and 2 are separate instances of the same
        // class.
        scenes = new Screen[3];
        scenes[0] = new OptionsScreen(game);
        scenes[1] = new OptionScreen(game);
        scenes[2] = new OptionScreen(game);
    }
}
