/**
 * Constants shared by the game's classes.
 */
public interface Controller
{
    // Sprite types whose animation plays once. They must match the types in the level data.
    short[] ONE_SHOT_TYPES = {81, 82};
}
