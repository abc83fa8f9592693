package unnamed;

/**
 * Plays requested sounds on its own thread, checking every 100 ms. Call setSound before
 * setPending so the poller reads the new name when it sees the flag.
 */
public final class SoundQueue implements Runnable {
    private String m_text;
    private boolean m_sendPending = false;
    private boolean m_running = true;

    public SoundQueue() {
        this.m_text = "";
    }

    /**
     * Returns the name of the sound to play next.
     *
     * Synchronized so the caller thread and the poller thread see a consistent value.
     *
     * @return the sound name; an empty string if none has been set
     */
    private synchronized String getText() { return this.m_text; }

    /**
     * Sets the name of the sound to play next.
     */
    public synchronized final void setSound(String s) {
        this.m_text = s;
    }

    /**
     * Checks whether a sound is waiting to be played.
     *
     * @return true if a sound is pending, false otherwise
     */
    private synchronized boolean getSendPending() { return this.m_sendPending; }

    /**
     * Sets or clears the pending flag in a thread-safe manner.
     *
     * @param signal true to mark the sound as pending, false to clear the flag
     */
    public synchronized final void setPending(boolean signal) {
        this.m_sendPending = signal;
    }

    public final void run() {
        while (this.m_running) {
            if (this.getSendPending()) {
                this.setPending(false);
                GameScreen.playSfx(this.getText(), false);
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
