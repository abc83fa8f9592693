package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;
import org.junit.After;
import org.junit.Test;

/**
 * Music (issue 7): opening classic mode from the main menu, the map scene starts its looping
 * "map" track (playing through the stand-in sound device, stubs/sound); at volume 0 no player is
 * made, neither for the tracks nor for the menu's button effects.
 */
public class MusicTest {
    @After
    public void stop() {
        Emu.stop();
    }

    /** Boots at the given volume and goes from the title through the main menu to the map. */
    private static void openMap(int volume) {
        Emu.boot();
        Emu.set("Game", "volume", volume);
        Emu.waitUntil("the title intro ends", () -> introFrame() >= 54, 30000);
        // Skips the first run's intro movie (its own track), which classic mode opens once.
        Emu.set("GameScreen2", "firstRun", false);
        for (int i = 0; i < 30 && Emu.getInt("GameScreen", "sceneId") != 13; i++) {
            Emu.key("SELECT");
            Emu.sleep(300);
        }
        assertEquals("the map scene", 13, Emu.getInt("GameScreen", "sceneId"));
    }

    /** The title intro's frame (keys work from 54), or -1 before the game screen exists. */
    static int introFrame() {
        Object canvas = Emu.get("st.STA", "canvas");
        Object screen = canvas == null ? null : Emu.field(canvas, "screen");
        return screen == null ? -1 : (Integer) Emu.field(screen, "fadeCounter");
    }

    @Test
    public void theMapSceneStartsTheMapTrack() {
        openMap(60);
        assertEquals("map", Emu.get("GameScreen", "currentMusic"));
        Player player = (Player) Emu.field(Emu.get("GameScreen", "musicPlayer"), "player");
        assertEquals("the map track is playing", Player.STARTED, player.getState());
    }

    @Test
    public void atVolumeZeroNoPlayerIsMade() {
        openMap(0);
        assertEquals("", Emu.get("GameScreen", "currentMusic"));
        assertNull("no track player", Emu.get("GameScreen", "musicPlayer"));
        assertNull("no effect players", Emu.get("GameScreen", "sfxPlayers"));
    }
}
