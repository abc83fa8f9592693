package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing helpers that paint on the frame's Graphics, Game.graphics.
 */
public final class GfxUtil {
    /** One row of blended colour for fillAlphaRect. */
    private static int[] row;

    /** Allocates the fill row for a full screen width. */
    public static void init() {
        if (row == null) {
            row = new int[240];
        }
    }

    /**
     * Draws the region (sx, sy, w, h) of image turned by a Sprite TRANS_* transform (2 mirrors),
     * with the turned region's top-left at (x, y).
     */
    public static void drawRegionTransformed(Image image, int x, int y, int sx, int sy, int w, int h, int transform) {
        Game.graphics.drawRegion(image, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Fills the rectangle with rgb over what is drawn, alpha in percent (100 opaque). The colour
     * goes on as a one-row picture drawn h times, as drawImage blends and clips on every host;
     * drawRGB on some (MicroEmulator) copies the pixels, alpha and all, and clips nothing, which
     * blacked out the screen under a 60 % shade and threw off screen.
     */
    public static void fillAlphaRect(int x, int y, int w, int h, int rgb, int alpha) {
        // MicroEmulator's drawRGB throws past the screen's edge where a phone clips: clip here.
        w = Math.min(x + w, 240) - Math.max(x, 0);
        h = Math.min(y + h, 320) - Math.max(y, 0);
        x = Math.max(x, 0);
        y = Math.max(y, 0);
        if (w <= 0 || h <= 0 || alpha <= 0) {
            return;
        }
        if (row == null || row.length < w) {
            row = new int[w > 240 ? w : 240];
        }
        int argb = (alpha >= 100 ? 255 : alpha * 255 / 100) << 24 | (rgb & 0xFFFFFF);
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        Image strip = Image.createRGBImage(row, w, 1, true);
        Graphics g = Game.graphics;
        for (int j = 0; j < h; j++) {
            g.drawImage(strip, x, y + j, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws image with its top-left at (x, y), mirrored when flags has bit 1 and flipped upside
     * down when it has bit 2 (7: both, the copy that completes a figure drawn plain at (0, 0),
     * mirrored at (w, 0) and flipped at (0, h)). Other bits are ignored.
     */
    public static void drawSpread(Image image, int x, int y, int flags) {
        int transform;
        switch (flags & 3) {
            case 1:
                transform = Sprite.TRANS_MIRROR;
                break;
            case 2:
                transform = Sprite.TRANS_MIRROR_ROT180; // upside down
                break;
            case 3:
                transform = Sprite.TRANS_ROT180;
                break;
            default:
                transform = Sprite.TRANS_NONE;
                break;
        }
        Game.graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
