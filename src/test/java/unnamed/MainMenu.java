package unnamed;

/**
 * Test helper for the menu jobs: boots the game and brings up the main menu as a user reaches it
 * (the title's intro is fast-forwarded by setting its frame counter), picks menu entries, answers
 * dialog boxes and walks from the menu to the shop.
 */
final class MainMenu {
    /** The running GameScreen. */
    static Object screen;

    private MainMenu() {}

    /**
     * Boots (keepStore: a restart on the last boot's record store) and opens the main menu, with
     * every first-time hint marked as seen (in memory only), so hints stay out of a job's way.
     */
    static void open(boolean keepStore) {
        open(keepStore, false);
    }

    /** As open(keepStore), with the first-time hints left as the record has them when hints is set. */
    static void open(boolean keepStore, boolean hints) {
        Emu.boot(keepStore);
        // GameScreen is read only once the game has made it, so the game's thread initialises it.
        Emu.waitUntil("the game screen", () -> Emu.get("st.STA", "canvas") != null
                && Emu.field(Emu.get("st.STA", "canvas"), "screen") != null, 30000);
        screen = Emu.field(Emu.get("st.STA", "canvas"), "screen");
        Emu.waitUntil("the title scene (0)", () -> (Integer) Emu.field(screen, "fadeCounter") > 0, 30000);
        if (!hints) {
            java.util.Arrays.fill((int[]) Emu.get("GameScreen2", "lockPropCount"), 1);
        }
        set("titleY", 224);
        set("fadeCounter", 54);
        Emu.key("SELECT");
        waitScene("the main menu", 2);
        Emu.sleep(300);
    }

    /** Waits for the open box to show its content, or fails. */
    static void waitForDialog(String what) {
        Emu.waitUntil(what, () -> (Boolean) Emu.get("DialogBox", "contentReady"), 10000);
    }

    static boolean dialogVisible() {
        return (Boolean) Emu.get("DialogBox", "visible");
    }

    static String dialogText() {
        return (String) Emu.field(Emu.get("DialogBox", "textPager"), "text");
    }

    /** Presses key on the open box and waits until it has closed. */
    static void answer(String key) {
        Emu.key(key);
        Emu.waitUntil("the box closes", () -> !dialogVisible(), 5000);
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

    /** From the main menu: classic mode, past the intro movie on a first run, the map's first level, its shop. */
    static void toShop() {
        choose(0);
        Emu.waitUntil("the movie or the map", () -> scene() == 16 || scene() == 9 || scene() == 13, 15000);
        if (scene() == 16) {
            Emu.key("SOFT2");
        }
        waitScene("the level map", 13);
        Emu.sleep(500);
        Emu.key("SELECT");
        Emu.waitUntil("the level choice", () -> !(Boolean) Emu.field(screen, "choosingScene")
                && !(Boolean) Emu.field(screen, "revealing"), 5000);
        Emu.key("SELECT");
        waitScene("the shop", 14);
    }

    static int scene() {
        return Emu.getInt("GameScreen", "sceneId");
    }

    static void waitScene(String what, int scene) {
        Emu.waitUntil(what + " (scene " + scene + ")", () -> scene() == scene, 20000);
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
