package unnamed;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Test helper shared by the job tests: boots the game to the title and the main menu as a user
 * reaches them (the title's intro is fast-forwarded by setting its frame counter; the one-time
 * hints are marked seen unless a test keeps them), picks menu entries, walks menu -> classic ->
 * map -> shop -> stage, waits for a scene or play state once the game has set it up, and reads
 * and answers dialog boxes.
 */
final class MainMenu {
    /** The running GameScreen. */
    static Object screen;

    private MainMenu() {}

    /** Boots (keepStore: a restart on the last boot's record store) and waits for the title. */
    static void boot(boolean keepStore) {
        Emu.boot(keepStore);
        title();
    }

    /** Waits for the running game's title scene (0): its screen built, the saves and hint flags read. */
    static void title() {
        // GameScreen is read only once the game has made it, so the game's thread initialises it
        // (sceneId reads 0 before its constructor sets -1).
        Emu.waitUntil("the game screen", () -> Emu.get("st.STA", "canvas") != null
                && Emu.field(Emu.get("st.STA", "canvas"), "screen") != null, 30000);
        screen = Emu.field(Emu.get("st.STA", "canvas"), "screen");
        waitScene("the title", 0);
    }

    /**
     * Boots and opens the main menu, with every first-time hint marked as seen (in memory only),
     * so hints stay out of a job's way.
     */
    static void open(boolean keepStore) {
        open(keepStore, false);
    }

    /** As open(keepStore), with the first-time hints left as the record has them when hints is set. */
    static void open(boolean keepStore, boolean hints) {
        boot(keepStore);
        menu(hints);
    }

    /** From the title: its intro put at its end (frame 54, where keys work), a key, the main menu. */
    static void menu(boolean hints) {
        if (!hints) {
            Arrays.fill((int[]) Emu.get("GameScreen2", "hintShown"), 1);
        }
        // Set again should the game's own step of the counter overwrite it.
        while ((Integer) Emu.field(screen, "introFrame") < 54) {
            set("titleY", 224);
            set("introFrame", 54);
            Emu.frame();
        }
        Emu.key("SELECT");
        waitScene("the main menu", 2);
    }

    static int scene() {
        return Emu.getInt("GameScreen", "sceneId");
    }

    static int state() {
        return Emu.getInt("GameScreen2", "screenState");
    }

    /** Waits until the game is in scene and has set it up (the frame that entered it is done). */
    static void waitScene(String what, int scene) {
        Emu.waitUntil(what + " (scene " + scene + ")", () -> scene() == scene, 20000);
        Emu.frame();
    }

    /** Waits until the stage is in play state (GameScreen2.screenState) and has set it up. */
    static void waitState(String what, int state) {
        Emu.waitUntil(what + " (state " + state + ")", () -> state() == state, 20000);
        Emu.frame();
    }

    /** Presses key every half second until cond holds (boxes and guides take presses on the way). */
    static void keyUntil(String key, String what, BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + ms + " ms pressing " + key + " until " + what);
            }
            Emu.key(key);
            Emu.sleep(250);
        }
    }

    /** Moves the menu drum to entry (0..9) by the shorter way and selects it. */
    static void choose(int entry) {
        for (int i = 0; i < 10; i++) {
            int steps = (entry - (Integer) Emu.field(screen, "menuIndex") + 10) % 10;
            if (steps == 0) {
                break;
            }
            Emu.key(steps <= 5 ? "DOWN" : "UP");
        }
        Emu.waitUntil("the drum at entry " + entry, () -> (Integer) Emu.field(screen, "menuIndex") == entry, 1000);
        Emu.key("SELECT");
    }

    /**
     * From the main menu: classic mode, past the intro movie (-7) on a first run, to the map; from
     * the map: its scene and level at the cursor, into the shop. Hints and messages on the way
     * are answered. Returns whether the intro movie played.
     */
    static boolean toShop() {
        boolean movie = false;
        if (scene() == 2) {
            closeDialogs();
            choose(0);
            Emu.waitUntil("the movie or the map", () -> scene() == 16 || scene() == 9 || scene() == 13, 15000);
            if (movie = scene() == 16) {
                Emu.frame();
                Emu.key("SOFT2");
            }
        }
        waitScene("the level map", 13);
        pressOn(13, "SELECT");
        waitScene("the shop", 14);
        return movie;
    }

    /** From the shop: -6 starts the stage (hints on the way answered); waits for play. */
    static void toStage() {
        waitScene("the shop", 14);
        pressOn(14, "SOFT1");
        waitScene("the stage", 6);
        waitState("play", 1);
    }

    /** Presses key a frame apart while the game stays in scene, closing boxes that open. */
    private static void pressOn(int scene, String key) {
        long end = System.currentTimeMillis() + 20000;
        while (scene() == scene) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out pressing " + key + " to leave scene " + scene);
            }
            if (dialogVisible()) {
                closeDialogs();
            } else {
                Emu.key(key);
                Emu.frame();
            }
        }
    }

    /** A field of the stage (the GameScreen2 instance). */
    static Object play(String name) {
        return Emu.field(Emu.field(screen, "playScreen"), name);
    }

    static boolean dialogVisible() {
        return (Boolean) Emu.get("DialogBox", "visible");
    }

    /** The open box is fully shown and takes keys. */
    static boolean dialogReady() {
        return (Boolean) Emu.get("DialogBox", "contentReady");
    }

    static String dialogText() {
        return (String) Emu.field(Emu.get("DialogBox", "textPager"), "text");
    }

    /** Waits for the open box to show its content, or fails. */
    static void waitForDialog(String what) {
        Emu.waitUntil(what, MainMenu::dialogReady, 10000);
    }

    /** Waits until a box shows text and takes keys (a box before it may have held other text). */
    static void waitForText(String text) {
        Emu.waitUntil("the box: " + text, () -> text.equals(dialogText()) && dialogReady(), 10000);
    }

    /** Presses key on the box once it takes keys (another box may follow it). */
    static void reply(String what, String key) {
        waitForDialog(what);
        Emu.key(key);
    }

    /** Presses key on the box once it takes keys and waits until it has closed. */
    static void answer(String key) {
        reply("a box taking keys", key);
        Emu.waitUntil("the box closes", () -> !dialogVisible(), 5000);
    }

    /** Closes the open message boxes (hints, notices) with SELECT, one after another. */
    static void closeDialogs() {
        for (int i = 0; dialogVisible(); i++) {
            if (i == 10) {
                throw new AssertionError("boxes keep opening: " + dialogText());
            }
            Emu.waitUntil("the box takes keys or closes", () -> !dialogVisible() || dialogReady(), 10000);
            if (dialogReady()) {
                Emu.key("SELECT");
                Emu.waitUntil("the box takes SELECT", () -> !dialogReady(), 5000);
            }
            Emu.frame();
        }
    }

    /** Sets a field of the running GameScreen. */
    static void set(String field, Object value) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(screen, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
