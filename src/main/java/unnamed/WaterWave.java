package unnamed;

/**
 * State of chapter 3's water wave: the picture (source), the last rippled output, a buffer that
 * shares the output's pixels to clear them, and the renderer's phase step (speed), amplitude and
 * period.
 */
public final class WaterWave {
    public int phase;
    public int speed;
    public int amplitude;
    public int period;
    public WaveImage source;
    public WaveImage buffer;
    public WaveImage output;
    public WaveTable table;
    public WaveRenderer renderer;
}
