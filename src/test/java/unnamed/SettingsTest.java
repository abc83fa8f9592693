package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Settings (main menu entry 3): the volume steps by 20 within 0..100 and the
 * running track follows; resetting progress asks first, the left soft key resets and the right
 * one leaves progress as it was; -7 goes back.
 */
public class SettingsTest {
    @After
    public void stop() {
        Emu.stop();
    }

    private static void openSettings() {
        MainMenu.open(false);
        MainMenu.choose(3);
        MainMenu.waitScene("settings", 8);
    }

    /** MicroEmulator's MIDI VolumeControl keeps no level, so the volume is read where the game keeps it. */
    private static void assertVolume(int volume) {
        assertEquals(volume, Emu.getInt("Game", "volume"));
    }

    @Test
    public void volumeStepsBy20Within0To100AndBackKeyReturnsToTheMenu() {
        openSettings();
        assertVolume(60);
        Emu.key("RIGHT");
        assertVolume(80);
        Emu.key("RIGHT");
        Emu.key("RIGHT");
        assertVolume(100);
        Emu.key("LEFT");
        assertVolume(80);
        for (int i = 0; i < 5; i++) {
            Emu.key("LEFT");
        }
        assertVolume(0);
        Emu.key("SOFT2");
        MainMenu.waitScene("the main menu", 2);
    }

    @Test
    public void resetAsksAndOnlyTheLeftSoftKeyResetsProgress() {
        openSettings();
        Emu.set("Progress", "currentLevel", 7);
        Emu.key("DOWN");
        Emu.key("SELECT");
        MainMenu.waitForDialog("the reset question");
        assertEquals("游戏复位会清除游戏积分，确定要复位游戏？", MainMenu.dialogText());
        // No: the box closes and progress stays.
        MainMenu.answer("SOFT2");
        Emu.frame();
        assertFalse(MainMenu.dialogVisible());
        assertEquals(7, Emu.getInt("Progress", "currentLevel"));
        // Yes: progress is reset and the game says so.
        Emu.key("SELECT");
        MainMenu.waitForDialog("the reset question again");
        Emu.key("SOFT1");
        MainMenu.waitForText("游戏已成功复位！");
        assertEquals(0, Emu.getInt("Progress", "currentLevel"));
        MainMenu.answer("SELECT");
        assertTrue(MainMenu.scene() == 8);
    }
}
