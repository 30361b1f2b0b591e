/**
 * State shared by the parts of a game. initGame makes one.
 */
public class SharedState
{
}
