/*
 * Drives the help and about scenes in the emulator from a fresh boot at the main menu, reading the
 * help screen's fields by reflection while keys are sent. Both scenes are checked in one test, and
 * each ends back on scene 2 before the next menu choice.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Help and about (main menu entries 7 and 8): help's text scrolls down and up,
 * about shows its own text, and -7 goes back to the menu from each.
 */
public class HelpTest {
    @After
    public void stop() {
        Emu.stop();
    }

    /**
     * Reads the scroll offset from the object held in MainMenu.screen, so it only means something
     * while help is shown.
     */
    private static int scroll() {
        return (Integer) Emu.field(MainMenu.screen, "helpScroll");
    }

    @Test
    public void helpScrollsAndAboutOpensAndBothGoBack() {
        MainMenu.open(false);
        MainMenu.choose(7);
        MainMenu.waitScene("help", 3);
        // Waiting for more than 12 lines ensures there is text to scroll before DOWN is held.
        Emu.waitUntil("help's text, longer than a page", () -> (Integer) Emu.field(MainMenu.screen, "helpLineCount") > 12, 3000);
        assertEquals(0, scroll());
        // DOWN is held for 500 ms instead of a single key() so that repeated frames scroll more
        // than two lines.
        Emu.press("DOWN", true);
        Emu.sleep(500);
        Emu.press("DOWN", false);
        Emu.sleep(100);
        int down = scroll();
        assertTrue("held down scrolls several lines: " + down, down > 2);
        Emu.key("UP");
        assertTrue("up scrolls back", scroll() < down);
        Emu.key("SOFT2");
        MainMenu.waitScene("the main menu", 2);

        MainMenu.choose(8);
        MainMenu.waitScene("about", 15);
        Emu.waitUntil("about's text", () -> ((String) Emu.field(Emu.field(MainMenu.screen, "helpText"), "text"))
                .startsWith("黄金矿工"), 3000);
        Emu.key("SOFT2");
        MainMenu.waitScene("the main menu", 2);
    }
}
