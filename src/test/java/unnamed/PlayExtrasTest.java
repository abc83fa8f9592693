package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

/**
 * Playing a stage, the extras (issue 6): the bomb while pulling, the item panel, the pause menu,
 * the bonus round and the timed challenge from menu entry 1. Each test boots, skips the title's
 * intro wait and the one-time hints (all marked as shown), and plays through the game's keys.
 */
public class PlayExtrasTest {
    @After
    public void stop() {
        Emu.stop();
    }

    private static int scene() {
        return Emu.getInt("GameScreen", "sceneId");
    }

    private static int state() {
        return Emu.getInt("GameScreen2", "screenState");
    }

    private static int[] hook() {
        return (int[]) Emu.get("HookScreen", "hookData");
    }

    private static boolean dialog() {
        return (Boolean) Emu.get("DialogBox", "visible");
    }

    /** Waits until the dialog box is open and takes keys, then presses key. */
    private static void answer(String what, String key) {
        Emu.waitUntil(what, () -> dialog() && (Boolean) Emu.get("DialogBox", "contentReady"), 5000);
        Emu.key(key);
    }

    /** A field of the play screen (the GameScreen2 instance). */
    private static Object play(String name) {
        return Emu.field(Emu.field(Emu.field(Emu.get("st.STA", "canvas"), "screen"), "gameMap"), name);
    }

    /** Boots to the main menu: the title's intro is skipped and every one-time hint is shown. */
    private static void toMenu() {
        Emu.boot();
        Emu.waitUntil("the title scene", () -> scene() == 0 && Emu.get("GameScreen2", "lockPropCount") != null, 30000);
        Arrays.fill((int[]) Emu.get("GameScreen2", "lockPropCount"), 1);
        try {
            Object screen = Emu.field(Emu.get("st.STA", "canvas"), "screen");
            Field f = screen.getClass().getDeclaredField("fadeCounter");
            f.setAccessible(true);
            f.setInt(screen, 54);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Emu.key("SELECT");
        Emu.waitUntil("the main menu", () -> scene() == 2, 10000);
        Emu.sleep(500);
    }

    /** Leaves the shop (scene 14) with the left soft key and waits for play. */
    private static void startFromShop() {
        Emu.waitUntil("the shop", () -> scene() == 14, 10000);
        while (scene() == 14) {
            Emu.key("SOFT1");
            Emu.sleep(300);
        }
        Emu.waitUntil("play", () -> scene() == 6 && state() == 1, 20000);
    }

    /** Classic mode, stage 1, past the intro movie. */
    private static void toStage() {
        toMenu();
        Emu.set("GameScreen2", "firstRun", false);
        Emu.key("SELECT");
        Emu.waitUntil("the level map", () -> scene() == 13, 10000);
        Emu.sleep(500);
        for (int i = 0; i < 8 && scene() == 13; i++) {
            Emu.key("SELECT");
            Emu.sleep(500);
        }
        startFromShop();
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
        Emu.waitUntil("the item panel", () -> state() == 4 && (Boolean) play("menuReady"), 5000);
        Emu.key("LEFT");                 // from the bomb to the clock
        Emu.key("SELECT");
        answer("the use question", "SOFT1");
        Emu.waitUntil("the clock refilled", () -> Emu.getInt("GameScreen2", "timeLeft") == 720, 5000);
        assertEquals("one clock used", 2, counts[3]);
        answer("the success message", "SELECT");
        Emu.waitUntil("the message closes", () -> !dialog(), 5000);
        // None in stock: the press opens the refill offer (the SMS flow).
        counts[2] = 0;
        Emu.key("LEFT");
        Emu.key("SELECT");
        Emu.waitUntil("the refill offer", () -> Emu.getInt("GameScreen", "smsStage") == 0, 5000);
        answer("the refill offer", "SOFT2");    // no, thanks
        Emu.waitUntil("the offer closes", () -> !dialog(), 5000);
        Emu.key("SOFT2");
        Emu.waitUntil("play resumes", () -> state() == 1, 5000);
    }

    @Test
    public void thePauseMenuContinuesItsSettingsAndHelpReturnAndQuitLeavesTheStage() {
        toStage();
        Emu.key("SOFT1");
        Emu.waitUntil("the pause menu", () -> state() == 3 && (Boolean) play("menuReady"), 5000);
        Emu.key("SELECT");               // continue
        Emu.waitUntil("play resumes", () -> state() == 1, 5000);
        int angle = hook()[9];
        Emu.waitUntil("the hook swings", () -> hook()[9] != angle, 5000);
        Emu.key("SOFT1");
        Emu.waitUntil("the pause menu", () -> state() == 3 && (Boolean) play("menuReady"), 5000);
        Emu.key("DOWN");
        Emu.key("DOWN");
        Emu.key("SELECT");
        Emu.waitUntil("the settings", () -> scene() == 8, 5000);
        Emu.key("SOFT2");
        Emu.waitUntil("back on the paused stage", () -> scene() == 6 && state() == 3, 5000);
        Emu.key("DOWN");
        Emu.key("SELECT");
        Emu.waitUntil("the help", () -> scene() == 3, 5000);
        Emu.key("SOFT2");
        Emu.waitUntil("back on the paused stage", () -> scene() == 6 && state() == 3, 5000);
        Emu.key("DOWN");
        Emu.key("SELECT");
        answer("the quit question", "SOFT1");
        Emu.waitUntil("the level map", () -> scene() == 13, 10000);
    }

    @Test
    public void theBonusRoundIsEnteredAndItsBoardIsCaughtFrom() {
        toStage();
        Object stageItems = Emu.field(Emu.get("LevelBoard", "instance"), "sprites");
        int target = ((int[][]) Emu.get("StageData", "goldTargets"))[1][0];
        Emu.set("HookScreen", "gold", target);
        Emu.set("GameScreen2", "timeLeft", 2);   // the clock at its end
        Emu.waitUntil("the bonus round", () -> state() == 1 && Emu.getInt("GameScreen2", "selectMode") == 2, 20000);
        Object[] bonus = (Object[]) Emu.field(Emu.get("LevelBoard", "instance"), "sprites");
        assertNotSame("a new board", stageItems, bonus);
        Object item = catchItem(24);
        assertTrue("caught from the bonus board", Arrays.asList(bonus).contains(item));
        // The bonus round pays double.
        int pay = 2 * ((int[][]) Emu.get("StageData", "itemPrices"))[1][(Integer) Emu.field(item, "type")];
        Emu.waitUntil("the catch paid double", () -> Emu.getInt("HookScreen", "gold") == target + pay, 10000);
    }

    @Test
    public void theTimedChallengeStartsFromMenuEntry1OnlyOnceUnlocked() {
        toMenu();
        Emu.key("DOWN");
        Emu.key("SELECT");
        answer("the refusal", "SELECT");
        assertEquals(2, scene());
        Emu.waitUntil("the refusal closes", () -> !dialog(), 5000);
        // the paid unlock (bought by SMS in the game), as test state
        Emu.set("GameScreen", "classicDone", true);
        Emu.key("SELECT");
        startFromShop();
        assertEquals("timed mode", 1, Emu.getInt("GameScreen2", "selectMode"));
        Object[] board = (Object[]) Emu.field(Emu.get("LevelBoard", "instance"), "sprites");
        assertTrue("a generated board", Arrays.stream(board).anyMatch(i -> i != null && (Boolean) Emu.field(i, "active")));
        int time = Emu.getInt("GameScreen2", "timeLeft");
        Emu.waitUntil("the round's clock runs", () -> Emu.getInt("GameScreen2", "timeLeft") < time, 5000);
    }
}
