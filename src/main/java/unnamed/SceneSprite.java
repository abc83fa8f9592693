package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Whole frames of an animation data file, drawn by frame number on Game.graphics. The file
 * /name.dat is big-endian: u16 frame count, then per frame s16 left, s16 top, u16 width, u16 height
 * (the frame's box relative to the sprite's origin) and u8 part count, then per part u8 bank, u8
 * image, s16 dx, s16 dy, u8 transform (a Sprite TRANS_* value). A part is picture `image` of
 * owner.getImageBank(3, bank) with its top-left at the origin plus (dx, dy). SpriteAnimator reads
 * and draws frames through load and paint.
 */
public final class SceneSprite {
    /** The Sprite transform each transform turns into when the whole frame is mirrored. */
    private static final int[] MIRRORED = {2, 3, 0, 1, 5, 4, 7, 6};

    private GameScreen owner;
    private int[][] frames;
    private int frame;

    public SceneSprite(GameScreen owner, String data, int frames) {
        this.owner = owner;
        this.frames = load(data, frames);
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    /**
     * Draws the current frame with its origin at (x, y). flags is a transform: 2 mirrors the frame
     * about the origin, other values draw it as stored.
     */
    public void draw(int x, int y, int flags) {
        int[] f = current();
        if (f != null) {
            paint(Game.graphics, owner, f, x, y, flags);
        }
    }

    /**
     * Draws the current frame with its box placed at (x, y) by the anchor (Graphics bits; 20 puts
     * the box's top-left there). getOffsetX/Y give the origin's place inside the box, so
     * draw(x - getOffsetX(), y - getOffsetY(), 20, 0) draws as draw(x, y, 0) does.
     */
    public void draw(int x, int y, int anchor, int flags) {
        int[] f = current();
        if (f == null) {
            return;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= f[2] / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= f[2];
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= f[3] / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= f[3];
        }
        int left = flags == 2 ? -(f[0] + f[2]) : f[0];
        paint(Game.graphics, owner, f, x - left, y - f[1], flags);
    }

    /** Distance from the current frame box's left edge to the origin. */
    public int getOffsetX() {
        int[] f = current();
        return f == null ? 0 : -f[0];
    }

    /** Distance from the current frame box's top edge to the origin. */
    public int getOffsetY() {
        int[] f = current();
        return f == null ? 0 : -f[1];
    }

    public void release() {
        frames = null;
    }

    private int[] current() {
        return frames != null && frame >= 0 && frame < frames.length ? frames[frame] : null;
    }

    /**
     * Reads /name.dat. Each frame becomes {left, top, width, height, then bank, image, dx, dy,
     * transform per part}. A missing file or a frame count other than count throws.
     */
    static int[][] load(String name, int count) {
        InputStream in = SceneSprite.class.getResourceAsStream("/" + name + ".dat");
        if (in == null) {
            throw new RuntimeException("missing /" + name + ".dat");
        }
        try {
            DataInputStream data = new DataInputStream(in);
            int n = data.readUnsignedShort();
            if (n != count) {
                throw new IOException(n + " frames, expected " + count);
            }
            int[][] frames = new int[n][];
            for (int i = 0; i < n; i++) {
                int left = data.readShort();
                int top = data.readShort();
                int width = data.readUnsignedShort();
                int height = data.readUnsignedShort();
                int parts = data.readUnsignedByte();
                int[] f = frames[i] = new int[4 + 5 * parts];
                f[0] = left;
                f[1] = top;
                f[2] = width;
                f[3] = height;
                for (int p = 4; p < f.length; p += 5) {
                    f[p] = data.readUnsignedByte();
                    f[p + 1] = data.readUnsignedByte();
                    f[p + 2] = data.readShort();
                    f[p + 3] = data.readShort();
                    f[p + 4] = data.readUnsignedByte();
                }
            }
            return frames;
        } catch (IOException e) {
            throw new RuntimeException("/" + name + ".dat: " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Draws frame f (as load returns it) with its origin at (x, y); transform 2 mirrors it about
     * the origin. Parts whose bank is not loaded are skipped.
     */
    static void paint(Graphics g, GameScreen owner, int[] f, int x, int y, int transform) {
        if (owner == null) {
            return;
        }
        for (int p = 4; p < f.length; p += 5) {
            ImageBank bank = owner.getImageBank(3, f[p]);
            Image image = bank == null ? null : bank.getImage(f[p + 1]);
            if (image == null) {
                continue;
            }
            int turn = f[p + 4] & 7;
            int width = turn >= 4 ? image.getHeight() : image.getWidth();
            int dx = f[p + 2];
            if (transform == 2) {
                dx = -(dx + width);
                turn = MIRRORED[turn];
            }
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), turn, x + dx, y + f[p + 3],
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}
