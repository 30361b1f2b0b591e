/*
 * Wraps one MMAPI Player. init builds and prefetches it from a wav resource, and play, stop,
 * setVolume, deallocate and close then act on it. Each of these catches every exception, so when
 * init fails, or after close has set the player to null, the calls silently do nothing.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One sound. Kind 1 plays music ("/music<n>.wav"), kind 0 is an effects slot ("/sound<n>.wav").
 * Without a sound device the player may be missing or half made: then every call stays silent.
 */
public class SoundPlayer
{
    private int kind;
    private Player player;

    public SoundPlayer(int kind)
    {
        this.kind = kind;
    }

    public void init(int n)
    {
        try
        {
            player = Manager.createPlayer(getClass().getResourceAsStream((kind == 1 ? "/music" : "/sound") + n + ".wav"), "audio/x-wav");
            player.realize();
            player.prefetch();
        }
        catch (Exception e)
        {
            player = null;
        }
    }

    /**
     * level is 0 to 6.
     */
    public void setVolume(int level)
    {
        try
        {
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(level * 100 / 6);
        }
        catch (Exception e) {}
    }

    public void play(boolean loop)
    {
        try
        {
            // A slot that is still playing starts again from the beginning.
            player.stop();
            player.setMediaTime(0);
            // A loop count of -1 repeats without end, and 1 plays once.
            player.setLoopCount(loop ? -1 : 1);
            player.start();
        }
        catch (Exception e) {}
    }

    public void stop()
    {
        try
        {
            player.stop();
        }
        catch (Exception e) {}
    }

    public void deallocate()
    {
        try
        {
            player.deallocate();
        }
        catch (Exception e) {}
    }

    public void close()
    {
        try
        {
            player.close();
        }
        catch (Exception e) {}
        // With the player null, later calls fail inside their catch; only a new init makes the
        // slot play again.
        player = null;
    }
}
