package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

/**
 * Classic mode as a player meets it (issue 6): main menu entry 0, the intro movie on a first run,
 * the level map, the shop and stage 1; a catch paid into the gold; the clock running out into the
 * lose or the win screen; the stage result and stage 2 opening on the map; progress kept across a
 * restart. Tests only shorten waits by reflection (the clock, the gold); the endings run through
 * the game's own code.
 */
public class ClassicStageTest {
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

    /** Presses key every half second until cond holds (dialogs and tutorials take the first presses). */
    private static void keyUntil(String key, String what, BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + ms + " ms pressing " + key + " until " + what);
            }
            Emu.key(key);
            Emu.sleep(250);
        }
    }

    /**
     * Boots (keeping the record store on a restart) and plays from the main menu into the classic
     * stage the map opens on: stage 1 on a first run.
     */
    private static void playFromMenu(boolean restart) {
        Emu.boot(restart);
        Emu.waitUntil("the title scene (0)", () -> Emu.get("st.STA", "canvas") != null
                && Emu.field(Emu.get("st.STA", "canvas"), "screen") != null && scene() == 0, 30000);
        Object screen = Emu.field(Emu.get("st.STA", "canvas"), "screen");
        Emu.waitUntil("the title intro ends", () -> (Integer) Emu.field(screen, "fadeCounter") >= 54, 30000);
        keyUntil("SELECT", "the main menu (2)", () -> scene() == 2, 10000);
        Emu.sleep(500);
        // Entry 0 (classic); the first SELECT may close the daily gift message.
        keyUntil("SELECT", "the movie (16) or the map (13)", () -> scene() == 16 || scene() == 13 || scene() == 9, 10000);
        if (!restart) {
            assertEquals("a first run plays the intro movie", 16, scene());
            keyUntil("SOFT2", "the movie skipped", () -> scene() != 16, 5000);
        }
        Emu.waitUntil("the level map (13)", () -> scene() == 13, 10000);
        keyUntil("SELECT", "the shop (14)", () -> scene() == 14, 20000);
        keyUntil("SOFT1", "the stage (6)", () -> scene() == 6, 10000);
        Emu.waitUntil("play (state 1)", () -> state() == 1, 15000);
    }

    /**
     * Runs the clock out with this gold: the game's own check ends the stage. Keys go only to what
     * holds the clock (a tutorial, a dialog, the first-fire guide), too late for a catch to pay.
     */
    private static void endClock(int gold, int endState) {
        Emu.set("HookScreen", "gold", gold);
        Emu.set("GameScreen2", "timeLeft", 6);
        long end = System.currentTimeMillis() + 20000;
        while (state() != endState) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the end screen " + endState + ", state " + state());
            }
            if (!(Boolean) Emu.get("GameScreen2", "needRepaint") || (Boolean) Emu.get("DialogBox", "visible")) {
                Emu.key("SELECT");
            }
            Emu.sleep(50);
        }
        assertEquals("no catch paid meanwhile", gold, Emu.getInt("HookScreen", "gold"));
    }

    @Test
    public void fireCatchesAnItemAndItsValueGoesToTheGold() {
        playFromMenu(false);
        assertEquals(0, Emu.getInt("GameScreen2", "level"));
        // The first fire goes straight down (the guide holds the swing), onto a gold nugget.
        int[] type = {-1};
        keyUntil("SELECT", "an item on the hook", () -> {
            Object item = Emu.get("HookScreen", "caughtItem");
            if (item != null) {
                type[0] = (Integer) Emu.field(item, "type");
            }
            return item != null;
        }, 60000);
        Emu.waitUntil("the catch paid", () -> Emu.getInt("HookScreen", "gold") > 0, 20000);
        int price = ((int[][]) Emu.get("StageData", "itemPrices"))[1][type[0]];
        assertEquals("gold after the first catch (type " + type[0] + ")", price, Emu.getInt("HookScreen", "gold"));
    }

    @Test
    public void clockOutUnderTheGoalShowsTheLoseScreen() {
        playFromMenu(false);
        endClock(100, 7);
        keyUntil("SELECT", "the lose hint closed", () -> !(Boolean) Emu.get("DialogBox", "visible"), 5000);
        Emu.waitUntil("the lose animation played", () -> (Boolean) Emu.field(Emu.field(Emu.field(Emu.get("st.STA", "canvas"), "screen"), "gameMap"), "loseShown"), 10000);
        assertEquals(7, state());
        assertEquals("stage 2 stays closed", 0, Emu.getInt("Progress", "currentLevel"));
        assertEquals("the failure is counted", 1, Emu.getInt("Progress", "stageValue"));
    }

    /** Reaches stage 1's goal (750) as the clock runs out: the win screen, then the result, back to the map. */
    private static void winStage1() {
        endClock(800, 6);
        keyUntil("SELECT", "the stage result (8)", () -> state() == 8, 20000);
        keyUntil("SELECT", "the level map (13)", () -> scene() == 13, 30000);
    }

    @Test
    public void goalReachedShowsWinThenResultAndOpensStage2OnTheMap() {
        playFromMenu(false);
        winStage1();
        assertEquals("the stage total in the records", 800, ((int[][]) Emu.get("Progress", "best"))[3][0]);
        assertEquals(1, Emu.getInt("Progress", "currentLevel"));
        assertEquals("the map points at stage 2", 1, Emu.getInt("GameScreen", "levelIndex"));
        keyUntil("SELECT", "the shop (14)", () -> scene() == 14, 20000);
        keyUntil("SOFT1", "stage 2 (6)", () -> scene() == 6, 10000);
        Emu.waitUntil("stage 2 loads", () -> state() == 1, 15000);
        assertEquals(1, Emu.getInt("GameScreen2", "level"));
    }

    @Test
    public void coinsItemsHooksAndStagesOutliveARestart() {
        playFromMenu(false);
        // As if earned and bought earlier; the stage result saves them.
        Emu.set("GameScreen2", "coins", 321);
        ((int[]) Emu.get("GameScreen2", "itemCounts"))[0] = 7;
        ((boolean[]) Emu.get("MainMidlet", "ownedHooks"))[3] = true;
        winStage1();
        playFromMenu(true);
        assertEquals(321, Emu.getInt("GameScreen2", "coins"));
        assertEquals(7, ((int[]) Emu.get("GameScreen2", "itemCounts"))[0]);
        assertTrue(((boolean[]) Emu.get("MainMidlet", "ownedHooks"))[3]);
        assertEquals("stage 2 still open", 1, Emu.getInt("Progress", "currentLevel"));
        assertEquals("and played from the map", 1, Emu.getInt("GameScreen2", "level"));
    }
}
