package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * The start: the host boots the MIDlet, the title scene shows, and once its intro has
 * played a key brings the main menu.
 */
public class BootTest {
    @After
    public void stop() {
        Emu.stop();
    }

    @Test
    public void bootShowsTitleAndAKeyOpensTheMainMenu() {
        MainMenu.boot(false);
        Object screen = MainMenu.screen;
        // The title takes keys once its intro reaches frame 54 (about 7 s at 12 frames a second).
        Emu.waitUntil("the title intro ends", () -> (Integer) Emu.field(screen, "introFrame") >= 54, 30000);
        assertEquals(0, Emu.getInt("GameScreen", "sceneId"));
        Emu.key("SELECT");
        MainMenu.waitScene("the main menu", 2);
    }
}
