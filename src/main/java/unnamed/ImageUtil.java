package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Picture helpers.
 */
public final class ImageUtil {
    /**
     * Decodes a PNG and returns a grey copy of the same size; transparency is kept. Returns null
     * when the bytes are missing or not a picture.
     */
    public static Image createGrayImage(byte[] png) {
        if (png == null) {
            return null;
        }
        try {
            Image source = Image.createImage(png, 0, png.length);
            int w = source.getWidth();
            int h = source.getHeight();
            int[] argb = new int[w * h];
            source.getRGB(argb, 0, w, 0, 0, w, h);
            for (int p = 0; p < argb.length; p++) {
                int c = argb[p];
                // weights 30/59/11 of red, green and blue
                int grey = ((c >> 16 & 0xff) * 30 + (c >> 8 & 0xff) * 59 + (c & 0xff) * 11) / 100;
                argb[p] = c & 0xff000000 | grey << 16 | grey << 8 | grey;
            }
            return Image.createRGBImage(argb, w, h, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
