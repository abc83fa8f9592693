package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;

/**
 * First-time hints: the main menu's welcome hint shows once, is not shown again when
 * the menu keeps running, and not after a restart (its flag is kept in record 14417).
 */
public class HintTest {
    @After
    public void stop() {
        Emu.stop();
    }

    @Test
    public void aFirstTimeHintShowsOnceAndNotAfterARestart() {
        MainMenu.open(false, true);
        MainMenu.waitForDialog("the welcome hint");
        assertEquals(((String[]) Emu.get("StageData", "hintTexts"))[0], MainMenu.dialogText());
        MainMenu.answer("SELECT");
        Emu.frame();   // the menu asks for its hint every frame
        assertFalse("shown again on the menu", MainMenu.dialogVisible());

        MainMenu.open(true, true);
        Emu.frame();
        assertFalse("shown again after a restart", MainMenu.dialogVisible());
        assertEquals(1, ((int[]) Emu.get("GameScreen2", "hintShown"))[0]);
    }
}
