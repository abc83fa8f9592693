/*
 * Stand-in sound device: a Java Sound mixer whose output line discards the audio in real time, for
 * a JVM with no sound card. MicroEmulator plays MIDI through Java Sound; without a line it prints
 * MidiUnavailableException and hands back a dead player. Registered through
 * META-INF/services/javax.sound.sampled.spi.MixerProvider; the JVM finds it on the classpath. Where
 * a sound card has an output line, the card plays and this mixer is not offered.
 */
package sound;

import javax.sound.sampled.*;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers its one silent mixer only while no other mixer has an output line, and that mixer hands
 * out a new NullLine for each request. Each line counts the frames written to it and, in write,
 * sleeps against the clock, so a caller is held back about as long as real playback would take.
 */
public class NullMixerProvider extends MixerProvider {
    static final Mixer.Info INFO = new Mixer.Info("Null", "stand-in", "silent output", "1") {};
    static final NullMixer MIXER = new NullMixer();

    /** Java Sound asks class-path providers first: the silent mixer steps aside for a real one. */
    public Mixer.Info[] getMixerInfo() { return realDevice() ? new Mixer.Info[0] : new Mixer.Info[] {INFO}; }

    public Mixer getMixer(Mixer.Info info) {
        if (info == INFO || info == null && !realDevice()) return MIXER;
        throw new IllegalArgumentException("not this provider's mixer");
    }

    private static boolean looking;

    /** True when another mixer (a sound card) has an output line. */
    static synchronized boolean realDevice() {
        if (looking) return false;
        looking = true;
        try {
            for (Mixer.Info i : AudioSystem.getMixerInfo())
                if (i != INFO && AudioSystem.getMixer(i).isLineSupported(new Line.Info(SourceDataLine.class))) return true;
            return false;
        } finally {
            looking = false;
        }
    }

    static final Line.Info LINE_INFO = new DataLine.Info(SourceDataLine.class,
            new AudioFormat[] {
                new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
                new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true),
                new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
                new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false)},
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    static class NullMixer implements Mixer {
        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] {LINE_INFO}; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return info.getLineClass().isAssignableFrom(SourceDataLine.class); }
        public Line getLine(Line.Info info) throws LineUnavailableException {
            if (!isLineSupported(info)) throw new IllegalArgumentException("unsupported " + info);
            return new NullLine();
        }
        public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] l, boolean b) { throw new IllegalArgumentException(); }
        public void unsynchronize(Line[] l) {}
        public boolean isSynchronizationSupported(Line[] l, boolean b) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        public void open() {}
        public void close() {}
        public boolean isOpen() { return true; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type t) { return false; }
        public Control getControl(Control.Type t) { throw new IllegalArgumentException(); }
        public void addLineListener(LineListener l) {}
        public void removeLineListener(LineListener l) {}
    }

    /** Discards what is written, taking as long as playing it would. */
    static class NullLine implements SourceDataLine {
        AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
        boolean open, running;
        long frames, startNanos;
        public void open(AudioFormat f, int size) { format = f; open = true; }
        public void open(AudioFormat f) { open(f, 0); }
        public void open() { open = true; }
        public int write(byte[] b, int off, int len) {
            int fs = Math.max(1, format.getFrameSize());
            frames += len / fs;
            long due = (long) (frames * 1e9 / format.getFrameRate());
            if (startNanos == 0) startNanos = System.nanoTime();
            long wait = due - (System.nanoTime() - startNanos) - 100_000_000L;
            if (wait > 0) try { Thread.sleep(wait / 1_000_000L); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            return len;
        }
        /**
         * drain returns at once, unlike a real SourceDataLine, which blocks until its buffered
         * audio has played.
         */
        public void drain() {}
        public void flush() {}
        public void start() { running = true; }
        public void stop() { running = false; }
        public boolean isRunning() { return running; }
        public boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return 44100; }
        public int available() { return 44100; }
        public int getFramePosition() { return (int) frames; }
        public long getLongFramePosition() { return frames; }
        public long getMicrosecondPosition() { return (long) (frames * 1e6 / format.getFrameRate()); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public Line.Info getLineInfo() { return LINE_INFO; }
        public void close() { open = false; running = false; }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type t) { return false; }
        public Control getControl(Control.Type t) { throw new IllegalArgumentException(); }
        /**
         * Listeners are ignored, so no OPEN, START, STOP or CLOSE events reach them, unlike a real
         * line.
         */
        public void addLineListener(LineListener l) {}
        public void removeLineListener(LineListener l) {}
    }
}
