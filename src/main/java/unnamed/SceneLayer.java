package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An ambient particle field inside a rectangle. Kind 2: bubbles rising from the bottom edge,
 * swaying (zbigmap pictures 30 + picture, the underwater scenes). Kind 3: motes drifting right
 * through a strip (misc pictures 82 + picture). Each particle is a row of ints:
 * {picture 0..2, state (-1 waiting, else age in steps), x, y, base, speed, wait}.
 */
public final class SceneLayer {
    private static final Random random = new Random();

    private GameScreen owner;
    public int[][] particles = new int[0][];
    private int kind;
    private int left;
    private int top;
    private int width;
    private int height;

    public SceneLayer(GameScreen owner) {
        this.owner = owner;
    }

    private static int random(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /** count particles of the kind in the w x h rectangle at (x, y). */
    public void setup(int kind, int count, int x, int y, int w, int h) {
        this.kind = kind;
        left = x;
        top = y;
        width = w;
        height = h;
        particles = new int[count][7];
        for (int i = 0; i < count; i++) {
            particles[i][1] = -1;
            particles[i][6] = 1 + random(i * 8 + 1);
            if (kind != 2) {
                // motes start already spread over the strip
                start(particles[i]);
                particles[i][2] = left + random(width);
            }
        }
    }

    private void start(int[] p) {
        p[0] = random(3);
        p[1] = 0;
        if (kind == 2) {
            p[4] = left + random(width - 16);
            p[2] = p[4];
            p[3] = top + height - 8;
            p[5] = 1 + random(2);
        } else {
            p[4] = top + random(height - 8);
            p[2] = left - 8;
            p[3] = p[4];
            p[5] = 1 + random(2);
        }
    }

    /** Field field of particle i: 0 picture, 1 state (-1 waiting), 2 x, 3 y. */
    public int get(int i, int field) {
        return particles[i][field];
    }

    /**
     * Moves every particle one step; phase shifts the sway (degrees). A particle that leaves the
     * rectangle waits a few steps and starts again.
     */
    public void advance(int phase) {
        for (int i = 0; i < particles.length; i++) {
            int[] p = particles[i];
            if (p[1] == -1) {
                if (--p[6] <= 0) {
                    start(p);
                }
                continue;
            }
            p[1]++;
            if (kind == 2) {
                p[3] -= p[5];
                p[2] = p[4] + (3 * DigitMath.sin(p[1] * 15 + phase) >> 16);
                if (p[3] < top) {
                    p[1] = -1;
                    p[6] = 4 + random(24);
                }
            } else {
                p[2] += p[5];
                p[3] = p[4] + (4 * DigitMath.sin(p[1] * 10 + phase) >> 16);
                if (p[2] >= left + width) {
                    p[1] = -1;
                    p[6] = 4 + random(24);
                }
            }
        }
    }

    /** Draws the moving particles, shifted by (x, y). */
    public void draw(Graphics g, int x, int y) {
        ImageBank bank = owner == null ? null : owner.getImageBank(3, kind == 2 ? 5 : 4);
        if (bank == null) {
            return;
        }
        for (int i = 0; i < particles.length; i++) {
            int[] p = particles[i];
            if (p[1] != -1) {
                Image image = bank.getImage((kind == 2 ? 30 : 82) + p[0]);
                if (image != null) {
                    g.drawImage(image, p[2] + x, p[3] + y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /** Drops the particles; setup starts a new field. */
    public void release() {
        particles = new int[0][];
    }
}
