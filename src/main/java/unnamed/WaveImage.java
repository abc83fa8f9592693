/*
 * Holds an image as an ARGB int array of width × height, stored row by row, and draws it with MIDP
 * anchor bits and its own clipping. The constructors load it from an Image, allocate a blank one,
 * or leave it empty with sizes -1; copyFrom makes two instances share one array.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WaveImage {
    public int[] pixels = null;
    public int width = -1;
    public int height = -1;
    public int frame = 0;

    public int getFrame() {
        return frame;
    }

    public int[] getPixels() {
        return pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Anchor bits follow Graphics: 1 (HCENTER) and 8 (RIGHT) shift x, and 2 (VCENTER) and 32
     * (BOTTOM) shift y; without them (x, y) is the top-left corner. Returns true in every case,
     * including when nothing overlaps the clip.
     */
    public boolean draw(Graphics graphics, int anchorX, int anchorY, int anchor, boolean alignmentFlag) {
        if ((anchor & 1) != 0) {
            anchorX -= width / 2;
        }

        if ((anchor & 2) != 0) {
            anchorY -= height / 2;
        }

        if ((anchor & 32) != 0) {
            anchorY -= height;
        }

        if ((anchor & 8) != 0) {
            anchorX -= width;
        }

        // pixels must hold width*height ARGB values, and their alpha is applied.
        // Only the part inside the clip goes to drawRGB, which on some hosts (MicroEmulator) does
        // not clip and throws for chapter 3's 335-row water drawn at y -15.
        int left = Math.max(anchorX, graphics.getClipX());
        int top = Math.max(anchorY, graphics.getClipY());
        int right = Math.min(anchorX + width, graphics.getClipX() + graphics.getClipWidth());
        int bottom = Math.min(anchorY + height, graphics.getClipY() + graphics.getClipHeight());
        if (right <= left || bottom <= top) {
            return true;
        }
        // A 240×335 image at y -15 with a 0, 0, 240, 320 clip gives top 0 and start offset 15 ×
        // 240 = 3600, so image rows 15..334 are drawn.
        graphics.drawRGB(pixels, (top - anchorY) * width + left - anchorX, width, left, top, right - left, bottom - top, true);
        return true;
    }

    public WaveImage() {
    }

    public WaveImage(Image image) {
        height = image.getHeight();
        width = image.getWidth();
        pixels = new int[height * width];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
    }

    public WaveImage(int w, int h) {
        width = w;
        height = h;
        pixels = new int[width * height];
    }

    /**
     * The array is shared, not copied, so later pixel writes through either object show in both.
     */
    public void copyFrom(WaveImage other) {
        this.pixels = other.getPixels();
        this.width = other.getWidth();
        this.height = other.getHeight();
        this.frame = other.getFrame();
    }

    /**
     * Zeroes the first regionWidth entries of the array, then copies them to column 0 of each row
     * from regionY + 1 through regionHeight - 1; regionY 0 and regionHeight 3 clears rows 0, 1 and
     * 2 up to regionWidth.
     */
    public void fill(int regionX, int regionY, int regionWidth, int regionHeight, int templateRow) {
        int maxX = regionWidth - 1;
        int maxY = regionHeight - 1;
        int rowStart = 0;
        for (int x = 0; x <= maxX; ++x) {
            pixels[rowStart + x] = 0;
        }
        // the cleared first row is copied into each following row
        int y = regionY;
        while (++y <= maxY) {
            System.arraycopy(pixels, rowStart, pixels, width * y, regionWidth);
        }
    }
}
