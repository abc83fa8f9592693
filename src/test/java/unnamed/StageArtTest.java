package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Image banks, data files and animation, seen in a stage reached with keys
 * from the title: menu, classic mode, map, shop, stage. Hints are marked as seen so no guide
 * stands in the way; the intro movie is skipped as on a second run.
 */
public class StageArtTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void tee() {
        stdout = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                log.write(b);
                stdout.write(b);
            }
        }, true));
    }

    @After
    public void stop() {
        Emu.stop();
        System.setOut(stdout);
    }

    /** Stage 1 loads its layout through LevelBoard; its items hold the goal's gold and show. */
    @Test
    public void stageOneShowsItemsWorthItsGoal() throws Exception {
        play(0, 0);
        Object[] items = (Object[]) Emu.field(Emu.get("GameScreen2", "staticLayer"), "sprites");
        int[][] prices = (int[][]) Emu.get("StageData", "itemPrices");
        int gold = 0;
        BufferedImage screen = Emu.screen();
        for (Object item : items) {
            int type = (Integer) deep(item, "type");
            gold += prices[1][type];
            // the item's picture (or its glint frame) at the middle of its box
            int[] at = middle(item);
            int shown = screen.getRGB(at[0], at[1]) & 0xffffff;
            assertTrue("type " + type + " at " + at[0] + "," + at[1],
                    shown == picture(4 * type) || shown == picture(4 * type + 1));
        }
        int goal = ((int[][]) Emu.get("StageData", "goldTargets"))[0][0];
        assertTrue(items.length + " items, " + gold + " gold for a goal of " + goal, gold >= goal);
        assertFalse(log.toString("UTF-8"), log.toString("UTF-8").matches("(?s).*(Resource not found|missing picture|missing entry|could not be found).*"));
    }

    /**
     * When the clock runs out short of the goal, the lose banner (effects row 11) plays to its
     * last frame, reports finished and loops on its last two; the stage shows through the shade.
     */
    @Test
    public void loseBannerPlaysToItsEndOverTheShadedStage() throws Exception {
        play(0, 0);
        Object item = ((Object[]) Emu.field(Emu.get("GameScreen2", "staticLayer"), "sprites"))[0];
        int[] at = middle(item);
        Emu.set("GameScreen2", "timeLeft", 3);
        Emu.waitUntil("the lose state (7)", () -> MainMenu.state() == 7, 5000);
        Emu.waitUntil("the lose banner finishes", () -> (Boolean) MainMenu.play("loseShown"), 5000);
        Object banner = MainMenu.play("resultAnimator");
        assertEquals(11, deep(banner, "animation"));
        assertTrue((Integer) deep(banner, "frameIndex") >= 6);
        // 60 % black over the item: 40 % of its colour is left
        int shown = Emu.screen().getRGB(at[0], at[1]) & 0xffffff;
        int colour = picture(4 * (Integer) deep(item, "type"));
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(shown), (colour >> shift & 255) * 40 / 100, shown >> shift & 255, 3);
        }
    }

    /** Chapter 3 (stage 31): the water picture is drawn rippled, and the ripple moves. */
    @Test
    public void chapterThreeWaterMoves() throws Exception {
        play(3, 0);
        boolean[] a = edge();
        Emu.sleep(400);
        boolean[] b = edge();
        assertTrue("the water is drawn", count(a) > 100 && count(b) > 100);
        assertTrue("rows shifted off the left edge", count(a) < a.length);
        assertFalse("the ripple moves", Arrays.equals(a, b));
        assertFalse(log.toString("UTF-8"), log.toString("UTF-8").contains("ImageWaterWave"));
    }

    /** Boots and plays classic stage chapter * 10 + level, in play (state 1) with its board. */
    private static void play(int chapter, int level) {
        MainMenu.open(false);
        Emu.set("GameScreen2", "firstRun", false);
        MainMenu.toShop();
        Emu.set("GameScreen", "sceneIndex", chapter);
        Emu.set("GameScreen", "levelIndex", level);
        MainMenu.toStage();
        assertEquals(chapter * 10 + level, Emu.getInt("GameScreen2", "level"));
    }

    /**
     * Rows 100..299 where the screen's column 1 shows the water as column 12 does (a row shifted
     * right by 2 or more leaves column 1 uncovered).
     */
    private static boolean[] edge() {
        BufferedImage screen = Emu.screen();
        boolean[] rows = new boolean[200];
        for (int y = 0; y < rows.length; y++) {
            rows[y] = screen.getRGB(1, 100 + y) == screen.getRGB(12, 100 + y);
        }
        return rows;
    }

    private static int count(boolean[] rows) {
        int n = 0;
        for (boolean r : rows) {
            n += r ? 1 : 0;
        }
        return n;
    }

    /** The middle of an item's box (its type's tile size from its position). */
    private static int[] middle(Object item) throws Exception {
        int type = (Integer) deep(item, "type");
        int[] tiles = (int[]) Emu.get("StageData", "itemSizes");
        return new int[] {(Integer) deep(item, "x") + tiles[2 * type] / 2, (Integer) deep(item, "y") + tiles[2 * type + 1] / 2};
    }

    /** The colour of flat placeholder picture i of the item bank (catchthing). */
    private static int picture(int i) throws Exception {
        return ImageIO.read(StageArtTest.class.getResource("/catchthing/" + i + ".png")).getRGB(0, 0) & 0xffffff;
    }

    /** A field of obj declared in its class or a superclass (Item's position is SpriteAnimator's). */
    private static Object deep(Object obj, String name) throws Exception {
        for (Class<?> c = obj.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                assertNotNull(name, c.getSuperclass());
            }
        }
    }
}
