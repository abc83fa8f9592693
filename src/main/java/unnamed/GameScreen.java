/*
 * Runs every screen outside actual play: the title, main menu, help, settings, loading screen,
 * level map, shop, intro movie and promo pages, plus the SMS purchase flow. render draws one frame
 * of the scene named by sceneId and handles its keys, while scene 6 hands drawing and input to
 * playScreen. Changing scenes takes two steps: requestScene either queues the id at once or, for
 * the map and shop, first passes through loading scene 9, and applyPendingScene later releases
 * what the old scene loaded and loads what the new one needs. Music and sound effects are static
 * helpers built around one looping player slot and a lazily built set of effect players. Purchases
 * run through onSmsEvent and onSmsResult, which share smsStage and smsResult with the shop's
 * dialog handling, and the remaining callbacks turn requests from the challenge screen and the
 * platform into scene changes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import st.STA;

/**
 * Public static fields (scene ids, map cursor, SMS state, score) can be read without an instance,
 * while instance fields hold per-scene cursors, animation counters and loaded sprites that
 * applyPendingScene resets or releases on each switch.
 */
public final class GameScreen implements Drawable, ScreenListener, StateListener {
    /**
     * Only a finished stage-4 SMS event with result 0 sets this. While it is false, menu entries 1
     * and 2 show a warm-up notice instead of starting, shop books cost nothing, hooks cannot be
     * bought, and grantMoreGameReward grants nothing.
     */
    public static boolean classicDone = false;
    /**
     * Counts successful sends of the two-message activation on operator 0. onSmsResult moves on to
     * the grant stage once it reaches 2, and the result-0 offer text shows the current count.
     */
    public static byte smsSentCount = 0;
    /**
     * Set by grantMoreGameReward. On the next main menu frame the menu adds one to itemCounts[2],
     * clears the flag, stores 0 in record 14961 and saves.
     */
    public static boolean moreGameReward = false;
    /**
     * Last result passed to onSmsEvent: 0 is activation, 1 the coin pack, 2 hook 6, and 3 or more
     * the item refill. onSmsResult and the shop's confirm handling read it to know what a send
     * pays for.
     */
    public static byte smsResult = -1;
    /**
     * Last stage passed to onSmsEvent, or -1 before the first: 0 offer shown, 1 sending, 2 first
     * of two messages sent, 3 send failed, 4 granted. The shop's confirm handling reads it to
     * choose between sending, retrying and buying an item.
     */
    public static byte smsStage = -1;
    public ChallengeScreen challengeScreen;
    /**
     * Set when a timed run starts from the shop's start key.
     */
    public static boolean soundMuted = false;
    public static int score = 0;
    public static int outlineColor = 0xFFFFFF;
    /**
     * Each full scene switch is wrapped in beforeSceneChange and afterSceneChange, and update runs
     * once per rendered frame after the scene has drawn.
     */
    private StateMachine stateMachine;
    public GameScreen2 playScreen;
    /**
     * Raw resource bank: entry 2 goes to the PlatformHandler, and entries 0 and 1 become the help
     * text for scenes 15 and 3.
     */
    private static ImageBank rawImages;
    /**
     * Promo images, loaded for the menu and for scene 119 and released when the menu is left.
     */
    private static ImageBank moreGameImages;
    /**
     * Current scene, -1 until the first switch; both render and applyPendingScene branch on it.
     */
    public static int sceneId;
    /**
     * Scene waiting for applyPendingScene; -1 means nothing is queued.
     */
    private static int pendingSceneId = -1;
    /**
     * Scene shown before the last switch; the back keys of help and settings return to it.
     */
    public static int prevSceneId = -1;
    /**
     * Animation counter that each full scene switch resets to 0. Scenes wrap it in their own ways
     * (the title masks it to 0..7, the shop keeps it below 6 for its sparkles, the tab bar takes
     * it modulo 3), so its value means nothing across scenes.
     */
    public static int frameTick;
    /**
     * Second counter. It drives the promo reveal and the shop's softkey blink, and the loading
     * scene sets it to 1.
     */
    public static int introTick;
    /**
     * Track name kept by saveCurrentMusic so replaySavedMusic can start it again.
     */
    private static String savedMusic = "";
    /**
     * The one music slot; playMusic, playOnce and stopMusic each replace or release it.
     */
    private static MusicPlayer musicPlayer;
    /**
     * Name of the looping track now playing, or empty. playMusic compares against it so a track is
     * not restarted, and stopMusic clears it.
     */
    private static String currentMusic = "";
    /**
     * One player per sfxNames entry, built on the first playSfx call.
     */
    private static MusicPlayer[] sfxPlayers;
    private static String[] sfxNames = {"bad", "bomb", "button", "colorsoul", "combo", "good", "miss"};
    /**
     * Effect started by the last playSfx. It is stopped before the next effect starts, so effects
     * never overlap.
     */
    private static MusicPlayer queuedSfx;
    /**
     * Sound worker created by the first queueSound and reused after that.
     */
    private static SoundQueue soundQueue = null;
    /**
     * queueScene sets it to true. When it is false, applyPendingScene swaps the scene ids but
     * skips the counter reset, release and load, and then sets it back to true.
     */
    private static boolean sceneChangeFlag = true;
    private SceneSprite sceneAnim;
    public static ImageBank mainMenuSprite;
    /**
     * Frame of the menu animation sprite. The title runs it up from 0, pauses at 25 for the pulse
     * effect, and then loops between 54 and 55. The menu starts it at 55.
     */
    private int introFrame = 0;
    /**
     * Pulse effect while the title pauses at frame 25: bobOffset moves by bobSpeed and reverses at
     * ±40, and bobCounter decides when the pause ends.
     */
    private int bobCounter = 0;
    private int bobOffset = 0;
    private int bobSpeed = -20;
    /**
     * The logo and menu both start at the screen's bottom edge (320) and slide up by scrollStep
     * pixels per step.
     */
    private int titleY = 320;
    private int menuY = 320;
    private int scrollStep = 24;
    /**
     * Set by the first key pressed after introFrame reaches 54; the logo then slides off the top
     * and the menu slides in.
     */
    private boolean titleDone = false;
    /**
     * helpPages image indices for the two settings rows, volume and reset.
     */
    private static final int[] MENU_ROWS = {3, 2};
    /**
     * Settings cursor: row 0 is volume, row 1 is reset.
     */
    private int settingsRow;
    /**
     * Help body text. helpLineCount is its line count (plus one above 13 lines), helpPageCount
     * that count divided by 12 and rounded up, and helpScroll the first line shown.
     */
    private ScrollingText helpText;
    private ImageBank helpPages;
    private int helpPageCount;
    private int helpScroll;
    private int helpLineCount;
    /**
     * Main menu cursor over 10 entries, wrapping at both ends.
     */
    private int menuIndex;
    /**
     * Drawn centered at the top of the menu every frame; it starts empty.
     */
    private String comboText;
    /**
     * Added to menuIndex before the nibble table lookup that turns the cursor into a menu entry.
     */
    private int menuOffset;
    /**
     * Menu key handling and carousel drawing run only while this is true; the menu sets it to true
     * at the start of every frame.
     */
    private boolean menuActive;
    /**
     * Image index of the carousel's center item, picked by menuIndex modulo 3.
     */
    private static final int[] MENU_CENTER_IMAGES;
    /**
     * Image indices of the two dimmed items above and below the center, picked by (menuIndex + 1)
     * and (menuIndex + 2) modulo 3.
     */
    private static final int[] MENU_SIDE_IMAGES;
    /**
     * Nudges in pixels: a move in the menu or help sets them to 4 and each frame takes 2 off, so
     * items and arrows jump for two frames.
     */
    private int menuShake;
    private int shakeDown;
    private int shakeUp;
    private boolean titleFlag;
    /**
     * Shared by two users. drawBobbingArrows swings it between -1 and 4. The promo screen sets it
     * to 0, 1 or 2 each frame to push its left or right arrow out by 5 pixels.
     */
    private static int arrowBob;
    private static int arrowBobStep;
    /**
     * Map unlock effects started by finishStage. Each plays four effectSprite frames (from 104 for
     * a level, from 100 for a scene), advancing every third frame, and then clears its flag.
     */
    private boolean levelUnlockEffect;
    private boolean sceneUnlockEffect;
    private SceneSprite effectSprite;
    private int unlockFrame;
    private int sceneUnlockFrame;
    /**
     * Map background sprite, also drawn behind help, settings and the activation texts. Leaving
     * the map or the shop releases it.
     */
    private SceneSprite bgSprite;
    /**
     * Level map mode: true while picking one of five scenes on the wheel, false while picking one
     * of that scene's ten levels.
     */
    private boolean choosingScene;
    /**
     * Selected scene and level on the map. Progress indexes levels as sceneIndex * 10 +
     * levelIndex, so scene 2, level 7 is 27.
     */
    public static int sceneIndex;
    public static int levelIndex;
    /**
     * First of the five visible level slots out of ten, so levelIndex sits in slot levelIndex -
     * levelScroll.
     */
    private int levelScroll;
    /**
     * Wheel turn still to play: a scene change sets it to 72 or -72, and each frame moves it 24
     * toward 0.
     */
    private int wheelOffset;
    private int wheelDir;
    /**
     * Frame of the map's side panel; while panelTicks is above 0, each frame moves it by
     * panelStep.
     */
    private int panelFrame;
    private int panelStep;
    private int panelTicks;
    /**
     * Offset into the current scene's background loop, wrapping at that scene's frame count.
     */
    private int bgFrameOffset;
    /**
     * Bob of the selected scene icon while choosing a scene: bobY moves by bobDir each frame and
     * turns back once it is past 3 either way.
     */
    private int bobY;
    private int bobDir;
    /**
     * For each of the five scenes, the first bgSprite frame and the frame count of its background
     * loop; scene 2 cycles frames 10 to 13.
     */
    private int[][] bgAnimFrames;
    /**
     * revealTick that each level slot waits for during the reveal. revealTick stops at 9, so
     * during the reveal only slots 0 and 1 can appear and the rest show once it ends.
     */
    private int[] levelRevealTicks;
    private int revealTick;
    private boolean revealing;
    /**
     * Floating particles shown on scene 3's map, set up while the map loads.
     */
    private SceneLayer particles;
    /**
     * Shop cursor. Row 0 is the book row and rows 1 and 2 are the hook rows.
     */
    private int shopColumn;
    private int shopRow;
    /**
     * Shop grid. Row 0 holds book entries and rows 1 and 2 hold hook ids 0 to 6; -1 marks an empty
     * cell that the cursor skips.
     */
    private final int[][] shopItems;
    /**
     * Price of each shop cell, laid out like shopItems; -1 means no price.
     */
    private final int[][] shopPrices;
    /**
     * Maps a hook id to its slot in hookImages. The image index is slot * 6, so hook 1 (slot 2)
     * uses image 12.
     */
    public static final int[] HOOK_IMAGE_ORDER;
    /**
     * Maps a shopItems value to its row in image 58's title strip, whose rows are 21 pixels tall.
     * Hook 1 maps to row 4, so its title is read from y 84.
     */
    private static int[] itemTitleOrder;
    /**
     * Shop ticker position: tickerX moves 8 pixels left per frame and jumps back to 240 once it
     * drops below 24.
     */
    private int tickerX;
    private int tickerY;
    /**
     * Descriptions and names indexed by shop row and column, in the same layout as shopItems.
     */
    private String[][] itemDescriptions;
    private String[][] itemNames;
    /**
     * The selected item's description wrapped at 220, and its vertical scroll in pixels when it
     * runs past two lines.
     */
    private String[] descLines;
    private int descScroll;
    /**
     * Looping cursor animations drawn over the selected hook cell or book cell.
     */
    private SpriteAnimator hookCursor;
    private SpriteAnimator bookCursor;
    /**
     * Slide-in offset of the description panel and softkeys: each cursor move sets it to 100, and
     * each frame takes off 20 until it reaches 0.
     */
    private int panelSlide;
    /**
     * Total of prices below 500 paid during this shop visit. Leaving with the back key adds it
     * back to coins.
     */
    private int spentCoins;
    public static int reservedValue;
    /**
     * Written to record 15844 when the daily gift is granted.
     */
    public static int giftDate;
    public static int lastGiftDate;
    /**
     * Marks a daily gift not yet granted. While it is set, the shop shows tip 23, and confirming
     * the dialog at guide step 23 grants the gift.
     */
    public static boolean dailyGiftPending;
    /**
     * Today's gift: -1 for none, 0 to 4 for a free book column, 5 and up for hook id plus 4. It is
     * cleared when a stage starts with the gifted book bought or the gifted hook equipped.
     */
    private static byte dailyGift;
    /**
     * Fill and outline color of shop text.
     */
    private int textColor;
    private int textOutline;
    /**
     * When set, the shop's start key calls nextStage instead of entering the selected level.
     */
    private boolean continueGame;
    /**
     * Scene that the loading screen queues once loadProgress reaches 120.
     */
    private int loadTarget;
    /**
     * Loading progress, starting at -1 and rising 5 every second frame. Each even value runs one
     * loading stage, chosen by loadProgress / 10.
     */
    private static int loadProgress;
    /**
     * Zero to three dots, growing every second frame.
     */
    private String loadingDots;
    /**
     * Color and gray copies of the loading picture. The gray one is always drawn, and the color
     * one is uncovered from the bottom as progress grows.
     */
    private Image loadImage;
    private Image loadImageGray;
    /**
     * Wrapped tip lines on the loading screen, or caption lines during the intro movie.
     */
    private String[] textLines;
    /**
     * Platform helper built from raw entry 2. The shop treats its step value 23 as the daily gift
     * dialog.
     */
    public static PlatformHandler guide;
    private ImageBank movieImages;
    private SceneSprite movieSprite;
    private int movieFrame;
    /**
     * Opacity of the black cover drawn between movie captions, 0 to 100 in steps of 20.
     */
    private int fadeLevel;
    /**
     * Rounds to hold a title frame near the end of the movie, 16 each, with one round every third
     * frame.
     */
    private int holdTicks;
    /**
     * Visible window once the movie reaches frame 87, given as left, top, right and bottom edges;
     * everything outside it is filled black.
     */
    private static final int[] MOVIE_BORDER;
    /**
     * Step of the movie's caption sequence, 0 to 15, alternating between playing steps and fading
     * steps.
     */
    private int movieStep;
    /**
     * Index into StageData.movieCaptions; it runs from 0 to 5.
     */
    private int captionIndex;
    public static int netOption;
    public static ValuePair[] pairs;
    /**
     * Offer and purchase-confirmation texts loaded into infoText for scenes 126 and 122.
     */
    private String activationText;
    private String purchaseText;
    private Image lastImage;
    private static byte activationState;
    /**
     * Text box that wraps those texts to 168 by 219 and counts their lines.
     */
    private ScrollingText infoText;
    private boolean lastShown;
    private boolean requestDone;
    private static String requestUrl;
    /**
     * Created the first time the menu opens. getOperator picks the send path and the number of
     * messages.
     */
    private SmsService smsService;
    /**
     * Offer texts for results 0, 1 and 2. For result 0, onSmsEvent builds its own text instead.
     */
    private String[] purchaseOffers;
    /**
     * True after the network entry or onStartChallenge, false after the challenge entry.
     */
    public static boolean battleMode;
    /**
     * Set when a timed run starts; its result screen then offers the score upload page and clears
     * it.
     */
    public static boolean scoreUploadPending;
    /**
     * Top edge of the tab bar drawn by onKey.
     */
    public static int tabBarY;
    /**
     * X of the promo banner. It moves 2 pixels left every fourth frame and wraps to 240 once fully
     * off the left edge.
     */
    private int bannerX;
    /**
     * Whether leaving the promo screen exits the game (when reached from the menu's last entry) or
     * returns to the menu (when reached from the right softkey).
     */
    private boolean exitAfter;
    /**
     * Promo shown, 1 to 3. It picks the title, image 11 + promoIndex, the row of promoLines, and
     * the Tj<n>Url property.
     */
    private int promoIndex;
    /**
     * Counter that cycles 0..3 for two-phase blinks: at 0 and 1 one half of a two-frame image
     * shows, at 2 and 3 the other half.
     */
    private int blinkTick;
    /**
     * Frames since the promo screen opened, capped at 20; it drives the corner badge's slide-in.
     */
    private int slideTick;
    private String[][] promoLines;
    /**
     * Edges of the rectangle the promo light trail runs around, taken from the promo image on the
     * first promo frame.
     */
    private int frameLeft;
    private int frameTop;
    private int frameRight;
    private int frameBottom;
    /**
     * Light trail of 16 points. Index 0 is the head, and each move copies every point into the
     * next index.
     */
    private int[][] trail;
    /**
     * Head's step per move: 2 pixels along one axis.
     */
    private int trailDx;
    private int trailDy;

    static {
        MENU_CENTER_IMAGES = new int[]{42, 45, 47};
        MENU_SIDE_IMAGES = new int[]{46, 44, 43};
        arrowBob = 0;
        arrowBobStep = 1;
        sceneIndex = 0;
        levelIndex = 0;
        HOOK_IMAGE_ORDER = new int[]{0, 2, 4, 1, 3, 6, 5};
        itemTitleOrder = new int[]{0, 4, 2, 3, 5, 1, 6, 7, 8, 9, 10, 11};
        dailyGiftPending = false;
        dailyGift = -1;
        loadProgress = 0;
        MOVIE_BORDER = new int[]{25, 96, 212, 223};
        netOption = 0;
        pairs = new ValuePair[]{new ValuePair(new int[]{10812, 4892}, new int[]{4194424, 1900854}),
                new ValuePair(new int[]{10812, 4892}, new int[]{7209472, 2098176}),
                new ValuePair(new int[]{10812, 4892}, new int[]{5719296, 2233344}),
                new ValuePair(new int[]{10812, 4892}, new int[]{10812, 4892})};
        activationState = 0;
        Game.font.stringWidth("正");
        battleMode = false;
        tabBarY = 12;
    }

    /**
     * Picks the track for the current scene. In scene 6 under game modes 1 and 4 it plays
     * "bonusbgm" when selectMode is 2, otherwise "b" plus level / 10 % 5, so level 23 plays
     * "b2". Scene 14 plays "map". Other scenes keep whatever is playing.
     */
    public static void playSceneMusic() {
        switch (sceneId) {
            case 6:
                switch (GameScreen2.screenState) {
                    case 1:
                    case 4:
                        if (GameScreen2.selectMode == 2) {
                            playMusic("bonusbgm");
                            return;
                        }
                        playMusic(new StringBuffer().append("b").append(GameScreen2.level / 10 % 5).toString());
                        return;
                    default:
                        return;
                }
            case 14:
                playMusic("map");
                return;
            default:
                break;
        }
    }

