package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The online pages behind the in-memory platform stand-in: the ranking and the
 * community from the main menu, and online mode from its locked gate through a challenge, a give
 * up, the timed run and the upload to the ranking. Names run in order, so the empty ranking also
 * shows that a new boot starts the platform server afresh after an upload.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
    @After
    public void stop() {
        Emu.stop();
    }

    private void scene(int id) {
        MainMenu.waitScene("scene " + id, id);
    }

    private Object on(String name) {
        return Emu.field(Emu.field(MainMenu.screen, "challengeScreen"), name);
    }

    private void until(String what, BooleanSupplier cond) {
        Emu.waitUntil(what, cond, 5000);
    }

    private String[] ranking() {
        MainMenu.choose(6);
        scene(60000);
        until("the ranking loads", () -> (Integer) on("mode") > 1);
        return (String[]) on("lines");
    }

    @Test
    public void a_onlineRefusesWhileLockedThenChallengeEndsInAnUploadShownInTheRanking() {
        MainMenu.open(false);
        MainMenu.choose(2);
        MainMenu.waitForText("请先去“经典模式”热热身再来吧~");
        assertEquals(2, MainMenu.scene());
        MainMenu.closeDialogs();

        Emu.set("GameScreen", "classicDone", true);   // the paid unlock
        MainMenu.choose(2);
        scene(60003);
        Object list = on("list");
        until("the first list page", () -> (Integer) Emu.field(list, "count") == 10);
        Emu.key("DOWN");
        Emu.key("SOFT1");
        scene(60004);
        until("the opponent's card", () -> (Integer) on("opponentState") == 1);
        Object session = on("session");
        Object[] players = (Object[]) Emu.field(session, "players");
        assertEquals(Emu.field(players[1], "uid"), Emu.field(Emu.field(session, "opponentInfo"), "uid"));

        // Another opponent while challenging the first: give up, then challenge the new one.
        Emu.key("SOFT2");
        scene(60003);
        Emu.key("SOFT1");
        until("the busy page", () -> (Integer) on("opponentState") == 3);
        Emu.key("SOFT2");
        scene(60005);
        until("given up", () -> (Integer) on("giveupState") == 1);
        Emu.key("SOFT1");
        scene(60004);
        until("the new opponent's card", () -> (Integer) on("opponentState") == 1);
        Object opponent = Emu.field(session, "opponentInfo");
        assertEquals(Emu.field(players[0], "uid"), Emu.field(opponent, "uid"));

        // The timed run (its tips marked seen at boot); once the hook has brought gold home the
        // clock is put near its end.
        Emu.key("SOFT1");
        MainMenu.toStage();
        Emu.waitUntil("the clock runs", () -> (Boolean) Emu.get("GameScreen2", "playing"), 15000);
        int[] hook = (int[]) Emu.get("HookScreen", "hookData");
        for (int i = 0; i < 30 && (Integer) Emu.get("StatsManager", "gold") == 0; i++) {
            Emu.key("SELECT");
            Emu.waitUntil("the hook swings again", () -> hook[1] == 0, 15000);
        }
        Emu.set("GameScreen2", "timeLeft", 13);
        int[] items = ((int[]) Emu.get("GameScreen2", "itemCounts")).clone();
        Object run = Emu.field(MainMenu.screen, "playScreen");
        Emu.waitUntil("the results count up", () -> (Integer) Emu.field(run, "typeIndex") >= 3
                && !(Boolean) Emu.field(run, "isStartAdd"), 20000);
        Emu.key("SOFT1");   // 继续
        scene(60001);
        int score = (Integer) on("score");
        assertTrue("a score to upload", score > 0);
        Emu.key("SOFT1");   // 上传积分
        until("uploaded", () -> (Integer) on("state") == 3);
        boolean won = score > (Integer) Emu.field(opponent, "score");
        int[] now = (int[]) Emu.get("GameScreen2", "itemCounts");
        assertEquals(items[1] + (won ? 2 : 1), now[1]);
        assertEquals(items[2] + (won ? 2 : 0), now[2]);
        MainMenu.closeDialogs();
        Emu.key("SOFT1");   // QQ社区
        until("the community page", () -> Emu.requests.size() == 1);
        assertTrue(Emu.requests.get(0), Emu.requests.get(0).endsWith("/community"));
        Emu.key("SOFT2");   // 继续挑战
        scene(60003);
        Emu.key("SOFT2");
        scene(2);
        assertEquals(Arrays.asList(score + "|本机玩家"), Arrays.asList(ranking()));
    }

    @Test
    public void b_rankingIsEmptyBeforeAnyUploadAndTheMenuOpensTheCommunity() {
        MainMenu.open(false);
        assertEquals(Arrays.asList("无排行榜数据"), Arrays.asList(ranking()));
        Emu.key("SOFT1");   // QQ社区
        until("the ranking's community page", () -> Emu.requests.size() == 1);
        assertTrue(Emu.requests.get(0), Emu.requests.get(0).endsWith("/community#rank"));
        Emu.key("SOFT2");
        scene(2);
        MainMenu.choose(5);
        until("the community page", () -> Emu.requests.size() == 2);
        assertTrue(Emu.requests.get(1), Emu.requests.get(1).endsWith("/community"));
        Emu.frame();
        assertEquals(2, MainMenu.scene());
    }
}
