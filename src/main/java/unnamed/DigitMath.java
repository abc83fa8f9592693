package unnamed;

/**
 * Whole-degree trigonometry in fixed point (65536 = 1), rectangle tests and digit counts.
 */
public final class DigitMath {
    /** sin of 0..90 degrees, 65536 = 1. */
    private static final int[] SIN = new int[91];

    static {
        for (int i = 0; i <= 90; i++) {
            SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 65536 + 0.5);
        }
    }

    /** Any integer angle in degrees; 65536 = 1. */
    public static int sin(int deg) {
        deg %= 360;
        if (deg < 0) {
            deg += 360;
        }
        if (deg <= 90) {
            return SIN[deg];
        }
        if (deg <= 180) {
            return SIN[180 - deg];
        }
        if (deg <= 270) {
            return -SIN[deg - 180];
        }
        return -SIN[360 - deg];
    }

    public static int cos(int deg) {
        return sin(deg % 360 + 90);
    }

    /** True when (px, py) lies in the w x h rectangle at (x, y), right and bottom edges excluded. */
    public static boolean isPointInRect(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** True when the two rectangles share at least one pixel. */
    public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** The number of decimal digits of n, less one: 0 for 0..9, 2 for 100..999. */
    public static int digitCount(int n) {
        int count = 0;
        while (n >= 10 || n <= -10) {
            n /= 10;
            count++;
        }
        return count;
    }
}
