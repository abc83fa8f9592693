package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * The full-screen 240 × 320 canvas and its game loop, plus the static helpers every screen
 * shares: the frame's Graphics and font, this frame's keys, random numbers, drawing shortcuts,
 * the volume and the saved record. Key code 268435455 means no key.
 */
public class Game extends GameCanvas implements Runnable {
    public static Graphics graphics;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * One text line: dialog boxes size themselves by it and ScrollingText pages by it, so both
     * always agree. 18 unless the font is taller.
     */
    public static int fontHeight = Math.max(18, font.getHeight());
    /**
     * The key pressed this frame. The loop sets it back to 268435455 after each frame, and a
     * screen may do the same to consume it.
     */
    public static int keyCode = 268435455;
    /**
     * The key held down, 268435455 for none; a key pressed and released within one frame still
     * counts as held for that frame, so each tap scrolls at least one step.
     */
    public static int keyHeld = 268435455;
    /**
     * Frames keyHeld has been down, 1 on the frame it was pressed.
     */
    public static int keyHoldTime;
    /**
     * 0 to 100 in steps of 20; 0 silences all sound.
     */
    public static int volume = 60;
    /**
     * About 12 frames a second: the stage clock counts 720 ticks for a 60-second round.
     */
    private static final int FRAME_MS = 83;
    private static final int RECORD_SIZE = 1024;
    private static final Random rng = new Random();
    private static final Object keyLock = new Object();
    private static boolean inputEnabled = true;
    private static volatile boolean running;
    /** Latest press not yet latched by the loop, and the key physically down now. */
    private static int pressedKey = 268435455;
    private static int downKey = 268435455;
    private static RecordStore store;
    /**
     * The whole save as one record. A key is byte offset × 16 + width, so key 36 is 4 bytes at
     * offset 2 and key 353 is 1 byte at offset 22; index i of a key starts i widths further on.
     */
    private static byte[] record = new byte[RECORD_SIZE];
    private GameScreen screen;

    public Game() {
        super(false);
        setFullScreenMode(true);
        graphics = getGraphics();
        running = true;
    }

    /**
     * Boots GameScreen through its load bands 0 to 10, asks for the title scene, then runs one
     * frame every FRAME_MS until shutdown: latch keys, apply a queued scene change, draw, show.
     */
    public void run() {
        screen = new GameScreen(this);
        try {
            for (int band = 0; band <= 10; band++) {
                screen.loadScene(band * 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            running = false;
            return;
        }
        screen.requestScene(0);
        while (running) {
            long start = System.currentTimeMillis();
            latchKeys();
            try {
                graphics.setClip(0, 0, 240, 320);
                screen.applyPendingScene();
                screen.render(graphics);
            } catch (Exception e) {
                e.printStackTrace();
            }
            flushGraphics();
            keyCode = 268435455;
            long wait = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {}
        }
    }

    protected void keyPressed(int key) {
        synchronized (keyLock) {
            if (inputEnabled) {
                pressedKey = key;
                downKey = key;
            }
        }
    }

    protected void keyReleased(int key) {
        synchronized (keyLock) {
            if (key == downKey) {
                downKey = 268435455;
            }
        }
    }

    private static void latchKeys() {
        synchronized (keyLock) {
            keyCode = pressedKey;
            pressedKey = 268435455;
            int held = downKey != 268435455 ? downKey : keyCode;
            keyHoldTime = held == 268435455 ? 0 : keyCode != 268435455 || held != keyHeld ? 1 : keyHoldTime + 1;
            keyHeld = held;
        }
    }

    /**
     * Forgets every key, including one still held down: it counts again only once pressed anew.
     */
    public static void clearKeys() {
        synchronized (keyLock) {
            keyCode = keyHeld = pressedKey = downKey = 268435455;
            keyHoldTime = 0;
        }
    }

    /**
     * While off, key presses are dropped (for example while an SMS is being sent).
     */
    public static void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        if (!enabled) {
            clearKeys();
        }
    }

    /**
     * Opens the record store and loads the save; a new store gets an all-zero record.
     */
    public static void initSettings() {
        try {
            store = RecordStore.openRecordStore("goldsave", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, RECORD_SIZE);
            } else {
                byte[] data = store.getRecord(1);
                System.arraycopy(data, 0, record, 0, Math.min(data.length, RECORD_SIZE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the loop after its current frame and closes the record store.
     */
    public static void shutdown() {
        running = false;
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {}
        store = null;
    }

    /**
     * Index i of the key, read big-endian and sign-extended from the key's width.
     */
    public static int readValue(int key, int i) {
        int width = key & 15;
        int at = (key >> 4) + i * width;
        int value = record[at];
        for (int b = 1; b < width; b++) {
            value = value << 8 | record[at + b] & 0xFF;
        }
        return value;
    }

    public static int readInt(int key) {
        return readValue(key, 0);
    }

    /**
     * Stores the low bytes of value that fit the key's width; flush saves them.
     */
    public static void writeValue(int value, int key, int i) {
        int width = key & 15;
        int at = (key >> 4) + i * width;
        for (int b = width - 1; b >= 0; b--) {
            record[at + b] = (byte) value;
            value >>= 8;
        }
    }

    public static void writeInt(int value, int key) {
        writeValue(value, key, 0);
    }

    public static void writeByte(byte value, int key) {
        writeValue(value, key, 0);
    }

    public static void flush() {
        try {
            if (store != null) {
                store.setRecord(1, record, 0, RECORD_SIZE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 to n - 1, and 0 when n is 0.
     */
    public static int random(int n) {
        return n > 0 ? rng.nextInt(n) : 0;
    }

    /**
     * low to high, both included.
     */
    public static int randomRange(int low, int high) {
        return low + random(high - low + 1);
    }

    /**
     * i + 1; past n - 1 it wraps to 0, or stays at n - 1 without wrap.
     */
    public static int nextIndex(int i, int n, boolean wrap) {
        return ++i < n ? i : wrap ? 0 : n - 1;
    }

    /**
     * i - 1; below 0 it wraps to n - 1, or stays at 0 without wrap.
     */
    public static int prevIndex(int i, int n, boolean wrap) {
        return --i >= 0 ? i : wrap ? n - 1 : 0;
    }

    public static void fillScreen(int rgb) {
        graphics.setColor(rgb);
        graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Draws the width × height part of image at (srcX, srcY) with its top-left corner at (x, y).
     * A part reaching outside the image, or of no size, draws what lies inside.
     */
    public static void drawClipped(Image image, int x, int y, int srcX, int srcY, int width, int height) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.clipRect(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 20);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * transform is a Sprite TRANS_* value: 5 turns the image 90 degrees, 6 270 degrees.
     */
    public static void drawTransformed(Image image, int x, int y, int anchor, int transform) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    public static void drawAt(Image image, int x, int y, int anchor) {
        graphics.drawImage(image, x, y, anchor);
    }

    /**
     * Left-right mirror image.
     */
    public static void drawMirrored(Image image, int x, int y, int anchor) {
        drawTransformed(image, x, y, anchor, Sprite.TRANS_MIRROR);
    }

    /**
     * Upside-down image.
     */
    public static void drawFlipped(Image image, int x, int y, int anchor) {
        drawTransformed(image, x, y, anchor, Sprite.TRANS_MIRROR_ROT180);
    }
}
