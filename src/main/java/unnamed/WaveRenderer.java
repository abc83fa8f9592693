package unnamed;

/**
 * Ripples a picture: each row y is shifted sideways by amplitude * sin(y * period + phase), the
 * angle in 64ths of a turn, so period 2 makes one wave every 32 rows and phase + 1 moves it by one
 * step.
 */
public final class WaveRenderer {
    public int phase;
    public int amplitude;
    public int period;
    private final WaveTable table = new WaveTable();

    /**
     * Writes the rippled rows of src into dst (a new image when dst is null or of another size) and
     * returns it. Pixels a shifted row leaves uncovered keep what dst held.
     */
    public WaveImage render(WaveImage src, WaveImage dst) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (dst == null || dst.getWidth() != w || dst.getHeight() != h) {
            dst = new WaveImage(w, h);
        }
        int[] from = src.getPixels();
        int[] to = dst.getPixels();
        for (int y = 0; y < h; y++) {
            int shift = amplitude * table.get(y * period + phase) >> 16;
            int row = y * w;
            if (shift >= w || -shift >= w) {
                continue;
            }
            if (shift >= 0) {
                System.arraycopy(from, row, to, row + shift, w - shift);
            } else {
                System.arraycopy(from, row - shift, to, row, w + shift);
            }
        }
        return dst;
    }
}
