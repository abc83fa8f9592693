package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of an animation data file (frame format in SceneSprite). The data type
 * picks the file (StageData.dataNames index) and its table of {firstFrame, count} rows:
 * 0 actions with StageData.actionRows (the default), 1 effects with effectRows, 2 chardata with
 * charRows, 3 hookdata with hookRows, 4 zscenedata with none. setAnimation picks a row, and
 * frame numbers count from the row's first frame. Animations loop unless setLooping(false).
 * Parts are drawn through GameScreen2's GameScreen, whose getImageBank(3, bank) resolves banks.
 */
public class SpriteAnimator {
    /** Frames of each data type, read once by initTables. */
    private static int[][][] data;

    /** Current frame within the animation (same value as getFrame()). */
    public int frameIndex;
    /** Frames in the animation (same value as getFrameCount()). */
    public int frameCount;
    private int dataType;
    private int animation;
    private int firstFrame;
    private int delay;
    private int ticks;
    private boolean looping = true;
    private boolean visible = true;
    private boolean rewound;
    private int x;
    private int y;
    private int offsetX;
    private int offsetY;

    public SpriteAnimator() {
        select(0);
    }

    /** Reads the data files names[i] of sizes[i] frames; later calls keep the first read. */
    public static void initTables(String[] names, int[] sizes) {
        if (data != null) {
            return;
        }
        int[][][] read = new int[names.length][][];
        for (int i = 0; i < names.length; i++) {
            read[i] = SceneSprite.load(names[i], sizes[i]);
        }
        data = read;
    }

    private static int[][] table(int type) {
        switch (type) {
            case 0:
                return StageData.actionRows;
            case 1:
                return StageData.effectRows;
            case 2:
                return StageData.charRows;
            case 3:
                return StageData.hookRows;
            default:
                return new int[0][];
        }
    }

    /** Picks the data file and table; the animation row number is kept and restarts. */
    public void setType(int type) {
        dataType = type;
        select(animation);
    }

    private void select(int row) {
        int[][] rows = table(dataType);
        animation = row;
        if (row >= 0 && row < rows.length) {
            firstFrame = rows[row][0];
            frameCount = rows[row][1];
        } else {
            firstFrame = 0;
            frameCount = 0;
        }
        frameIndex = 0;
        ticks = 0;
        rewound = false;
    }

    /** Starts animation row at its frame 0. */
    public void setAnimation(int row) {
        select(row);
    }

    public int getAnimation() {
        return animation;
    }

    /** Shows frame within the animation, held to 0..frameCount-1. */
    public void setFrame(int frame) {
        frameIndex = frame >= frameCount ? frameCount - 1 : frame;
        if (frameIndex < 0) {
            frameIndex = 0;
        }
        rewound = false;
    }

    public int getFrame() {
        return frameIndex;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** update() moves one frame every ticksPerFrame calls (0 and 1 both mean every call). */
    public void setDelay(int ticksPerFrame) {
        delay = ticksPerFrame;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** One frame forward; after the last frame a looping animation starts again at 0. */
    public void advance() {
        rewound = false;
        if (frameIndex < frameCount - 1) {
            frameIndex++;
        } else if (looping) {
            frameIndex = 0;
        }
    }

    /** One frame back, stopping at frame 0. */
    public void rewind() {
        rewound = true;
        if (frameIndex > 0) {
            frameIndex--;
        }
    }

    /** At the last frame, or at frame 0 when the last move was rewind(). */
    public boolean isFinished() {
        return rewound ? frameIndex <= 0 : frameIndex >= frameCount - 1;
    }

    /** Per-tick step honouring the delay. */
    public void update() {
        if (++ticks >= delay) {
            ticks = 0;
            advance();
        }
    }

    /** Moves the sprite and clears the offset. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        offsetX = 0;
        offsetY = 0;
    }

    /** Shift from the position, included in getX/getY and drawing. */
    public void setOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public int getX() {
        return x + offsetX;
    }

    public int getY() {
        return y + offsetY;
    }

    private int[] current() {
        int f = firstFrame + frameIndex;
        if (data == null || dataType < 0 || dataType >= data.length || frameCount <= 0 || f >= data[dataType].length) {
            return null;
        }
        return data[dataType][f];
    }

    /** Width of the current frame's box (0 before initTables). */
    public int getWidth() {
        int[] f = current();
        return f == null ? 0 : f[2];
    }

    /** Height of the current frame's box (0 before initTables). */
    public int getHeight() {
        int[] f = current();
        return f == null ? 0 : f[3];
    }

    /**
     * Draws the current frame with its origin at the position plus (dx, dy) when visible. Parts
     * carry their own offsets, so anchor (callers pass 20) moves nothing; transform 2 mirrors the
     * frame about the origin.
     */
    public void draw(Graphics g, int dx, int dy, int anchor, int transform) {
        int[] f = current();
        if (visible && f != null) {
            SceneSprite.paint(g, GameScreen2.gameScreen, f, getX() + dx, getY() + dy, transform);
        }
    }
}
