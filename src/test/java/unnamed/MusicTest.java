package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;
import org.junit.After;
import org.junit.Test;

/**
 * Music: opening classic mode from the main menu, the map scene starts its looping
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
        Emu.set("Game", "volume", volume);   // before the title starts its track
        MainMenu.title();
        MainMenu.menu(false);
        // Skips the first run's intro movie (its own track), which classic mode opens once.
        Emu.set("GameScreen2", "firstRun", false);
        MainMenu.choose(0);
        MainMenu.waitScene("the map", 13);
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
