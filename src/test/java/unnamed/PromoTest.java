package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The promo page and leaving the game. From the menu's -7, left and right switch the
 * three promos and select opens the shown one's URL (TjNUrl) through STA.openUrl; -7 goes back,
 * and the menu then hands out the more-games reward. Exit (menu entry 9) shows the same page and
 * its keys quit the MIDlet; the reward earned there waits in the record for the next start. Game
 * centre (entry 4) asks first, then opens GameCenterUrl and quits.
 */
public class PromoTest {
    @After
    public void stop() {
        Emu.stop();
    }

    private static int promo() {
        return (Integer) Emu.field(MainMenu.screen, "promoIndex");
    }

    private static int lubricant() {
        return ((int[]) Emu.get("GameScreen2", "itemCounts"))[2];
    }

    private static void waitForQuit() {
        Emu.waitUntil("the MIDlet quits", () -> MIDletBridge.getCurrentMIDlet() == null
                || !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("unnamed.MainMidlet"), 5000);
    }

    private static void waitForReward() {
        MainMenu.waitForText("下载更多游戏，获得润滑油*1");
    }

    @Test
    public void promoSwitchesAndOpensTheShownPromosUrl() {
        MainMenu.open(false);
        Emu.set("GameScreen", "classicDone", true);
        int before = lubricant();
        Emu.key("SOFT2");
        MainMenu.waitScene("the promo page", 119);
        assertEquals(1, promo());
        Emu.key("RIGHT");
        assertEquals(2, promo());
        Emu.key("LEFT");
        Emu.key("LEFT");
        assertEquals(3, promo());
        Emu.key("SELECT");
        Emu.waitUntil("the promo URL", () -> !Emu.requests.isEmpty(), 3000);
        assertEquals(Arrays.asList("http://localhost/more/3"), Emu.requests);
        Emu.key("SOFT2");
        MainMenu.waitScene("the main menu", 2);
        waitForReward();
        assertEquals(before + 1, lubricant());
        // The reward message closes by itself after its frames (the menu's y, 200), with no key.
        Emu.waitUntil("the reward message closes by itself", () -> !MainMenu.dialogVisible(), 40000);
    }

    @Test
    public void exitShowsThePromoAndQuitsAndTheRewardWaitsForTheNextStart() {
        MainMenu.open(false);
        Emu.set("GameScreen", "classicDone", true);
        int before = lubricant();
        MainMenu.choose(9);
        MainMenu.waitScene("the promo page", 119);
        Emu.key("SELECT");
        waitForQuit();
        assertEquals(Arrays.asList("http://localhost/more/1"), Emu.requests);

        MainMenu.open(true);
        waitForReward();
        assertEquals(before + 1, lubricant());
        MainMenu.answer("SELECT");
        MainMenu.choose(9);
        MainMenu.waitScene("the promo page", 119);
        Emu.key("SOFT2");
        waitForQuit();
        assertTrue(Emu.requests.isEmpty());
    }

    @Test
    public void gameCentreAsksThenOpensItsUrlAndQuits() {
        MainMenu.open(false);
        MainMenu.choose(4);
        MainMenu.waitForDialog("the game centre question");
        assertEquals("连接QQ游戏中心会退出游戏，确定？", MainMenu.dialogText());
        MainMenu.answer("SOFT2");
        Emu.frame();
        assertTrue(Emu.requests.isEmpty());
        assertEquals(2, MainMenu.scene());
        Emu.key("SELECT");
        MainMenu.waitForDialog("the game centre question again");
        Emu.key("SOFT1");
        waitForQuit();
        assertEquals(Arrays.asList("http://localhost/gamecenter"), Emu.requests);
    }
}
