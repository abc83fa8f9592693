package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the game in MicroEmulator 2.0.4 with no window, inside the test JVM, as the host does:
 * the 240x320 device (dev240/device.xml), game.jad's properties, MIDlet classes loaded and
 * rewritten by MicroEmulator's own MIDletClassLoader. Game classes are therefore other class
 * objects than the test's: read and write their statics with get/set, e.g. getInt("GameScreen",
 * "sceneId"). Each boot starts from fresh classes (fresh statics) and, unless asked to keep it,
 * an empty record store. Screenshots: screen() / shot(file). Keys: key("SELECT") etc.
 */
public final class Emu {
    private static final File HOME;
    private static volatile BufferedImage last;
    /** URLs the game asked the host to open (platformRequest). */
    public static final List<String> requests = new ArrayList<String>();

    static {
        System.setProperty("java.awt.headless", "true");
        try {
            HOME = Files.createTempDirectory("emu-home").toFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("user.home", HOME.getPath());   // record stores: HOME/.microemulator
    }

    private Emu() {}

    /** Boots with an empty record store; ends any game already running. */
    public static void boot() {
        boot(false);
    }

    /** keepStore: keep the record store of the previous boot (a restart). */
    public static void boot(boolean keepStore) {
        stop();
        if (!keepStore) {
            delete(new File(HOME, ".microemulator"));
        }
        final NoUiDisplayComponent dc = new NoUiDisplayComponent();
        final InputMethod im = new J2SEInputMethod();
        final FontManager fm = new J2SEFontManager();
        EmulatorContext ctx = new EmulatorContext() {
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            public org.microemu.DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) {
                requests.add(url);
                return false;
            }
        };
        dc.addDisplayRepaintListener(img -> {
            java.awt.Image ai = ((J2SEMutableImage) img).getImage();
            BufferedImage copy = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            copy.getGraphics().drawImage(ai, 0, 0, null);
            last = copy;
            frames++;
        });
        Common common = new Common(ctx);
        common.initParams(new ArrayList<String>(Arrays.asList("--logCallLocation", "false", "--device",
                "dev240/device.xml", "unnamed.MainMidlet", "--propertiesjad", "game.jad")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        common.initMIDlet(true);
        waitUntil("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() != null, 10000);
    }

    /** Ends the running game (destroyApp), if any. */
    public static void stop() {
        MIDletAccess ma = MIDletBridge.getMIDletAccess();
        if (ma != null) {
            try {
                ma.destroyApp(true);
            } catch (Exception e) {}
            MIDletBridge.clear();
        }
        last = null;
        requests.clear();
    }

    /** The game's class of that name (package unnamed unless the name has a dot). */
    public static Class<?> cls(String name) {
        try {
            return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true,
                    MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A static field of a game class. */
    public static Object get(String cls, String name) {
        try {
            return field(cls(cls), name).get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A field of a game object, e.g. field(get("st.STA", "canvas"), "screen"). */
    public static Object field(Object obj, String name) {
        try {
            return field(obj.getClass(), name).get(obj);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static int getInt(String cls, String name) {
        return ((Number) get(cls, name)).intValue();
    }

    public static void set(String cls, String name, Object value) {
        try {
            field(cls(cls), name).set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Presses a key down (true) or lets it go (false) through the emulator's input path. name:
     * UP DOWN LEFT RIGHT SELECT SOFT1 SOFT2 KEY_NUM0..KEY_NUM9 KEY_STAR KEY_POUND, or a raw
     * key code such as "-7", which goes straight to the shown canvas.
     */
    public static void press(String name, boolean down) {
        J2SEButton b = name.matches("-?\\d+") ? null
                : J2SEDeviceButtonsHelper.getButton(ButtonName.getButtonName(name));
        if (b != null) {
            J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
            if (down) {
                im.buttonPressed(b, '\0');
            } else {
                im.buttonReleased(b, '\0');
            }
        } else {
            DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
            if (down) {
                da.keyPressed(Integer.parseInt(name));
            } else {
                da.keyReleased(Integer.parseInt(name));
            }
        }
    }

    /** One short key press: about 2 frames down, then a frame up. */
    public static void key(String name) {
        press(name, true);
        sleep(150);
        press(name, false);
        sleep(100);
    }

    /** Waits up to timeoutMs for cond; fails the test naming what was awaited. */
    public static void waitUntil(String what, BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms waiting until " + what);
            }
            sleep(20);
        }
    }

    /** The screen as last shown (240x320), or null before the first frame. */
    public static BufferedImage screen() {
        DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
        da.repaint();
        da.serviceRepaints();
        return last;
    }

    public static void shot(File png) throws Exception {
        ImageIO.write(screen(), "png", png);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void delete(File f) {
        File[] in = f.listFiles();
        if (in != null) {
            for (File c : in) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Frames the game has shown (each flushGraphics; screen() adds its own repaint). */
    private static volatile int frames;

    /**
     * Waits until the game has shown two more frames, so the frame it was in has finished: a
     * scene or state it was entering is set up, a key it was reading is handled.
     */
    public static void frame() {
        int now = frames;
        waitUntil("two frames", () -> frames >= now + 2, 5000);
    }
}
