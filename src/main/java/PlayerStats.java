/**
 * Holds one player's stats, tied to its owner: the constructor sets difficulty 2, stage 0, health
 * 100, three lives, no starting bombs and no life bonus, maxSpeed 5 and maxHits 10 are fixed, and
 * other fields start at zero or false.
 */
public class PlayerStats implements Controller
{
    public final byte maxSpeed  = 5;
    public final byte maxHits = 10;

    public Owner owner;
    public byte speedLevel;
    public byte shotLevel;
    public byte lifeBonus;

    public byte bombCount;
    public boolean invincible;
    public byte startLives;
    public byte startBombs;

    public int health;

    public int scoreMultiplier;
    public int comboCount;
    public int extraLives;

    public int difficulty;
    public byte stage;

    public PlayerStats(Owner owner)
    {
        this.owner          = owner;
        this.difficulty = 2;
        stage = 0;
        this.health         = 100;
        this.startLives           = 3;
        this.startBombs   = 0;
        this.lifeBonus     = 0;
    }
}
