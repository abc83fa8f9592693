package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A numbered set of pictures or raw entries on the classpath: entry i of bank "name" is
 * /name/i.png (a picture) or /name/i.dat (raw data). Pictures are decoded on first use and kept
 * until releaseImages; at most cache decoded pictures are held, the oldest going first.
 */
public final class ImageBank {
    /** The picture of the last getImage or getShaded call, null if it could not be read. */
    public Image image;

    private final String name;
    private final int count;
    private final int cache;
    private Image[] images;
    private Image[] shaded;
    // the shade each shaded entry was made with: 100 for grey, else the brightness percent
    private int[] shades;
    // indices of the decoded pictures, oldest first
    private int[] loaded;
    private int loadedCount;
    private DataInputStream stream;

    /**
     * Reads nothing yet: an entry is opened when it is used, as a picture by getImage or as raw
     * data by getRaw, so a missing entry shows there. (Probing entry 0 as a picture here made the
     * host report every raw bank as a missing resource.)
     */
    public ImageBank(String name, int count, int cache) {
        this.name = name;
        this.count = count;
        this.cache = cache < 1 ? 1 : cache;
        images = new Image[count];
        shaded = new Image[count];
        shades = new int[count];
        loaded = new int[this.cache];
    }

    /**
     * Decodes entry i on first use, sets image and returns it.
     */
    public Image getImage(int i) {
        image = null;
        if (i < 0 || i >= count) {
            return null;
        }
        if (images[i] == null) {
            byte[] png = readEntry(i);
            if (png != null) {
                try {
                    keep(i, Image.createImage(png, 0, png.length));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        image = images[i];
        return image;
    }

    /**
     * A shaded copy of entry i: shade 100 gives a grey copy (locked icons); any other shade gives
     * a copy darkened to percent of its brightness (40 keeps 40 %). The copy is kept until the
     * next different shade of the same entry. Sets image and returns it.
     */
    public Image getShaded(int i, byte shade, int percent) {
        int key = shade == 100 ? 100 : percent;
        if (getImage(i) == null) {
            return null;
        }
        if (shaded[i] == null || shades[i] != key) {
            if (key == 100) {
                shaded[i] = ImageUtil.createGrayImage(readEntry(i));
            } else {
                shaded[i] = darken(images[i], key);
            }
            shades[i] = key;
        }
        image = shaded[i];
        return image;
    }

    public Image getShaded(int i, byte shade) {
        return getShaded(i, shade, 100);
    }

    /**
     * A stream of raw entry i. It stays open until the next refresh.
     */
    public DataInputStream getRaw(int i) throws IOException {
        refresh();
        InputStream in = i < 0 || i >= count ? null : open(i, ".dat");
        if (in == null) {
            throw new IOException("missing entry " + name + "/" + i);
        }
        stream = new DataInputStream(in);
        return stream;
    }

    /**
     * Closes the stream getRaw handed out, if any; the bank stays ready for use.
     */
    public void refresh() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stream = null;
        }
    }

    /**
     * Drops the decoded pictures; getImage decodes them again.
     */
    public void releaseImages() {
        for (int i = 0; i < count; i++) {
            images[i] = null;
            shaded[i] = null;
        }
        loadedCount = 0;
        image = null;
    }

    /**
     * Frees everything the bank holds: the open stream and the decoded pictures.
     */
    public void dispose() {
        refresh();
        releaseImages();
    }

    private InputStream open(int i, String ext) {
        return getClass().getResourceAsStream("/" + name + "/" + i + ext);
    }

    private byte[] readEntry(int i) {
        InputStream in = open(i, ".png");
        if (in == null) {
            System.out.println("missing picture " + name + "/" + i);
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores a decoded picture, dropping the oldest one when cache pictures are already held.
     */
    private void keep(int i, Image decoded) {
        if (loadedCount == cache) {
            int oldest = loaded[0];
            images[oldest] = null;
            shaded[oldest] = null;
            System.arraycopy(loaded, 1, loaded, 0, cache - 1);
            loadedCount--;
        }
        loaded[loadedCount++] = i;
        images[i] = decoded;
    }

    private static Image darken(Image source, int percent) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] argb = new int[w * h];
        source.getRGB(argb, 0, w, 0, 0, w, h);
        for (int p = 0; p < argb.length; p++) {
            int c = argb[p];
            int r = (c >> 16 & 0xff) * percent / 100;
            int g = (c >> 8 & 0xff) * percent / 100;
            int b = (c & 0xff) * percent / 100;
            argb[p] = c & 0xff000000 | r << 16 | g << 8 | b;
        }
        return Image.createRGBImage(argb, w, h, true);
    }
}
