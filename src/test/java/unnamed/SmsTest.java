package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * SMS purchases, through the unlock bundle a chapter's 6th stage offers before the
 * unlock. Unpaid (the billing stand-in's answer) yes ends in the retry prompt with nothing
 * granted and the gate in force; paid (set here, by test code only) operator 0's two messages
 * grant the bundle and save it.
 */
public class SmsTest {
    @After
    public void stop() {
        Emu.stop();
    }

    /**
     * Waits until the SMS flow reaches stage and its box takes keys; returns its text. The stage
     * is set before the box opens (and, on a grant, before the goods are saved), so the box
     * taking keys must be another than the sending prompt.
     */
    private static String smsDialog(int stage) {
        Emu.waitUntil("SMS stage " + stage, () -> Emu.getInt("GameScreen", "smsStage") == stage
                && MainMenu.dialogReady() && !"发送中，请稍候".equals(MainMenu.dialogText()), 5000);
        return MainMenu.dialogText();
    }

    /** Scrolls the dialog's text to its end (yes waits for that) and answers yes. */
    private static void yes() {
        Object pager = Emu.get("DialogBox", "textPager");
        while ((Integer) Emu.field(pager, "scrollOffset") + (Integer) Emu.field(pager, "visibleLines")
                < (Integer) Emu.field(pager, "lineCount")) {
            Emu.key("DOWN");
        }
        MainMenu.reply("the offer", "SOFT1");
    }

    /**
     * Boots with stages 1 to 6 open, goes menu -> classic -> map (its cursor opens on the 6th
     * stage) -> shop -> stage, and fires the hook there: the unlock offer opens.
     */
    private static void openUnlockOffer() {
        MainMenu.open(false);
        Emu.set("GameScreen2", "firstRun", false);   // no intro movie
        Emu.set("Progress", "currentLevel", 5);
        MainMenu.toShop();
        assertEquals("the 6th stage", 5, Emu.getInt("GameScreen", "levelIndex"));
        MainMenu.toStage();
        Emu.key("SELECT");
        assertTrue(smsDialog(0).contains("4元"));
    }

    @Test
    public void unpaidUnlockEndsInTheRetryPromptWithNothingGranted() {
        openUnlockOffer();
        int coins = Emu.getInt("GameScreen2", "coins");
        int[] items = ((int[]) Emu.get("GameScreen2", "itemCounts")).clone();
        yes();
        assertEquals("短信发送失败，是否重试？", smsDialog(3));
        assertEquals(1, Emu.getInt("billing.OperatorBilling", "requests"));
        assertTrue("input is back", (Boolean) Emu.get("Game", "inputEnabled"));
        assertFalse((Boolean) Emu.get("GameScreen", "classicDone"));
        assertEquals(coins, Emu.getInt("GameScreen2", "coins"));
        assertArrayEquals(items, (int[]) Emu.get("GameScreen2", "itemCounts"));
        // No ends the flow and sends nothing; the next fire meets the offer again.
        MainMenu.answer("SOFT2");
        assertEquals(-1, Emu.getInt("GameScreen", "smsStage"));
        Emu.key("SELECT");
        smsDialog(0);
        assertEquals(1, Emu.getInt("billing.OperatorBilling", "requests"));
    }

    @Test
    public void paidUnlockTakesTwoMessagesAndGrantsAndSavesTheBundle() {
        openUnlockOffer();
        int coins = Emu.getInt("GameScreen2", "coins");
        int[] items = ((int[]) Emu.get("GameScreen2", "itemCounts")).clone();
        Emu.set("billing.OperatorBilling", "paid", true);
        try {
            yes();
            assertTrue(smsDialog(2).contains("还需发送1条"));
            assertFalse("not after one message", (Boolean) Emu.get("GameScreen", "classicDone"));
            yes();
            assertEquals("感谢您激活游戏，您已获得500元宝，并得到各种类即时道具×2", smsDialog(4));
        } finally {
            Emu.set("billing.OperatorBilling", "paid", false);
        }
        assertEquals(2, Emu.getInt("billing.OperatorBilling", "requests"));
        for (int i = 0; i < items.length; i++) {
            items[i] += 2;
        }
        for (boolean restarted : new boolean[] {false, true}) {
            if (restarted) {
                MainMenu.boot(true);   // the saves are read before the title
            }
            assertTrue((Boolean) Emu.get("GameScreen", "classicDone"));
            assertEquals(coins + 500, Emu.getInt("GameScreen2", "coins"));
            assertArrayEquals(items, (int[]) Emu.get("GameScreen2", "itemCounts"));
        }
    }
}
