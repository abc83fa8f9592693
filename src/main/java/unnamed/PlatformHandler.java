package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The guide: a panel with the text StageData.hintTexts[step] over a translucent mask, for the hints
 * that are not dialog messages (StageData.isDialogHint). Raw entry 2 lists the panels: u8 count,
 * then per panel u8 hint id, s16 top and s16 height, the panel's box on the 240x320 screen, 8 px
 * in from each side. Any key closes the open panel; step keeps the id until the caller clears it.
 */
public final class PlatformHandler {
    /** Hint id of the panel shown last, -1 for none. */
    public int step = -1;
    private int[] ids;
    private int[] tops;
    private int[] heights;
    /** Index of the open panel, -1 when closed. */
    private int open = -1;
    private String[] lines;
    private int[] mask;
    private int tick;

    public PlatformHandler(DataInputStream in, GameScreen owner) throws IOException {
        int count = in.readUnsignedByte();
        ids = new int[count];
        tops = new int[count];
        heights = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = in.readUnsignedByte();
            tops[i] = in.readShort();
            heights[i] = in.readShort();
        }
    }

    /**
     * The mask covers the whole screen under the panel; alpha runs from 0 (clear) to 255 (opaque).
     */
    public void setMask(int rgb, int alpha) {
        mask = new int[240 * 16];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = alpha << 24 | rgb & 0xffffff;
        }
    }

    /**
     * Sets step to id and opens its panel. An id without a panel leaves the guide finished.
     */
    public void show(int id) {
        step = id;
        open = -1;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                open = i;
            }
        }
        if (open >= 0) {
            lines = ScrollingText.wrap(StageData.hintTexts[id], '\n', 208);
        }
        tick = 0;
    }

    public boolean isFinished() {
        return open < 0;
    }

    public void update() {
        tick++;
    }

    /**
     * Draws the mask, then the panel moved by x and y (the caller slides it up from 160 to 0).
     */
    public void paint(Graphics g, int x, int y) {
        if (open < 0) {
            return;
        }
        g.setClip(0, 0, 240, 320);
        if (mask != null) {
            // through fillAlphaRect, which blends on every host (drawRGB covered the stage in white)
            GfxUtil.fillAlphaRect(0, 0, 240, 320, mask[0], (mask[0] >>> 24) * 100 / 255);
        }
        int left = x + 8;
        int top = y + tops[open];
        int height = heights[open];
        g.setColor(0xfff798);
        g.fillRect(left, top, 223, height - 1);
        g.setColor(0xbf5b02);
        g.drawRect(left, top, 223, height - 1);
        g.setClip(left + 1, top + 1, 222, height - 2);
        g.setFont(Game.font);
        g.setColor(0x8b2805);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], left + 8, top + 8 + i * Game.fontHeight, Graphics.LEFT | Graphics.TOP);
        }
        // A blinking arrow in the bottom right corner asks for a key.
        if ((tick & 4) == 0) {
            g.fillTriangle(left + 206, top + height - 14, left + 216, top + height - 14, left + 211, top + height - 8);
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Any key closes the open panel; 268435455 is "no key".
     */
    public void handleKey(int key) {
        if (key != 268435455) {
            open = -1;
        }
    }
}
