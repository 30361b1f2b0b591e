/**
 * What a PlayerStats belongs to: the player's sprite.
 */
public interface Owner
{
}