    /**
     * Shows or advances one step of the SMS purchase flow. Stage 0 opens the offer for result, 1
     * sends its messages and waits, 2 and 3 show the part-done and retry prompts, and 4 grants
     * what result paid for, saves, and shows a thank-you. Both arguments are stored before
     * anything else, so onSmsResult and the shop's confirm handling later see the same values.
     */
    public final void onSmsEvent(byte stage, byte result) {
        smsStage = stage;
        smsResult = result;
        switch (smsStage) {
            case 0:
                // Music stops while the offer is shown; stage 4 starts it again.
                stopMusic();
                // Result 0 is the activation offer, and its text depends on the operator. Operator
                // 0 needs two messages at 2 each and shows how many are already sent; any other
                // operator needs one message at 4.
                if (smsResult < 3) {
                    if (smsResult == 0) {
                        String text;
                        DialogBox.showConfirm(text = new StringBuffer()
                                .append("开启“经典模式”、“挑战模式”和“联网模式”，跳楼放血白菜价4元打滚甩卖，另挥泪附送500元宝和神秘道具大礼包！只需支付信息费4元，需发送")
                                .append(smsService.getOperator() == 0 ? 2 : 1).append("条短信，")
                                .append(smsService.getOperator() == 0 ? 2 : 4)
                                .append("元/条（不含通信费）")
                                .append(smsService.getOperator() == 0
                                        ? new StringBuffer().append("，已发送").append(smsSentCount)
                                        .append("条。").toString() : "").toString(), "确定", "取消");
                        return;
                    }
                    // Results 1 and 2 use their prepared offer texts.
                    DialogBox.showConfirm(purchaseOffers[smsResult], "确定", "取消");
                    return;
                }
                // Results of 3 and above all show the refill offer for GameScreen2.selectIndex.
                DialogBox.showConfirm(new StringBuffer().append("生死关头，").append(GameScreen2.itemNames[GameScreen2.selectIndex])
                        .append("不足？只需2元，起死回生！补满99个")
                        .append(GameScreen2.itemNames[GameScreen2.selectIndex])
                        .append("，只需支付信息费2元，需发送1条短信，2元/条（不含通信费）")
                        .toString(), "确定", "取消");
                return;
            case 1: {
                GameScreen screen = this;
                // An operator other than 0 and 1 has no way to send: that is a failed send, so
                // the retry prompt shows and input stays on.
                if (smsService.getOperator() != 0 && smsService.getOperator() != 1) {
                    onSmsResult(-1);
                    return;
                }
                // Input stays off until onSmsResult turns it back on, so no key acts while the
                // wait dialog is shown.
                Game.setInputEnabled(false);
                // Each result sends its own payment code. Operator 0 uses sendPayment and operator
                // 1 sends a text message; on operator 1, result 3 reuses result 2's message code.
                switch (smsResult) {
                    case 0:
                        if (screen.smsService.getOperator() == 0) {
                            screen.smsService.sendPayment(2, "01", "01");
                            break;
                        }
                        if (screen.smsService.getOperator() == 1) {
                            screen.smsService.sendSms("SMS_SERVICE_NUMBER", "SMS_CODE_1");
                        }
                        break;
                    case 1:
                        if (screen.smsService.getOperator() == 0) {
                            screen.smsService.sendPayment(1, "06", "02");
                            break;
                        }
                        if (screen.smsService.getOperator() == 1) {
                            screen.smsService.sendSms("SMS_SERVICE_NUMBER", "SMS_CODE_2");
                        }
                        break;
                    case 2:
                        if (screen.smsService.getOperator() == 0) {
                            screen.smsService.sendPayment(2, "03", "04");
                            break;
                        }
                        if (screen.smsService.getOperator() == 1) {
                            screen.smsService.sendSms("SMS_SERVICE_NUMBER", "SMS_CODE_3");
                        }
                        break;
                    case 3:
                        if (screen.smsService.getOperator() == 0) {
                            screen.smsService.sendPayment(2, "03", "03");
                            break;
                        }
                        if (screen.smsService.getOperator() == 1) {
                            screen.smsService.sendSms("SMS_SERVICE_NUMBER", "SMS_CODE_3");
                        }
                        break;
                    default:
                        break;
                }
                // A dialog with empty button labels serves as the wait notice until the send
                // finishes.
                DialogBox.showConfirm("发送中，请稍候", "", "");
                return;
            }
            case 2:
                DialogBox.showConfirm("发送成功，已发送1条，还需发送1条，2元/条（不含通信费）。", "确定", "取消");
                // Data is saved after the first of the two activation messages succeeds.
                GameScreen2.saveData();
                return;
            case 3:
                DialogBox.showConfirm("短信发送失败，是否重试？", "确定", "取消");
                return;
            case 4: {
                // Stage 4 grants by result; any other result grants nothing and shows an empty
                // message.
                String message = "";
                switch (smsResult) {
                    case 0:
                        // Activation starts the level track, sets classicDone, and adds 500 coins
                        // and two of every item.
                        playMusic(new StringBuffer().append("b").append(GameScreen2.level / 10 % 5).toString());
                        message = "感谢您激活游戏，您已获得500元宝，并得到各种类即时道具×2";
                        classicDone = true;
                        GameScreen2.coins += 500;
                        for (int i = 0; i < GameScreen2.itemCounts.length; i++) {
                            GameScreen2.itemCounts[i] += 2;
                        }
                        for (int i = 1; i < 7; i++) {
                            MainMidlet.ownedHooks[i] = false;
                        }
                        break;
                    case 1:
                        message = "恭喜您，购买成功！您已获得4000元宝！";
                        GameScreen2.coins += 4000;
                        break;
                    case 2:
                        message = "恭喜您，购买成功！您已获得“超级赛亚钩”";
                        MainMidlet.ownedHooks[6] = true;
                        break;
                    case 3:
                        message = new StringBuffer()
                                .append("恭喜您，购买成功！您已获得99个")
                                .append(GameScreen2.itemNames[GameScreen2.selectIndex]).append("！").toString();
                        // The refill adds 99 of the item chosen by GameScreen2.selectIndex, the
                        // same item named in the offer.
                        GameScreen2.itemCounts[GameScreen2.selectIndex] += 99;
                        break;
                    default:
                        break;
                }
                // Restores the scene's track after the offer stopped it. Scenes other than 6 and
                // 14 keep whatever track is playing, if any.
                playSceneMusic();
                GameScreen2.saveData();
                DialogBox.showMessage(message, -1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets every per-instance default. sceneId starts at -1, so the first scene switch has no
     * earlier scene to release. The state machine is created last and is given this screen.
     */
    public GameScreen(Game game) {
        comboText = "";
        menuOffset = 0;
        menuActive = true;
        menuShake = 0;
        shakeDown = 0;
        shakeUp = 0;
        titleFlag = false;
        levelUnlockEffect = false;
        sceneUnlockEffect = false;
        unlockFrame = 0;
        sceneUnlockFrame = 0;
        choosingScene = true;
        wheelOffset = 0;
        wheelDir = 1;
        panelFrame = 1;
        panelStep = 0;
        panelTicks = 0;
        bgFrameOffset = 0;
        bobY = 0;
        bobDir = 1;
        bgAnimFrames = new int[][]{{5, 4}, {14, 1}, {10, 4}, {15, 1}, {16, 4}};
        levelRevealTicks = new int[]{6, 13, 19, 26, 34};
        revealTick = 0;
        revealing = false;
        shopColumn = 0;
        shopRow = 0;
        shopItems = new int[][]{{8, 9, 7, 10, 11}, {0, 5, 2, 3}, {-1, 1, 4, 6}};
        shopPrices = new int[][]{{10, 30, 50, 70, 100}, {-1, 500, 1000, 2000}, {-1, 3500, 5000, -1}};
        tickerX = 240;
        tickerY = 314;
        itemDescriptions = new String[][]{{"岩石鉴定书：下一关岩石价值翻倍。",
                "金矿鉴定书：下一关金矿价值翻倍。",
                "钻石鉴定书：下一关钻石价值翻倍。",
                "彩魂鉴定书：下一关彩魂价值翻倍。",
                "宝物鉴定书：下一关场景宝物价值翻倍。"},
                {"初始普通钩：初始配备的最普通钩子。",
                        "疾风火影钩：无视重量快速伸缩。",
                        "穿山碎甲钩：可以击碎岩石并获得金币。",
                        "点石成金钩：将抓到的石头变为金矿。"},
                {"",
                        "激光瞄准钩：摆动速度快，附带激光瞄准。",
                        "恭喜发财钩：抓到的东西可以兑换1.2倍金币。",
                        "超级赛亚钩：拥有除穿山碎甲钩外所有钩子的能力。"}};
        itemNames = new String[][]{{"岩石鉴定书", "金矿鉴定书", "钻石鉴定书", "彩魂鉴定书", "宝物鉴定书"},
                {"初始普通钩", "疾风火影钩", "穿山碎甲钩", "点石成金钩"},
                {"", "激光瞄准钩", "恭喜发财钩", "超级赛亚钩"}};
        descLines = null;
        panelSlide = 100;
        spentCoins = 0;
        textColor = 16777215;
        textOutline = 0;
        continueGame = false;
        loadingDots = "";
        movieFrame = 0;
        fadeLevel = 0;
        holdTicks = 0;
        movieStep = 0;
        captionIndex = 0;
        activationText = new StringBuffer()
                .append("想成为亿万富豪吗？那就快来体验全新的黄金矿工吧！获得《新黄金矿工》完整版，只须激活费用")
                .append(12)
                .append("元，一次激活终身使用（需要使用CMWAP联网，如果您以前成功激活了本游戏，则本次激活不会收费）！")
                .toString();
        purchaseText = new StringBuffer()
                .append("尊敬的用户，您即将购买：\n游戏名称：新黄金矿工\n服务提供商：示例工作室\n资费说明：")
                .append(12)
                .append("元\n\n点击“确认”按钮确认购买。\n中国移动。")
                .toString();
        infoText = new ScrollingText();
        purchaseOffers = new String[]{"开启“经典模式”、“挑战模式”和“联网模式”，跳楼放血白菜价4元打滚甩卖，另挥泪附送500元宝和神秘道具大礼包！只需支付信息费4元，需发送1条短信，4元/条（不含通信费）",
                "没钱了？别着急，只需1元，转眼变成土财主，轻松购买强力道具，咱赚更多钱！购买4000元宝，只需支付信息费1元，需发送1条短信，1元/条（不含通信费）",
                "宇宙第一地球第二超级霹雳无敌终极钩子在此！有了它，其他钩子都靠边站，困难关卡轻松搞定！想要拥有它，只需支付信息费2元，需发送1条短信，2元/条（不含通信费）"};
        bannerX = 206;
        exitAfter = false;
        promoIndex = 1;
        promoLines = new String[][]{{"缠住你？拴住你", "不如画个圈圈诅", "咒你！"},
                {"官方独家授权", "无敌变身系统", "超长游戏时间"},
                {"是男人就别蜗居", "是男人就给她", "建大楼筑爱巢"}};
        frameLeft = 0;
        frameTop = 0;
        frameRight = 0;
        frameBottom = 0;
        trailDx = 0;
        trailDy = 0;
        sceneId = -1;
        stateMachine = new StateMachine(this);
    }

    /**
     * Only type 3 is served. Index 9 gives null, and any index not listed, including 0 and 8,
     * falls back to fightImageBank.
     */
    public final ImageBank getImageBank(int type, int index) {
        switch (type) {
            case 3:
                switch (index) {
                    case 1:
                        return GameScreen2.gameEntityImageBank;
                    case 2:
                        return GameScreen2.hookImages;
                    case 3:
                        return GameScreen2.interfaceImageBank;
                    case 4:
                        return GameScreen2.gameImageBank;
                    case 5:
                        return GameScreen2.mapImages;
                    case 6:
                        return mainMenuSprite;
                    case 7:
                        return movieImages;
                    case 9:
                        return null;
                    default:
                        return GameScreen2.fightImageBank;
                }
            default:
                return null;
        }
    }

    /**
     * Runs one start-up loading stage, chosen by step / 10. Stage 0 builds playScreen and loads
     * settings, data, progress, stats and hint flags. Stage 1 loads the raw bank and platform
     * helper, stage 3 the graphics helpers and dialogs, stages 4, 5, 6 and 10 the image banks, and
     * stage 9 the sprite tables. Any step within the same ten repeats the same work, so step 41
     * redoes step 40. Stages 2, 7, 8 and 11 and up do nothing.
     */
    public final void loadScene(int step) throws IOException {
        switch (step / 10) {
            case 0:
                playScreen = new GameScreen2(this);
                Game.initSettings();
                GameScreen2.initData();
                Progress.load();
                StatsManager.init();
                // Hints are read from record 14417 only while hintShown is null, so later calls
                // keep the in-memory copy.
                if (GameScreen2.hintShown == null) {
                    GameScreen2.hintShown = new int[32];
                    for (int i = 0; i < 32; i++) {
                        GameScreen2.hintShown[i] = Game.readValue(14417, i);
                    }
                    return;
                }
                break;
            case 1: {
                (rawImages = new ImageBank("raw", 3, 3)).refresh();
                guide = new PlatformHandler(rawImages.getRaw(2), this);
                rawImages.refresh();
                return;
            }
            case 2:
                return;
            case 3:
                GfxUtil.init();
                DialogBox.load();
                return;
            case 4:
                (GameScreen2.gameImageBank = new ImageBank("misc", 131, 131)).refresh();
                return;
            case 5:
                (GameScreen2.fightImageBank = new ImageBank("catchthing", 96, 96)).refresh();
                return;
            case 6:
                (GameScreen2.mapImages = new ImageBank("zbigmap", 45, 45)).refresh();
                return;
            case 9:
                SpriteAnimator.initTables(StageData.dataNames, StageData.dataSizes);
                return;
            case 10:
                (GameScreen2.extraImages = new ImageBank("fightonline", 18, 18)).refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current volume to the music player; does nothing when no track is loaded.
     */
    private static void applyVolume() {
        if (musicPlayer == null) {
            return;
        }
        musicPlayer.applyVolume();
    }

    /**
     * Starts name as a looping track. A volume of 0 turns all music off, and null or empty names
     * are ignored. Asking for the track already playing returns without restarting it.
     * currentMusic is set only once the player reports ready, so a track that failed to load is
     * tried again on the next call.
     */
    public static void playMusic(String name) {
        if (Game.volume == 0) {
            return;
        }
        if (name != null && !name.equals("")) {
            if (currentMusic.equals(name)) {
                return;
            }
            stopMusic();
            try {
                if ((musicPlayer = new MusicPlayer(name)).isReady()) {
                    // A loop count of 10000 keeps the track going for the whole scene.
                    musicPlayer.player.setLoopCount(10000);
                    musicPlayer.player.start();
                    currentMusic = name;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Plays name once through the shared music slot, stopping any looping track first.
     * currentMusic stays empty afterwards, so the next playMusic starts its track whatever the
     * name.
     */
    public static void playOnce(String name) {
        if (Game.volume == 0) {
            return;
        }
        stopMusic();
        try {
            if ((musicPlayer = new MusicPlayer(name)).isReady()) {
                musicPlayer.play();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Releases the music player by stopping, deallocating and closing it, then clears currentMusic
     * so the same track can start again. With volume 0 it returns at once and changes nothing.
     */
    public static void stopMusic() {
        if (Game.volume == 0) {
            return;
        }
        if (musicPlayer != null) {
            try {
                try {
                    musicPlayer.source = null;
                    musicPlayer.stream = null;
                    if (musicPlayer.player != null) {
                        musicPlayer.player.stop();
                        musicPlayer.player.deallocate();
                        musicPlayer.player.close();
                        musicPlayer.player = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {}
            musicPlayer = null;
        }
        currentMusic = "";
    }

    /**
     * Button clicks go through the sound worker rather than straight to playSfx.
     */
    public static void playButtonSound() {
        queueSound("button");
    }

    /**
     * Starts the sound worker thread on first use, then gives it name and marks a sound as pending
     * for it to play.
     */
    public static void queueSound(String name) {
        if (soundQueue == null) {
            soundQueue = new SoundQueue();
            new Thread(soundQueue).start();
        }
        soundQueue.setSound(name);
        soundQueue.setPending(true);
    }

    /**
     * Plays one effect from sfxNames; any other name only stops the previous effect. All effect
     * players are built on the first call. If building fails partway, the slots after the failure
     * stay null and are rebuilt the first time they are asked for. The method is synchronized so
     * that two callers cannot build or swap players at the same moment.
     */
    public static synchronized void playSfx(String name, boolean force) {
        if (Game.volume == 0) {
            return;
        }
        try {
            if (sfxPlayers == null) {
                sfxPlayers = new MusicPlayer[sfxNames.length];
                int i = 0;
                try {
                    for (; i < sfxNames.length; i++) {
                        sfxPlayers[i] = new MusicPlayer(sfxNames[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The previous effect stops before the name is checked, so even an unknown name
            // silences it.
            if (queuedSfx != null) {
                queuedSfx.stop();
            }
            int found = -1;
            for (int i = 0; i < sfxNames.length; i++) {
                if (name.equals(sfxNames[i])) {
                    found = i;
                    break;
                }
            }
            if (found < 0) {
                return;
            }
            // Rebuilds a slot whose earlier load failed or whose player is gone.
            if (sfxPlayers[found] == null || sfxPlayers[found].player == null) {
                sfxPlayers[found] = new MusicPlayer(name);
            }
            queuedSfx = sfxPlayers[found];
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (queuedSfx == null) {
                return;
            }
            if (queuedSfx.isReady()) {
                queuedSfx.play();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Starts the track stored by saveCurrentMusic again. With nothing stored the name is empty,
     * and playMusic ignores it.
     */
    public static void replaySavedMusic() {
        playMusic(savedMusic);
    }

    /**
     * Remembers the playing track for replaySavedMusic and then stops the music.
     */
    public final void saveCurrentMusic() {
        savedMusic = currentMusic;
        if (!"Nokia".equals("Samsung")) {
            stopMusic();
            if (Game.volume == 0) {}
        }
    }

    /**
     * Turns a key code into a small index. Canvas digit codes 48 to 57 give 0 to 9, so key 53
     * gives 5. Star (42) gives 10 and pound (35) gives 11. The negative codes -7 to -1 give 12 to
     * 18 in the order listed, and every other code gives -1.
     */
    public static int keyToDigit(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) {
            return keyCode - 48;
        }
        switch (keyCode) {
            case -7:
                return 13;
            case -6:
                return 12;
            case -5:
                return 14;
            case -4:
                return 16;
            case -3:
                return 15;
            case -2:
                return 18;
            case -1:
                return 17;
            case 35:
                return 11;
            case 42:
                return 10;
            default:
                return -1;
        }
    }

    /**
     * Makes the queued scene current. It resets the tick counters and keys, releases what the
     * previous scene held, loads what the new one needs, and informs the challenge screen. With
     * nothing queued it returns at once. The state machine's before and after hooks surround every
     * full switch.
     */
    public final void applyPendingScene() {
        if (pendingSceneId < 0) {
            return;
        }
        prevSceneId = sceneId;
        sceneId = pendingSceneId;
        pendingSceneId = -1;
        // With sceneChangeFlag cleared, only the ids change, and the flag is set again for the
        // next switch.
        if (!sceneChangeFlag) {
            sceneChangeFlag = true;
            return;
        }
        // Counters restart, so each scene's animation begins from frame 0.
        frameTick = 0;
        introTick = 0;
        // Pending keys are dropped, so the key that caused the switch does not also act in the new
        // scene.
        Game.clearKeys();
        stateMachine.beforeSceneChange();
        // release what the previous scene loaded
        switch (prevSceneId) {
            case 0:
                Game.clearKeys();
                mainMenuSprite.releaseImages();
                GameScreen2.mapImages.releaseImages();
                GameScreen2.gameImageBank.releaseImages();
                GameScreen2.fightImageBank.releaseImages();
                break;
            // Leaving the menu always disposes of its bank and resets the carousel for its next
            // showing. sceneId already holds the new scene here, so isDirectScene is true only for
            // the map and the shop. Only on the way there are the map, game and fight banks and
            // the menu animation released; those scenes load through the loading screen, which
            // rebuilds what they need.
            case 2:
                menuActive = false;
                introFrame = 55;
                mainMenuSprite.dispose();
                mainMenuSprite = null;
                if (isDirectScene(sceneId)) {
                    GameScreen2.mapImages.releaseImages();
                    GameScreen2.gameImageBank.releaseImages();
                    GameScreen2.fightImageBank.releaseImages();
                    if (sceneAnim != null) {
                        sceneAnim.release();
                    }
                    sceneAnim = null;
                }
                // The promo bank is dropped as well; the menu or scene 119 loads it again when
                // needed.
                if (moreGameImages != null) {
                    moreGameImages.releaseImages();
                    moreGameImages.refresh();
                    moreGameImages = null;
                }
                break;
            case 3:
            case 15:
                // Music keeps playing when going back to the menu, which uses the same title
                // track; going anywhere else stops it.
                if (sceneId != 2) {
                    stopMusic();
                }
                if (helpPages != null) {
                    helpPages.dispose();
                    helpPages = null;
                }
                break;
            case 8:
                if (sceneId != 2) {
                    stopMusic();
                }
                if (helpPages != null) {
                    helpPages.dispose();
                    helpPages = null;
                }
                break;
            case 9:
                // The loading screen's tip text and pictures are dropped.
                if (textLines != null) {
                    for (int i = 0; i < textLines.length; i++) {
                        textLines[i] = null;
                    }
                }
                textLines = null;
                loadImageGray = null;
                loadImage = null;
                loadingDots = null;
                break;
            // Leaving the map releases its images, particles and background sprite.
            case 13:
                GameScreen2.mapImages.releaseImages();
                if (particles != null) {
                    particles.release();
                }
                if (bgSprite != null) {
                    bgSprite.release();
                }
                bgSprite = null;
                break;
            case 14:
                // Leaving the shop clears continueGame, so the next shop visit enters the selected
                // level unless a caller sets it again.
                continueGame = false;
                GameScreen2.interfaceImageBank.releaseImages();
                GameScreen2.gameImageBank.releaseImages();
                GameScreen2.hookImages.releaseImages();
                if (bgSprite != null) {
                    bgSprite.release();
                }
                bgSprite = null;
                break;
            case 16:
                if (movieSprite != null) {
                    movieSprite.release();
                }
                movieSprite = null;
                if (movieImages != null) {
                    movieImages.releaseImages();
                }
                movieImages = null;
                break;
            default:
                break;
        }
        if (sceneId == 125) {
            GameScreen target = this;
            switch (sceneId) {
                case 2:
                    target.lastShown = false;
                    target.lastImage = null;
                    break;
                case 120: {
                    if (Activation.enabled) {
                        if (((Activation) null).succeeded) {
                            Game.writeByte((byte) 1, 14401);
                            Game.flush();
                        } else {
                            activationState = 1;
                            Game.writeByte((byte) 1, 14385);
                            Game.flush();
                        }
                        Game.setInputEnabled(true);
                    }
                    ScrollingText.showNotice(((Activation) null).getMessage(), 230, 6);
                    break;
                }
                case 121:
                    ((Activation) null).clearParams();
                    ((Activation) null).addParam("sender", "202");
                    ((Activation) null).addParam("cpId", "CP_ID");
                    ((Activation) null).addParam("cpServiceId", "CP_SERVICE_ID");
                    ((Activation) null).addParam("fid", "1000");
                    ((Activation) null).addParam("key", STA.midlet.getAppProperty("key"));
                    ((Activation) null).submit();
                    break;
                case 122: {
                    Game.setInputEnabled(false);
                    ScrollingText.showNotice(target.activationText, 230, 6);
                    target.bgSprite = new SceneSprite(target, "zbigmapdata", 30);
                    target.introFrame = 0;
                    target.infoText.setText(target.purchaseText);
                    target.infoText.setColor(16777215);
                    target.infoText.setSpacing(8);
                    target.infoText.setSize(168, 219);
                    target.helpLineCount = target.infoText.lineCount;
                    target.helpPageCount = target.infoText.lineCount / 12;
                    if (target.helpLineCount % 12 != 0) {
                        target.helpPageCount++;
                    }
                    target.helpScroll = 0;
                    break;
                }
                case 123:
                    if (target.lastImage == null) {
                        try {
                            target.lastImage = Image.createImage("/last.png");
                        } catch (Exception e) {}
                    }
                    break;
                // Stops music, turns input off so no key acts during the exit, then opens the
                // GameCenterUrl property through the platform and shuts the game down.
                case 125:
                    stopMusic();
                    Game.setInputEnabled(false);
                    target.openUrlAndExit(STA.midlet.getAppProperty("GameCenterUrl"));
                    break;
                case 126:
                    Game.setInputEnabled(false);
                    target.bgSprite = new SceneSprite(target, "zbigmapdata", 30);
                    target.introFrame = 0;
                    target.infoText.setText(target.activationText);
                    target.infoText.setColor(16777215);
                    target.infoText.setSpacing(8);
                    target.infoText.setSize(168, 219);
                    target.helpLineCount = target.infoText.lineCount;
                    target.helpPageCount = target.infoText.lineCount / 12;
                    if (target.helpLineCount % 12 != 0) {
                        target.helpPageCount++;
                    }
                    target.helpScroll = 0;
                    break;
                default:
                    break;
            }
        }
        // load what the new scene needs
        switch (sceneId) {
            // The title plays its track and loads its animation and the 72-image menu bank; a
            // failed bank load is printed and the title carries on.
            case 0:
                playMusic("title");
                sceneAnim = new SceneSprite(this, "zmenudata", 57);
                try {
                    (mainMenuSprite = new ImageBank("zmainmenu", 72, 72)).refresh();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            // The menu loads its two banks only if they are missing, and creates the challenge
            // screen and the SMS service only the first time. introFrame 55 starts the menu
            // animation inside its 54 to 55 loop.
            case 2:
                try {
                    if (mainMenuSprite == null) {
                        (mainMenuSprite = new ImageBank("zmainmenu", 72, 72)).refresh();
                    }
                    if (moreGameImages == null) {
                        (moreGameImages = new ImageBank("moregame", 20, 20)).refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (challengeScreen == null) {
                    challengeScreen = new ChallengeScreen(STA.midlet, STA.display, STA.canvas, -6, -7, 240, 320, 44, 64, this);
                }
                if (smsService == null) {
                    int preset = 3;
                    smsService = new DefaultSmsService(this);
                    smsService.init(STA.midlet);
                }
                bgSprite = new SceneSprite(this, "zbigmapdata", 30);
                playMusic("title");
                titleFlag = false;
                if (sceneAnim == null) {
                    sceneAnim = new SceneSprite(this, "zmenudata", 57);
                }
                menuActive = false;
                introFrame = 55;
                choosingScene = true;
                break;
            case 3:
            case 15:
                playMusic("title");
                try {
                    // Scene 15 reads raw entry 0 and scene 3 reads entry 1.
                    helpText = new ScrollingText(rawImages.getRaw(sceneId == 15 ? 0 : 1));
                    rawImages.refresh();
                    helpPages = new ImageBank("znhelp", 9, 9);
                    helpPages.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                helpText.setSpacing(0);
                helpText.setSize(176, 219);
                // Pages hold 12 lines, rounded up, so 25 lines make 3 pages. Above 13 lines the
                // count gains one, so 20 lines count as 21 and paintHelp's scroll range
                // (helpLineCount - 12) grows from 8 to 9.
                helpLineCount = helpText.lineCount;
                helpPageCount = helpText.lineCount / 12;
                if (helpLineCount % 12 != 0) {
                    helpPageCount++;
                }
                if (helpLineCount > 13) {
                    helpLineCount++;
                }
                bgSprite = new SceneSprite(this, "zbigmapdata", 30);
                introFrame = 0;
                helpScroll = 0;
                break;
            case 8:
                playMusic("title");
                settingsRow = 0;
                try {
                    helpPages = new ImageBank("znhelp", 9, 9);
                    helpPages.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bgSprite = new SceneSprite(this, "zbigmapdata", 30);
                introFrame = 0;
                break;
            case 9: {
                stopMusic();
                String tip;
                // Keeps drawing random tips until it gets a non-null one.
                while ((tip = StageData.tips[Game.randomRange(0, StageData.tips.length - 1)]) == null) {}
                textLines = ScrollingText.wrap(tip, '\n', 180);
                loadingDots = "";
                frameTick = 0;
                // frameTick ends at -2. loadProgress starts at -1, so the even values at which
                // paintLoading runs a stage are 4, 14, 24 and so on: one per ten.
                introTick = 1;
                frameTick = -2;
                loadProgress = -1;
                // The loading picture is read fully into bytes so the same data can build both the
                // color image and its gray copy.
                InputStream resourceAsStream = "".getClass().getResourceAsStream("/gold_l_main.png");
                try {
                    byte[] bytes = new byte[resourceAsStream.available()];
                    new DataInputStream(resourceAsStream).readFully(bytes);
                    resourceAsStream.close();
                    loadImage = Image.createImage(bytes, 0, bytes.length);
                    loadImageGray = ImageUtil.createGrayImage(bytes);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            case 13:
                // Entering the map restarts its music and map data, then points the cursor at
                // Progress.currentLevel.
                playMusic("map");
                GameScreen2.prepareMap();
                continueGame = false;
                if (choosingScene) {
                    panelTicks = 3;
                    panelStep = -1;
                } else {
                    panelTicks = 3;
                    panelStep = 1;
                }
                // Both branches set the same cursor. For example, currentLevel 27 gives sceneIndex
                // 2 and levelIndex 7, and since 7 is above 4, levelScroll 5 makes the slots show
                // levels 6 to 10.
                if (sceneIndex != Progress.currentLevel / 10) {
                    sceneIndex = Progress.currentLevel / 10;
                    levelScroll = 0;
                    if ((levelIndex = Progress.currentLevel % 10) > 4) {
                        levelScroll = 5;
                    }
                } else {
                    levelScroll = 0;
                    levelIndex = 0;
                    sceneIndex = Progress.currentLevel / 10;
                    if ((levelIndex = Progress.currentLevel % 10) > 4) {
                        levelScroll = 5;
                    }
                }
                // The wheel, side panel, background loop and intro start from rest.
                wheelOffset = 0;
                wheelDir = 1;
                panelStep = 0;
                panelTicks = 0;
                bgFrameOffset = 0;
                introFrame = 0;
                menuIndex = 0;
                break;
            case 14:
                // An equipped hook that is not owned falls back to hook 0.
                if (!MainMidlet.ownedHooks[MainMidlet.equippedHook]) {
                    MainMidlet.equippedHook = 0;
                }
                // Level indexes 2 and 3 show tips 21 and 22.
                if (levelIndex == 2 || levelIndex == 3) {
                    GameScreen2.showTip(21 + levelIndex - 2);
                }
                playMusic("map");
                GameScreen2.prepareMap();
                // Challenge mode starts each shop visit as a new run: difficulty 0, no gold.
                if (GameScreen2.isTimedMode()) {
                    StatsManager.setSeed(0);
                    StatsManager.setGold(0);
                    MainMidlet.pendingItem = -1;
                }
                MainMidlet.pendingItem = -1;
                // A new shop visit has nothing to refund, and the description panel slides in from
                // 100 pixels down.
                spentCoins = 0;
                panelSlide = 100;
                menuIndex = 0;
                // Animations 18 and 19 loop over the selected hook cell and book cell.
                hookCursor = new SpriteAnimator();
                hookCursor.setType(1);
                hookCursor.setLooping(true);
                hookCursor.setAnimation(18);
                hookCursor.setPosition(37, 28);
                bookCursor = new SpriteAnimator();
                bookCursor.setType(1);
                bookCursor.setLooping(true);
                bookCursor.setAnimation(19);
                bookCursor.setPosition(91, 77);
                try {
                    (GameScreen2.interfaceImageBank = new ImageBank("interface", 31, 31)).refresh();
                    (GameScreen2.hookImages = new ImageBank("hook", 42, 42)).refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cursor starts on the first hook, and its description is wrapped at 220.
                shopRow = 1;
                shopColumn = 0;
                descLines = ScrollingText.wrap(itemDescriptions[shopRow][shopColumn], '\n', 220);
                descScroll = 0;
                break;
            case 16: {
                // The movie starts at step 0 with caption 0 and no fade.
                playMusic("movie");
                movieStep = 0;
                movieFrame = 0;
                fadeLevel = 0;
                holdTicks = 0;
                captionIndex = 0;
                textLines = ScrollingText.wrap(StageData.movieCaptions[captionIndex], '\n', 216);
                movieSprite = new SceneSprite(this, "zmoviedata", 108);
                try {
                    movieImages = new ImageBank("zmovie", 26, 26);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (movieImages != null) {
                    movieImages.refresh();
                }
                break;
            }
            case 119: {
                stopMusic();
                try {
                    if (moreGameImages == null) {
                        (moreGameImages = new ImageBank("moregame", 20, 20)).refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The promo screen always opens on promo 1 with the badge and banner back at their
                // start positions.
                promoIndex = 1;
                slideTick = 0;
                bannerX = 206;
                break;
            }
            default:
                break;
        }
        // Every scene id is passed to the challenge screen once it exists, and scene 60001 also
        // gets the map background. The hook bank is loaded here if no scene has loaded it yet.
        if (challengeScreen != null) {
            switch (sceneId) {
                case 60001:
                    bgSprite = new SceneSprite(this, "zbigmapdata", 30);
                    break;
                default:
                    break;
            }
            challengeScreen.onMessage(sceneId);
            if (GameScreen2.hookImages == null) {
                try {
                    (GameScreen2.hookImages = new ImageBank("hook", 42, 42)).refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        stateMachine.afterSceneChange();
    }

    /**
     * Queues scene, except for the map, the shop, and the menu when reached from those two: they
     * go through the loading screen, which queues them once loading completes.
     */
    public final void requestScene(int scene) {
        if (isDirectScene(scene)) {
            startLoading(scene);
            return;
        }
        queueScene(scene, true);
    }

    /**
     * Stores scene for the next applyPendingScene; a second call before then replaces the first.
     */
    private static void queueScene(int scene, boolean change) {
        sceneChangeFlag = true;
        pendingSceneId = scene;
    }

    /**
     * Draws plain text at the left softkey spot, with its top-left corner at (6, 300).
     */
    public static void drawLeftString(String text, int color) {
        Game.graphics.setColor(color);
        Game.graphics.drawString(text, 6, 300, 20);
    }

    /**
     * Draws plain text at the right softkey spot, with its top-right corner at (234, 300).
     */
    public static void drawRightString(String text, int color) {
        Game.graphics.setColor(color);
        Game.graphics.drawString(text, 234, 300, 24);
    }

    private static void drawLeftText(String text, int outline, int color) {
        drawOutlinedText(Game.graphics, text, 6, 300, 20, color, outline);
    }

    private static void drawRightText(String text, int outline, int color) {
        drawOutlinedText(Game.graphics, text, 234, 300, 24, color, outline);
    }

    /**
     * Draws image flush right at x 234 with its bottom 2 pixels above the screen's bottom edge;
     * without an image, it falls back to outlined text at (234, 300).
     */
    public static void drawRightSoftkey(Image image, String text, int outline, int color) {
        if (image != null) {
            Game.graphics.drawImage(image, 234, 320 - image.getHeight() - 2, 24);
            return;
        }
        drawRightText(text, outline, color);
    }

    /**
     * Left-side version of drawRightSoftkey, anchored at x 6.
     */
    public static void drawLeftSoftkey(Image image, String text, int outline, int color) {
        if (image != null) {
            Game.graphics.drawImage(image, 6, 320 - image.getHeight() - 2, 20);
            return;
        }
        drawLeftText(text, outline, color);
    }

    /**
     * Draws and runs one frame of the current scene. While the challenge popup is visible, only
     * the popup is painted and nothing else runs that frame, not even the state machine or
     * dialogs. Otherwise the scene draws first, then the challenge overlay, the state machine
     * update, and the dialog box, in that order, so dialogs sit on top.
     */
    public final void render(Graphics graphics) {
        if (challengeScreen != null && challengeScreen.visible) {
            challengeScreen.paintPopup(graphics);
            return;
        }
        switch (sceneId) {
            case 0: {
                // Any key code other than 268435455, once introFrame has reached 54, ends the wait
                // on the title.
                if (Game.keyCode != 268435455 && introFrame >= 54 && !titleDone) {
                    titleDone = true;
                }
                // The sky image is drawn at x 0 and mirrored at x 120 to fill the 240-pixel width,
                // with the ground image right below it.
                Game.fillScreen(16242622);
                mainMenuSprite.getImage(24);
                Game.graphics.drawImage(mainMenuSprite.image, 0, 0, 20);
                Game.drawMirrored(mainMenuSprite.image, 120, 0, 20);
                int groundY = 0 + mainMenuSprite.image.getHeight();
                mainMenuSprite.getImage(23);
                Game.graphics.drawImage(mainMenuSprite.image, 0, groundY, 20);
                // At introFrame 25 a shaded overlay pulses. Its shade is 40 + bobOffset, which
                // swings between 0 and 80, and the image is mirrored and flipped to cover all four
                // quarters.
                if (introFrame == 25) {
                    mainMenuSprite.getShaded(9, (byte) -1, 40 + bobOffset);
                    int width = mainMenuSprite.image.getWidth();
                    int height = mainMenuSprite.image.getHeight();
                    Game.graphics.drawImage(mainMenuSprite.image, 0, 0, 20);
                    Game.drawMirrored(mainMenuSprite.image, 120, 0, 20);
                    Game.drawFlipped(mainMenuSprite.image, 0, height, 20);
                    GfxUtil.drawSpread(mainMenuSprite.image, width, height, 7);
                }
                sceneAnim.setFrame(introFrame);
                sceneAnim.draw(120 - sceneAnim.getOffsetX(), 160 - sceneAnim.getOffsetY(), 20, 0);
                // From introFrame 51 the logo parts are drawn. They slide while titleY is above
                // 246, and after that they jitter 4 pixels whenever frameTick % 7 is 4 to 6.
                if (introFrame >= 51) {
                    mainMenuSprite.getImage(46);
                    Game.graphics.drawImage(mainMenuSprite.image, 120,
                            titleY > 246 ? titleY : titleY + (frameTick % 7 > 3 ? 4 : 0), 17);
                    int height = mainMenuSprite.image.getHeight();
                    mainMenuSprite.getImage(38);
                    Game.graphics.drawImage(mainMenuSprite.image, 120,
                            (titleY > 246 ? titleY : titleY + (frameTick % 7 > 3 ? 4 : 0))
                                    + (height - mainMenuSprite.image.getHeight()) / 2,
                            17);
                    mainMenuSprite.getImage(41);
                    Game.graphics.drawImage(mainMenuSprite.image, 120,
                            titleY > 246 ? titleY + height - 3
                                    : titleY + (frameTick % 7 > 3 ? 4 : 0) + height - 3, 17);
                    // After a key press the menu items slide in under the logo, laid out as on the
                    // menu screen.
                    if (titleDone) {
                        int y = menuY + (menuY > 210 ? 0 : frameTick % 3);
                        mainMenuSprite.getShaded(44, (byte) -1, 75);
                        Game.graphics.drawImage(mainMenuSprite.image, 120, y, 17);
                        mainMenuSprite.getShaded(43, (byte) -1, 75);
                        Game.graphics.drawImage(mainMenuSprite.image, 120, y + 40 + 8, 17);
                        mainMenuSprite.getImage(42);
                        Game.graphics.drawImage(mainMenuSprite.image, 120, y + 17, 17);
                        mainMenuSprite.getImage(48);
                        drawAnchored(Game.graphics, mainMenuSprite.image, 120, y + 30, 0, 0, 93, 27, 17);
                    }
                    // Every third frame the intro moves on. Example with scrollStep 24: the logo
                    // stops at 224 (320, 296, 272, 248, 224). After a key it climbs 48 per step to
                    // 176, 128, 80, 32, -16 and -64, and at -64 it is no longer above -48, so the
                    // menu is requested. The menu itself stops at 200.
                    if (frameTick % 3 == 0) {
                        introFrame++;
                        if (titleDone) {
                            if (menuY > 210) {
                                menuY -= scrollStep;
                            }
                            if (titleY > -2 * scrollStep) {
                                titleY -= 2 * scrollStep;
                            } else {
                                requestScene(2);
                            }
                        } else if (titleY > 246) {
                            titleY -= scrollStep;
                        }
                    }
                } else if (introFrame == 25) {
                    // Pause phase: bobOffset moves 20 per frame and turns back at ±40. bobCounter
                    // counts every second frame, and after its 13th count the intro moves on.
                    bobOffset += bobSpeed;
                    if (Math.abs(bobOffset) >= 40) {
                        bobSpeed = -bobSpeed;
                    }
                    if ((frameTick & 1) == 0) {
                        bobCounter++;
                        if (bobCounter > 12) {
                            introFrame++;
                        }
                    }
                } else if (introFrame < 54) {
                    introFrame++;
                } else if ((frameTick & 3) == 0) {
                    introFrame++;
                }
                if (introFrame >= 56) {
                    introFrame = 54;
                }
                // frameTick stays in 0..7.
                frameTick = ++frameTick & 7;
                mainMenuSprite.getImage(26);
                Game.graphics.drawImage(mainMenuSprite.image, 120, 319, 33);
                break;
            }
            case 2: {
                // Grants the promo download reward once and stores the cleared flag so it is not
                // granted again after a restart.
                if (moreGameReward) {
                    DialogBox.showMessage("下载更多游戏，获得润滑油*1", menuY);
                    moreGameReward = false;
                    GameScreen2.itemCounts[2]++;
                    Game.writeByte((byte) (moreGameReward ? 1 : 0), 14961);
                    GameScreen2.saveData();
                }
                // The menu takes keys on every frame it is shown.
                menuActive = true;
                Game.fillScreen(16242622);
                mainMenuSprite.getImage(24);
                Game.graphics.drawImage(mainMenuSprite.image, 0, 0, 20);
                Game.drawMirrored(mainMenuSprite.image, 120, 0, 20);
                int groundY = 0 + mainMenuSprite.image.getHeight();
                mainMenuSprite.getImage(23);
                Game.graphics.drawImage(mainMenuSprite.image, 0, groundY, 20);
                sceneAnim.setFrame(introFrame + 1);
                sceneAnim.draw(120, 160, 0);
                if (frameTick % 3 == 0) {
                    introFrame++;
                    if (introFrame >= 56) {
                        introFrame = 54;
                    }
                }
                // blinkTick cycles 0..3. Image 4 holds two frames stacked vertically: the top half
                // shows at 0 and 1, the bottom half at 2 and 3, drawn bottom-right at (240, 320).
                blinkTick++;
                blinkTick &= 3;
                graphics.drawRegion(moreGameImages.getImage(4), 0,
                        blinkTick < 2 ? 0 : moreGameImages.getImage(4).getHeight() / 2,
                        moreGameImages.getImage(4).getWidth(), moreGameImages.getImage(4).getHeight() / 2, 0, 240,
                        320, 40);
                graphics.drawImage(moreGameImages.getImage(6), 230, 316 + (blinkTick < 2 ? 0 : 2), 40);
                graphics.drawImage(moreGameImages.getImage(7), 145 + (blinkTick < 2 ? 0 : 2), 314, 36);
                GameScreen2.showHintOnce(0);
                int selected = -1;
                // A confirm here always leaves through scene 125; the only confirm dialog this
                // screen opens is the one for entry 4.
                if (DialogBox.isVisible()) {
                    if (DialogBox.isConfirmed()) {
                        stopMusic();
                        requestScene(125);
                        DialogBox.close();
                    } else if (DialogBox.isCancelled()) {
                        DialogBox.close();
                    }
                } else if (menuActive) {
                    switch (Game.keyCode) {
                        // The right softkey opens the promo screen with exitAfter false, so
                        // leaving it returns here.
                        case -7:
                            stopMusic();
                            requestScene(119);
                            exitAfter = false;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            selected = menuIndex;
                            queueSound("button");
                            break;
                        // Down moves to the next of the 10 entries and wraps; wrapping to 0 resets
                        // menuOffset.
                        case -2:
                        case 56:
                            shakeUp = 4;
                            menuShake = 4;
                            menuIndex = Game.nextIndex(menuIndex, 10, true);
                            if (menuIndex == 0) {
                                menuOffset = 0;
                                queueSound("button");
                                break;
                            }
                            if (menuIndex >= menuOffset + 10) {
                                menuOffset++;
                            }
                            queueSound("button");
                            break;
                        // Up mirrors down, and wrapping to 9 resets menuOffset.
                        case -1:
                        case 50:
                            menuShake = 4;
                            shakeDown = 4;
                            menuIndex = Game.prevIndex(menuIndex, 10, true);
                            if (menuIndex == 9) {
                                menuOffset = 0;
                            } else if (menuOffset > 0 && menuOffset > menuIndex) {
                                menuOffset--;
                            }
                            queueSound("button");
                            break;
                        default:
                            break;
                    }
                    // each 4-bit nibble maps a visible slot to a menu entry
                    if (selected >= 0) {
                        // + binds tighter than <<, so the shift is (menuOffset + selected) * 4,
                        // and slot n reads bits 4n to 4n + 3.
                        selected = (int) (11649936536080L >> (menuOffset + selected << 2) & 0xfL);
                    }
                    switch (selected) {
                        // Classic mode: on the first run the intro movie plays and then hands over
                        // to the map; after that the map opens directly.
                        case 0:
                            GameScreen2.setMode(0);
                            if (GameScreen2.firstRun) {
                                GameScreen2.firstRun = false;
                                requestScene(16);
                                break;
                            }
                            requestScene(13);
                            break;
                        // Challenge mode needs classicDone and starts at the shop with a fresh
                        // run. battleMode is cleared whether or not it starts.
                        case 1:
                            if (!classicDone) {
                                DialogBox.showMessage("请先去“经典模式”热热身再来吧~", -1);
                            } else {
                                GameScreen2.setMode(1);
                                continueGame(false);
                            }
                            battleMode = false;
                            break;
                        // Network play also needs classicDone. It hands control to the challenge
                        // screen with music stopped, and battleMode is set even when refused.
                        case 2:
                            if (!classicDone) {
                                DialogBox.showMessage("请先去“经典模式”热热身再来吧~", -1);
                            } else {
                                challengeScreen.onEnter();
                                stopMusic();
                                System.out.println("欢迎进入联网赛！！！");
                            }
                            battleMode = true;
                            break;
                        case 3:
                            requestScene(8);
                            break;
                        case 4:
                            // Only asks here; the confirm is handled at the top of this frame's
                            // dialog check on a later frame.
                            DialogBox.showConfirm("连接QQ游戏中心会退出游戏，确定？", "确定", "取消");
                            break;
                        case 5:
                            stopMusic();
                            System.out.println("QQ社区");
                            challengeScreen.onChoice(0);
                            break;
                        case 6:
                            System.out.println("积分榜单");
                            stopMusic();
                            challengeScreen.onRankPressed(0);
                            break;
                        case 7:
                            requestScene(3);
                            break;
                        case 8:
                            requestScene(15);
                            break;
                        // The last entry opens the promo screen with exitAfter true, so leaving it
                        // exits the game.
                        case 9:
                            stopMusic();
                            requestScene(119);
                            exitAfter = true;
                            break;
                        default:
                            break;
                    }
                }
                // frameTick runs unbounded on this screen and is only read modulo 3.
                frameTick++;
                graphics.setColor(16777215);
                graphics.drawString(comboText, 120, 0, 17);
                if (menuActive) {
                    // The center item jitters by frameTick % 3 only once menuY is 210 or less.
                    int y = menuY + (menuY > 210 ? 0 : frameTick % 3);
                    int baseY = menuY;
                    // Example: menuIndex 4 draws center image 45, with image 43 above and image 46
                    // below; menuShake pulls the two neighbours toward the center for two frames
                    // after a move.
                    mainMenuSprite.getShaded(MENU_SIDE_IMAGES[(menuIndex + 1) % 3], (byte) -1, 75);
                    Game.graphics.drawImage(mainMenuSprite.image, 120, baseY + menuShake, 17);
                    mainMenuSprite.getShaded(MENU_SIDE_IMAGES[(menuIndex + 2) % 3], (byte) -1, 75);
                    Game.graphics.drawImage(mainMenuSprite.image, 120, baseY + 40 + 8 - menuShake, 17);
                    mainMenuSprite.getImage(MENU_CENTER_IMAGES[menuIndex % 3]);
                    Game.graphics.drawImage(mainMenuSprite.image, 120, y + 17, 17);
                    if (menuShake > 0) {
                        menuShake -= 2;
                        if (menuShake < 0) {
                            menuShake = 0;
                        }
                    }
                    // The label is row entry of image 48's strip of 27-pixel rows, shown through
                    // drawAnchored's clip.
                    int entry = (int) (11649936536080L >> (menuOffset + menuIndex << 2) & 0xfL);
                    mainMenuSprite.getImage(48);
                    drawAnchored(Game.graphics, mainMenuSprite.image, 120, y + 30, 0, entry * 27, 93, 27, 17);
                    // Entry slot 0 gets an extra badge to its right.
                    if (menuIndex == 0) {
                        mainMenuSprite.getImage(71);
                        Game.graphics.drawImage(mainMenuSprite.image, 155, y + 57, 20);
                    }
                    GameScreen2.mapImages.getImage(1);
                    // The arrows sit 18 pixels above and 88 below menuY and are pushed outward by
                    // the shake amounts after a move.
                    int upY = menuY - shakeDown - 18;
                    Game.drawTransformed(GameScreen2.mapImages.image, 120, upY, 17, 6);
                    GameScreen2.mapImages.getImage(1);
                    int downY = menuY + shakeUp + 88;
                    Game.drawTransformed(GameScreen2.mapImages.image, 120, downY, 17, 5);
                    if (shakeDown > 0) {
                        shakeDown -= 2;
                    }
                    if (shakeUp > 0) {
                        shakeUp -= 2;
                    }
                }
                break;
            }
            case 3:
            case 15:
                paintHelp(graphics);
                break;
            case 6:
                // Play runs in a fixed order each frame: apply any pending state, read keys, then
                // paint.
                playScreen.applyPendingState();
                playScreen.handleKeyInput();
                playScreen.paint(graphics);
                break;
            case 8:
                paintSettings(graphics);
                break;
            case 9:
                paintLoading();
                break;
            case 13:
                paintLevelMap(graphics);
                break;
            case 14:
                paintShop(graphics);
                break;
            case 16:
                paintMovie(graphics);
                break;
            case 119: {
                // Promo screen: a framed picture of the current promo with a light trail around
                // it, a scrolling banner, page dots, arrows, and softkeys to leave or open the
                // promo's download link.
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(moreGameImages.getImage(3), 0, 0, 20);
                graphics.drawImage(moreGameImages.getImage(2), 0, 320, 36);
                graphics.drawImage(moreGameImages.getImage(5), 239, 320 - moreGameImages.getImage(2).getHeight(), 40);
                graphics.drawRegion(moreGameImages.getImage(5), 0, 0, moreGameImages.getImage(5).getWidth(),
                        moreGameImages.getImage(5).getHeight(), 2, 1,
                        320 - moreGameImages.getImage(2).getHeight(), 36);
                graphics.drawImage(moreGameImages.getImage(11), 1, 22, 17);
                graphics.drawImage(moreGameImages.getImage(11), 239, 22, 24);
                Image banner = moreGameImages.getImage(19);
                // The banner is clipped to its own height and moves only on frames where blinkTick
                // is 0, which is read before this frame's increment below.
                graphics.setClip(0, 5, 240, banner.getHeight());
                graphics.setColor(16777215);
                graphics.drawImage(banner, bannerX, 5, 20);
                if (blinkTick == 0) {
                    bannerX -= 2;
                }
                if (bannerX < -banner.getWidth()) {
                    bannerX = 240;
                }
                graphics.setClip(0, 0, 240, 320);
                // The corner badge moves in three steps: ticks 0 to 4, 5 to 9, then resting from
                // tick 10, where its highlight blinks off at ticks 12 and 15.
                if (slideTick < 20) {
                    slideTick++;
                }
                if (slideTick < 5) {
                    graphics.drawImage(moreGameImages.getImage(15), 19, -49, 20);
                } else if (slideTick < 10) {
                    graphics.drawImage(moreGameImages.getImage(15), 4, -34, 20);
                } else {
                    graphics.drawImage(moreGameImages.getImage(15), -16, -14, 20);
                    if (slideTick != 12 && slideTick != 15) {
                        graphics.drawImage(moreGameImages.getImage(16), 3, 3, 20);
                        graphics.drawImage(moreGameImages.getImage(16), 3, 3, 20);
                    }
                }
                blinkTick++;
                blinkTick &= 3;
                graphics.drawRegion(moreGameImages.getImage(8), 0,
                        blinkTick < 2 ? 0 : moreGameImages.getImage(8).getHeight() / 2,
                        moreGameImages.getImage(8).getWidth(), moreGameImages.getImage(8).getHeight() / 2, 0, 0, 320,
                        36);
                graphics.drawImage(moreGameImages.getImage(7), 1 + (blinkTick < 2 ? 0 : 2), 313, 36);
                graphics.drawImage(moreGameImages.getImage(9), 21, 314 + (blinkTick < 2 ? 0 : 2), 36);
                // The right softkey shows the right half of image 17 when leaving exits the game,
                // otherwise the left half.
                graphics.drawRegion(moreGameImages.getImage(17), exitAfter ? moreGameImages.getImage(17).getWidth() / 2 : 0,
                        0, moreGameImages.getImage(17).getWidth() / 2, moreGameImages.getImage(17).getHeight(), 0, 236,
                        316, 40);
                // Passing the same color as fill and outline makes drawOutlinedText skip the
                // outline, so the title is plain gray.
                drawOutlinedText(graphics,
                        promoIndex == 1 ? "画个圈圈诅咒你"
                                : promoIndex == 2 ? "蜡笔小新-动感超人篇"
                                : promoIndex == 3 ? "是男人就盖100层" : "", 120, 37, 17, 10066329,
                        10066329);
                // Promos 1 to 3 use images 12 to 14.
                Image promo = moreGameImages.getImage(12 + promoIndex - 1);
                graphics.drawImage(promo, 120, 70, 17);
                graphics.setColor(0);
                // diagonal reveal of the promo picture
                for (int col = 0; col < 11; col++) {
                    for (int row = 0; row < 7; row++) {
                        // Each 16-pixel cell of an 11 by 7 grid gets a black square of side col +
                        // row + 19 - introTick, capped at 16 and centered in the cell, so the
                        // picture opens from the top-left corner one pixel per frame. Example:
                        // cell (2, 3) at introTick 20 gets side 4, drawn 6 pixels in from its
                        // cell's corner; the last cell, (10, 6), is fully open at introTick 35.
                        int cellW = col + row + 16 - introTick + 3;
                        int cellH = col + row + 16 - introTick + 3;
                        if (cellW >= 0 && cellH >= 0) {
                            if (cellW > 16) {
                                cellW = 16;
                            }
                            if (cellH > 16) {
                                cellH = 16;
                            }
                            graphics.fillRect((240 - promo.getWidth()) / 2 + (col << 4) + (16 - cellW >> 1),
                                    70 + (row << 4) + (16 - cellH >> 1), cellW, cellH);
                        }
                    }
                }
                introTick++;
                // The trail and frame edges are set up once, from the picture shown on the first
                // promo frame.
                if (trail == null) {
                    trail = new int[16][2];
                    trailDx = 0;
                    trailDy = 2;
                    frameLeft = (240 - promo.getWidth()) / 2 - 3;
                    frameTop = 67;
                    frameRight = (240 + promo.getWidth()) / 2;
                    frameBottom = 70 + promo.getHeight();
                    for (int i = 0; i < trail.length; i++) {
                        trail[i][0] = (240 - promo.getWidth()) / 2 - 3;
                        trail[i][1] = 67;
                    }
                }
                // a light trail runs around the picture frame
                for (int step = 0; step < 3; step++) {
                    // Corners turn the head: down along the left edge, right along the bottom, up
                    // the right edge, then left along the top. Each test uses a 10-pixel window so
                    // the turn fires only near its own corner.
                    if (trail[0][0] < frameLeft + 2 && trail[0][1] < frameTop + 10) {
                        trailDx = 0;
                        trailDy = 2;
                    } else if (trail[0][1] <= frameTop && trail[0][0] < frameRight + 10) {
                        trailDx = -2;
                        trailDy = 0;
                    }
                    if (trail[0][0] >= frameRight && trail[0][1] > frameBottom - 10) {
                        trailDx = 0;
                        trailDy = -2;
                    } else if (trail[0][1] >= frameBottom && trail[0][0] > frameLeft - 10) {
                        trailDx = 2;
                        trailDy = 0;
                    }
                    trail[0][0] += trailDx;
                    trail[0][1] += trailDy;
                    for (int i = trail.length - 1; i >= 1; i--) {
                        trail[i][0] = trail[i - 1][0];
                        trail[i][1] = trail[i - 1][1];
                    }
                    // The tail's position decides which sides are already painted solid: part of
                    // the left edge, then the whole left edge plus part of the bottom, and so on
                    // around the frame.
                    int last = trail.length - 1;
                    if (trail[last][0] == frameLeft) {
                        graphics.setColor(16737843);
                        graphics.fillRect(frameLeft, frameTop, 2, trail[last][1] - frameTop);
                    } else if (trail[last][1] == frameBottom + 1) {
                        graphics.setColor(16737843);
                        graphics.fillRect(frameLeft, frameTop, 2, frameBottom + 1 - frameTop);
                        graphics.fillRect(frameLeft, frameBottom + 1, trail[last][0] - frameLeft, 2);
                    } else if (trail[last][0] == frameRight + 1) {
                        graphics.setColor(16737843);
                        graphics.fillRect(frameLeft, frameTop, 2, frameBottom + 1 - frameTop);
                        graphics.fillRect(frameLeft, frameBottom + 1, frameRight + 3 - frameLeft, 2);
                        graphics.fillRect(frameRight + 1, trail[last][1], 2,
                                frameBottom + 1 - trail[last][1]);
                    } else if (trail[last][1] == frameTop) {
                        graphics.setColor(16737843);
                        graphics.fillRect(frameLeft, frameTop, 2, frameBottom + 1 - frameTop);
                        graphics.fillRect(frameLeft, frameBottom + 1, frameRight + 3 - frameLeft, 2);
                        graphics.fillRect(frameRight + 1, frameTop, 2, frameBottom + 1 - frameTop);
                        graphics.fillRect(trail[last][0], frameTop,
                                frameRight + 3 - trail[last][0], 2);
                    }
                    for (int i = 0; i < trail.length; i++) {
                        // The color shifts by a fixed step every two points from head to tail, so
                        // the trail fades along its length.
                        graphics.setColor(16737843 + (trail.length - i) / 2 * 4864);
                        graphics.fillRect(trail[i][0], trail[i][1], 2, 2);
                    }
                    // A white double frame flashes while the head runs along the first 20 pixels
                    // of the top edge near the left corner.
                    if (trail[0][0] >= frameLeft + 2 && trail[0][0] <= frameLeft + 20
                            && trail[0][1] < frameTop + 10) {
                        graphics.setColor(16777215);
                        graphics.drawRect((240 - promo.getWidth()) / 2 - 2, 68, promo.getWidth() + 1 + 2,
                                promo.getHeight() + 1 + 2);
                        graphics.drawRect((240 - promo.getWidth()) / 2 - 3, 67, promo.getWidth() + 5,
                                promo.getHeight() + 5);
                    }
                    // The head reaching frameLeft + 2 near the top completes a lap, which moves to
                    // the next promo and restarts the reveal; so each promo lasts one lap unless a
                    // key changes it.
                    if (trail[0][0] == frameLeft + 2 && trail[0][1] < frameTop + 10) {
                        promoIndex = promoIndex == 3 ? 1 : promoIndex + 1;
                        introTick = 0;
                    }
                }
                graphics.setColor(16777215);
                // Page indicator: three 17 by 8 boxes 18 pixels apart, the current one red with a
                // marker above it. Digit images are 4 pixels wide, so digit i is read from x i <<
                // 2.
                graphics.fillRect(frameLeft + 2, frameBottom - 10, 56, 10);
                Image digits = moreGameImages.getImage(10);
                for (int i = 0; i < 3; i++) {
                    if (promoIndex - 1 == i) {
                        graphics.setColor(16711680);
                    } else {
                        graphics.setColor(3355443);
                    }
                    graphics.fillRect(frameLeft + i * 18 + 4, frameBottom - 9, 17, 8);
                    if (promoIndex - 1 == i) {
                        graphics.drawImage(moreGameImages.getImage(18), frameLeft + i * 18 + 10, frameBottom - 9, 36);
                    }
                    drawAnchored(graphics, digits, frameLeft + i * 18 + 10, frameBottom - 7, i << 2, 0, 4, 5, 20);
                }
                graphics.setColor(16777215);
                graphics.drawRect((240 - promo.getWidth()) / 2 - 1, 69, promo.getWidth() + 1, promo.getHeight() + 1);
                graphics.drawRect((240 - promo.getWidth()) / 2 - 4, 66, promo.getWidth() + 7, promo.getHeight() + 7);
                int leftX = (240 - promo.getWidth()) / 2 - 5;
                int rightX = (240 + promo.getWidth()) / 2 + 5;
                int arrowY = 70 + promo.getHeight() / 2;
                // arrowBob pushes the pressed side's arrow 5 pixels outward for one frame; it is
                // cleared before the keys are read, so the push lasts exactly the frame after the
                // press.
                graphics.drawImage(moreGameImages.getImage(1), leftX - (arrowBob == 1 ? 5 : 0), arrowY, 10);
                graphics.drawRegion(moreGameImages.getImage(1), 0, 0, moreGameImages.getImage(1).getWidth(),
                        moreGameImages.getImage(1).getHeight(), 3, rightX + (arrowBob == 2 ? 5 : 0), arrowY, 6);
                graphics.drawRegion(moreGameImages.getImage(0), 0, 0, moreGameImages.getImage(0).getWidth() / 2,
                        moreGameImages.getImage(0).getHeight(), 0, leftX - (arrowBob == 1 ? 5 : 0) - 5, arrowY, 10);
                graphics.drawRegion(moreGameImages.getImage(0), moreGameImages.getImage(0).getWidth() / 2, 0,
                        moreGameImages.getImage(0).getWidth() / 2, moreGameImages.getImage(0).getHeight(), 0,
                        rightX + (arrowBob == 2 ? 5 : 0) + 5, arrowY, 6);
                int textY = 70 + moreGameImages.getImage(12).getHeight() + 15;
                for (int i = 0; i < 3; i++) {
                    // The three promo lines are 23 pixels apart, followed by the download reward
                    // line in a different outline color.
                    drawOutlinedText(graphics, promoLines[promoIndex - 1][i], 120, textY, 17, 16777215, 16777215);
                    textY = textY + 18 + 5;
                }
                drawOutlinedText(graphics, "下载即送润滑油", 120, textY, 17, 16777215, 26265);
                arrowBob = 0;
                switch (Game.keyCode) {
                    case -7:
                        // Back exits the game when the screen was opened from the menu's last
                        // entry; otherwise it returns to the menu and drops the promo images.
                        if (exitAfter) {
                            STA.midlet.notifyDestroyed();
                            break;
                        }
                        requestScene(2);
                        moreGameImages.releaseImages();
                        break;
                    // Both select keys grant the reward (once classicDone is set), then open the
                    // current promo's URL property, passing exitAfter on to the platform request.
                    case -6:
                        grantMoreGameReward();
                        STA.openUrl(STA.midlet.getAppProperty(new StringBuffer().append("Tj").append(promoIndex)
                                .append("Url").toString()), exitAfter);
                        break;
                    case -5:
                    case 53:
                        grantMoreGameReward();
                        STA.openUrl(STA.midlet.getAppProperty(new StringBuffer().append("Tj").append(promoIndex)
                                .append("Url").toString()), exitAfter);
                        break;
                    case -4:
                    // Changing promo puts the trail head back at the top-left corner heading down
                    // and restarts the reveal; the body catches up as the head moves.
                    case 54:
                        promoIndex = promoIndex == 3 ? 1 : promoIndex + 1;
                        arrowBob = 2;
                        trail[0][0] = (240 - promo.getWidth()) / 2 - 3;
                        trail[0][1] = frameTop;
                        trailDx = 0;
                        trailDy = 2;
                        introTick = 0;
                        break;
                    case -3:
                    case 52:
                        promoIndex = promoIndex == 1 ? 3 : promoIndex - 1;
                        arrowBob = 1;
                        trail[0][0] = (240 - promo.getWidth()) / 2 - 3;
                        trail[0][1] = frameTop;
                        trailDx = 0;
                        trailDy = 2;
                        introTick = 0;
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        // The challenge screen draws its message for this scene, then the state machine runs, and
        // the dialog box is drawn last so it covers everything.
        if (challengeScreen != null) {
            challengeScreen.paintMessage(sceneId, graphics);
        }
        stateMachine.update();
        DialogBox.drawDialog(graphics);
    }

    /**
     * Settings screen with a volume row and a reset row. It draws both rows and the cursor, then
     * handles either the open reset dialog or the keys; the reset clears stats, progress and saved
     * data only after a confirm.
     */
    private void paintSettings(Graphics graphics) {
        graphics.setColor(16777185);
        graphics.fillRect(0, 0, 240, 320);
        bgSprite.setFrame(0);
        bgSprite.draw(120, 160, 0);
        helpPages.getImage(4);
        graphics.drawImage(helpPages.image, 120, 75 - helpPages.image.getHeight(), 33);
        // Rows sit 40 pixels apart from y 120; helpPages images 3 and 2 label them.
        for (int row = 0; row < 2; row++) {
            helpPages.getImage(MENU_ROWS[row]);
            graphics.drawImage(helpPages.image, 70, 120 + row * 40, 20);
            if (row == 0) {
                helpPages.getImage(7);
                graphics.drawImage(helpPages.image, 150, 120 + row * 40 + 4, 20);
                helpPages.getImage(8);
                // The volume bar shows volume / 20 * 10 pixels of image 8, so volume 60 shows 30
                // pixels and 100 shows 50.
                graphics.drawRegion(helpPages.image, 0, 0, Game.volume / 20 * 10, 14, 0, 151, 120 + row * 40 + 4 + 1, 20);
            }
            if (row == settingsRow) {
                graphics.drawImage(GameScreen2.mapImages.getImage(1), 38, 120 + row * 40, 20);
            }
        }
        drawLeftSoftkey(GameScreen2.mapImages.getImage(9), "确定", 16448422, 1336422);
        drawRightSoftkey(GameScreen2.mapImages.getImage(10), "返回", 16448422, 1336422);
        if (DialogBox.isVisible()) {
            // The only confirm this screen opens is the reset on row 1.
            if (DialogBox.isConfirmed()) {
                DialogBox.reset();
                DialogBox.close();
                if (settingsRow == 1) {
                    // Reset is refused while screenState is 3 (a stage is paused).
                    if (GameScreen2.screenState != 3) {
                        StatsManager.reset();
                        Progress.reset();
                        GameScreen2.resetData();
                        Game.flush();
                        DialogBox.showMessage("游戏已成功复位！", -1);
                        return;
                    }
                    DialogBox.showMessage("请到主菜单的系统设置中进行复位", -1);
                    return;
                }
            } else if (DialogBox.isCancelled()) {
                DialogBox.close();
                return;
            }
        } else {
            // Back returns to the scene that opened settings.
            keys: switch (Game.keyCode) {
                case -7:
                    queueSound("button");
                    requestScene(prevSceneId);
                    return;
                case -6:
                case -5:
                case 53:
                    switch (settingsRow) {
                        // Select does nothing on the volume row, where left and right change the
                        // volume.
                        case 0:
                            break keys;
                        case 1:
                            queueSound("button");
                            DialogBox.showConfirm("游戏复位会清除游戏积分，确定要复位游戏？", "确定", "取消");
                            break;
                        default:
                            break;
                    }
                    return;
                case -4:
                case 54:
                    // Volume moves in steps of 20 within 0 to 100, and the new value goes to the
                    // playing track at once.
                    if ((Game.volume += 20) > 100) {
                        Game.volume = 100;
                    }
                    applyVolume();
                    break;
                case -3:
                case 52:
                    if ((Game.volume -= 20) < 0) {
                        Game.volume = 0;
                    }
                    applyVolume();
                    return;
                case -2:
                case 56:
                    settingsRow = Game.nextIndex(settingsRow, 2, true);
                    return;
                case -1:
                case 50:
                    settingsRow = Game.prevIndex(settingsRow, 2, true);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Help screen for scenes 3 and 15: back returns to the previous scene, held up and down keys
     * scroll, and 12 lines are drawn 18 pixels apart from y 75 under a page header.
     */
    private void paintHelp(Graphics graphics) {
        switch (Game.keyCode) {
            case -7:
                queueSound("button");
                requestScene(prevSceneId);
                break;
            default:
                break;
        }
        // keyHeld rather than keyCode, so holding a key keeps scrolling.
        switch (Game.keyHeld) {
            case -2:
            case 56:
                if (helpLineCount > 12) {
                    this.helpScroll = Game.nextIndex(this.helpScroll, helpLineCount - 12, false);
                    shakeUp = 4;
                }
                break;
            case -1:
            case 50:
                if (helpLineCount > 12) {
                    this.helpScroll = Game.prevIndex(this.helpScroll, helpLineCount - 12, false);
                    shakeDown = 4;
                }
                break;
            default:
                break;
        }
        bgSprite.setFrame(0);
        bgSprite.draw(120, 160, 0);
        helpPages.getImage(sceneId == 15 ? 1 : 0);
        graphics.drawImage(helpPages.image, 120, 75 - helpPages.image.getHeight(), 33);
        int y = 75;
        int line = this.helpScroll;
        for (int i = 0; i < 12 && line < helpLineCount; i++, line++) {
            drawOutlinedText(graphics, helpText.getLine(line), 32, y, 20, 16776957, 4789249);
            y += 18;
        }
        // An arrow above shows while lines are hidden above, and one below while more lines
        // follow.
        if (helpLineCount > 12) {
            if (this.helpScroll > 0) {
                GameScreen2.mapImages.getImage(1);
                Game.drawTransformed(GameScreen2.mapImages.image, 120, 57 - shakeDown, 17, 6);
            }
            if (this.helpScroll < helpLineCount - 12 - 1) {
                GameScreen2.mapImages.getImage(1);
                Game.drawTransformed(GameScreen2.mapImages.image, 120, y + 2 + shakeUp, 17, 5);
            }
        }
        if (shakeDown > 0) {
            shakeDown -= 2;
        }
        if (shakeUp > 0) {
            shakeUp -= 2;
        }
        drawRightSoftkey(GameScreen2.mapImages.getImage(10), "返回", 16448422, 1336422);
    }

    /**
     * Draws image at leftX and a mirrored copy at rightX, each shifted by arrowBob in opposite
     * directions, 5 pixels below y. arrowBob then steps by arrowBobStep, which reverses past 3 or
     * below 0, so the shift runs 0, 1, 2, 3, 4, 3, 2, 1, 0, -1, 0 and repeats.
     */
    private static void drawBobbingArrows(Graphics graphics, Image image, int leftX, int rightX, int y, int unusedWidth, int unusedHeight) {
        y += 5;
        graphics.drawImage(image, leftX - arrowBob, y, 20);
        Game.drawMirrored(image, rightX + arrowBob, y, 20);
        if ((arrowBob += arrowBobStep) > 3 || arrowBob < 0) {
            arrowBobStep = -arrowBobStep;
        }
    }

    /**
     * Points the map cursor at Progress.currentLevel, as entering the map does; levels with index
     * 5 to 9 open on the second page.
     */
    public final void updateMapPage() {
        levelScroll = 0;
        levelIndex = 0;
        sceneIndex = Progress.currentLevel / 10;
        if ((levelIndex = Progress.currentLevel % 10) > 4) {
            levelScroll = 5;
        }
    }

    /**
     * Arms the map's unlock effects and returns to the map through the loading screen. Only the
     * sign of unlockedLevel matters: any value of 0 or more plays the level unlock effect.
     */
    public final void finishStage(boolean sceneUnlocked, int unlockedLevel) {
        levelUnlockEffect = false;
        if (unlockedLevel >= 0) {
            levelUnlockEffect = true;
        }
        this.sceneUnlockEffect = sceneUnlocked;
        requestScene(13);
    }

    /**
     * Level map. It shows the scene wheel, and once a scene is chosen, that scene's score, stars,
     * target and ten level slots five at a time. Keys switch between picking a scene and picking a
     * level, start an unlocked level through the shop, or go back to the menu. While the level
     * unlock effect plays or a dialog is open, keys are ignored.
     */
    private void paintLevelMap(Graphics graphics) {
        // Clearing a whole scene with perfect ratings grants 2 of item 0 once and saves.
        if (GameScreen2.mapCleared) {
            DialogBox.showMessage("恭喜您完成该上一场景内全部关卡的完美评价，赠送您2个炸药！", -1);
            GameScreen2.mapCleared = false;
            GameScreen2.itemCounts[0] += 2;
            GameScreen2.saveData();
        }
        GameScreen2.showHintOnce(1);
        Game.fillScreen(0);
        bgSprite.setFrame(0);
        bgSprite.draw(120, 160, 0);
        // The background loops bgAnimFrames[sceneIndex]; scene 2 cycles frames 10 to 13 one per
        // frame.
        bgSprite.setFrame(bgAnimFrames[sceneIndex][0] + bgFrameOffset);
        bgSprite.draw(120, 210, 0);
        if (sceneIndex == 3) {
            this.particles.advance(0);
            // Particles whose field 1 is -1 are inactive; field 0 picks the image from 30, and
            // fields 2 and 3 give the position.
            for (int i = 0; i < this.particles.particles.length; i++) {
                if (this.particles.get(i, 1) != -1) {
                    GameScreen2.mapImages.getImage(30 + this.particles.get(i, 0));
                    graphics.drawImage(GameScreen2.mapImages.image, this.particles.get(i, 2), this.particles.get(i, 3), 20);
                }
            }
        }
        bgFrameOffset++;
        if (bgFrameOffset >= bgAnimFrames[sceneIndex][1]) {
            bgFrameOffset = 0;
        }
        bgSprite.setFrame(panelFrame);
        bgSprite.draw(120, 210, 0);
        GameScreen2.mapImages.getImage(41);
        // Four decorations 50 pixels apart down the right edge, each repeated on the left through
        // GfxUtil.
        for (int i = 0; i < 4; i++) {
            drawAnchored(Game.graphics, GameScreen2.mapImages.image, 210, 80 + i * 50, 53, 29, 30, 50, 20);
            GfxUtil.drawRegionTransformed(GameScreen2.mapImages.image, 0, 80 + i * 50, 53, 29, 30, 50, 2);
        }
        if (panelTicks > 0) {
            panelTicks--;
            panelFrame += panelStep;
        }
        // In scene mode the header blinks and the arrows bob beside the wheel; a finished scene
        // gets a badge under its name.
        if (choosingScene) {
            if (frameTick % 7 > 3) {
                GameScreen2.mapImages.getImage(37);
                graphics.drawImage(GameScreen2.mapImages.image, 120, 16, 17);
            }
            GameScreen2.mapImages.getImage(1);
            drawBobbingArrows(graphics, GameScreen2.mapImages.image, 172, 52, 116, 20, 20);
            GameScreen2.mapImages.getImage(11);
            graphics.drawImage(GameScreen2.mapImages.image, 40, 50, 20);
            Game.drawMirrored(GameScreen2.mapImages.image, 158, 50, 20);
            GameScreen2.mapImages.getImage(12);
            for (int i = 0; i < 4; i++) {
                graphics.drawImage(GameScreen2.mapImages.image, 80 + i * 22, 57, 20);
            }
            GameScreen2.mapImages.getImage(38);
            drawAnchored(Game.graphics, GameScreen2.mapImages.image, 120, 63, 0, sceneIndex * 20, 83, 20, 17);
            if (Progress.isMapComplete(sceneIndex)) {
                GameScreen2.mapImages.getImage(44);
                Game.graphics.drawImage(GameScreen2.mapImages.image, 120, 94, 17);
            }
        } else {
            GameScreen2.mapImages.getImage(11);
            graphics.drawImage(GameScreen2.mapImages.image, 40, 2, 20);
            Game.drawMirrored(GameScreen2.mapImages.image, 158, 2, 20);
            GameScreen2.mapImages.getImage(12);
            for (int i = 0; i < 4; i++) {
                graphics.drawImage(GameScreen2.mapImages.image, 80 + i * 22, 9, 20);
            }
            GameScreen2.mapImages.getImage(38);
            drawAnchored(Game.graphics, GameScreen2.mapImages.image, 120, 15, 0, sceneIndex * 20, 83, 20, 17);
            GameScreen2.mapImages.getImage(1);
            drawBobbingArrows(graphics, GameScreen2.mapImages.image, 208, 16, 69, 20, 20);
            GameScreen2.mapImages.getImage(39);
            Game.drawClipped(GameScreen2.mapImages.image, 24, 49, 0, 0, 49, 15);
            GameScreen2.mapImages.getImage(40);
            // Shows the best score for the selected level, and its number as scene-level with a
            // small bar drawn between the two numbers.
            NumberRenderer.drawNumber(GameScreen2.mapImages.image, Progress.getScore(sceneIndex * 10 + levelIndex), 10, 5, 1, 28, 65, 20);
            NumberRenderer.drawNumber(GameScreen2.mapImages.image, sceneIndex + 1, 10, 5, 4, 104, 49, 20);
            graphics.setColor(4657152);
            graphics.fillRect(116, 53, 8, 2);
            NumberRenderer.drawNumber(GameScreen2.mapImages.image, levelIndex + 1, 10, 5, 4, 128, 49, 20);
            int stars;
            // Stars count halves. Example: 7 gives fullStars 4, so four stars light up and the
            // fourth is clipped to its left 7 pixels.
            int fullStars = (stars = Progress.getStars(sceneIndex * 10 + levelIndex)) / 2 + (stars % 2 != 0 ? 1 : 0);
            for (int i = 0; i < 5; i++) {
                GameScreen2.mapImages.getShaded(13, (byte) 100);
                graphics.drawImage(GameScreen2.mapImages.image, 77 + i * 17, 63, 20);
                if (i < fullStars) {
                    GameScreen2.mapImages.getImage(13);
                    if (stars % 2 != 0 && i == fullStars - 1) {
                        graphics.setClip(77 + i * 17, 0, 7, 320);
                        graphics.drawImage(GameScreen2.mapImages.image, 77 + i * 17, 63, 20);
                        graphics.setClip(0, 0, 240, 320);
                    } else {
                        graphics.drawImage(GameScreen2.mapImages.image, 77 + i * 17, 63, 20);
                    }
                }
            }
            GameScreen2.mapImages.getImage(39);
            Game.drawClipped(GameScreen2.mapImages.image, 160, 49, 0, 15, 49, 15);
            GameScreen2.mapImages.getImage(40);
            NumberRenderer.drawNumber(GameScreen2.mapImages.image, Progress.getTargetScore(sceneIndex * 10 + levelIndex), 10, 5, 1, 164, 65, 20);
            // During the reveal the loop stops at the first slot whose tick has not come, so slots
            // appear in order.
            for (int i = 0; i < 5 && (!revealing || revealTick >= levelRevealTicks[i]); i++) {
                // The selected slot's glow blinks and is hidden while the level unlock effect
                // plays.
                if (frameTick % 7 < 4 && i + levelScroll == levelIndex && !levelUnlockEffect) {
                    GameScreen2.mapImages.getImage(15);
                    graphics.drawImage(GameScreen2.mapImages.image, 48 + i * 30 - 2, 79, 20);
                }
                // A level being unlocked is drawn dim until its effect ends.
                if (levelUnlockEffect && i + levelScroll == levelIndex) {
                    GameScreen2.mapImages.getShaded(14, (byte) 100);
                } else if (Progress.isUnlocked(i + levelScroll + sceneIndex * 10)) {
                    GameScreen2.mapImages.getImage(14);
                } else {
                    GameScreen2.mapImages.getShaded(14, (byte) 100);
                }
                graphics.drawImage(GameScreen2.mapImages.image, 48 + i * 30, 81, 20);
                GameScreen2.mapImages.getImage(40);
                int digitStyle = 2;
                if (i + levelScroll == levelIndex) {
                    if (frameTick % 7 > 3) {
                        digitStyle = 0;
                    } else {
                        digitStyle = 2;
                    }
                }
                // The number is drawn at digitStyle 0 or 2, blinking for the selected slot; level
                // 10 is shifted 4 pixels.
                NumberRenderer.drawDigits(GameScreen2.mapImages.image, i + levelScroll + 1, 10, 5, digitStyle,
                        48 + i * 30 + 9 + (i + levelScroll + 1 == 10 ? 4 : 0), 87, 20);
                if (Progress.bonusPlayed[sceneIndex * 10 + i + levelScroll]) {
                    GameScreen2.mapImages.getImage(43);
                    Game.graphics.drawImage(GameScreen2.mapImages.image,
                            48 + i * 30 + 9 + (i + levelScroll + 1 == 10 ? 4 : 0) - 2, 107, 20);
                }
                if (!sceneUnlockEffect && levelUnlockEffect && i + levelScroll == levelIndex) {
                    effectSprite.setFrame(104 + unlockFrame);
                    effectSprite.draw(48 + i * 30 + 13, 93, 0);
                    if (frameTick % 3 == 0) {
                        unlockFrame++;
                        if (unlockFrame >= 4) {
                            levelUnlockEffect = false;
                        }
                    }
                }
            }
            // Reveal overlay frames 20 to 28, one per frame, then the reveal ends.
            if (revealing) {
                bgSprite.setFrame(20 + revealTick);
                bgSprite.draw(120, 160, 0);
                revealTick++;
                if (revealTick >= 9) {
                    revealing = false;
                    revealTick = 0;
                }
            }
        }
        int first = sceneIndex;
        Image highlight = GameScreen2.mapImages.getImage(16 + sceneIndex);
        // scene icons are placed on a rotating wheel
        for (int i = first; i < first + 5; i++) {
            int scene;
            // A scene counts as unlocked when its first level is.
            if (Progress.isUnlocked((scene = i % 5) * 10)) {
                GameScreen2.mapImages.getImage(scene + 4);
            } else {
                GameScreen2.mapImages.getShaded(scene + 4, (byte) 100);
            }
            int angle = 180 - ((i - first) * 72 + wheelOffset);
            int centerX = 120 + 60 * DigitMath.sin(angle) / 65536;
            int centerY = 210 + 60 * DigitMath.cos(angle) / 65536;
            int x = centerX - GameScreen2.mapImages.image.getWidth() / 2;
            int y = centerY - GameScreen2.mapImages.image.getHeight() / 2;
            // Only i == first is the selected scene: it blinks a highlight in level mode and bobs
            // in scene mode.
            if (i == sceneIndex && !choosingScene && frameTick % 10 > 5) {
                graphics.drawImage(highlight, x - 3, y - 3, 20);
            }
            if (i == sceneIndex && choosingScene) {
                bobY += bobDir;
                y += bobY;
                if (Math.abs(bobY) > 3) {
                    bobDir = -bobDir;
                }
            }
            graphics.drawImage(GameScreen2.mapImages.image, x, y, 20);
            if (i == sceneIndex && sceneUnlockEffect) {
                effectSprite.setFrame(100 + sceneUnlockFrame);
                effectSprite.draw(120, 132, 0);
                if (frameTick % 3 == 0) {
                    sceneUnlockFrame++;
                    if (sceneUnlockFrame >= 4) {
                        sceneUnlockEffect = false;
                    }
                }
            }
        }
        // Example: a turn set to 72 plays 72, 48, 24, 0 over three frames.
        if (wheelOffset != 0) {
            wheelOffset -= wheelDir * 24;
        }
        frameTick++;
        drawLeftSoftkey(GameScreen2.mapImages.getImage(9), "确定", 16448422, 1336422);
        drawRightSoftkey(GameScreen2.mapImages.getImage(10), "返回", 16448422, 1336422);
        if (!DialogBox.isVisible() && !levelUnlockEffect) {
            switch (Game.keyCode) {
                // Back from scene mode returns to the menu. From level mode it returns to scene
                // mode, keeping the cursor on the current level's scene or resetting it to level 0
                // elsewhere.
                case -7:
                    queueSound("button");
                    if (choosingScene) {
                        requestScene(2);
                        return;
                    }
                    choosingScene = true;
                    panelTicks = 3;
                    panelStep = -1;
                    if (sceneIndex == Progress.currentLevel / 10) {
                        sceneIndex = Progress.currentLevel / 10;
                        return;
                    }
                    levelScroll = 0;
                    levelIndex = 0;
                    return;
                case -6:
                case -5:
                case 53:
                    // Select first skips a running reveal. In scene mode it opens an unlocked
                    // scene's levels with a reveal; in level mode it goes to the shop for an
                    // unlocked level.
                    queueSound("button");
                    if (revealing) {
                        revealing = false;
                        revealTick = 0;
                        return;
                    }
                    if (choosingScene) {
                        if (Progress.isUnlocked(sceneIndex * 10)) {
                            revealing = true;
                            revealTick = 0;
                            choosingScene = false;
                            GameScreen2.showHintOnce(4);
                            panelTicks = 3;
                            panelStep = 1;
                            return;
                        }
                        DialogBox.showMessage("该场景还未解锁！", -1);
                        return;
                    }
                    if (Progress.isUnlocked(sceneIndex * 10 + levelIndex)) {
                        continueGame(false);
                        return;
                    }
                    DialogBox.showMessage("尚未解锁！", -1);
                    return;
                case -4:
                case 54:
                    // In scene mode, moving lands on the current level when entering its scene and
                    // on level 0 elsewhere, and sets the wheel turning.
                    if (choosingScene) {
                        if ((sceneIndex = Game.nextIndex(sceneIndex, 5, true)) == Progress.currentLevel / 10) {
                            sceneIndex = Progress.currentLevel / 10;
                            if ((levelIndex = Progress.currentLevel % 10) > 4) {
                                levelScroll = 5;
                            }
                        } else {
                            levelScroll = 0;
                            levelIndex = 0;
                        }
                        wheelOffset = 72;
                        wheelDir = 1;
                        return;
                    }
                    // Wrapping right to level 0 shows the first page; moving past the fifth
                    // visible slot scrolls one slot.
                    if ((levelIndex = Game.nextIndex(levelIndex, 10, true)) == 0) {
                        levelScroll = 0;
                        return;
                    }
                    if (levelIndex >= levelScroll + 5) {
                        levelScroll++;
                    }
                    break;
                case -3:
                case 52:
                    if (choosingScene) {
                        if ((sceneIndex = Game.prevIndex(sceneIndex, 5, true)) == Progress.currentLevel / 10) {
                            sceneIndex = Progress.currentLevel / 10;
                            if ((levelIndex = Progress.currentLevel % 10) > 4) {
                                levelScroll = 5;
                            }
                        } else {
                            levelScroll = 0;
                            levelIndex = 0;
                        }
                        wheelOffset = -72;
                        wheelDir = -1;
                        return;
                    }
                    // Wrapping left to level 9 shows levels 6 to 10.
                    if ((levelIndex = Game.prevIndex(levelIndex, 10, true)) == 9) {
                        levelScroll = 5;
                        return;
                    }
                    if (levelScroll > 0 && levelScroll > levelIndex) {
                        levelScroll--;
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shop between stages. It draws coins, the item title, the grid of books and hooks with
     * cursors and badges, a sliding description, softkeys and tutorial pointers. It then handles
     * either the open dialog (daily gift, SMS steps, buying or equipping) or the keys (back, start
     * stage, ask to buy or equip, move cursor).
     */
    private void paintShop(Graphics graphics) {
        // In classic mode the daily gift tip shows once activated, or on level index 4 before
        // that.
        if (GameScreen2.selectMode == 0) {
            if (classicDone) {
                if (dailyGiftPending) {
                    GameScreen2.showTip(23);
                }
            } else if (levelIndex == 4 && dailyGiftPending) {
                GameScreen2.showTip(23);
            }
        }
        frameTick++;
        introTick++;
        GameScreen2.gameImageBank.getImage(55);
        graphics.drawImage(GameScreen2.gameImageBank.image, 0, 0, 20);
        GameScreen2.gameImageBank.getImage(42);
        graphics.drawImage(GameScreen2.gameImageBank.image, 237, 3, 24);
        GameScreen2.gameImageBank.getImage(49);
        GameScreen2.drawNumberDigits(GameScreen2.gameImageBank.image, GameScreen2.coins, 10, 0, 210, 3, 20);
        GameScreen2.interfaceImageBank.getImage(10);
        graphics.drawImage(GameScreen2.interfaceImageBank.image, 120, 56, 17);
        GameScreen2.gameImageBank.getImage(58);
        // Example: the cursor on row 1, column 2 is hook 2, title row itemTitleOrder[2] = 2, read
        // from y 42.
        drawAnchored(Game.graphics, GameScreen2.gameImageBank.image, 120, 61, 0, itemTitleOrder[shopItems[shopRow][shopColumn]] * 21, 93, 21, 17);
        for (int row = 0; row < shopItems.length; row++) {
            for (int col = 0; col < shopItems[row].length; col++) {
                if (shopItems[row][col] != -1) {
                    if (row == 0) {
                        // A book shows bright only if not yet bought, outside timed mode, and once
                        // activated or from level index 2 on.
                        Image icon = !MainMidlet.boughtBooks[col] && !GameScreen2.isTimedMode() && (classicDone || levelIndex >= 2)
                                ? GameScreen2.gameImageBank.getImage(col + 43)
                                : GameScreen2.gameImageBank.getShaded(col + 43, (byte) 100);
                        int x = 36 + col * 40;
                        int y = 117 - GameScreen2.gameImageBank.image.getHeight();
                        graphics.drawImage(GameScreen2.gameImageBank.image, x, y, 20);
                        // The gift sparkle alternates images 127 and 128, switching every three
                        // frames, with frameTick held below 6.
                        if (col == dailyGift) {
                            if (frameTick >= 6) {
                                frameTick = 0;
                            }
                            GameScreen2.gameImageBank.getImage(127 + frameTick / 3);
                            Game.graphics.drawImage(GameScreen2.gameImageBank.image, x - 2 - 2, y - 8, 20);
                        }
                        if (row == shopRow && col == shopColumn) {
                            Image frame = GameScreen2.gameImageBank.getImage(92);
                            graphics.drawImage(frame, 36 + col * 40 - (frame.getWidth() - icon.getWidth()) / 2,
                                    117 - icon.getHeight() - (frame.getHeight() - icon.getHeight()) / 2, 20);
                            bookCursor.draw(graphics, 36 + col * 40 - (frame.getWidth() - icon.getWidth()) / 2,
                                    117 - icon.getHeight() - (frame.getHeight() - icon.getHeight()) / 2, 20, 0);
                            if (frameTick % 2 == 0) {
                                bookCursor.advance();
                            }
                        }
                        // The price shows under each book that can still be bought.
                        if (shopPrices[row][col] != -1 && !MainMidlet.boughtBooks[col] && !GameScreen2.isTimedMode()) {
                            GameScreen2.gameImageBank.getImage(49);
                            GameScreen2.drawNumberRight(GameScreen2.gameImageBank.image, shopPrices[row][col], 10, 0, x + 17, 117, 20);
                            GameScreen2.gameImageBank.getImage(42);
                            graphics.drawImage(GameScreen2.gameImageBank.image, x, 117, 20);
                        }
                    } else {
                        Image slot = GameScreen2.gameImageBank.getImage(50);
                        int x = 36 + col * 44;
                        int y = 117 - GameScreen2.gameImageBank.image.getHeight() + row * 46 + 8;
                        graphics.drawImage(GameScreen2.gameImageBank.image, x, y, 20);
                        if (row == shopRow && col == shopColumn) {
                            Image frame = GameScreen2.gameImageBank.getImage(51);
                            graphics.drawImage(GameScreen2.gameImageBank.image, 36 + col * 44 - 6,
                                    125 - GameScreen2.gameImageBank.image.getHeight() + row * 46 + 6, 20);
                            hookCursor.draw(graphics, 36 + col * 44 - 6, 125 - frame.getHeight() + row * 46 + 6, 20, 0);
                            if (frameTick % 2 == 0) {
                                hookCursor.advance();
                            }
                        }
                        // The gifted hook is always bright. An unowned hook is dim, except hook 1
                        // after level index 2 before activation, which shows bright because the
                        // tutorial hands it out for free.
                        if (dailyGift >= 5 && shopItems[row][col] == dailyGift - 4) {
                            GameScreen2.hookImages.getImage(HOOK_IMAGE_ORDER[shopItems[row][col]] * 6);
                        } else if (!MainMidlet.ownedHooks[shopItems[row][col]] && (classicDone || levelIndex <= 2 || shopItems[row][col] != 1)) {
                            GameScreen2.hookImages.getShaded(HOOK_IMAGE_ORDER[shopItems[row][col]] * 6, (byte) 100);
                        } else {
                            GameScreen2.hookImages.getImage(HOOK_IMAGE_ORDER[shopItems[row][col]] * 6);
                        }
                        graphics.drawImage(GameScreen2.hookImages.image, 36 + col * 44 + (40 - GameScreen2.hookImages.image.getWidth()) / 2,
                                125 - slot.getHeight() + row * 46 + (42 - GameScreen2.hookImages.image.getHeight()) / 2, 20);
                        // Hook 6 gets an extra animated badge from images 124 to 126.
                        if (shopItems[row][col] == 6) {
                            if (frameTick >= 6) {
                                frameTick = 0;
                            }
                            GameScreen2.gameImageBank.getImage(124 + frameTick / 2);
                            Game.graphics.drawImage(GameScreen2.gameImageBank.image,
                                    36 + col * 44 + (40 - GameScreen2.hookImages.image.getWidth()) / 2 + 21,
                                    125 - slot.getHeight() + row * 46 + (42 - GameScreen2.hookImages.image.getHeight()) / 2 + 14, 3);
                        }
                        if (dailyGift >= 5 && shopItems[row][col] == dailyGift - 4) {
                            if (frameTick >= 6) {
                                frameTick = 0;
                            }
                            GameScreen2.gameImageBank.getImage(127 + frameTick / 3);
                            Game.graphics.drawImage(GameScreen2.gameImageBank.image,
                                    36 + col * 44 + (40 - GameScreen2.hookImages.image.getWidth()) / 2 - 2 - 2,
                                    125 - slot.getHeight() + row * 46 + (42 - GameScreen2.hookImages.image.getHeight()) / 2 - 8, 20);
                        }
                        // The equipped hook gets a marker in its cell's bottom-right corner.
                        if (MainMidlet.equippedHook == shopItems[row][col]) {
                            GameScreen2.interfaceImageBank.getImage(19);
                            graphics.drawImage(GameScreen2.interfaceImageBank.image,
                                    36 + col * 44 + (40 - GameScreen2.interfaceImageBank.image.getWidth()),
                                    125 - slot.getHeight() + row * 46 + (42 - GameScreen2.interfaceImageBank.image.getHeight()), 20);
                        }
                    }
                }
            }
        }
        GameScreen2.gameImageBank.getImage(52 + (frameTick % 2 == 0 ? 0 : 1));
        graphics.drawImage(GameScreen2.gameImageBank.image, tickerX, tickerY, 36);
        GameScreen2.gameImageBank.getImage(56);
        graphics.drawImage(GameScreen2.gameImageBank.image, 23, 283, 20);
        tickerX -= 8;
        if (tickerX < 24) {
            tickerX = 240;
        }
        // The panel's clip shows two 20-pixel lines below a 14-pixel header.
        int y = 220 + panelSlide;
        drawPanel(graphics, 0, y, 39372, 80);
        y += 14;
        graphics.setClip(0, y, 240, 40);
        for (int i = 0; i < descLines.length; i++) {
            drawOutlinedText(graphics, descLines[i], 10, y + descScroll, 20, textColor, 0);
            if (i == 0) {
                drawOutlinedText(graphics, descLines[i].substring(0, descLines[i].indexOf(":") + 1), 10, y + descScroll, 20, textColor, 0);
            }
            y += 20;
        }
        // Long text scrolls up one pixel a frame and restarts from 40 once it is gone. Example
        // with three lines: it runs from 40 down to -60, then jumps back to 40.
        if (descLines.length > 2) {
            descScroll--;
            if (-descScroll > 20 * descLines.length - 1) {
                descScroll = 40;
            }
        }
        graphics.setClip(0, 0, 240, 320);
        if (!DialogBox.isVisible()) {
            int bottom = 317 + panelSlide;
            Image keyImage;
            int width = (keyImage = GameScreen2.interfaceImageBank.getImage(11)).getWidth();
            int height = keyImage.getHeight();
            graphics.drawImage(keyImage, 3, bottom - height, 20);
            graphics.drawImage(keyImage, 237, bottom - height, 24);
            Image backLabel;
            int labelWidth = (backLabel = GameScreen2.gameImageBank.getImage(64)).getWidth();
            int labelHeight = backLabel.getHeight();
            // introTick is kept in 10..19, and the left label switches image every four ticks.
            if (introTick >= 20) {
                introTick = 10;
            }
            GameScreen2.gameImageBank.getImage(130);
            if ((introTick & 7) < 4) {
                graphics.drawImage(GameScreen2.gameImageBank.image, 3 + (width - GameScreen2.gameImageBank.image.getWidth()) / 2,
                        bottom - height + (height - labelHeight) / 2, 20);
            } else {
                graphics.drawImage(GameScreen2.gameImageBank.getImage(61), 3 + (width - GameScreen2.gameImageBank.image.getWidth()) / 2,
                        bottom - height + (height - labelHeight) / 2, 20);
            }
            graphics.drawImage(backLabel, 237 - (width - labelWidth) / 2, bottom - height + (height - labelHeight) / 2, 24);
            if ((frameTick & 7) < 4) {
                graphics.setColor(0);
                // The prompt blinks: equip on hook rows, buy on books, nothing in timed mode.
                drawOutlinedText(graphics, shopRow > 0 ? "按5键装备" : GameScreen2.isTimedMode() ? "" : "按5键购买", 120, 20,
                        17, textColor, 0);
            }
        }
        if (GameScreen2.isTimedMode()) {
            GameScreen2.showHintOnce(2);
        }
        GameScreen2.showHintOnce(3);
        if (panelSlide > 0) {
            panelSlide -= 20;
            if (panelSlide <= 0) {
                panelSlide = 0;
            }
        }
        // tutorial pointers for the early levels
        if (!classicDone && (levelIndex == 2 && !MainMidlet.boughtBooks[1] || levelIndex == 3 && MainMidlet.equippedHook != 1)
                || levelIndex == 4 && dailyGift == 6 && MainMidlet.equippedHook != 2) {
            frameTick &= 3;
            if (levelIndex == 2) {
                shopColumn = 1;
                shopRow = 0;
                descLines = ScrollingText.wrap(itemDescriptions[shopRow][shopColumn], '\n', 220);
                GameScreen2.gameImageBank.getImage(119);
                Game.graphics.drawImage(GameScreen2.gameImageBank.image, 120, 160 - (frameTick == 0 ? 4 : 0), 17);
                GameScreen2.gameImageBank.getImage(113);
                Game.graphics.drawRegion(GameScreen2.gameImageBank.image, 0, 0, GameScreen2.gameImageBank.image.getWidth(),
                        GameScreen2.gameImageBank.image.getHeight(), 6, 92, 122 - (frameTick == 0 ? 2 : 0), 17);
            } else if (levelIndex == 3) {
                shopColumn = 1;
                shopRow = 2;
                descLines = ScrollingText.wrap(itemDescriptions[shopRow][shopColumn], '\n', 220);
                GameScreen2.gameImageBank.getImage(120);
                Game.graphics.drawImage(GameScreen2.gameImageBank.image, 120, 160 - (frameTick == 0 ? 4 : 0), 33);
                GameScreen2.gameImageBank.getImage(113);
                Game.graphics.drawRegion(GameScreen2.gameImageBank.image, 0, 0, GameScreen2.gameImageBank.image.getWidth(),
                        GameScreen2.gameImageBank.image.getHeight(), 6, 100, 215 - (frameTick == 0 ? 2 : 0), 17);
            } else if (levelIndex == 4) {
                GameScreen2.gameImageBank.getImage(113);
                Game.graphics.drawRegion(GameScreen2.gameImageBank.image, 0, 0, GameScreen2.gameImageBank.image.getWidth(),
                        GameScreen2.gameImageBank.image.getHeight(), 6, 142, 167 - (frameTick == 0 ? 2 : 0), 17);
            }
        }
        if (DialogBox.isVisible()) {
            if (DialogBox.isConfirmed()) {
                // At guide step 23 with a gift pending, confirming draws today's gift. Until hook
                // 6 is owned it is always code 6. Otherwise a roll of 0 to 99 gives book 0 below
                // 30, 1 below 50, 2 below 65, 3 below 75 and 4 below 85. The last 15 give hooks 5,
                // 2, 3, 1 and 4 in bands of 5, 4, 3, 2 and 1, each falling back to book 0 if
                // already owned.
                if (guide.step == 23 && dailyGiftPending) {
                    if (!MainMidlet.ownedHooks[6]) {
                        dailyGift = 6;
                    } else {
                        int roll;
                        if ((roll = Game.random(100)) < 30) {
                            dailyGift = 0;
                        } else if (roll < 50) {
                            dailyGift = 1;
                        } else if (roll < 65) {
                            dailyGift = 2;
                        } else if (roll < 75) {
                            dailyGift = 3;
                        } else if (roll < 85) {
                            dailyGift = 4;
                        } else if (roll < 90) {
                            if (MainMidlet.ownedHooks[5]) {
                                dailyGift = 0;
                            } else {
                                dailyGift = 9;
                            }
                        } else if (roll < 94) {
                            if (MainMidlet.ownedHooks[2]) {
                                dailyGift = 0;
                            } else {
                                dailyGift = 6;
                            }
                        } else if (roll < 97) {
                            if (MainMidlet.ownedHooks[3]) {
                                dailyGift = 0;
                            } else {
                                dailyGift = 7;
                            }
                        } else if (roll < 99) {
                            if (MainMidlet.ownedHooks[1]) {
                                dailyGift = 0;
                            } else {
                                dailyGift = 5;
                            }
                        } else if (roll < 100) {
                            if (MainMidlet.ownedHooks[4]) {
                                dailyGift = 0;
                            } else {
                                dailyGift = 8;
                            }
                        }
                    }
                    // Gift codes 0 to 4 are book columns. Codes of 5 and up name a hook as code −
                    // 4, the same rule the shop grid uses. Example: code 6 is hook 2, found at
                    // shopItems[1][2] and named hookLabels[2].
                    String giftName = dailyGift < 5 ? itemNames[0][dailyGift] : HookScreen.hookLabels[dailyGift - 4];
                    DialogBox.showMessage(new StringBuffer().append("恭喜您获得一次").append(giftName)
                            .append("使用机会").toString(), -1);
                    // giftDate is stored in record 15844 and dailyGiftPending is cleared, so this
                    // grant happens once. guide.step is reset so the next confirm goes down the
                    // purchase path.
                    Game.writeValue(giftDate, 15844, 0);
                    Game.flush();
                    dailyGiftPending = false;
                    guide.step = -1;
                } else if (smsStage != 0 && smsStage != 2) {
                    if (smsStage == 3) {
                        onSmsEvent((byte) 0, smsResult);
                    } else if (shopRow > 0) {
                        // The gifted hook equips for free. An unowned hook is paid for in coins,
                        // and if coins run short, the coin-pack offer opens instead. An owned hook
                        // is simply equipped.
                        if (dailyGift >= 5 && shopItems[shopRow][shopColumn] == dailyGift - 4) {
                            MainMidlet.equippedHook = (byte) shopItems[shopRow][shopColumn];
                        } else if (!MainMidlet.ownedHooks[shopItems[shopRow][shopColumn]] && (classicDone || levelIndex <= 2 || shopItems[shopRow][shopColumn] != 1)) {
                            if (GameScreen2.coins >= shopPrices[shopRow][shopColumn]) {
                                GameScreen2.coins -= shopPrices[shopRow][shopColumn];
                                if (shopPrices[shopRow][shopColumn] < 500) {
                                    spentCoins += shopPrices[shopRow][shopColumn];
                                }
                                MainMidlet.ownedHooks[shopItems[shopRow][shopColumn]] = true;
                                DialogBox.showMessage(new StringBuffer().append("开启").append(itemNames[shopRow][shopColumn])
                                        .append("成功！").toString(), -1);
                                Progress.save();
                                GameScreen2.saveData();
                            } else {
                                onSmsEvent((byte) 0, (byte) 1);
                            }
                        } else {
                            MainMidlet.equippedHook = (byte) shopItems[shopRow][shopColumn];
                            GameScreen2.saveData();
                        }
                    } else if (GameScreen2.coins < shopPrices[shopRow][shopColumn] && classicDone) {
                        onSmsEvent((byte) 0, (byte) 1);
                    } else {
                        if (classicDone) {
                            GameScreen2.coins -= shopPrices[shopRow][shopColumn];
                            if (shopPrices[shopRow][shopColumn] < 500) {
                                spentCoins += shopPrices[shopRow][shopColumn];
                            }
                        }
                        MainMidlet.boughtBooks[shopColumn] = true;
                        DialogBox.showMessage(new StringBuffer().append("购买").append(itemNames[shopRow][shopColumn]).append("成功！")
                                .toString(), -1);
                        Progress.save();
                        GameScreen2.saveData();
                    }
                } else {
                    onSmsEvent((byte) 1, smsResult);
                }
                DialogBox.close();
                return;
            }
            // Cancel is ignored while the gift dialog is up, so that dialog can only be confirmed.
            if (DialogBox.isCancelled() && guide.step != 23) {
                DialogBox.close();
                return;
            }
        } else {
            keys: switch (Game.keyCode) {
                case -7:
                    // Back adds spentCoins back to coins, saves, and returns to the map in classic
                    // mode or to the menu in challenge mode.
                    queueSound("button");
                    GameScreen2.coins += spentCoins;
                    spentCoins = 0;
                    GameScreen2.saveData();
                    switch (GameScreen2.selectMode) {
                        case 0:
                            requestScene(13);
                            break keys;
                        case 1:
                            requestScene(2);
                            break;
                        default:
                            break;
                    }
                    return;
                case -6:
                    queueSound("button");
                    switch (GameScreen2.selectMode) {
                        case 0: {
                            if (!classicDone && (levelIndex == 2 && !MainMidlet.boughtBooks[1] || levelIndex == 3 && MainMidlet.equippedHook != 1)
                                    || levelIndex == 4 && dailyGift == 6 && MainMidlet.equippedHook != 2) {
                                DialogBox.showMessage(levelIndex == 2 ? "请购买金矿鉴定书"
                                        : levelIndex == 3 ? "请装备激光瞄准钩"
                                        : "请装备穿山碎甲钩", -1);
                                return;
                            }
                            // The start key enters the next stage when continuing, or the selected
                            // level otherwise, then clears the daily gift once the gifted book is
                            // bought or the gifted hook is equipped.
                            if (continueGame) {
                                continueGame = false;
                                playScreen.nextStage();
                            } else {
                                playScreen.enterStage(sceneIndex * 10 + levelIndex);
                            }
                            boolean giftUsed = false;
                            switch (dailyGift) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    giftUsed = MainMidlet.boughtBooks[dailyGift];
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                    giftUsed = MainMidlet.equippedHook == dailyGift - 4;
                                    break;
                                default:
                                    break;
                            }
                            if (giftUsed) {
                                dailyGift = -1;
                            }
                            break;
                        }
                        case 1:
                            // Challenge mode starts a new run and marks its result for the score
                            // upload page.
                            playScreen.startNewRun();
                            scoreUploadPending = true;
                            soundMuted = true;
                            break;
                        default:
                            break;
                    }
                    requestScene(6);
                    return;
                case -5:
                case 53:
                    queueSound("button");
                    // On hook rows, an unowned hook that is not today's gift asks to buy it, and
                    // hook 6 goes straight to the SMS offer for result 2. Owned or gifted hooks
                    // ask to be equipped. Before activation, buying is refused.
                    if (shopRow > 0) {
                        if (!MainMidlet.ownedHooks[shopItems[shopRow][shopColumn]] && (dailyGift < 5 || shopItems[shopRow][shopColumn] != dailyGift - 4)
                                && (classicDone || levelIndex <= 2 || shopItems[shopRow][shopColumn] != 1)) {
                            if (!classicDone) {
                                DialogBox.showMessage("该道具暂未开放，请先按左软键开始游戏", -1);
                                return;
                            }
                            if (shopItems[shopRow][shopColumn] == 6) {
                                onSmsEvent((byte) 0, (byte) 2);
                                return;
                            }
                            DialogBox.showConfirm(new StringBuffer().append("开启").append(itemNames[shopRow][shopColumn]).append("需要")
                                    .append(shopPrices[shopRow][shopColumn])
                                    .append("元宝，是否确认开启？").toString(),
                                    "开启", "取消");
                            return;
                        }
                        DialogBox.showConfirm(new StringBuffer().append("要装备").append(itemNames[shopRow][shopColumn]).append("吗？")
                                .toString(), "装备", "取消");
                        return;
                    }
                    // Books are refused in timed mode, before level index 2 without activation,
                    // and when already bought. Today's gift book is marked bought at once, free of
                    // charge.
                    if (GameScreen2.isTimedMode()) {
                        DialogBox.showMessage("购买失败,挑战模式不能购买鉴定书！", -1);
                        return;
                    }
                    if (!classicDone && levelIndex < 2) {
                        DialogBox.showMessage("该道具暂未开放，请先按左软键开始游戏", -1);
                        return;
                    }
                    if (MainMidlet.boughtBooks[shopColumn]) {
                        DialogBox.showMessage(new StringBuffer().append("购买失败,").append(itemNames[shopRow][shopColumn])
                                .append("不能重复购买！").toString(), -1);
                        return;
                    }
                    if (dailyGift == shopColumn) {
                        DialogBox.showMessage(new StringBuffer().append("使用每日礼物").append(itemNames[shopRow][shopColumn])
                                .append("成功！").toString(), -1);
                        MainMidlet.boughtBooks[dailyGift] = true;
                        return;
                    }
                    DialogBox.showConfirm(new StringBuffer().append("购买").append(itemNames[shopRow][shopColumn]).append("需要花费")
                            .append(shopPrices[shopRow][shopColumn]).append("元宝，")
                            .append(classicDone ? "是否确认购买?"
                                    : "当前阶段免费购买。").toString(), "购买",
                            "取消");
                    return;
                case -4:
                case 54:
                    // Moves along the row, skipping -1 cells, then re-wraps the description and
                    // restarts its scroll at 20 per extra line.
                    shopColumn = Game.nextIndex(shopColumn, shopItems[shopRow].length, true);
                    while (shopItems[shopRow][shopColumn] == -1) {
                        shopColumn = Game.nextIndex(shopColumn, shopItems[shopRow].length, true);
                    }
                    descLines = ScrollingText.wrap(itemDescriptions[shopRow][shopColumn], '\n', 220);
                    descScroll = descLines.length > 2 ? 20 * (descLines.length - 1) : 0;
                    panelSlide = 100;
                    return;
                case -3:
                case 52:
                    shopColumn = Game.prevIndex(shopColumn, shopItems[shopRow].length, true);
                    while (shopItems[shopRow][shopColumn] == -1) {
                        shopColumn = Game.prevIndex(shopColumn, shopItems[shopRow].length, true);
                    }
                    descLines = ScrollingText.wrap(itemDescriptions[shopRow][shopColumn], '\n', 220);
                    descScroll = descLines.length > 2 ? 20 * (descLines.length - 1) : 0;
                    panelSlide = 100;
                    return;
                case -2:
                case 56:
                    // Moving down from column 4 of row 0 clamps the column for the shorter rows.
                    // Then rows with an empty cell at that column are skipped. Example: down from
                    // hook 0 (row 1, column 0) skips the empty row 2 cell and lands on book row
                    // column 0.
                    shopRow = Game.nextIndex(shopRow, shopItems.length, true);
                    if (shopRow == 2 && shopColumn == 4) {
                        shopColumn = 3;
                    }
                    if (shopColumn > shopItems.length) {
                        shopColumn = Game.prevIndex(shopColumn, shopItems[shopRow].length, true);
                        while (shopItems[shopRow][shopColumn] == -1) {
                            shopColumn = Game.prevIndex(shopColumn, shopItems[shopRow].length, true);
                        }
                    }
                    while (shopItems[shopRow][shopColumn] == -1) {
                        shopRow = Game.nextIndex(shopRow, shopItems.length, true);
                    }
                    descLines = ScrollingText.wrap(itemDescriptions[shopRow][shopColumn], '\n', 220);
                    descScroll = descLines.length > 2 ? 20 * (descLines.length - 1) : 0;
                    panelSlide = 100;
                    break;
                case -1:
                case 50:
                    // Up mirrors down, skipping rows whose cell at this column is empty.
                    shopRow = Game.prevIndex(shopRow, shopItems.length, true);
                    if (shopRow == 2 && shopColumn == 4) {
                        shopColumn = 3;
                    }
                    while (shopItems[shopRow][shopColumn] == -1) {
                        shopRow = Game.prevIndex(shopRow, shopItems.length, true);
                    }
                    descLines = ScrollingText.wrap(itemDescriptions[shopRow][shopColumn], '\n', 220);
                    descScroll = descLines.length > 2 ? 20 * (descLines.length - 1) : 0;
                    panelSlide = 100;
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Records whether the shop should continue to the next stage, then goes to the shop through
     * the loading screen.
     */
    public final void continueGame(boolean resume) {
        this.continueGame = resume;
        requestScene(14);
    }

    /**
     * True for scenes reached through the loading screen: the map, the shop, and the menu when it
     * is left from the map or shop. It reads the current sceneId, so it must be called before the
     * switch.
     */
    private static boolean isDirectScene(int scene) {
        switch (scene) {
            case 2:
                if (sceneId != 13 && sceneId != 14) {
                    return false;
                }
                return true;
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }

    /**
     * Remembers target and shows the loading screen, which queues target when done.
     */
    public final void startLoading(int target) {
        this.loadTarget = target;
        requestScene(9);
    }

    /**
     * Loading screen. It shows a tip and a picture that fills with color from the bottom, and runs
     * one loading stage of loadTarget on every second increment, then queues the target once
     * progress reaches 120.
     */
    private void paintLoading() {
        Game.fillScreen(0);
        if (frameTick % 2 == 0) {
            if (loadingDots.length() < 3) {
                loadingDots = new StringBuffer().append(loadingDots).append(".").toString();
            } else {
                loadingDots = "";
            }
        }
        Game.graphics.setColor(16763904);
        int y = 190;
        if (textLines.length == 1) {
            Game.graphics.drawString(textLines[0], 120, 190, 17);
        } else {
            for (int i = 0; i < textLines.length; i++) {
                Game.graphics.drawString(textLines[i], 30, y, 20);
                y += 20;
            }
        }
        int width = loadImage.getWidth();
        int height = loadImage.getHeight();
        int x = 240 - width >> 1;
        int top = 320 - height >> 1;
        // Example: loadProgress 50 with an 80-pixel picture fills 40 pixels, so the clip starts 40
        // pixels below its top.
        int filled = (loadProgress > 100 ? 100 : loadProgress) * height / 100;
        Game.graphics.drawImage(loadImageGray, x, top, 20);
        Game.graphics.setClip(x, top + height - filled, width, height);
        Game.graphics.drawImage(loadImage, x, top, 20);
        Game.graphics.setClip(0, 0, 240, 320);
        // resources of the target scene are loaded a piece at a time
        if (frameTick % 2 == 0) {
            try {
                // Starting at -1 and adding 5, progress alternates odd and even (-1, 4, 9, 14
                // ...), and -1 % 2 is -1 in Java, so stages run at 4, 14, 24 ... 114, each value
                // of progress / 10 from 0 to 11 once.
                if (loadProgress % 2 == 0) {
                    int progress = loadProgress;
                    switch (loadTarget) {
                        // Going back to the menu reloads its bank at stage 2, touches all 72
                        // images at stage 6 so they are decoded before the menu shows, and
                        // rebuilds its animation at stage 9. While playScreen exists, game
                        // resources are unloaded at every stage.
                        case 2: {
                            if (playScreen != null) {
                                GameScreen2.unloadResources();
                            }
                            switch (progress / 10) {
                                case 2:
                                    if (mainMenuSprite == null) {
                                        (mainMenuSprite = new ImageBank("zmainmenu", 72, 72)).refresh();
                                    }
                                    break;
                                case 6:
                                    for (int i = 0; i < 72; i++) {
                                        mainMenuSprite.getImage(i);
                                    }
                                    break;
                                case 9:
                                    if (sceneAnim == null) {
                                        sceneAnim = new SceneSprite(this, "zmenudata", 57);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        // For the map, stage 2 frees the menu and game resources. Stage 3 builds
                        // particles and sprites. Stages 4, 6 and 8 decode the map images, and
                        // stage 9 steps through every background loop frame so each is decoded
                        // ahead of time.
                        case 13: {
                            switch (progress / 10) {
                                case 2:
                                    if (sceneAnim != null) {
                                        sceneAnim.release();
                                        sceneAnim = null;
                                    }
                                    if (mainMenuSprite != null) {
                                        mainMenuSprite.releaseImages();
                                    }
                                    GameScreen2.unloadResources();
                                    break;
                                case 3:
                                    if (particles != null) {
                                        particles.release();
                                    }
                                    particles = new SceneLayer(this);
                                    particles.setup(2, 4, 40, 160, 160, 100);
                                    bgSprite = new SceneSprite(this, "zbigmapdata", 30);
                                    effectSprite = new SceneSprite(this, "effects", 248);
                                    unlockFrame = 0;
                                    sceneUnlockFrame = 0;
                                    break;
                                case 4: {
                                    GameScreen2.mapImages.getImage(30);
                                    GameScreen2.mapImages.getImage(31);
                                    GameScreen2.mapImages.getImage(32);
                                    GameScreen2.mapImages.getImage(41);
                                    GameScreen2.mapImages.getImage(37);
                                    GameScreen2.mapImages.getImage(1);
                                    GameScreen2.mapImages.getImage(11);
                                    GameScreen2.mapImages.getImage(12);
                                    break;
                                }
                                case 6: {
                                    GameScreen2.mapImages.getImage(38);
                                    GameScreen2.mapImages.getImage(1);
                                    GameScreen2.mapImages.getImage(39);
                                    GameScreen2.mapImages.getImage(40);
                                    GameScreen2.mapImages.getImage(13);
                                    GameScreen2.mapImages.getImage(15);
                                    GameScreen2.mapImages.getImage(14);
                                    GameScreen2.mapImages.getShaded(14, (byte) 100);
                                    GameScreen2.mapImages.getImage(40);
                                    break;
                                }
                                case 8: {
                                    for (int i = 0; i < 5; i++) {
                                        GameScreen2.mapImages.getImage(i + 16);
                                        GameScreen2.mapImages.getImage(4 + i % 5);
                                    }
                                    GameScreen2.mapImages.getImage(9);
                                    GameScreen2.mapImages.getImage(10);
                                    break;
                                }
                                case 9: {
                                    bgSprite.setFrame(0);
                                    int frame = 0;
                                    for (int scene = 0; scene < 5; scene++) {
                                        do {
                                            bgSprite.setFrame(bgAnimFrames[scene][0] + frame);
                                            frame++;
                                        } while (frame < bgAnimFrames[scene][1]);
                                        frame = 0;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        // For the shop, stage 2 frees menu and game resources. Stages 4 and 5
                        // decode panel images, stage 7 builds the background, and stage 9 decodes
                        // every grid image in the form paintShop will ask for, bright or dim by
                        // ownership.
                        case 14: {
                            switch (progress / 10) {
                                case 2:
                                    if (sceneAnim != null) {
                                        sceneAnim.release();
                                        sceneAnim = null;
                                    }
                                    if (mainMenuSprite != null) {
                                        mainMenuSprite.releaseImages();
                                    }
                                    GameScreen2.unloadResources();
                                    break;
                                case 4: {
                                    GameScreen2.gameImageBank.getImage(55);
                                    GameScreen2.gameImageBank.getImage(42);
                                    GameScreen2.gameImageBank.getImage(49);
                                    GameScreen2.interfaceImageBank.getImage(10);
                                    GameScreen2.gameImageBank.getImage(58);
                                    break;
                                }
                                case 5: {
                                    GameScreen2.gameImageBank.getImage(52);
                                    GameScreen2.gameImageBank.getImage(53);
                                    GameScreen2.gameImageBank.getImage(56);
                                    GameScreen2.interfaceImageBank.getImage(21);
                                    GameScreen2.gameImageBank.getImage(57);
                                    GameScreen2.interfaceImageBank.getImage(11);
                                    break;
                                }
                                case 7:
                                    bgSprite = new SceneSprite(this, "zbigmapdata", 30);
                                    break;
                                case 9:
                                    for (int row = 0; row < shopItems.length; row++) {
                                        for (int col = 0; col < shopItems[row].length; col++) {
                                            if (shopItems[row][col] != -1) {
                                                if (row == 0) {
                                                    if (MainMidlet.boughtBooks[col]) {
                                                        GameScreen2.gameImageBank.getShaded(col + 43, (byte) 100);
                                                    } else {
                                                        GameScreen2.gameImageBank.getImage(col + 43);
                                                    }
                                                    GameScreen2.gameImageBank.getImage(92);
                                                    GameScreen2.gameImageBank.getImage(49);
                                                    GameScreen2.gameImageBank.getImage(42);
                                                } else {
                                                    GameScreen2.gameImageBank.getImage(50);
                                                    GameScreen2.gameImageBank.getImage(51);
                                                    if (MainMidlet.ownedHooks[shopItems[row][col]]) {
                                                        GameScreen2.hookImages.getImage(HOOK_IMAGE_ORDER[shopItems[row][col]] * 6);
                                                    } else {
                                                        GameScreen2.hookImages.getShaded(HOOK_IMAGE_ORDER[shopItems[row][col]] * 6, (byte) 100);
                                                    }
                                                    if (MainMidlet.equippedHook == shopItems[row][col]) {
                                                        GameScreen2.interfaceImageBank.getImage(19);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After the last stage at 114, progress steps to 124 and the target is queued.
        if (loadProgress >= 120) {
            queueScene(loadTarget, true);
        }
        if (frameTick % 2 == 0) {
            loadProgress += 5;
        }
    }

    /**
     * Draws a panel at (x, y): a see-through fill of color at alpha, inset 2 pixels inside frame
     * image 21, then the frame, then decoration 57 at (x + 15, y - 7) when that image is
     * available.
     */
    public static void drawPanel(Graphics graphics, int x, int y, int color, int alpha) {
        Image image = GameScreen2.interfaceImageBank.getImage(21);
        GfxUtil.fillAlphaRect(x + 2, y + 2, image.getWidth() - 4, image.getHeight() - 4, color, alpha);
        graphics.drawImage(image, x, y, 20);
        GameScreen2.gameImageBank.getImage(57);
        if (GameScreen2.gameImageBank.image != null) {
            graphics.drawImage(GameScreen2.gameImageBank.image, x + 15, y - 7, 20);
        }
    }

    /**
     * Intro movie. The sprite advances one frame every third frame, and at frames 19, 34, 52, 71
     * and 85 a black fade hides the switch to the next caption. Frames 87 to 107 show titles
     * inside a window, holding on each for 16 rounds. The right softkey skips, and the end goes to
     * the map.
     */
    private void paintMovie(Graphics graphics) {
        frameTick++;
        Game.fillScreen(0);
        movieSprite.setFrame(movieFrame);
        movieSprite.draw(120 - movieSprite.getOffsetX(), 160 - movieSprite.getOffsetY(), 20, 0);
        // From frame 87 everything outside MOVIE_BORDER's window is filled black.
        if (movieFrame >= 87) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, MOVIE_BORDER[0], 320);
            graphics.fillRect(0, 0, 240, MOVIE_BORDER[1]);
            graphics.fillRect(MOVIE_BORDER[2], 0, 240 - MOVIE_BORDER[2], 320);
            graphics.fillRect(0, MOVIE_BORDER[3], 240, 320 - MOVIE_BORDER[3]);
        }
        drawRightText("跳过", 0, 16763955);
        switch (Game.keyCode) {
            case -7:
                requestScene(13);
                break;
            default:
                break;
        }
        // fades between captions and picks the caption position for each step
        int textY = 260;
        // Each caption change runs three steps. A fade-in adds 20 per frame up to 100 and moves
        // one sprite frame. A fade-out takes 20 per frame back to 0 and loads the next caption
        // (step 1 loads it on reaching 100 instead). Then a playing step waits for the next
        // trigger frame. textY places the caption for each step.
        switch (movieStep) {
            case 0:
                textY = 239;
                break;
            case 1:
                textY = 239;
                fadeLevel += 20;
                if (fadeLevel > 100) {
                    fadeLevel = 100;
                    movieStep++;
                    captionIndex++;
                    movieFrame++;
                    textLines = ScrollingText.wrap(StageData.movieCaptions[captionIndex], '\n', 216);
                }
                break;
            case 2:
                fadeLevel -= 20;
                if (fadeLevel <= 0) {
                    fadeLevel = 0;
                    movieStep++;
                }
                textY = 260;
                break;
            case 3:
                textY = 260;
                break;
            case 4:
                textY = 260;
                fadeLevel += 20;
                if (fadeLevel >= 100) {
                    fadeLevel = 100;
                    movieStep++;
                    movieFrame++;
                }
                break;
            case 5:
                fadeLevel -= 20;
                if (fadeLevel <= 0) {
                    fadeLevel = 0;
                    movieStep++;
                    captionIndex++;
                    textLines = ScrollingText.wrap(StageData.movieCaptions[captionIndex], '\n', 216);
                }
                textY = 220;
                break;
            case 6:
                textY = 220;
                break;
            case 7:
                fadeLevel += 20;
                if (fadeLevel >= 100) {
                    fadeLevel = 100;
                    movieStep++;
                    movieFrame++;
                }
                textY = 220;
                break;
            case 8:
                fadeLevel -= 20;
                if (fadeLevel <= 0) {
                    fadeLevel = 0;
                    movieStep++;
                    captionIndex++;
                    textLines = ScrollingText.wrap(StageData.movieCaptions[captionIndex], '\n', 216);
                }
                textY = 220;
                break;
            case 9:
                textY = 220;
                break;
            case 10:
                fadeLevel += 20;
                if (fadeLevel >= 100) {
                    fadeLevel = 100;
                    movieStep++;
                    movieFrame++;
                }
                textY = 220;
                break;
            case 11:
                fadeLevel -= 20;
                if (fadeLevel <= 0) {
                    fadeLevel = 0;
                    movieStep++;
                    captionIndex++;
                    textLines = ScrollingText.wrap(StageData.movieCaptions[captionIndex], '\n', 216);
                }
                textY = 240;
                break;
            case 12:
                textY = 240;
                break;
            case 13:
                fadeLevel += 20;
                if (fadeLevel >= 100) {
                    fadeLevel = 100;
                    movieStep++;
                    movieFrame++;
                }
                textY = 220;
                break;
            case 14:
                fadeLevel -= 20;
                if (fadeLevel <= 0) {
                    fadeLevel = 0;
                    movieStep++;
                    captionIndex++;
                    textLines = ScrollingText.wrap(StageData.movieCaptions[captionIndex], '\n', 216);
                }
                textY = 240;
                break;
            case 15:
                textY = 240;
                break;
            default:
                break;
        }
        GfxUtil.fillAlphaRect(0, 0, 240, 320, 0, fadeLevel);
        // While any fade shows, no text is drawn and the sprite does not advance.
        if (fadeLevel != 0) {
            return;
        }
        graphics.setColor(16763904);
        if (textLines.length == 1) {
            graphics.drawString(textLines[0], 120, textY + 4, 17);
        } else {
            for (int i = 0; i < textLines.length; i++) {
                graphics.drawString(textLines[i], 12, textY + 4, 20);
                textY += 20;
            }
        }
        // Frames 87 to 91 show title 0, 92 to 95 title 1, and so on up to 107, in steps of four.
        if (movieFrame >= 87) {
            if (movieFrame <= 91) {
                graphics.drawString(StageData.movieTitles[0], 120, 62, 17);
            } else if (movieFrame <= 95) {
                graphics.drawString(StageData.movieTitles[1], 120, 62, 17);
            } else if (movieFrame <= 99) {
                graphics.drawString(StageData.movieTitles[2], 120, 62, 17);
            } else if (movieFrame <= 103) {
                graphics.drawString(StageData.movieTitles[3], 120, 62, 17);
            } else if (movieFrame <= 107) {
                graphics.drawString(StageData.movieTitles[4], 120, 62, 17);
            }
        }
        if (frameTick % 3 == 0) {
            // Reaching a trigger frame moves into the next fade-in step and steps past the trigger
            // frame.
            if (movieFrame == 19) {
                movieStep++;
                movieFrame++;
                fadeLevel = 0;
            } else if (movieFrame == 34) {
                movieStep++;
                movieFrame++;
                fadeLevel = 0;
            } else if (movieFrame == 52) {
                movieStep++;
                movieFrame++;
                fadeLevel = 0;
            } else if (movieFrame == 71) {
                movieStep++;
                movieFrame++;
                fadeLevel = 0;
            } else if (movieFrame == 85) {
                movieStep++;
                movieFrame++;
                fadeLevel = 0;
            } else {
                if (holdTicks > 0) {
                    holdTicks--;
                    return;
                }
                movieFrame++;
                // Frames 91, 95, 99, 103 and 107 each hold 16 rounds, which is 48 frames at one
                // round every third frame.
                if (movieFrame == 91) {
                    holdTicks = 16;
                } else if (movieFrame == 95) {
                    holdTicks = 16;
                } else if (movieFrame == 99) {
                    holdTicks = 16;
                } else if (movieFrame == 103) {
                    holdTicks = 16;
                } else if (movieFrame == 107) {
                    holdTicks = 16;
                }
            }
            if (movieFrame > 107) {
                requestScene(13);
            }
        }
    }

    /**
     * Draws text with a one-pixel outline: four copies in outline are drawn left, right, above and
     * below, then the text in color on top. When outline equals color, only the plain text is
     * drawn.
     */
    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int color, int outline) {
        if (outline != color) {
            graphics.setColor(outline);
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x, y - 1, anchor);
            graphics.drawString(text, x, y + 1, anchor);
        }
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Queues scene 120.
     */
    public final void openActivation() {
        requestScene(120);
    }

    /**
     * Hands url to the platform, ignoring any error, then shuts the game down and destroys the
     * MIDlet whether or not the request succeeded.
     */
    private void openUrlAndExit(String url) {
        requestUrl = url;
        requestDone = false;
        try {
            STA.midlet.platformRequest(requestUrl);
        } catch (Exception e) {}
        requestDone = true;
        Game.shutdown();
        STA.midlet.notifyDestroyed();
    }

    /**
     * Draws a width by height window of image starting at (srcX, srcY), placed at (x, y) by the
     * Graphics anchor bits RIGHT (8), BOTTOM (32), HCENTER (1) and VCENTER (2). Example: x 120,
     * width 93, anchor 17 gives left 120 - 46 = 74; the image is drawn at 74 - srcX under a
     * 93-pixel clip. The clip is reset to the full 240 by 320 screen afterwards, so any clip set
     * earlier is lost.
     */
    public static void drawAnchored(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor) {
        int left = x;
        int top = y;
        if ((anchor & 8) == 8) {
            left = x - width;
        }
        if ((anchor & 0x20) == 32) {
            top = y - height;
        }
        if ((anchor & 1) == 1) {
            left -= width >> 1;
        }
        if ((anchor & 2) == 2) {
            top -= height >> 1;
        }
        graphics.setClip(left, top, width, height);
        graphics.drawImage(image, left - srcX, top - srcY, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Turns a send's outcome into the next stage. -1 shows the retry prompt. 1 is a success: on
     * operator 0 the activation needs two sends, so the first goes to stage 2 and the second to
     * stage 4, while any other purchase goes straight to stage 4. Any other value only turns input
     * back on.
     */
    public final void onSmsResult(int result) {
        Game.setInputEnabled(true);
        switch (result) {
            case -1:
                onSmsEvent((byte) 3, smsResult);
                return;
            case 1:
                if (smsResult == 0 && smsService.getOperator() == 0) {
                    if (++smsSentCount < 2) {
                        onSmsEvent((byte) 2, smsResult);
                        return;
                    }
                    onSmsEvent((byte) 4, smsResult);
                    return;
                }
                onSmsEvent((byte) 4, smsResult);
                break;
            default:
                break;
        }
    }

    public final void onShow() {
        // Leaving scenes 13 and 14 drops the background sprite, so in play (a popup from the
        // pause menu) there is none and the popup keeps the frame behind it.
        if (bgSprite == null) {
            return;
        }
        bgSprite.setFrame(0);
        bgSprite.draw(120, 160, 0);
    }

    /**
     * Draws text at the left softkey spot with a white outline.
     */
    public final void showText(String text, int color) {
        drawLeftText(text, 16777215, color);
    }

    /**
     * Draws text at the right softkey spot with a white outline.
     */
    public final void showAlert(String text, int color) {
        drawRightText(text, 16777215, color);
    }

    public final void setEnabled(boolean enabled) {
        Game.setInputEnabled(enabled);
    }

    /**
     * Hiding the challenge screen returns to the menu.
     */
    public final void onHide() {
        requestScene(2);
    }

    /**
     * Back from the challenge screen returns to the menu.
     */
    public final void onBack() {
        requestScene(2);
    }

    /**
     * The scene switch is only queued here, while playScreen's state changes at once.
     */
    public final void onPause() {
        requestScene(6);
        playScreen.requestState(3);
    }

    public final void onResume() {
    }

    public final void onRefresh() {
    }

    /**
     * A completed payment counts as a successful send.
     */
    public final void onPaySuccess() {
        onSmsResult(1);
    }

    /**
     * Lets the challenge screen request any scene by id.
     */
    public final void onSelect(int scene) {
        requestScene(scene);
    }

    /**
     * Starts challenge mode from the challenge screen: input back on, mode 1, a fresh shop visit,
     * and battleMode set.
     */
    public final void onStartChallenge() {
        System.out.println("开始挑战");
        Game.setInputEnabled(true);
        GameScreen2.setMode(1);
        continueGame(false);
        battleMode = true;
    }

    /**
     * Draws a four-tab bar from extraImages at tabBarY, with tabs 37 pixels apart and selectedTab
     * highlighted. frameTick is shared and taken modulo 3 here; on 0, the side arrows (the right
     * one drawn plainly, the left one rotated 180 degrees) move 2 pixels outward.
     */
    public final void onKey(int selectedTab) {
        frameTick = ++frameTick % 3;
        Image bar = GameScreen2.extraImages.getImage(11);
        Game.graphics.drawImage(bar, 120, tabBarY, 17);
        GameScreen2.extraImages.getImage(0);
        Game.graphics.drawImage(GameScreen2.extraImages.image, 220 + (frameTick == 0 ? 2 : 0), tabBarY + bar.getHeight() / 2, 10);
        Game.graphics.drawRegion(GameScreen2.extraImages.image, 0, 0, GameScreen2.extraImages.image.getWidth(),
                GameScreen2.extraImages.image.getHeight(), 3, 20 - (frameTick == 0 ? 2 : 0),
                tabBarY + bar.getHeight() / 2, 6);
        for (int tab = 0; tab < 4; tab++) {
            if (tab == selectedTab) {
                GameScreen2.extraImages.getImage(13);
                Game.graphics.drawImage(GameScreen2.extraImages.image, (240 - bar.getWidth()) / 2 + 9 + tab * 37, tabBarY + 7, 20);
            }
            GameScreen2.extraImages.getImage(tab + 7);
            Game.graphics.drawImage(GameScreen2.extraImages.image, (240 - bar.getWidth()) / 2 + 9 + 5 + tab * 37, tabBarY + 7 + 9, 20);
        }
    }

    /**
     * Arms the promo download reward only after activation and stores the flag in record 14961 at
     * once, so it survives an exit through the promo link; the menu grants it on its next frame.
     */
    private static void grantMoreGameReward() {
        if (classicDone) {
            moreGameReward = true;
            Game.writeByte((byte) (true != false ? 1 : 0), 14961);
            Game.flush();
        }
    }
}
