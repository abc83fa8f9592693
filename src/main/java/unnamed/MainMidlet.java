package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import st.STA;

/**
 * The suite's MIDlet. It hands itself, its Display and the canvas to the STA platform SDK,
 * shows the Game canvas and starts its loop. It also holds the shop state shared by the
 * screens: owned hooks by hook id, the equipped hook and the books bought for the next stage.
 */
public class MainMidlet extends MIDlet {
    public static boolean[] ownedHooks = {true, false, false, false, false, false, false};
    public static byte equippedHook = 0;
    public static boolean[] boughtBooks = new boolean[5];
    public static int pendingItem = -1;
    private Game game;

    protected void startApp() {
        if (game == null) {
            game = new Game();
            STA.midlet = this;
            STA.display = Display.getDisplay(this);
            STA.canvas = game;
            STA.display.setCurrent(game);
            new Thread(game).start();
            return;
        }
        STA.display.setCurrent(game);
    }

    protected void pauseApp() {}

    protected void destroyApp(boolean unconditional) {
        Game.shutdown();
    }
}
