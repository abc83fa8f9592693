package unnamed;

/**
 * Plays requested sounds on its own thread, checking every 100 ms. Call setSound before
 * setPending so the poller reads the new name when it sees the flag.
 */
public final class SoundQueue implements Runnable {
    private String sound;
    private boolean pending = false;
    private boolean running = true;

    public SoundQueue() {
        this.sound = "";
    }

    /**
     * Returns the name of the sound to play next.
     *
     * Synchronized so the caller thread and the poller thread see a consistent value.
     *
     * @return the sound name; an empty string if none has been set
     */
    private synchronized String getSound() { return this.sound; }

    /**
     * Sets the name of the sound to play next.
     */
    public synchronized final void setSound(String s) {
        this.sound = s;
    }

    /**
     * Checks whether a sound is waiting to be played.
     *
     * @return true if a sound is pending, false otherwise
     */
    private synchronized boolean isPending() { return this.pending; }

    /**
     * Sets or clears the pending flag in a thread-safe manner.
     *
     * @param pending true to mark the sound as pending, false to clear the flag
     */
    public synchronized final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final void run() {
        while (this.running) {
            if (this.isPending()) {
                this.setPending(false);
                GameScreen.playSfx(this.getSound(), false);
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // MicroEmulator ends a MIDlet's threads by interrupting them: the poller ends.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
