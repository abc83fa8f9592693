package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The shop before a classic stage: move, buy a book and buy and equip a hook with
 * coins, -7 back to the map (the book's coins come back, the book goes); and the daily gift,
 * offered once a day on entry, whose hook plays the stage it is taken up for.
 */
public class ShopTest {
    @After
    public void stop() {
        Emu.stop();
    }

    private static int coins() {
        return Emu.getInt("GameScreen2", "coins");
    }

    private static boolean[] books() {
        return (boolean[]) Emu.get("MainMidlet", "boughtBooks");
    }

    /** Selects the cell under the cursor, checks the question, answers yes and checks the reply. */
    private static void buy(String question, String reply) {
        Emu.key("SELECT");
        MainMenu.waitForDialog(question);
        assertEquals(question, MainMenu.dialogText());
        Emu.key("SOFT1");
        MainMenu.waitForText(reply);
        MainMenu.answer("SELECT");
    }

    @Test
    public void buyABookAndBuyAndEquipAHookWithCoins() {
        MainMenu.open(false);
        Emu.set("GameScreen", "classicDone", true);
        Emu.set("GameScreen", "dailyGiftPending", false);
        Emu.set("GameScreen2", "coins", 5000);
        MainMenu.toShop();
        Emu.key("UP");
        Emu.key("RIGHT");
        buy("购买金矿鉴定书需要花费30元宝，是否确认购买?", "购买金矿鉴定书成功！");
        assertTrue(books()[1]);
        assertEquals(4970, coins());
        Emu.key("DOWN");
        buy("开启疾风火影钩需要500元宝，是否确认开启？", "开启疾风火影钩成功！");
        assertTrue(((boolean[]) Emu.get("MainMidlet", "ownedHooks"))[5]);
        assertEquals(4470, coins());
        Emu.key("SELECT");
        MainMenu.waitForDialog("the equip question");
        assertEquals("要装备疾风火影钩吗？", MainMenu.dialogText());
        MainMenu.answer("SOFT1");
        assertEquals(5, ((Number) Emu.get("MainMidlet", "equippedHook")).intValue());

        // -7 hands back the book's coins once. Mode 2 (a bonus round left through its pause menu)
        // keeps the shop open on -7, so a second press must not pay again.
        Emu.set("GameScreen2", "selectMode", 2);
        Emu.key("SOFT2");
        Emu.key("SOFT2");
        assertEquals(4500, coins());
        Emu.set("GameScreen2", "selectMode", 0);
        Emu.key("SOFT2");
        MainMenu.waitScene("the level map", 13);
        assertEquals(4500, coins());
        assertFalse("the book is dropped with its refund", books()[1]);
        assertEquals(5, ((Number) Emu.get("MainMidlet", "equippedHook")).intValue());
    }

    @Test
    public void dailyGiftIsOfferedOnceADayAndItsHookPlaysTheStage() {
        MainMenu.open(false);
        ((int[]) Emu.get("GameScreen2", "hintShown"))[5] = 0;
        Emu.set("GameScreen", "classicDone", true);
        MainMenu.toShop();
        MainMenu.waitForDialog("the gift offer");
        assertEquals("请领取每日礼包，获得惊喜大礼。", MainMenu.dialogText());
        Emu.key("SOFT2");
        Emu.frame();
        assertTrue("the gift cannot be refused", MainMenu.dialogReady());
        // Without hook 6 the gift is always code 6: one stage with hook 2.
        Emu.key("SOFT1");
        MainMenu.waitForText("恭喜您获得一次穿山碎甲钩使用机会");
        MainMenu.answer("SELECT");
        Emu.key("RIGHT");
        Emu.key("RIGHT");
        Emu.key("SELECT");
        MainMenu.waitForDialog("the equip question");
        assertEquals("要装备穿山碎甲钩吗？", MainMenu.dialogText());
        MainMenu.answer("SOFT1");
        MainMenu.toStage();
        assertEquals(2, ((Number) Emu.get("HookScreen", "hookLevel")).intValue());
        assertEquals("the gift is used up", -1, ((Number) Emu.field(MainMenu.screen, "dailyGift")).intValue());

        // The first stage's guide panel (hint 5): any key closes it, then play waits for the
        // fire key the panel names.
        Object guide = Emu.get("GameScreen", "guide");
        Emu.waitUntil("the guide panel, slid in (keys reach it only then)", () -> (Boolean) Emu.get("GameScreen2", "tutorialOn")
                && (Integer) Emu.field(guide, "open") >= 0 && (Boolean) Emu.get("GameScreen2", "guideArrived"), 5000);
        Emu.key("KEY_NUM1");
        Emu.waitUntil("the panel closes", () -> !(Boolean) Emu.get("GameScreen2", "tutorialOn"), 3000);
        assertEquals(5, Emu.field(guide, "step"));
        assertEquals("the hook waits", 0, ((int[]) Emu.get("HookScreen", "hookData"))[1]);
        Emu.key("SELECT");
        assertEquals(-1, Emu.field(guide, "step"));
        assertEquals("the hook drops", 1, ((int[]) Emu.get("HookScreen", "hookData"))[1]);

        MainMenu.open(true);
        assertFalse("offered again the same day", (Boolean) Emu.get("GameScreen", "dailyGiftPending"));
    }
}
