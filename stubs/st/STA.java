package st;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the st.STA platform SDK, which is not part of this project. It keeps only what
 * the game uses: the handles MainMidlet hands over at start, and openUrl.
 */
public final class STA {
    public static MIDlet midlet;
    public static Display display;
    public static Displayable canvas;

    /**
     * Asks the host to open url, then ends the MIDlet when exitAfter is set.
     */
    public static void openUrl(String url, boolean exitAfter) {
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exitAfter) {
            midlet.notifyDestroyed();
        }
    }
}
