package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

/**
 * Playing a stage, the extras: the bomb while pulling, the item panel, the pause menu,
 * the bonus round and the timed challenge from menu entry 1. Each test boots, skips the title's
 * intro wait and the one-time hints (all marked as shown), and plays through the game's keys.
 */
public class PlayExtrasTest {
    @After
    public void stop() {
        Emu.stop();
    }

    private static int[] hook() {
        return (int[]) Emu.get("HookScreen", "hookData");
    }

    /** Classic mode, stage 1, past the intro movie. */
    private static void toStage() {
        MainMenu.open(false);
        Emu.set("GameScreen2", "firstRun", false);
        MainMenu.toShop();
        MainMenu.toStage();
    }

    /** Fires until the hook pulls an item whose type is under the given one; returns it. */
    private static Object catchItem(int below) {
        for (int i = 0; i < 12; i++) {
            Emu.waitUntil("the hook swings", () -> hook()[1] == 0, 10000);
            Emu.key("DOWN");
            Emu.waitUntil("the hook pulls", () -> hook()[1] == 2, 10000);
            Object item = Emu.get("HookScreen", "caughtItem");
            if (item != null && (Integer) Emu.field(item, "type") < below) {
                return item;
            }
        }
        throw new AssertionError("no catch in 12 throws");
    }

    @Test
    public void theBombWhilePullingHandsBackTheHookAndTheItemIsGone() {
        toStage();
        // the paid unlock (bought by SMS in the game), as test state: only then are bombs spent
        Emu.set("GameScreen", "classicDone", true);
        int[] counts = (int[]) Emu.get("GameScreen2", "itemCounts");
        int bombs = counts[0];
        Object item = catchItem(13);     // no obstacle: a bomb opens those up
        Emu.key("UP");
        Emu.waitUntil("the bomb goes off", () -> hook()[1] == 5, 5000);
        Emu.waitUntil("the hook pulls in again", () -> hook()[1] == 2, 5000);
        // A second press while the empty line comes in spends no bomb.
        Emu.key("UP");
        Emu.waitUntil("the hook swings again", () -> hook()[1] == 0, 5000);
        assertFalse("the bombed item is gone", (Boolean) Emu.field(item, "active"));
        assertEquals("one bomb spent", bombs - 1, counts[0]);
    }

    @Test
    public void anItemFromThePanelTakesEffectAndItsCountDrops() {
        toStage();
        // the paid unlock, as test state: before it items are lent, not spent
        Emu.set("GameScreen", "classicDone", true);
        int[] counts = (int[]) Emu.get("GameScreen2", "itemCounts");
        Emu.set("GameScreen2", "timeLeft", 100);
        Emu.key("SOFT2");
        Emu.waitUntil("the item panel", () -> MainMenu.state() == 4 && (Boolean) MainMenu.play("menuReady"), 5000);
        Emu.key("LEFT");                 // from the bomb to the clock
        Emu.key("SELECT");
        MainMenu.reply("the use question", "SOFT1");
        Emu.waitUntil("the clock refilled", () -> Emu.getInt("GameScreen2", "timeLeft") == 720, 5000);
        Emu.frame();   // the count drops later in the frame that refilled the clock
        assertEquals("one clock used", 2, counts[3]);
        MainMenu.answer("SELECT");       // the success message
        // None in stock: the press opens the refill offer (the SMS flow).
        counts[2] = 0;
        Emu.key("LEFT");
        Emu.key("SELECT");
        Emu.waitUntil("the refill offer", () -> Emu.getInt("GameScreen", "smsStage") == 0, 5000);
        MainMenu.answer("SOFT2");        // no, thanks
        Emu.key("SOFT2");
        MainMenu.waitState("play resumes", 1);
    }

