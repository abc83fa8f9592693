package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Classic mode as a player meets it: main menu entry 0, the intro movie on a first run,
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

    /**
     * Boots (keeping the record store on a restart) and plays from the main menu, with the
     * first-time hints as the record has them, into the classic stage the map opens on: stage 1 on
     * a first run, which plays the intro movie first.
     */
    private static void playFromMenu(boolean restart) {
        MainMenu.open(restart, true);
        assertEquals("the intro movie on a first run only", !restart, MainMenu.toShop());
        MainMenu.toStage();
    }

    /**
     * Runs the clock out with this gold: the game's own check ends the stage. Keys go only to what
     * holds the clock (a tutorial, a dialog, the first-fire guide), too late for a catch to pay.
     */
    private static void endClock(int gold, int endState) {
        Emu.set("HookScreen", "gold", gold);
        Emu.set("GameScreen2", "timeLeft", 6);
        long end = System.currentTimeMillis() + 20000;
        while (MainMenu.state() != endState) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the end screen " + endState + ", state " + MainMenu.state());
            }
            if (!(Boolean) Emu.get("GameScreen2", "playing") || MainMenu.dialogVisible()) {
                Emu.key("SELECT");
            }
            Emu.sleep(50);
        }
        // The frame that entered the end state has set it up (the lose hint on a first run).
        MainMenu.waitState("the end screen", endState);
        assertEquals("no catch paid meanwhile", gold, Emu.getInt("HookScreen", "gold"));
    }

    @Test
    public void fireCatchesAnItemAndItsValueGoesToTheGold() {
        playFromMenu(false);
        assertEquals(0, Emu.getInt("GameScreen2", "level"));
        // The first fire goes straight down (the guide holds the swing), onto a gold nugget.
        int[] type = {-1};
        MainMenu.keyUntil("SELECT", "an item on the hook", () -> {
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
        MainMenu.closeDialogs();   // the lose hint
        Emu.waitUntil("the lose animation played", () -> (Boolean) MainMenu.play("loseShown"), 10000);
        assertEquals(7, MainMenu.state());
        assertEquals("stage 2 stays closed", 0, Emu.getInt("Progress", "currentLevel"));
        assertEquals("the failure is counted", 1, Emu.getInt("Progress", "failCount"));
    }

    /** Reaches stage 1's goal (750) as the clock runs out: the win screen, then the result, back to the map. */
    private static void winStage1() {
        endClock(800, 6);
        MainMenu.keyUntil("SELECT", "the stage result (8)", () -> MainMenu.state() == 8, 20000);
        MainMenu.keyUntil("SELECT", "the level map (13)", () -> MainMenu.scene() == 13, 30000);
        MainMenu.waitScene("the level map", 13);
    }

    @Test
    public void goalReachedShowsWinThenResultAndOpensStage2OnTheMap() {
        playFromMenu(false);
        winStage1();
        assertEquals("the stage total in the records", 800, ((int[][]) Emu.get("Progress", "best"))[3][0]);
        assertEquals(1, Emu.getInt("Progress", "currentLevel"));
        assertEquals("the map points at stage 2", 1, Emu.getInt("GameScreen", "levelIndex"));
        MainMenu.toShop();
        MainMenu.toStage();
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
