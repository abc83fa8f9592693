package unnamed;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * One MMAPI player for a track or an effect, built from the MIDI resource named after it
 * (/name.mid). At volume 0 no player is made and isReady is false.
 */
public final class MusicPlayer implements PlayerListener {
    /**
     * Set once a player could not open its data (MicroEmulator with no sound device); no more
     * players are built after that.
     */
    private static boolean unavailable = false;

    /** Null when none was built, or once the player closed itself at the end of its media. */
    public Player player;
    /** Resource path the player was built from. */
    public Object source;
    public InputStream stream;
    /** Set once play started the player. */
    private boolean played;

    /**
     * Throws when the resource is missing or the player cannot be built.
     */
    public MusicPlayer(String name) throws Exception {
        if (Game.volume == 0 || unavailable) {
            return;
        }
        source = "/" + name + ".mid";
        open();
    }

    private void open() throws Exception {
        stream = getClass().getResourceAsStream((String) source);
        if (stream == null) {
            throw new IOException("no sound " + source);
        }
        Player p = Manager.createPlayer(stream, "audio/midi");
        // MicroEmulator hands back a CLOSED player when it cannot open the MIDI device.
        if (p == null || p.getState() == Player.CLOSED) {
            unavailable = true;
            return;
        }
        p.addPlayerListener(this);
        p.realize();
        p.prefetch();
        player = p;
        applyVolume();
    }

    public boolean isReady() {
        return player != null;
    }

    /**
     * Plays from the start, also when the player is still sounding from an earlier call. A player
     * that has played is closed and opened anew, not rewound: setMediaTime while Java Sound's
     * sequencer reaches the end of the media deadlocks the two.
     */
    public void play() throws Exception {
        Player p = player;
        if (p != null && played) {
            p.close();
            player = null;
            open();
            p = player;
        }
        if (p == null) {
            return;
        }
        played = true;
        applyVolume();
        p.start();
    }

    public void stop() throws Exception {
        Player p = player;
        if (p != null && p.getState() == Player.STARTED) {
            p.stop();
        }
    }

    /**
     * Sets the player's level to Game.volume (0..100).
     */
    public void applyVolume() {
        Player p = player;
        if (p == null) {
            return;
        }
        VolumeControl control = (VolumeControl) p.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(Game.volume);
        }
    }

    /**
     * MicroEmulator closes a player when its last loop ends. The player is dropped then, so
     * stopMusic skips it and playSfx builds the effect anew.
     */
    public void playerUpdate(Player p, String event, Object data) {
        if (p == player && p.getState() == Player.CLOSED) {
            player = null;
        }
    }
}