    @Test
    public void thePauseMenuContinuesItsSettingsAndHelpReturnAndQuitLeavesTheStage() {
        toStage();
        Emu.key("SOFT1");
        Emu.waitUntil("the pause menu", () -> MainMenu.state() == 3 && (Boolean) MainMenu.play("menuReady"), 5000);
        Emu.key("SELECT");               // continue
        MainMenu.waitState("play resumes", 1);
        int angle = hook()[9];
        Emu.waitUntil("the hook swings", () -> hook()[9] != angle, 5000);
        Emu.key("SOFT1");
        Emu.waitUntil("the pause menu", () -> MainMenu.state() == 3 && (Boolean) MainMenu.play("menuReady"), 5000);
        Emu.key("DOWN");
        // Entry 2 opens the settings (scene 8), entry 3 the help (scene 3); -7 comes back paused.
        for (int scene : new int[] {8, 3}) {
            Emu.key("DOWN");
            Emu.key("SELECT");
            MainMenu.waitScene(scene == 8 ? "the settings" : "the help", scene);
            Emu.key("SOFT2");
            MainMenu.waitScene("back on the stage", 6);
            assertEquals("still paused", 3, MainMenu.state());
        }
        Emu.key("DOWN");
        Emu.key("SELECT");
        MainMenu.reply("the quit question", "SOFT1");
        MainMenu.waitScene("the level map", 13);
    }

    @Test
    public void theBonusRoundIsEnteredItsBoardIsCaughtFromAndARestartPlaysTheStageAgain() {
        toStage();
        Object stageItems = Emu.field(Emu.get("LevelBoard", "instance"), "sprites");
        int target = ((int[][]) Emu.get("StageData", "goldTargets"))[1][0];
        Emu.set("HookScreen", "gold", target);
        Emu.set("GameScreen2", "timeLeft", 2);   // the clock at its end
        Emu.waitUntil("the bonus round", () -> MainMenu.state() == 1 && Emu.getInt("GameScreen2", "selectMode") == 2, 20000);
        Emu.frame();   // the frame that set mode 2 goes on to lay out the bonus board
        Object[] bonus = (Object[]) Emu.field(Emu.get("LevelBoard", "instance"), "sprites");
        assertNotSame("a new board", stageItems, bonus);
        Object item = catchItem(24);
        assertTrue("caught from the bonus board", Arrays.asList(bonus).contains(item));
        // The bonus round pays double.
        int pay = 2 * ((int[][]) Emu.get("StageData", "itemPrices"))[1][(Integer) Emu.field(item, "type")];
        Emu.waitUntil("the catch paid double", () -> Emu.getInt("HookScreen", "gold") == target + pay, 10000);
        // Restart from the pause menu plays the stage again in classic mode, not a timed run.
        Emu.key("SOFT1");
        Emu.waitUntil("the pause menu", () -> MainMenu.state() == 3 && (Boolean) MainMenu.play("menuReady"), 5000);
        Emu.key("DOWN");
        Emu.key("SELECT");
        MainMenu.reply("the restart question", "SOFT1");
        MainMenu.waitState("play", 1);
        assertEquals("classic mode", 0, Emu.getInt("GameScreen2", "selectMode"));
        assertEquals("stage 1 again", 0, Emu.getInt("GameScreen2", "level"));
    }

    @Test
    public void theTimedChallengeStartsFromMenuEntry1OnlyOnceUnlocked() {
        MainMenu.open(false);
        Emu.key("DOWN");
        Emu.key("SELECT");
        MainMenu.waitForText("请先去“经典模式”热热身再来吧~");   // the refusal
        MainMenu.answer("SELECT");
        assertEquals(2, MainMenu.scene());
        // the paid unlock (bought by SMS in the game), as test state
        Emu.set("GameScreen", "classicDone", true);
        Emu.key("SELECT");
        MainMenu.toStage();
        assertEquals("timed mode", 1, Emu.getInt("GameScreen2", "selectMode"));
        Object[] board = (Object[]) Emu.field(Emu.get("LevelBoard", "instance"), "sprites");
        assertTrue("a generated board", Arrays.stream(board).anyMatch(i -> i != null && (Boolean) Emu.field(i, "active")));
        int time = Emu.getInt("GameScreen2", "timeLeft");
        Emu.waitUntil("the round's clock runs", () -> Emu.getInt("GameScreen2", "timeLeft") < time, 5000);
    }
}
