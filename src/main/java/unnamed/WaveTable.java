package unnamed;

/**
 * One cycle of sine in 64 steps, 65536 = 1.
 */
public final class WaveTable {
    private final int[] values = new int[64];

    public WaveTable() {
        for (int i = 0; i < 64; i++) {
            values[i] = (int) Math.floor(Math.sin(i * Math.PI / 32) * 65536 + 0.5);
        }
    }

    /** Step i of the cycle, any integer (taken mod 64). */
    public int get(int i) {
        return values[i & 63];
    }
}
