/*
 * Runs the in-stage screens of a hook-and-gold game as one state machine on screenState: play 1,
 * loading 2, menu 3, item panel 4, bonus intro 5, win 6, lose 7, stage result 8, timed countdown
 * 10, timed result 11, guide 12 and timed round change 13. requestState only stores the wanted
 * state, and applyPendingState then swaps it in, tears down the old state and sets up the new one.
 * paint draws and runs the current state each frame and, during play, calls updateGame, which
 * ticks the clock and judges gold against StageData or StatsManager targets. Nearly all of this
 * state is static and shared.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2
{
    /**
     * Key string handed to challengeScreen.startUpload with a score upload. Its three
     * '|'-separated labels pair with the three '|'-separated fields that drawTimedResult writes
     * into Default_LocalDataKey: the level, the run's max combo and HookScreen.hookLevel.
     */
    private String Default_StandardKey       = "难度等级|最高连击|钩子类型";
    /**
     * Rebuilt just before each upload in drawTimedResult; e.g. level 12, combo 7 and hook level 2
     * give "12|7|2".
     */
    private String Default_LocalDataKey      = "";

    /**
     * Free item won on the lose screen: -1 means none, 1 or 2 an itemNames index. Cancelling the
     * lose dialog clears it, and enterStage applies and clears it when the stage restarts.
     */
    private byte giftItem = -1;
    /**
     * Countdowns in clock ticks for items 1 and 2, indexed item - 1. Using either item, or
     * receiving it as a gift, sets 360, half the 720-tick stage clock, and updateGame counts them
     * down together with timeLeft.
     */
    public static int[] effectTimers         = new int[2];
    public static int lastScreenState        = 0;
    /**
     * When set, paint ends each play-state frame by drawing image 123 rising toward jumpTargetY
     * and then blinking there, timed by stateDelay.
     */
    public static boolean isJumpPage = false;
    // set by HookScreen.setState; nothing reads them
    public static boolean itemFlying;
    public static int animTick;
    // true from the start that found no save data until the menu plays the intro movie
    public static boolean firstRun;
    /**
     * Current state code, read by paint and handleKeyInput; showTip and showHintOnce do nothing
     * while it is 3. Within this class only applyPendingState changes it, apart from the menu's
     * exit path setting -1, which no paint case draws.
     */
    public static int screenState;
    /**
     * State left at the last swap. The cleanup switch reads it, and the timed countdown (state 10)
     * returns to it when its animation ends.
     */
    private static int prevScreenState       = -1;
    /**
     * -1 means no change pending; requestState stores a code here and applyPendingState consumes
     * it.
     */
    private static int nextScreenState       = -1;
    /**
     * Frames since the current state was set up; paint raises it first thing each frame, and many
     * animations step only on even values. In the menu it is overwritten with (stateTime + 1) & 3
     * after paint raised it, so there paint always leaves it odd (0 becomes 1 then 2, 2 becomes 3
     * then 0), and layers drawn under the menu that step on even values hold still.
     */
    private static int stateTime;
    /**
     * Zeroed whenever a state is set up; the loading state sets it to 1, and in play it counts the
     * frames of the isJumpPage sprite.
     */
    public static int stateDelay;

    /**
     * Static, so the constructor's assignment is seen by every instance and by the static helpers
     * that reach image banks through it.
     */
    static GameScreen gameScreen;
    /**
     * Persisted marker in store slot 1: 0 until the first run writes 1.
     */
    private static int initMarker = 0;
    /**
     * Stored inverted in slot 17: saveData writes 0 for true, and initData reads true back when
     * the slot holds 0.
     */
    public static boolean isFree = true;
    /**
     * Persisted in slot 36. A first run raises it to at least 50, the result screens add the coins
     * they counted, and the item panel shows it at the top right.
     */
    public static int coins             = 0;
    /**
     * Stage clock in ticks, one per running updateGame call. Stages start at 720, the bonus round
     * at 180, and the clock item refills it to 720; it never drops below 0.
     */
    private static int timeLeft;
    /**
     * -1 until set. 0 plays fixed stages against StageData targets, 1 is the timed run driven by
     * StatsManager's seed, and 2 is the bonus round after a classic stage, which sets it back to 0
     * when it ends.
     */
    public static int selectMode         = -1;
    /**
     * Stage index: level / 10 picks one of five sceneries and level % 10 the stage within it, and
     * classic stages index StageData.goldTargets columns with it. nextStage keeps it at most 49,
     * and timed runs set it to seed % 50.
     */
    public static int level                  = -1;
    /**
     * One count per itemNames entry, same order. Persisted by saveData and raised to at least
     * 3 on a first run.
     */
    public static int[] itemCounts            = new int[4];
    /**
     * One flag per hint or tip id, 1 once shown; the show methods also write each flag to store
     * slot 14417 at index id and flush.
     */
    public static int[] hintShown;
    /**
     * Created on loading step 6 while still null, then kept; later loads restart or reset it
     * instead of rebuilding it.
     */
    public static HookScreen hookScreen;
    /**
     * Fetched at loading step 8 from LevelBoard.getInstance; holds the item sprites that the stage
     * loads or generates, and the bonus round refills it.
     */
    private static LevelBoard staticLayer;
    /**
     * The scenery bank is disposed and rebuilt on every load; the shared banks below are created
     * once and afterwards only have their images released by unloadResources.
     */
    public static ImageBank bgImageBank;
    public static ImageBank mapImageBank;
    public static ImageBank mapLevelImageBank;
    public static ImageBank fightImageBank;
    public static ImageBank gameImageBank;
    public static ImageBank gameEntityImageBank;
    public static ImageBank hookImages;
    public static ImageBank interfaceImageBank;
    public static ImageBank mapImages;
    public static ImageBank extraImages;
    public static ImageBank monsterImageBank;

    /**
     * Built only at loading step 5 for scenery 3, where drawBackground draws and re-renders it
     * each frame.
     */
    private WaterWave waterWave;
    /**
     * Gate for the clock and the hook: paint updates hookScreen, and updateGame ticks the clock,
     * only while true. Hints, tutorials and some softkey paths clear it; dismissed dialogs,
     * finished guides and stage starts set it.
     */
    public static boolean playing = false;
    /**
     * Cursor over the four item slots, 0 to 3, kept between openings of the panel.
     */
    public static int selectIndex =0; //道具的所选序号
    /**
     * jumpTargetY and jumpSpeed drive the isJumpPage sprite at the end of paint: it climbs
     * jumpSpeed px per frame from y 299 and settles at jumpTargetY.
     */
    private int jumpTargetY = 160;
    private int jumpSpeed = 5;

    /**
     * When false, applyPendingState swaps state without resetting timers or running setup, and
     * sets it back to true. Every requestState sets it true, so swaps requested that way always
     * run the setup.
     */
    private boolean doStateInit = true;
    /**
     * Offsets and frame count of the combo banner in drawForeground; onHitOrMiss zeroes all three
     * to restart it.
     */
    private static int vibrateX;
    private static int vibrateY;
    private static int vibrateCount=0;
    /**
     * True while a combo or miss banner is showing. A hit banner clears it when the reward
     * animation ends; a miss banner clears it after frame 16.
     */
    public static boolean isComboing=false;
    private static boolean isComboHit=false;
    private static SpriteAnimator comboAnimator;
    private static SpriteAnimator comboRewardAnimator;
    /**
     * Pending combo reward, 2 × combo count. It is paid with HookScreen.addGold when the reward
     * animation ends, or at once when the next hit arrives first: a 3-hit streak pays 6 just
     * before the 4th hit sets 8.
     */
    private static int comboScores=0;

    /**
     * Score float: updateScoreFloat draws addScores while this is set, moving it by scoreBaseY and
     * timing it with animCount; showScoreFloat resets them.
     */
    public static boolean isShowingAddScore=false;
    private static int addScores=0;
    private static int animCount=0;
    private static int addScoreStage;
    private static int scoreBaseY;

    /**
     * Vertical bob of scenery 3's image 4, drawn at y 115 plus this count. The direction reverses
     * once the count's magnitude exceeds 2, so it swings between -3 and 3.
     */
    private int saoguangUpDownCount = 0	;
    private int saoGuangDirect = 1;

    /**
     * Full-bar effect: set once by showFullBarEffect and cleared with its animator by
     * hideFullBarEffect at each stage start; guangCount is its frame counter in drawFullBarEffect.
     */
    private boolean isShowSaoguang = false;
    private SpriteAnimator saoguangAnimator;
    private int guangCount;

    /**
     * Star flash at the HUD's top left, started by startFlash: drawHud counts starAnimIndex up to
     * 10 and draws image 19 on even frames until then.
     */
    private static boolean isCollect = false;
    private static int starAnimIndex = 0;

    /**
     * Darkening of scenery 1's lower area on even levels: alpha moves by 3 between 0 and 90,
     * reversing whenever a step would leave that range.
     */
    private int overlayAlpha = 0;
    private int overlayAlphaStep = 3;

    public static final int[][] hookRects = {{12, 114, 9, 16}, {12, 206, 9, 16}, {12, 285, 9, 16}, {218, 108, 9, 16},
            {218, 182, 9, 16}, {218, 264, 9, 16}};
    /**
     * Scenery 4 highlight: while isShowMask holds, drawForeground advances
     * hookSprites[highlightedHook] every third frame.
     */
    private static boolean isShowMask = false;
    public static int highlightedHook = -1;
    public static SpriteAnimator[] hookSprites;
    /**
     * Draw positions of the six hookSprites in chapter 4. The first three are offset +7 on x
     * and the last three +24; all get +54 on y. hookLayer is passed as the draw's last argument.
     */
    private static final int[] hookOffsetX = {-3, -3, -3, 212, 212, 212};
    private static final int[] hookOffsetY = {105, 196, 273, 97, 171, 251};
    private static final int[] hookLayer = {2, 2, 2, 0, 0, 0};
    private int waterFrame;
    private int waterFrameStep = 1;
    /**
     * Animated scenery layer drawn and advanced by drawBackground; loading step 0 builds it and
     * step 5 replaces it.
     */
    private SceneLayer sceneLayer;
    /**
     * Set by the bonus round when marking Progress.bonusPlayed completes the current scenery's
     * map; this class never clears it.
     */
    public static boolean mapCleared = false;
    /**
     * Menu cursor 0 to 5 over six entries, four of which are shown; pauseScroll is the first shown
     * entry, 0 to 2.
     */
    private int pauseIndex;
    private int pauseScroll = 0;
    /**
     * menuReady opens input once the menu animation reaches its last frame, and menuClosing plays
     * it backward to close. The menu, item panel and result screens share these flags and
     * menuActor.
     */
    private boolean menuReady = false;
    private boolean menuClosing = false;
    private SpriteAnimator menuActor;
    /**
     * {bank, image} pairs for each item's icon, fetched through gameScreen.getImageBank(3,
     * bank).getImage(image). The index matches itemNames.
     */
    private static int[][] itemIcons = {{1, 9}, {4, 39}, {4, 40}, {4, 41}};
    /**
     * {bank, image} pairs for the icons of the five MainMidlet.boughtBooks flags, drawn in the HUD
     * after the item icons.
     */
    private static int[][] bonusIcons = {{4, 35}, {4, 36}, {4, 37}, {4, 109}, {4, 38}};
    public static final String[] itemNames = {"炸弹", "力量药水", "润滑剂", "时间怀表"};
    /**
     * Row of the four-row title strip image 34 for each item: selectIndex 0 shows row 2, starting
     * at height × 2 / 4.
     */
    private static int[] itemRowIndex = {2, 0, 1, 3};
    /**
     * Item descriptions in itemNames order; the panel wraps the selected one at width 120 into
     * splitText and draws it 20 px per line.
     */
    private static String[] descArray = {"可以炸掉一切抓住的物品",
            "可以更快速的抓取物品",
            "使钩子摆动加快",
            "可以补满计时器的时间"};
    /**
     * What a confirmed item-panel dialog means: 0 use the item, 1 a purchase routed through
     * gameScreen.onSmsEvent; -1 until a key sets it.
     */
    private byte leftKey = -1;
    private String[] splitText;
    /**
     * Together with HookScreen.hookData[1] == 0 and no score float, ends the stage before the
     * clock runs out. Every stage start clears it.
     */
    public static boolean isReachedTarget;
    /**
     * Timed run only: isBeginCount is set once the round goal is reached mid-clock and switches
     * the goal to StatsManager.getStepValue(seed - 1); isWaiting lets state 10 draw its countdown.
     */
    private static boolean isWaiting = false;
    private static boolean isBeginCount = false;
    private boolean isCostTimeEnd = false;
    private static SpriteAnimator countdownAnimator;
    private SpriteAnimator bonusAnimator;
    private boolean bonusAnimRunning;
    /**
     * Frames of the bonus intro animation where it holds and plays the countdown sound.
     */
    private final int[] countdownFrames = new int[]{48, 52, 56};
    /**
     * bonusFrame is the frame set each tick, wrapping after 56; bonusPause counts the hold;
     * bonusBeeped keeps the sound to one play per held frame.
     */
    private int bonusFrame = 0;
    private int bonusPause = 0;
    private boolean bonusBeeped;
    private SpriteAnimator resultAnimator;
    private boolean loseShown;
    private boolean winShown;
    private boolean storyShown = false;
    private boolean storyDone = false;
    /**
     * Timed result rows {max combo, run gold, bonus, total}. The count-up drains rows 1 and 2 into
     * 3; the backup keeps the starting values, with the final total copied in, for StatsManager
     * records.
     */
    private int[] timedScores;
    private int[] timedScoresBackup;
    /**
     * Classic result rows: 0 max combo, 1 gold at the end of the stage, 2 gold earned in the bonus
     * round, 3 running total. savedScores keeps a copy for Progress.saveRecord because the
     * count-up drains rows 1 and 2.
     */
    private static int[] scoresCount = {0, 0, 0, 0};
    private static int[] savedScores = {0, 0, 0, 0};
    /**
     * Slots 0 to 3 play the new-record animation for the matching result row; slot 4 is the coin
     * animation that addCoins shows.
     */
    private SpriteAnimator[] typeAnimators;
    /**
     * Result reveal: typeIndex is the row being revealed, and reaching 3 starts the count-up;
     * frameIndex steps the record animation and tickCount the pause on a plain row.
     */
    private int typeIndex = 0;
    private int frameIndex = 0;
    private int tickCount = 0;
    /**
     * Coins earned on the current result screen; the continue key adds them to coins before
     * saving.
     */
    private static int coinCount = 0;
    private boolean isStartAdd = false;
    private boolean isAddCompleted = false;
    private boolean isBonusAdded = false;
    private int normalStep = 0;
    private int bonusStep = 0;
    private int normalCarry = 0;
    private int bonusCarry = 0;
    /**
     * Number of slices the count-up moves a row in: step = amount / 25, or the whole amount when
     * that is 0. E.g. 1234 moves 49 a frame for 25 frames, and the last 9 go in one step on the
     * 26th.
     */
    private int intervalValue = 25;
    /**
     * Coin card bounce while the coin animation plays: card_y steps by card_dy and reverses at
     * magnitude 2, so it runs between -2 and 2.
     */
    private boolean isCardJump = false;
    private int card_y = 0;
    private int card_dy = 1;
    private int finishCount = 0;
    private static boolean guideArrived = false;
    private static int guideTimer = 0;
    private static int guideOffsetY = 0;
    private static boolean tutorialOn = false;
    /**
     * Loading progress: starts at -1, gains 5 on even frames, and loading ends at 120 or more.
     * Only even values run a loading step, so one step runs per tens value (4, 14 ... 94).
     */
    private static int loadProgress = 0;
    private String loadingDots;
    private Image loadingImage;
    private Image backLoadingImage;
    private String[] tipLines;
    /**
     * Particle arrays for the timed round change, one entry per particle, laid out as 20 columns
     * by particleFrames rows; a y of 160 marks one that has not moved yet and is not drawn.
     */
    private int[] particleX;
    private int[] particleY;
    private int[] particleFrame;
    private int[] particleDir;
    private int[] particleBaseX;
    private int[] particleKind;
    private int particleFrames = 4;
    private int particleType = 0;
    // each entry packs the frame height in the high half and the frame width in the low half
    private int[] particleSizes = new int[]{983055, 1048593, 1048593, 327685};
    private static final int[] particleImages = {110, 80, 81};
    private int particleTick = 0;


    /**
     * Releases the images of seven shared banks and asks for garbage collection; called on
     * entering the result states 8 and 11. The bank fields stay non-null, so later loading steps
     * skip creating them and only call getImage. mapImageBank, mapLevelImageBank, extraImages and
     * monsterImageBank are left alone.
     */
    public static void unloadResources(){

        if (fightImageBank!=null)fightImageBank.releaseImages();
        if (gameImageBank!=null)gameImageBank.releaseImages();
        if (gameEntityImageBank!=null)gameEntityImageBank.releaseImages();
        if (hookImages!=null)hookImages.releaseImages();
        if (interfaceImageBank!=null)interfaceImageBank.releaseImages();
        if (mapImages!=null)mapImages.releaseImages();
        if (bgImageBank!=null)bgImageBank.releaseImages();
        System.gc();
    }

    /**
     * True when the persisted counter Progress.failCount, which updateGame raises on each failed
     * classic stage, equals one of these values. The gaps grow by one each time (3, 4, 5 ... 13).
     * A hit lets the lose screen offer a free item.
     */
    private static boolean offersGiftItem() {
        if (Progress.failCount == 2 ||
                Progress.failCount == 5 ||
                Progress.failCount == 9 ||
                Progress.failCount == 14 ||
                Progress.failCount == 20 ||
                Progress.failCount == 27 ||
                Progress.failCount == 35 ||
                Progress.failCount == 44 ||
                Progress.failCount == 54 ||
                Progress.failCount == 65 ||
                Progress.failCount == 77 ||
                Progress.failCount == 90) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern as offersGiftItem, with gaps 4, 5 ... 14. The two lists share no value, so one
     * failure never qualifies for both offers. A hit lets the lose screen offer to skip the stage.
     */
    private static boolean offersSkip() {
        if (Progress.failCount == 3 ||
                Progress.failCount == 7 ||
                Progress.failCount == 12 ||
                Progress.failCount == 18 ||
                Progress.failCount == 25 ||
                Progress.failCount == 33 ||
                Progress.failCount == 42 ||
                Progress.failCount == 52 ||
                Progress.failCount == 63 ||
                Progress.failCount == 75 ||
                Progress.failCount == 88 ||
                Progress.failCount == 102) {
            return true;
        }
        return false;
    }

    /**
     * playing is static, so constructing a screen also freezes play for any other instance.
     */
    public GameScreen2(GameScreen gameScreen)
    {
        this.gameScreen = gameScreen;
        playing = false;
    }

    /**
     * Bonus rounds play "bonusbgm"; other modes play "b" plus the scenery index level / 10 % 5,
     * e.g. level 37 plays "b3".
     */
    private static void playStageMusic() {
        if (selectMode == 2)
        {
            GameScreen.playMusic("bonusbgm");
        }else
            GameScreen.playMusic("b" + (level / 10 % 5));
    }

    /**
     * Carries out a state change stored by requestState. Does nothing when none is pending;
     * otherwise records the old state, installs the new one and, unless doStateInit is false,
     * zeroes the timers, cleans up after the old state and prepares the new one. startNewRun,
     * enterStage and nextStage call it right after requesting the loading state, so loading is set
     * up before they return.
     */
    public final void applyPendingState()
    {
        if (nextScreenState < 0)
        {
            return;
        }

        // prevScreenState has to be written before the swap: the cleanup switch below reads it,
        // and state 10 later returns to it.
        prevScreenState = screenState;
        screenState = nextScreenState;
        nextScreenState = -1;

        if (!doStateInit)
        {
            doStateInit = true;
            return;
        }

        stateTime = 0;
        stateDelay = 0;

        // Cleanup for the state being left: states 0 and 5 stop their music, loading drops its
        // images and tip lines, and the classic result zeroes scoresCount.
        switch (prevScreenState)
        {
            case 0:
                GameScreen.stopMusic();
                break;
            case 2:
                if (tipLines != null)
                {
                    for (int i = 0; i < tipLines.length; i++)
                    {
                        tipLines[i] = null;
                    }
                }

                tipLines = null;
                backLoadingImage = null;
                loadingImage = null;
                loadingDots = null;
                break;
            case 5:
                GameScreen.stopMusic();
                break;
            case 8:
                for(int s =0;s<scoresCount.length;s++){
                    scoresCount[s]=0;
                }
                break;
            default:
                break;
        }

        // Setup for the new state. Most cases return at once; the menu case breaks out of the
        // switch, which ends the method just the same.
        switch (screenState)
        {
            case 1:
                playStageMusic();
                showHintOnce(5);
                return;
            case 2:
                {
                    GameScreen.stopMusic();
                    String tip;
                    // Redraws a random index until it lands on a non-null tip.
                    while ((tip = StageData.tips[Game.randomRange(0, StageData.tips.length - 1)]) == null) {
                    }
                    tipLines = ScrollingText.wrap(tip, '\n', 180);
                    loadingDots = "";
                    stateTime = 0;
                    // stateTime becomes -2 so paint's first increment gives -1, and -1 % 2 is -1
                    // in Java, so that frame neither steps the dots nor the progress; loadProgress
                    // -1 is odd, so no step runs on it either.
                    stateDelay = 1;
                    stateTime = -2;
                    loadProgress = -1;
                    // Reads the whole PNG from the class path into memory and builds both the
                    // coloured image and a gray copy from the same bytes; the array length comes
                    // from stream.available(). A failure is only printed.
                    InputStream stream = "".getClass().getResourceAsStream("/gold_l_main.png");
                    try {
                        byte[] data = new byte[stream.available()];
                        new DataInputStream(stream).readFully(data);
                        stream.close();
                        loadingImage = Image.createImage(data, 0, data.length);
                        backLoadingImage = ImageUtil.createGrayImage(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            // Menu: music stops, the cursor and scroll reset, and menuActor restarts animation 21,
            // which paint plays forward until menuReady.
            case 3:
                GameScreen.stopMusic();
                pauseIndex = 0;
                pauseScroll = 0;
                menuReady = false;
                menuClosing = false;
                if (menuActor == null)
                {
                    menuActor = new SpriteAnimator();
                }
                menuActor.setType(1);
                menuActor.setVisible(true);
                menuActor.setAnimation(21);
                break;
            case 4:
                {
                    // On GameScreen.levelIndex 1 before classic mode is done, with item 1 not yet
                    // active, the panel opens on item 1; its close key then shows a message
                    // instead of closing until item 1 is active.
                    if (GameScreen.levelIndex == 1 && !HookScreen.upgradeFlags[1] && !GameScreen.classicDone) {
                        selectIndex = 1;
                    }
                    playStageMusic();
                    menuReady = false;
                    menuClosing = false;
                    if (menuActor == null)
                    {
                        menuActor = new SpriteAnimator();
                    }

                    splitText = ScrollingText.wrap(descArray[selectIndex],  '\n', 120);

                    menuActor.setType(1);
                    menuActor.setVisible(true);
                    menuActor.setAnimation(21);
                    return;
                }
            // Bonus intro: stage gold is stored in row 1 now, so the result screen can later take
            // the bonus-round gain as current gold minus this.
            case 5:
                scoresCount[1] = HookScreen.getGold();
                GameScreen.playOnce("bunos");
                return;

            case 6:
                GameScreen.playOnce("win");
                storyDone = false;
                storyShown = false;
                winShown = false;
                // Win: a fresh animator on animation 15, which drawWin plays once and then loops
                // from frame 10.
                resultAnimator = new SpriteAnimator();
                resultAnimator.setType(1);
                resultAnimator.setVisible(true);
                resultAnimator.setAnimation(15);
                return;

            // Lose: shows hint 15 once, then animation 11, which paint plays once and then loops
            // from frame 6.
            case 7:
                GameScreen.playOnce("lose");
                showHintOnce(15);
                loseShown = false;
                resultAnimator = new SpriteAnimator();
                resultAnimator.setType(1);
                resultAnimator.setVisible(true);
                resultAnimator.setAnimation(11);
                return;
            // Classic result: row 2 becomes the gold gained since the bonus intro stored row 1,
            // e.g. 800 then and 1300 now gives 500, and row 0 takes the max combo. savedScores
            // copies all four rows before the count-up drains them.
            case 8:
                GameScreen.playOnce("win");
                normalCarry = 0;
                bonusCarry = 0;
                intervalValue = 25;
                scoresCount[2] = HookScreen.getGold() - scoresCount[1];
                scoresCount[0] = HookScreen.maxCombo;

                for(int i=0;i<4;i++){
                    savedScores[i] = scoresCount[i];
                }
                coinCount = 0;
                isStartAdd = false;
                isAddCompleted = false;
                isBonusAdded = false;
                normalStep = 0;
                bonusStep = 0;
                isCardJump = false;
                typeIndex = 0;
                frameIndex = 0;
                // Five animators: the four row animators start visible on animation 6; the coin
                // animator starts hidden on animation 5 until addCoins shows it.
                typeAnimators = new SpriteAnimator[5];
                for(int i=0;i<4;i++){
                    typeAnimators[i] = new SpriteAnimator();
                    typeAnimators[i].setType(1);
                    typeAnimators[i].setVisible(true);
                    typeAnimators[i].setAnimation(6);
                }

                typeAnimators[4] = new SpriteAnimator();
                typeAnimators[4].setType(1);
                typeAnimators[4].setVisible(false);
                typeAnimators[4].setAnimation(5);

                menuReady = false;
                menuClosing = false;

                if (menuActor == null) {
                    menuActor = new SpriteAnimator();
                }
                menuActor.setType(1);
                menuActor.setVisible(true);
                menuActor.setAnimation(21);

                unloadResources();

                return;

            case 10:
                GameScreen.playOnce("levelup");

                return;

            // Timed result: rows start as {max combo, run gold, 0, 0}, with an identical backup
            // kept for the record save; scoresCount row 0 also takes the combo.
            case 11:
                GameScreen.playOnce("win");
                normalCarry = 0;
                bonusCarry = 0;
                intervalValue = 25;
                timedScores = new int[]{HookScreen.maxCombo, StatsManager.getGold(), 0, 0};
                timedScoresBackup = new int[]{HookScreen.maxCombo, StatsManager.getGold(), 0, 0};
                scoresCount[2] = 0;
                scoresCount[0] = HookScreen.maxCombo;
                coinCount = 0;
                isStartAdd = false;
                isAddCompleted = false;
                isBonusAdded = false;
                normalStep = 0;
                bonusStep = 0;
                isCardJump = false;
                typeIndex = 0;
                frameIndex = 0;
                typeAnimators = new SpriteAnimator[5];
                for(int i=0;i<4;i++){
                    typeAnimators[i] = new SpriteAnimator();
                    typeAnimators[i].setType(1);
                    typeAnimators[i].setVisible(true);
                    typeAnimators[i].setAnimation(6);
                }

                typeAnimators[4] = new SpriteAnimator();
                typeAnimators[4].setType(1);
                typeAnimators[4].setVisible(false);
                typeAnimators[4].setAnimation(5);

                menuReady = false;
                menuClosing = false;

                if (menuActor == null) {
                    menuActor = new SpriteAnimator();
                }
                menuActor.setType(1);
                menuActor.setVisible(true);
                menuActor.setAnimation(21);
                unloadResources();

                return;

            case 12:
                playStageMusic();
                return;

            case 13:
                playStageMusic();
                initParticles(20, 0);
                showHintOnce(18);
                return;
            default:
                break;
        }
    }


    /**
     * Only records the wish; nothing changes until applyPendingState runs, and a second request
     * before then replaces the first.
     */
    public final void requestState(int nextState )
    {
        doStateInit = true;
        nextScreenState = nextState ;
    }

    /**
     * Key handling outside paint for the play state and the timed round change; the other states
     * read Game.keyCode inside paint.
     */
    public final void handleKeyInput()
    {
        switch (screenState)
        {
            case 1:
                // While a tutorial runs, keys are not handled here.
                if (!tutorialOn) {
                    if(DialogBox.isVisible()){
                        // A dismissed dialog resumes play. playing is also what lets
                        // updateGame advance the clock.
                        if (DialogBox.isDismissed()){
                            playing = true;
                            return;
                        }
                        break;
                    }
                    hookScreen.handleKey();
                    switch (Game.keyCode) {
                        // Key -7 (the right softkey) opens the item panel. On
                        // GameScreen.levelIndex 5 before classic mode is done it instead pauses
                        // play and raises onSmsEvent(0, 0); during guide steps 5 and 6 it does
                        // nothing.
                        case -7:
                            if (!GameScreen.classicDone && GameScreen.levelIndex == 5) {
                                playing = false;
                                gameScreen.onSmsEvent((byte) 0, (byte) 0);
                                return;
                            }

                            if (GameScreen.guide.step != 5 && GameScreen.guide.step != 6) {
                                GameScreen.playButtonSound();
                                // Before hint 7 has been shown and while classic mode is not done,
                                // a message appears instead of the panel.
                                if (hintShown[7] == 0 && !GameScreen.classicDone) {
                                    DialogBox.showMessage("随身道具暂未开放，第2小关后自动解锁", -1);
                                    return;
                                }
                                requestState(4);
                            }
                            break;
                        // Key -6 (the left softkey) opens the menu, again not during guide steps 5
                        // and 6.
                        case -6:
                            if (GameScreen.guide.step != 5 && GameScreen.guide.step != 6) {
                                GameScreen.playButtonSound();
                                requestState(3);
                                return;
                            }
                            break;
                        // These keys end handling here, after hookScreen.handleKey has already
                        // seen them.
                        case -4:
                            return;
                        case -3:
                            return;
                        case 56:
                            return;
                        default:
                            break;
                    }
                }
                break;
            // In the timed round change a dismissed dialog resumes play.
            case 13:
                if (!tutorialOn && DialogBox.isVisible() && DialogBox.isDismissed()) {
                    playing = true;
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * playing is what lets play run; false freezes the clock and the hook.
     */
    public static void setPlaying(boolean v)
    {
        playing = v;
    }
    /**
     * Replaces both flag sets with fresh all-false arrays: four upgrade flags and five bought-book
     * flags.
     */
    public static void prepareMap() {
        HookScreen.upgradeFlags = new boolean[]{false,false,false,false};
        MainMidlet.boughtBooks = new boolean[]{false,false,false,false,false};

    }
    /**
     * Zeroes the four result rows and their saved copy, creating either array when null. The combo
     * counters reset too, except in a timed run whose gold is not 0.
     */
    private void resetStageScores() {
        // A timed run starts with no gold (StatsManager.setGold(0)); its later rounds keep the combo.
        if (selectMode!=1 || StatsManager.getGold() == 0){
            // comboCount -1 means no streak: the first hit raises it to 0, which onHitOrMiss
            // treats as no combo, and the second hit makes it 1 with a pending reward of 2.
            HookScreen.comboCount = -1;
            HookScreen.maxCombo = 0;
            comboScores = 0;
        }
        if (scoresCount == null) {
            scoresCount = new int[4];
        }
        for (int i = 0; i < scoresCount.length; i++) {
            scoresCount[i] = 0;
        }
        if (savedScores == null) {
            savedScores = new int[4];
        }
        for (int i = 0; i < savedScores.length; i++) {
            savedScores[i] = 0;
        }
    }
    /**
     * Loads persisted state into the statics and detects a first run. On a first run it raises
     * coins to 50 and each item count to 3 where lower, then saves those defaults at once.
     */
    public static void initData()
    {
        // Only the low byte of slot 1 is kept, matching saveData writing it back with
        // writeByte.
        initMarker = Game.readInt(1) & 0xff;
        // Flags are stored as 1 for true; the SMS counter is narrowed to a byte.
        GameScreen.classicDone = Game.readValue(14929, 0) == 1;
        GameScreen.moreGameReward = Game.readValue(14961, 0) == 1;
        GameScreen.smsSentCount = (byte) Game.readValue(14945,0);
        firstRun = false;
        // A zero at slot 1 marks a first run. Writing initMarker = 1 there at once means later
        // starts skip this block.
        if (Game.readValue(1, 0) == 0)
        {
            initMarker = 1;
            firstRun = true;
            Game.writeValue(initMarker, 1, 0);
            Game.flush();
        }

        // 礼物
        GameScreen.lastGiftDate = Game.readValue(15844,0);

        // giftDate is month × 100 + day of month, with Calendar.MONTH counting from 0. Any
        // difference from the stored last-claim value marks the daily gift as pending; equal
        // values leave the flag as it was.
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        // 当前时间月日
        GameScreen.giftDate = ca.get(Calendar.MONTH)*100+ca.get(Calendar.DATE);

        if (GameScreen.lastGiftDate != GameScreen.giftDate) {
            GameScreen.dailyGiftPending = true;
        }
        System.out.println("上次领取礼物日期=============="+GameScreen.lastGiftDate);
        System.out.println("当前日期=============="+GameScreen.giftDate);


        // Slot 17 holds 0 for true, matching saveData.
        isFree = Game.readValue(17,0) == 0;
        coins = Game.readValue(36,0);
        coins=firstRun&&coins<50?50:coins;
        for(int i=0;i<itemCounts.length;i++)
        {
            itemCounts[i] = Game.readValue(100,i);
            itemCounts[i] =firstRun&& itemCounts[i]<3?3:itemCounts[i];
        }
        // Equipped hook from slot 353 and seven ownership flags from slot 369; hook 0 is owned
        // whatever the store says.
        MainMidlet.equippedHook = (byte) Game.readInt(353);
        for(int i = 0; i < 7; i++)
        {
            MainMidlet.ownedHooks[i] = Game.readValue(369, i)==1;
        }
        MainMidlet.ownedHooks[0] = true;
        // 首次需要存储状态初始化
        if (firstRun)
        {
            saveData();

        }
    }

    /**
     * Writes the slots initData reads, except the gift date and gift flag, and flushes once at
     * the end.
     */
    public static void saveData()
    {
        Game.writeByte((byte) initMarker, 1);
        Game.writeByte((byte)(isFree ? 0 : 1), 17);
        Game.writeValue(coins, 36,0);
        Game.writeByte((byte)(GameScreen.classicDone ? 1 : 0), 14929);

        Game.writeByte(GameScreen.smsSentCount,  14945);
        for(int i=0;i<itemCounts.length;i++)
        {
            Game.writeValue(itemCounts[i], 100,i);
        }

        Game.writeInt(MainMidlet.equippedHook, 353);
        // 初始状态时第0个钩子就是开启的
        MainMidlet.ownedHooks[0] = true;
        for(int i = 0; i < 7; i++)
        {
            Game.writeValue(MainMidlet.ownedHooks[i] ? 1 : 0, 369, i);
        }

        Game.flush();
    }

    /**
     * Only changes memory; nothing reaches the store until saveData runs.
     */
    public static void resetData()
    {
        isFree = true;
        initMarker = 0;
    }
    /**
     * Records one catch result and restarts the combo banner. A hit raises the streak and the max
     * combo, pays any reward still pending, and sets the new reward to 2 × streak; a miss plays a
     * sound only when a streak above 0 was running, then resets the streak to -1.
     */
    public static void onHitOrMiss(boolean success) {
        vibrateX = 0;
        vibrateY = 0;
        vibrateCount = 0;
        isComboing = true;
        isComboHit = success;
        if (success) {
            HookScreen.comboCount++;
            if (HookScreen.maxCombo<HookScreen.comboCount)
            HookScreen.maxCombo = HookScreen.comboCount;
            // A reward its animation has not paid yet is paid now, so a quick second hit does not
            // drop it.
            if (comboScores!=0){
                HookScreen.addGold(comboScores);
                comboScores = 0;
            }
            comboScores = 2*HookScreen.comboCount;
            if (HookScreen.comboCount>0) {
                isComboing = true;
                // The combo sound is skipped when Item.isColorSoul holds for the caught item's
                // type.
                if (!Item.isColorSoul(HookScreen.caughtItem.getType())) {
                    GameScreen.queueSound("combo");
                }
            }else{
                isComboing = false;
            }
        } else {
            // After a miss, isComboing stays true only when a streak was broken, so the miss
            // banner shows; otherwise no banner.
            if (HookScreen.comboCount>0) {
                GameScreen.queueSound("miss");
                isComboing = true;
            }else{
                isComboing = false;
            }
            HookScreen.comboCount = -1;
        }

        // Both animators start hidden; drawForeground shows them when the bounce reaches frame 16.
        if (comboAnimator == null) {
            comboAnimator = new SpriteAnimator();
        }
        comboAnimator.setType(1);
        comboAnimator.setVisible(false);
        comboAnimator.setAnimation(9);
        if (comboRewardAnimator == null) {
            comboRewardAnimator = new SpriteAnimator();
        }

        comboRewardAnimator.setType(1);
        comboRewardAnimator.setVisible(false);
        comboRewardAnimator.setAnimation(20);
    }
    /**
     * Starts a score float: the value is kept, and the float's offset and frame count restart.
     */
    public static void showScoreFloat(int score) {
        addScores = score;
        isShowingAddScore = true;
        addScoreStage = 0;
        scoreBaseY = 0;
        animCount = 0;
    }

    /**
     * Draws the guide pointer for guide steps 5, 6, 13 and 14: a prompt image plus arrow image
     * 113. frameTick cycles 0 to 2, and on 0 each drawing shifts 2 px, giving a bob. Transforms 6
     * and 5 are the MIDP rotations by 270 and 90 degrees, and anchor 17 is top with horizontal
     * centre.
     */
    private void drawGuideHints() {
        GameScreen.frameTick=++GameScreen.frameTick%3;
        switch (GameScreen.guide.step) {
            case 5:
                gameImageBank.getImage(112);
                Game.graphics.drawImage(gameImageBank.image, 5, 97+(GameScreen.frameTick==0?2:0), 20);
                gameImageBank.getImage(113);
                Game.graphics.drawImage(gameImageBank.image, 80+(GameScreen.frameTick==0?2:0), 95, 20);
                return;
            case 6:
                gameImageBank.getImage(114);
                Game.graphics.drawImage(gameImageBank.image, 185, 110+(GameScreen.frameTick==0?2:0), 17);
                gameImageBank.getImage(113);
                Game.graphics.drawRegion(gameImageBank.image, 0,
                        0, gameImageBank.image.getWidth(),
                        gameImageBank.image.getHeight(),
                        6, 185, 80-(GameScreen.frameTick==0?2:0),
                        17);
                return;
            case 13:
                gameImageBank.getImage(115);
                Game.graphics.drawImage(gameImageBank.image, 60, 60+(GameScreen.frameTick==0?2:0), 17);
                gameImageBank.getImage(113);
                Game.graphics.drawRegion(gameImageBank.image, 0,
                        0, gameImageBank.image.getWidth(),
                        gameImageBank.image.getHeight(),
                        6, 60, 35-(GameScreen.frameTick==0?2:0),
                        17);
                return;
            case 14:
                gameImageBank.getImage(116);
                Game.graphics.drawImage(gameImageBank.image, 75, 60-(GameScreen.frameTick==0?2:0), 17);
                gameImageBank.getImage(113);
                Game.graphics.drawRegion(gameImageBank.image, 0,
                        0, gameImageBank.image.getWidth(),
                        gameImageBank.image.getHeight(),
                        6, 75, 35-(GameScreen.frameTick==0?2:0),
                        17);
                break;
            default:
                break;
        }
    }
    /**
     * Draws and moves the score float: the value right-aligned in the 12-cell digit strip image
     * 10, with cell 10 of that strip in front of it at x 168. The float ends right after drawing
     * when the clock is out.
     */
    public static void updateScoreFloat(int score, int layout) {
        if (!isShowingAddScore) return;
        animCount++;

        gameImageBank.getImage(10);
        int cellWidth = gameImageBank.image.getWidth() / 12;
        drawNumberRight(gameImageBank.image, addScores, 12, 0, cellWidth + 168, 16+scoreBaseY, 20);
        GameScreen.drawAnchored(Game.graphics, gameImageBank.image, 168, 16+scoreBaseY, cellWidth * 10, 0, cellWidth, gameImageBank.image.getHeight(), 20);

        if (!(timeLeft > 0)) {
            isShowingAddScore = false;
            return;
        }
        // Frames 1 to 5 alternate +2 and -2 px (net +2), frames 6 to 11 rise 2 px each, and frame
        // 12 ends the float.
        if (animCount<6) {
            if ((animCount & 1) == 0) {
                scoreBaseY -= 2;
                return;
            }
            scoreBaseY += 2;
            return;
        }
        if (animCount<12){
            scoreBaseY-=2;
            return;
        }
        isShowingAddScore = false;
    }
    /**
     * Draws and runs one frame of the current state, then the tutorial or guide overlays, then the
     * jump sprite. Most states handle their keys here by reading Game.keyCode during the frame.
     */
    public final void paint(Graphics g)
    {
        stateTime++;
        Game.fillScreen(0);
        switch (screenState)
        {
            // Play: scene layers in order (background, HUD, items, decor, hook, foreground),
            // softkeys, then updateGame; a state it requests takes effect at the next
            // applyPendingState.
            case 1:
                drawBackground(g);
                drawHud(g);
                if(playing){
                    // hookScreen updates only while play runs; dialogs and tutorials clear
                    // playing to freeze it.
                    hookScreen.update();
                }
                staticLayer.paintSprites(g);
                drawDecor(g);
                hookScreen.render(g);
                drawForeground(g);

                GameScreen.drawLeftSoftkey(
                        gameImageBank.getImage(1),
                        "菜单",
                        16448422,
                        1336422
                );

                // 道具
                GameScreen.drawRightSoftkey(
                        gameImageBank.getImage(0),
                        "道具",
                        16448422,
                        1336422
                );
                updateGame();
                // On GameScreen.levelIndex 1 before hint 7 has shown, the item tutorial starts
                // once 120 ticks have run (720 down to 600) and freezes play; its keys are handled
                // near the end of paint.
                if (hintShown[7] == 0 && GameScreen.levelIndex == 1 && timeLeft <= 600) {
                    tutorialOn = true;
                    playing = false;
                }
                // A confirmed dialog goes to onSmsEvent: event 1 when smsStage is 0 or 2, event 0
                // when it is 3, nothing for other stages. Cancel resumes play.
                if (DialogBox.isVisible()) {
                    if (DialogBox.isConfirmed()) {
                        DialogBox.close();
                        DialogBox.reset();
                        if (GameScreen.smsStage != 0 && GameScreen.smsStage != 2) {
                            if (GameScreen.smsStage == 3) {
                                gameScreen.onSmsEvent((byte) 0, GameScreen.smsResult);
                            }
                            break;
                        }
                        gameScreen.onSmsEvent((byte) 1, GameScreen.smsResult);
                        break;
                    }
                    if (DialogBox.isCancelled()) {
                        DialogBox.close();
                        DialogBox.reset();
                        playing = true;
                    }
                }
                break;

            // Loading: the dots cycle through zero to three every two frames. A one-line tip is
            // centred at x 120; longer tips start at x 30, 20 px apart.
            case 2: {
                if (stateTime % 2 == 0) {
                    if (loadingDots.length() < 3) {
                        loadingDots = loadingDots + ".";
                    } else {
                        loadingDots = "";
                    }
                }
                Game.graphics.setColor(16763904);
                int lineY = 190;
                if (tipLines.length == 1) {
                    Game.graphics.drawString(tipLines[0], 120, 190, 17);
                } else {
                    for (int k = 0; k < tipLines.length; k++) {
                        Game.graphics.drawString(tipLines[k], 30, lineY, 20);
                        lineY += 20;
                    }
                }

                // The gray copy is drawn whole and the coloured image is clipped to its bottom
                // offY rows, so colour rises with progress: with height 100 and progress 54 the
                // bottom 54 rows are coloured. Progress is capped at 100 for this.
                int lw = loadingImage.getWidth();
                int lh = loadingImage.getHeight();
                int lx = (240 - lw) >> 1;
                int ly = (320 - lh) >> 1;
                int offY = (loadProgress > 100 ? 100 : loadProgress) * lh / 100;

                Game.graphics.drawImage(backLoadingImage, lx, ly, 20);
                Game.graphics.setClip(lx, ly + lh - offY, lw, lh);
                Game.graphics.drawImage(loadingImage, lx, ly, 20);
                Game.graphics.setClip(0, 0, 240, 320);

                // Trace from the setup: frames with stateTime 0, 2, 4 ... add 5, giving 4, 9, 14
                // ...; the even values 4, 14 ... 94 run steps 0 to 9 once each, 104 and 114 reach
                // no step case, and the value 124 ends loading on the next frame. A failing step
                // is printed and loading moves on.
                if (stateTime % 2 == 0) {
                    try {
                        if (loadProgress % 2 == 0) {
                            showLoadingStep(loadProgress);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                }

                // Checked every frame, so loading ends on the frame after progress first reaches
                // 124, restarting the hook screen before play is requested.
                if (loadProgress >= 120) {
                    hookScreen.restart();
                    requestState(1);
                }
                if (stateTime % 2 == 0) {
                    loadProgress += 5;
                }
                break;
            }

            // Menu over the frozen scene: opens by playing menuActor forward two frames per paint,
            // closes by rewinding it, and takes keys only while menuReady.
            case 3: {
                drawGameLayers(g);
                GfxUtil.fillAlphaRect(0, 0, 240, 320, 0, 60);
                menuActor.draw(g, 120, 160, 20, 0);
                // While menuClosing, rewind is called up to twice a frame until isFinished holds,
                // then play resumes. Otherwise the animation advances up to two
                // frames per frame, and input opens once it reaches its last frame.
                if (menuClosing) {
                    menuActor.rewind();
                    if (menuActor.isFinished()) {
                        menuClosing = false;
                        requestState(1);
                    } else {
                        menuActor.rewind();
                        if (menuActor.isFinished()) {
                            GameScreen.stopMusic();
                            requestState(1);
                        }
                    }
                } else if (menuActor.getFrame() < (menuActor.getFrameCount() - 1)) {
                    menuActor.advance();
                    if (menuActor.getFrame() < (menuActor.getFrameCount() - 1)) {
                        menuActor.advance();
                    } else {
                        menuReady = true;
                    }
                } else {
                    menuReady = true;
                }

                // Softkey frames in both bottom corners, 3 px from the edges, with icons 63 and 64
                // centred in them.
                Image keyFrame = interfaceImageBank.getImage(11);
                int frameW = keyFrame.getWidth();
                int frameH = keyFrame.getHeight();
                g.drawImage(keyFrame, 3, 317 - frameH, 20);
                g.drawImage(keyFrame, 237, 317 - frameH, 24);
                Image rightIcon = gameImageBank.getImage(64);
                int iconW = rightIcon.getWidth();
                int iconH = rightIcon.getHeight();
                g.drawImage(gameImageBank.getImage(63), 3 + (frameW - iconW) / 2, 320 - frameH - 3 + (frameH - iconH) / 2, 20);
                g.drawImage(rightIcon, 237 - (frameW - iconW) / 2, 320 - frameH - 3 + (frameH - iconH) / 2, 24);
                int choice = -1;
                // A dialog opened from this menu is answered by the cursor position: entry 2 sets
                // Game.volume to 100 or 0 from the selection, entry 4 leaves the stage and entry 1
                // restarts it. Cancel only resets the dialog.
                if (DialogBox.isVisible()) {
                    if (DialogBox.isConfirmed()) {
                        if (pauseIndex == 2) {
                            Game.volume = DialogBox.getSelection() == 0 ? 100 : 0;
                        } else if (pauseIndex == 4) {
                            GameScreen.stopMusic();
                            if (selectMode != 1) {
                                gameScreen.requestScene(13);
                            } else {
                                gameScreen.startLoading(2);
                            }
                            // -1 matches no paint case, so this screen draws nothing while the
                            // requested scene takes over.
                            screenState = -1;
                        } else if (pauseIndex == 1) {
                            // A classic restart re-enters the same level; a timed restart zeroes
                            // the run's gold and round gold first, then starts a new run.
                            if (selectMode != 1) {
                                enterStage(level);
                            } else {
                                StatsManager.setGold(0);
                                StatsManager.setRoundGold(0);
                                startNewRun();
                            }
                        }
                        DialogBox.reset();
                    } else {
                        DialogBox.reset();
                    }
                } else if (menuReady) {
                    // Key -7 resumes (entry 0); -6, -5 and 53 choose the cursor entry; -2 and 56
                    // step it with Game.nextIndex and -1 and 50 with Game.prevIndex, both over six
                    // entries.
                    switch (Game.keyCode) {
                        case -7:
                            GameScreen.playButtonSound();
                            choice = 0;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            GameScreen.playButtonSound();
                            choice = pauseIndex;
                            break;
                        case -2:
                        case 56:
                            // Keeps the cursor within the four shown rows: moving from 3 to 4
                            // scrolls to 1, and landing on 0 resets the scroll to 0.
                            pauseIndex = Game.nextIndex(pauseIndex, 6, true);
                            if (pauseIndex == 0) {
                                pauseScroll = 0;
                                break;
                            }
                            if (pauseIndex >= pauseScroll + 4) {
                                pauseScroll++;
                            }
                            break;
                        case -1:
                        case 50:
                            // Landing on 5 shows the last four entries (scroll 2); moving above
                            // the first shown entry scrolls up one.
                            pauseIndex = Game.prevIndex(pauseIndex, 6, true);
                            if (pauseIndex == 5) {
                                pauseScroll = 2;
                                break;
                            }
                            if (pauseScroll > 0 && pauseScroll > pauseIndex) {
                                pauseScroll--;
                            }
                            break;
                        default:
                            break;
                    }
                    // Entry 0 starts the closing animation; 1 and 4 ask for confirmation; 2 and 3
                    // request other scenes from gameScreen; 5 goes to challengeScreen.onChoice(1).
                    switch (choice) {
                        case 0:
                            menuReady = false;
                            menuClosing = true;
                            break;
                        case 1:
                            DialogBox.showConfirm("确认重新开始?", "是", "否");
                            break;
                        case 2:
                            gameScreen.requestScene(8);
                            break;
                        case 3:
                            gameScreen.requestScene(3);
                            break;
                        case 4:
                            DialogBox.showConfirm("确认退出本关?", "是", "否");
                            break;
                        case 5:
                            gameScreen.challengeScreen.onChoice(1);
                            break;
                        default:
                            break;
                    }
                }
                stateTime = (stateTime + 1) & 3;
                int itemY = 87;
                // Four rows from pauseScroll on, 32 px apart from y 87, each a 93 × 27 label cell
                // from the selected (104) or plain (105) strip. The cursor row also gets mapImages
                // image 1 as a marker, and the same image rotated 270 and 90 degrees is drawn
                // above and below the list.
                if (menuReady) {
                    Image selectedItems = gameImageBank.getImage(104);
                    Image items = gameImageBank.getImage(105);
                    for (int i = 0; i < 4; i++) {
                        // each 4-bit group of the packed value is the label row of one menu entry
                        int row = (int) (5517840L >> ((pauseScroll + i) << 2) & 0xfL);
                        if (pauseIndex == i + pauseScroll) {
                            GameScreen.drawAnchored(g, selectedItems, 120, itemY, 0, row * 27, 93, 27, 17);
                            mapImages.getImage(1);
                            g.drawImage(mapImages.image, (240 - selectedItems.getWidth() - 32) >> 1, itemY + 2, 17);
                        } else {
                            GameScreen.drawAnchored(g, items, 120, itemY, 0, row * 27, 93, 27, 17);
                        }
                        itemY += 32;
                    }
                    mapImages.getImage(1);
                    Game.drawTransformed(mapImages.image, 120, 63, 17, 6);
                    mapImages.getImage(1);
                    Game.drawTransformed(mapImages.image, 120, 221, 17, 5);
                }
                break;
            }

            case 4:
                drawGameLayers(g);
                drawItemPanel(g);
                break;
            case 5:
                drawGameLayers(g);
                drawBonusIntro(g);
                break;
            case 6:
                drawGameLayers(g);
                drawWin(g);
                break;

            // Lose: while no tutorial or dialog is up, the result animation steps on even frames,
            // then loops from frame 6; keys work once it has played through.
            case 7: {
                drawGameLayers(g);
                GfxUtil.fillAlphaRect(0, 0, 240, 320, 0, 60);
                if (!tutorialOn && !DialogBox.isVisible()) {
                    resultAnimator.draw(g, 120, 80, 20, 0);
                    if (stateTime % 2 == 0) {
                        if (!loseShown) {
                            resultAnimator.advance();
                            if (resultAnimator.isFinished()) {
                                loseShown = true;
                                resultAnimator.setFrame(6);
                            }
                        } else {
                            resultAnimator.advance();
                            if (resultAnimator.isFinished()) {
                                resultAnimator.setFrame(6);
                            }
                        }
                    }

                    if (loseShown) {
                        GameScreen.drawLeftSoftkey(
                                interfaceImageBank.getImage(19),
                                "确定",
                                16448422,
                                1336422
                        );

                        switch (selectMode) {
                            case 0:
                                GameScreen.drawOutlinedText(g, "是否重新挑战本关？", 120, 160, 17, -3016714, 1334875);
                                GameScreen.drawRightSoftkey(
                                        gameImageBank.getImage(54),
                                        "返回",
                                        16448422,
                                        1336422
                                );
                                break;
                            case 1:
                                GameScreen.drawOutlinedText(g, "是否重新挑战本关？", 120, 160, 17, -3016714, 1334875);
                                GameScreen.drawRightSoftkey(
                                        gameImageBank.getImage(54),
                                        "返回",
                                        16448422,
                                        1336422
                                );
                                break;
                            default:
                                break;
                        }

                        // Key -7 leaves: classic and bonus go to scene 13, a timed run to loading
                        // scene 2.
                        switch (Game.keyCode) {
                            case -7:
                                GameScreen.playButtonSound();
                                switch (selectMode) {
                                    case 0:
                                    case 2:
                                        gameScreen.requestScene(13);
                                        break;
                                    case 1:
                                        gameScreen.startLoading(2);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // Confirm keys retry the stage, or in classic mode open a free-item or
                            // skip offer instead when the failure count qualifies.
                            case -6:
                            case -5:
                            case 53:
                                GameScreen.playButtonSound();
                                switch (selectMode) {
                                    case 0:
                                    case 2:
                                        // In classic mode, a plain retry is replaced by an offer.
                                        // A failure count listed in offersGiftItem brings a free
                                        // item; one listed in offersSkip brings a skip.
                                        // Neither appears on map stage 5 before classic mode is
                                        // done.
                                        if (selectMode == 0 && (offersGiftItem() || offersSkip()) && (GameScreen.classicDone || GameScreen.levelIndex != 5)) {
                                            if (offersGiftItem()) {
                                                // giftItem 1 or 2 picks the matching itemNames
                                                // entry. enterStage applies it when the stage
                                                // restarts, where offersGiftItem still holds
                                                // because Progress.failCount has not changed
                                                // since.
                                                giftItem = (byte) (Game.random(10) < 5 ? 1 : 2);
                                                DialogBox.showConfirm("关卡可能稍微有点难度，赠送您一个"
                                                        + (giftItem == 1 ? "力量药水" : "润滑油")
                                                        + "，进入关卡自动生效，请继续努力吧！", "确定", "取消");
                                                break;
                                            }
                                            if (offersSkip()) {
                                                DialogBox.showConfirm("本关可能太难，是否跳过本关，先进入下一关卡，换换思路有时会有新的收获哟！",
                                                        "确定", "取消");
                                            }
                                            break;
                                        }
                                        gameScreen.continueGame(false);
                                        break;
                                    case 1:
                                        gameScreen.continueGame(false);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Answer to the offer dialog. The free-item offer restarts through continueGame,
                // and enterStage then applies giftItem; otherwise a skip offer records and leaves
                // the stage. Cancel drops any gift and leaves to scene 13.
                if (DialogBox.isVisible()) {
                    if (DialogBox.isConfirmed()) {
                        if (offersGiftItem()) {
                            gameScreen.continueGame(false);
                        } else if (offersSkip()) {
                            // A skip records the failed stage as if it had ended: its gold is the
                            // stage gold and the total, the next stage is unlocked, records
                            // are saved under the current level, and the counters are cleared
                            // before finishStage.
                            scoresCount[3] = scoresCount[1] = HookScreen.getGold();
                            scoresCount[0] = HookScreen.maxCombo;
                            for (int i = 0; i < 4; i++) {
                                savedScores[i] = scoresCount[i];
                            }
                            boolean unlocked = Progress.unlock(level + 1);
                            gameScreen.updateMapPage();
                            for (int i = 0; i < 4; i++) {
                                Progress.saveRecord(i, savedScores[i], level);
                            }
                            Progress.save();
                            saveData();
                            for (int i = 0; i < 4; i++) {
                                scoresCount[i] = 0;
                                savedScores[i] = 0;
                            }
                            // The first argument is true only when Progress.unlock returned true
                            // and level + 1 is a multiple of 10: skipping level 9 that way passes
                            // true and 10. Without an unlock it passes false and -1.
                            gameScreen.finishStage(unlocked && (level + 1) % 10 == 0, unlocked ? level + 1 : -1);
                            System.out.println("跳过到下一关！stage=======" + level);
                        }
                        DialogBox.close();
                        DialogBox.reset();
                        break;
                    }
                    if (DialogBox.isCancelled()) {
                        giftItem = -1;
                        gameScreen.requestScene(13);
                        DialogBox.reset();
                    }
                }
                break;
            }

            case 8:
                drawGameLayers(g);
                drawStageResult(g);
                break;

            // Timed countdown: countdownAnimator steps on even frames while isWaiting and no
            // tutorial or dialog is up. The clock is paused meanwhile, since only the play state
            // calls updateGame. When it finishes, StatsManager advances and saves, the state
            // returns to prevScreenState and hint 17 shows once.
            case 10:
                drawGameLayers(g);
                if (isWaiting && !tutorialOn && !DialogBox.isVisible()) {
                    countdownAnimator.draw(g, 120, 160, 20, 0);
                    if ((stateTime & 1) == 0) {
                        countdownAnimator.advance();
                        if (countdownAnimator.isFinished()) {
                            countdownAnimator.setVisible(false);
                            StatsManager.advance();
                            StatsManager.save();
                            requestState(prevScreenState);
                            showHintOnce(17);
                        }
                    }
                }
                break;

            case 11:
                drawGameLayers(g);
                drawTimedResult(g);
                break;
            case 12:
                drawGameLayers(g);
                drawGuide(g);
                break;

            // Timed round change: particles stream out from y 160, the next round is set up at
            // particle tick 5 (or at tick 20 when seed % 50 is a multiple of 10), and tick 20
            // returns to play. A new level that is a multiple of 10 goes through startNewRun and
            // loading instead; others generate their layout in place.
            case 13: {
                drawGameLayers(g);
                if (!tutorialOn && !DialogBox.isVisible()) {
                    gameImageBank.getImage(particleImages[particleType]);
                    for (int i = 0; i < particleX.length; i++) {
                        // A particle still at its starting y of 160 is skipped. Each one cycles
                        // its frame, jitters 10 px either side of its column and, once its row may
                        // move, travels 10 to 15 px a tick, even indices down and odd ones up.
                        if (particleY[i] != 160) {
                            GameScreen.drawAnchored(g, gameImageBank.image, particleX[i], particleY[i],
                                    (particleSizes[particleType] & 0xffff) * particleFrame[i], 0,
                                    particleSizes[particleType] & 0xffff, particleSizes[particleType] >> 16, 3);
                        }
                        particleFrame[i]++;
                        particleFrame[i] %= particleFrames;
                        particleX[i] = particleBaseX[i] + (Game.randomRange(0, 1) == 0 ? -10 : 10);
                        // i / (length / particleFrames) is the particle's row, i / 20, so row r
                        // starts moving at tick r and the rows leave one tick apart.
                        if (particleTick >= i / (particleX.length / particleFrames)) {
                            particleY[i] += particleDir[i] * Game.randomRange(10, 15);
                        }
                    }
                    particleTick++;
                    // Decided from the seed before StatsManager.reset runs in either reset block.
                    boolean bossStage = StatsManager.getSeed() % 50 % 10 == 0;
                    if (particleTick == 5 && !bossStage) {
                        hookScreen.restart();
                        resetStageScores();
                        StatsManager.reset(0);
                        HookScreen.setGold(StatsManager.getGold());
                        isBeginCount = false;
                        isWaiting = false;
                        isReachedTarget = false;
                        timeLeft = 720;
                        level = StatsManager.getSeed() % 50;
                        playing = true;
                        hideFullBarEffect();
                        if (level % 10 == 0) {
                            startNewRun();
                        } else {
                            staticLayer.generateLevel(StatsManager.getSeed());
                        }
                    }
                    if (particleTick >= 20) {
                        isBeginCount = false;
                        if (bossStage) {
                            hookScreen.restart();
                            resetStageScores();
                            StatsManager.reset(0);
                            HookScreen.setGold(StatsManager.getGold());
                            isBeginCount = false;
                            isWaiting = false;
                            isReachedTarget = false;
                            timeLeft = 720;
                            level = StatsManager.getSeed() % 50;
                            playing = true;
                            hideFullBarEffect();
                            if (level % 10 == 0) {
                                startNewRun();
                                break;
                            }
                            staticLayer.generateLevel(StatsManager.getSeed());
                            requestState(1);
                            break;
                        }
                        requestState(1);
                    }
                }
                break;
            }
            default:
                break;
        }
        // Tutorial overlays draw after the state. For the item tutorial on GameScreen.levelIndex
        // 1, an arrow points at the right softkey (anchor 33, bottom with horizontal centre) and
        // key -7 there opens the item panel and ends the tutorial; other tutorials draw through
        // drawGuide.
        if (tutorialOn) {
            drawGuideHints();
            if (hintShown[7] == 0 && GameScreen.levelIndex == 1) {
                gameImageBank.getImage(117);
                Game.graphics.drawImage(gameImageBank.image, 120, 160 + (GameScreen.frameTick == 0 ? 2 : 0), 3);
                gameImageBank.getImage(113);
                Game.graphics.drawRegion(gameImageBank.image, 0, 0, gameImageBank.image.getWidth(),
                        gameImageBank.image.getHeight(), 5, 215, 290 - (GameScreen.frameTick == 0 ? 2 : 0), 33);
                if (Game.keyCode == -7) {
                    GameScreen.playButtonSound();
                    requestState(4);
                    tutorialOn = false;
                }
            } else {
                drawGuide(g);
            }
        } else if (GameScreen.guide.step == 5 || GameScreen.guide.step == 6) {
            drawGuideHints();
            if (GameScreen.guide.step == 5) {
                switch (Game.keyCode) {
                    case -5:
                    case 53:
                    case 56:
                    case 98:
                    case 103:
                        playing = true;
                        GameScreen.guide.step = -1;
                        break;
                    default:
                        break;
                }
            } else if (GameScreen.guide.step == 6) {
                switch (Game.keyCode) {
                    case -1:
                    case 50:
                    case 116:
                        playing = true;
                        GameScreen.guide.step = -1;
                        break;
                    default:
                        break;
                }
            }
        }
        // stateDelay counts frames here. With jumpSpeed 5 and jumpTargetY 160, the sprite reaches
        // 157 or above on frame 29 (299 - 145 = 154). From then on it blinks at 160, 4 frames on
        // and 4 off.
        if (isJumpPage && screenState == 1) {
            stateDelay++;
            gameImageBank.getImage(123);
            if (299 - stateDelay * jumpSpeed <= jumpTargetY - 3) {
                if ((stateDelay & 7) < 4) {
                    Game.graphics.drawImage(gameImageBank.image, 120, jumpTargetY, 17);
                    return;
                }
            } else {
                Game.graphics.drawImage(gameImageBank.image, 120, 299 - stateDelay * jumpSpeed, 17);
            }
        }
    }

    /**
     * One clock tick of play. Nothing advances while a tutorial or dialog is up or playing is
     * false. The clock stops at 0. Each timed item's flag is cleared the tick after its countdown
     * reaches 0.
     */
    private void updateGame() {
        if (tutorialOn) return;
        if (DialogBox.isVisible()) return;

        if (!playing) return;

        timeLeft--;
        // Flags 1 and 2 are cleared on any tick their timer reads 0, so either item stays active
        // only while its timer runs; the item panel and enterStage set the timer to 360 together
        // with the flag.
        for(int i = 0; i < 2; i++){
            if(effectTimers[i]>0)effectTimers[i]--;
            else{effectTimers[i]=0;HookScreen.upgradeFlags[i+1] = false;}
        }
        timeLeft = timeLeft < 0 ? 0 : timeLeft;

        // End-of-stage judging per mode. The pass, fail and bonus helpers first check isStageOver,
        // so those branches wait for the clock or the early-end condition.
        switch (selectMode) {
            case 0:

                // Hint 13 shows once the classic target is met, and hint 14 once the gold beyond
                // it reaches the gap to the upper target; each shows only once.
                if(HookScreen.getGold() >= StageData.goldTargets[0][level]){
                    showHintOnce(13);
                }
                if (HookScreen.getGold() > StageData.goldTargets[0][level]
                        && HookScreen.getGold() - StageData.goldTargets[0][level] >= StageData.goldTargets[1][level] - StageData.goldTargets[0][level]) {
                    showHintOnce(14);
                }

                // Checked in this order: failure, bonus, win. A stage that ends at or above the
                // upper target therefore goes to the bonus intro instead of straight to the win
                // screen.
                if (isStageFailedByGold()) {
                    requestState(7);
                    // The count stops rising at 120 and does not rise on GameScreen.levelIndex 5
                    // before classic mode is done; it is written as a byte to slot 15780 and
                    // flushed. At 120 the lose state is still requested.
                    if (Progress.failCount<120){
                        if (GameScreen.classicDone || GameScreen.levelIndex != 5){
                            Progress.failCount++;
                        }
                        System.out.println("挑战失败次数："+Progress.failCount);
                        Game.writeByte(Progress.failCount,15780);
                        Game.flush();
                        return;
                    }
                    break;
                }

                // The bonus intro gets a fresh animator on animation 7, which drawBonusIntro runs.
                if (isReadyForBonus()) {
                    requestState(5);
                    bonusAnimator = new SpriteAnimator();
                    bonusAnimator.setType(1);
                    bonusAnimator.setVisible(true);
                    bonusAnimator.setAnimation(7);
                    bonusAnimRunning = true;
                    return;
                }

                // Row 1 takes the stage gold for the result screen.
                if (isStageReachedByGold()) {
                    scoresCount[1] = HookScreen.getGold();
                    requestState(6);
                    return;
                }
                break;

            // Timed: reaching the round goal while the clock still runs starts the countdown state
            // once per round, as isBeginCount stays set. When the clock ends, gold short of the
            // goal goes to the timed result and gold at or above it to the next round.
            case 1:
                 if(isGoalReached()){
                    if (!tutorialOn && !DialogBox.isVisible() && !isBeginCount && isGoalReached()) {
                        isWaiting = true;
                        isBeginCount = true;
                        isCostTimeEnd = false;
                        countdownAnimator = new SpriteAnimator();
                        countdownAnimator.setType(1);
                        countdownAnimator.setAnimation(8);
                        countdownAnimator.setVisible(true);
                        requestState(10);
                    }
                }

                if (isStageFailedByGold()) {
                    requestState(11);
                    return;
                }

                if (isStageReachedByGold()) {
                    requestState(13);
                    return;
                }
                break;
            // Bonus round: when it ends, row 2 takes the total gold, the mode goes back to classic
            // and the win screen follows; the result screen later reduces row 2 to the gain since
            // the intro.
            case 2:
                showHintOnce(8);
                if (isStageOver()) {
                    scoresCount[2] = HookScreen.getGold();
                    selectMode = 0;
                    requestState(6);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Frozen scene under overlays: the same layers as play, in the same order, without updating
     * the hook.
     */
    private void drawGameLayers(Graphics g) {
        drawBackground(g);
        drawHud(g);
        staticLayer.paintSprites(g);
        drawDecor(g);
        hookScreen.render(g);
        drawForeground(g);
    }

    /**
     * Scenery chosen by level / 10; each draws its background, the clock at its own position and
     * the animated scene layer. The clock shows timeLeft / 12 and the remainder scaled to 0..99:
     * 700 ticks show 58 and 33.
     */
    private void drawBackground(Graphics g) {
        switch (level / 10) {
            case 0:
            {
                bgImageBank.getImage(0);
                g.drawImage(bgImageBank.image, 0,0, 20);
                bgImageBank.getImage(1);
                g.drawImage(bgImageBank.image, 0, 24, 20);
                drawNumber(gameImageBank.getImage(4), timeLeft / 12, timeLeft % 12 * 100 / 12, 38, 33);
                sceneLayer.draw(g, 0, 0);
                sceneLayer.advance(0);
                return;
            }

            case 1:
            {
                bgImageBank.getImage(0);
                g.drawImage(bgImageBank.image, 0, 0, 20);
                // The halves are mirrored with Game.drawMirrored to cover the 240 px width.
                Game.drawMirrored(bgImageBank.image, bgImageBank.image.getWidth(), 0, 20);
                bgImageBank.getImage(1);
                g.drawImage(bgImageBank.image, 0, 0 , 20);
                Game.drawMirrored(bgImageBank.image, 240 - bgImageBank.image.getWidth(), 0, 20);

                bgImageBank.getImage(2);
                g.drawImage(bgImageBank.image, 240 - bgImageBank.image.getWidth(), 320 - bgImageBank.image.getHeight(), 20);
                //背景
                g.drawImage(gameImageBank.getImage(5), 17,  37, 20);
                drawNumber(gameImageBank.getImage(4), timeLeft / 12, timeLeft % 12 * 100 / 12, 18, 47);
                sceneLayer.draw(g, 0, 0);
                sceneLayer.advance(0);
                return;
            }
            case 2:
            {
                bgImageBank.getImage(0);
                g.drawImage(bgImageBank.image, 0, 0, 20);
                g.drawImage(gameImageBank.getImage(5), 19,  41, 20);
                drawNumber(gameImageBank.getImage(4), timeLeft / 12, timeLeft % 12 * 100 / 12, 20, 50);
                sceneLayer.draw(g, 0, 0);
                sceneLayer.advance(0);
                return;
            }
            // Water scenery: the previous wave output is drawn first, then the phase advances by
            // speed and the next output is rendered into the same image, so the screen shows the
            // frame built on the last call. The first call creates the output. Both parts print
            // errors and go on.
            case 3:
            {
                try {
                    if (waterWave.output != null) {
                        waterWave.output.draw(g, 0, -15, 20, true);
                    }
                } catch (Exception e) {
                    System.out.println("ImageWaterWave paint error");
                    e.printStackTrace();
                }
                try {
                    waterWave.phase += waterWave.speed;
                    waterWave.renderer.phase = waterWave.phase;
                    waterWave.renderer.amplitude = waterWave.amplitude;
                    waterWave.renderer.period = waterWave.period;
                    if (waterWave.output == null) {
                        waterWave.output = waterWave.renderer.render(waterWave.source, null);
                    } else {
                        waterWave.buffer.copyFrom(waterWave.output);
                        waterWave.buffer.fill(0, 0, waterWave.buffer.getWidth(), waterWave.buffer.getHeight(), 0);
                        waterWave.renderer.render(waterWave.source, waterWave.output);
                    }
                } catch (Exception e) {
                    System.out.println("error at ImageWaterWave repaint");
                    e.printStackTrace();
                }
                sceneLayer.draw(g, 0, 0);
                sceneLayer.advance(0);

                bgImageBank.getImage(11);
                g.drawImage(bgImageBank.image, 10, 45, 20);
                drawNumber(gameImageBank.getImage(4), timeLeft / 12, timeLeft % 12 * 100 / 12, 15, 56);
                bgImageBank.getImage(4);
                // The direction flips once the count passes ±2, and the count moves only on even
                // frames.
                if (Math.abs(saoguangUpDownCount) > 2) {
                    saoGuangDirect = saoguangUpDownCount > 0 ? -1 : 1;
                }
                g.drawImage(bgImageBank.image, 20, 115 + saoguangUpDownCount, 20);
                if ((stateTime & 1) == 0) {
                    saoguangUpDownCount += saoGuangDirect;
                    return;
                }

                break;
            }
            case 4:
            {
                bgImageBank.getImage(2);
                g.drawImage(bgImageBank.image, 0, 0, 20);
                g.drawImage(gameImageBank.getImage(5), 19,  41, 20);
                drawNumber(gameImageBank.getImage(4), timeLeft / 12, timeLeft % 12 * 100 / 12, 20, 50);
                sceneLayer.draw(g, 0, 0);
                sceneLayer.advance(0);
            }
            break;
            default:
                break;
        }

    }

    /**
     * Draws the HUD: the gold bar and amount, the stage or round number, and the icons of active
     * items and bought books.
     */
    private void drawHud(Graphics g) {
        gameImageBank.getImage(2);
        g.drawImage(gameImageBank.image, 1, 2, 20);
        if (isCollect) {
            if (++starAnimIndex < 10) {
                if ((stateTime & 1) == 0) {
                    gameImageBank.getImage(19);
                    g.drawImage(gameImageBank.image, 20, 4, 20);
                }
            } else {
                isCollect = false;
            }
        }
        // Bar goal and upper range: classic uses the StageData target and the gap to the upper
        // target; timed uses StatsManager's step value for the previous seed once counting began,
        // else its base value; the bonus round has 0 for both.
        int goal = isScoreBonusUnlocked() ? StageData.goldTargets[0][level]
                : isTimedMode() ? (isBeginCount ? StatsManager.getStepValue(StatsManager.getSeed() - 1) : StatsManager.getBaseValue()) : 0;
        int bonusRange = isScoreBonusUnlocked() ? StageData.goldTargets[1][level] - StageData.goldTargets[0][level]
                : isTimedMode() ? StatsManager.getRange() : 0;
        int shownGold = isTimedMode() ? StatsManager.getGold() : HookScreen.getGold();
        int current = isTimedMode() ? StatsManager.getRoundGold() : HookScreen.getGold();
        gameImageBank.getImage(65);
        // Image 65 covers the unfilled part of the bar and shrinks as gold grows. Timed runs use
        // one 58 px span: goal 1000 with 250 gold covers from x 37, 44 px wide. Reaching the goal
        // starts the full-bar effect.
        if (isTimedMode()) {
            if (current < goal) {
                Game.drawClipped(gameImageBank.image, 23 + current * 58 / goal, 6, current * 58 / goal, 0, 58 - current * 58 / goal, 13);
            } else {
                showFullBarEffect();
                drawFullBarEffect(g);
            }
        } else {
            // Classic: 37 px up to the target, then 21 px for the range above it. With target 650,
            // range 350 and 825 gold, the first span is clear and the second is covered from x 70,
            // 11 px wide. In the bonus round goal and range are 0, so any gold above 0 shows the
            // full-bar effect and no division runs.
            if (current < goal) {
                Game.drawClipped(gameImageBank.image, 23 + current * 37 / goal, 6, current * 37 / goal, 0, 37 - current * 37 / goal, 13);
            }
            if (current > goal) {
                if (current - goal < bonusRange) {
                    Game.drawClipped(gameImageBank.image, 60 + 21 * (current - goal) / bonusRange, 6,
                            37 + 21 * (current - goal) / bonusRange, 0, 21 - 21 * (current - goal) / bonusRange, 13);
                } else {
                    showFullBarEffect();
                    drawFullBarEffect(g);
                }
            } else {
                Game.drawClipped(gameImageBank.image, 60, 6, 37, 0, 21, 13);
            }
        }
        gameImageBank.getImage(3);
        // Gold in the 12-cell digit strip image 3, right-aligned from x 30.
        drawNumberRight(gameImageBank.image, shownGold, 12, 0, 30, 8, 20);
        // Timed runs show the round number, seed + 1, with a different layout for sceneries 1 to
        // 4.
        if (selectMode == 1) {
            switch (level % 50 / 10) {
                case 0:
                    gameImageBank.getImage(111);
                    g.drawImage(gameImageBank.image, 3, 31, 20);
                    gameImageBank.getImage(13);
                    g.drawImage(gameImageBank.image, 3, 47, 20);
                    gameImageBank.getImage(12);
                    drawNumberRight(gameImageBank.image, StatsManager.getSeed() + 1, 10, 0, 18, 47, 20);
                    break;
                default:
                    gameImageBank.getImage(111);
                    g.drawImage(gameImageBank.image, 3, 30, 20);
                    gameImageBank.getImage(13);
                    g.drawImage(gameImageBank.image, 29, 32, 20);
                    gameImageBank.getImage(12);
                    drawNumberRight(gameImageBank.image, StatsManager.getSeed() + 1, 10, 0, 44, 32, 20);
                    break;
            }
        } else {
            gameImageBank.getImage(12);
            int numX = 25;
            int numY = 32;
            int dashX = 36;
            int dashY = 36;
            // Classic shows chapter and stage with a dash between, e.g. level 23 shows 3, dash, 4.
            // Scenery 0 draws from x 1 and moves the dash with it; scenery 1 moves both up 2 px.
            switch (level / 10) {
                case 0:
                    numX = level < 10 ? 1 : 25;
                    numY = 32;
                    dashX = numX + 11;
                    dashY = 36;
                    break;
                case 1:
                    numY = 30;
                    dashY = 34;
                    break;
                default:
                    break;
            }
            drawNumberDigits(gameImageBank.image, level / 10 + 1, 10, 0, numX, numY, 20);
            drawNumberRight(gameImageBank.image, level % 10 + 1, 10, 0, numX + 18, numY, 20);
            // outlined dash between chapter and stage number
            g.setColor(13057323);
            g.fillRect(dashX - 1, dashY, 5, 1);
            g.fillRect(dashX + 1, dashY, 5, 1);
            g.fillRect(dashX, dashY - 1, 5, 1);
            g.fillRect(dashX, dashY + 1, 5, 1);
            g.setColor(16776960);
            g.fillRect(dashX, dashY, 5, 1);
        }
        int iconX = 22;
        int iconY = 1;
        int iconCount = 0;
        // Active item icons run right to left from the right edge, 22 px apart, wrapping after
        // four. Slots 0 to 2 follow upgradeFlags, and the timed ones blink in their last 60 ticks.
        // Slots 3 to 7 follow MainMidlet.boughtBooks with bonusIcons.
        for (int i = 0; i < 8; i++) {
            if (i < 3) {
                if (HookScreen.upgradeFlags[i] && effectTimers[i - 1] > 0) {
                    Image image = gameScreen.getImageBank(3, itemIcons[i][0]).getImage(itemIcons[i][1]);
                    // frameTick is shared: drawGuideHints steps it mod 3 and drawItemPanel mod 4.
                    // Here the icon shows on one tick in four.
                    if (effectTimers[i - 1] >= 60 || (GameScreen.frameTick = ++GameScreen.frameTick & 3) == 1) {
                        g.drawImage(image, 240 - iconX, iconY, 20);
                    }
                    iconX += 22;
                    iconCount++;
                }
            } else if (MainMidlet.boughtBooks[i - 3]) {
                g.drawImage(gameScreen.getImageBank(3, bonusIcons[i - 3][0]).getImage(bonusIcons[i - 3][1]), 240 - iconX, iconY, 20);
                iconX += 22;
                iconCount++;
            }
            // Wraps to a second row after four icons; the iconX check keeps it from wrapping again
            // while the count stays at 4.
            if (iconCount == 4 && iconX != 22) {
                iconX = 22;
                iconY += 22;
            }
        }
    }

    /**
     * Item panel over the frozen scene: opens and closes with menuActor like the menu, then shows
     * the four slots with counts, the selected item's title and description, the coin total and
     * softkeys, and handles use and purchase dialogs.
     */
    private void drawItemPanel(Graphics g) {

        if (GameScreen.levelIndex == 1) {
            showHintOnce(7);
            if (!tutorialOn)
            showTip(20);
        }
        GfxUtil.fillAlphaRect(0,0,240,320,0,60);
        Image selectOn = interfaceImageBank.getImage(15);
        interfaceImageBank.getImage(13);
        int selectOnW = selectOn.getWidth();


        menuActor.draw(g,  120, 160, 20, 0);
        // Closing rewinds two frames per paint; either finish resumes play and returns to state 1.
        if (menuClosing) {
            menuActor.rewind();
            if (menuActor.isFinished()) {

                menuClosing = false;
                playing = true;
                requestState(1);

            } else {
                menuActor.rewind();
                if (menuActor.isFinished()) {

                    menuClosing = false;
                    playing = true;
                    requestState(1);

                }
            }
        } else {
            if (menuActor.getFrame() < (menuActor.getFrameCount() - 1)) {
                menuActor.advance();
                if (menuActor.getFrame() < (menuActor.getFrameCount() - 1)) {
                    menuActor.advance();
                } else {
                    menuReady = true;
                }
            } else {
                menuReady = true;
            }
        }

        if (!menuReady) {
            return;
        }
        interfaceImageBank.getImage(20);

        // Slots sit 35 px apart from x 120 - selectOnW + 40. Image 17 marks an active item and 20
        // an inactive one; the selected slot is drawn with anchor 3, centred on that point, the
        // others from their top-left corner.
        for (int i = 0; i < 4; i++) {
            Image slot;
            if (!HookScreen.upgradeFlags[i]) {
                slot = interfaceImageBank.getImage(20);
            }else{
                slot = interfaceImageBank.getImage(17);
            }

            if (selectIndex == i) {
                Game.drawAt(slot, 120-selectOnW+22+18 + i*35 , 100, 3);
            }else{
                g.drawImage(slot, 120-selectOnW+22+18 + i*35, 100, 20);
            }

            Image image = gameScreen.getImageBank(3, itemIcons[i][0]).getImage(itemIcons[i][1]);
            g.drawImage(image,
                    120-selectOnW+22+18 + i*35 +(32-image.getWidth())/2,
                    100 + (32-image.getHeight())/2,
                    20);
            if (i == selectIndex) {
                interfaceImageBank.getImage(19);
                g.drawImage(interfaceImageBank.image,
                        120-selectOnW+22+18 + i*35 +16,
                        132 - image.getHeight() / 2,
                        20);
            }

            // Each slot's count in the 10-cell strip image 49, 7 px below the slot.
            gameImageBank.getImage(49);
            drawNumberRight(gameImageBank.image,
                    itemCounts[i], 10, 0,
                    120-selectOnW+22+18 + i*35 + 13,
                    100 + slot.getHeight() + 1+6,
                    20
            );
        }
        interfaceImageBank.getImage(3);
        g.drawImage(interfaceImageBank.image, 120, 160, 17);
        gameImageBank.getImage(34);
        int ty=gameImageBank.image.getHeight() * itemRowIndex[selectIndex] / 4;
        GameScreen.drawAnchored(Game.graphics, gameImageBank.image, 120, 168, 0,ty, gameImageBank.image.getWidth(), gameImageBank.image.getHeight()/4
                , 17);

        for (int i=0;i<splitText.length;i++){

            GameScreen.drawOutlinedText(g, splitText[i], 60, 186 + i * 20, 20, 5312261, 16777215);
        }

        gameImageBank.getImage(42);
        g.drawImage(gameImageBank.image, 237,  3, 24);
        gameImageBank.getImage(49);
        drawNumberDigits(gameImageBank.image, coins, 10, 0, 210,  3, 20);
        Image titleBack= interfaceImageBank.getImage(10);
        g.drawImage(titleBack, 120, 48 - titleBack.getHeight()/2, 17);
        Image title = gameImageBank.getImage(59);
        g.drawImage(title, 120, 48 - title.getHeight()/2, 17);

        Image keyFrame = interfaceImageBank.getImage(11);
        int frameW = keyFrame.getWidth();
        int frameH = keyFrame.getHeight();

        // The left softkey is hidden when item 0 is selected and in stock, a case in which
        // confirming does nothing; otherwise its icon is 63 with stock and 62 without.
        if (selectIndex != 0 || !(itemCounts[selectIndex] > 0)) {
            g.drawImage(keyFrame, 3, 317-frameH, 20);
        }

        g.drawImage(keyFrame, 237, 317-frameH, 24);

        Image rightIcon = gameImageBank.getImage(64);

        int iconW = rightIcon.getWidth();
        int iconH = rightIcon.getHeight();
        if (selectIndex != 0 || !(itemCounts[selectIndex] > 0)) {
            g.drawImage(gameImageBank.getImage(itemCounts[selectIndex] > 0 ? 63 : 62), 3 + (frameW - iconW) / 2, 320 - frameH - 3 + (frameH - iconH) / 2, 20);
        }

        g.drawImage(rightIcon, 237 - (frameW - iconW) / 2, 320 - frameH - 3 + (frameH - iconH) / 2, 24);


        // Item tutorial on GameScreen.levelIndex 1 before classic mode is done: a bobbing prompt
        // and an arrow point at the slots until item 1 is active.
        if (GameScreen.levelIndex == 1 && !HookScreen.upgradeFlags[1] && !GameScreen.classicDone) {
            GameScreen.frameTick = ++GameScreen.frameTick & 3;
            gameImageBank.getImage(118);
            Game.graphics.drawImage(gameImageBank.image, 120, 160-(GameScreen.frameTick==0?4:0), 17);

            gameImageBank.getImage(113);
            Game.graphics.drawRegion(gameImageBank.image, 0,
                    0, gameImageBank.image.getWidth(),
                    gameImageBank.image.getHeight(),
                    6, 103, 130-(GameScreen.frameTick==0?2:0),
                    17);

        }

        // Dialog answers. With leftKey 0 a confirm uses the item: items 1 and 2 get 360 ticks and
        // item 3 refills the clock to 720. Counts drop only after classic mode is done, so items
        // cost nothing before. With leftKey 1 the confirm goes to onSmsEvent by smsStage, as in
        // play.
        if (DialogBox.isVisible()){
            if (DialogBox.isConfirmed()){

                DialogBox.reset();
                if (leftKey == 0) {
                    if (selectIndex != 0) {
                        HookScreen.upgradeFlags[selectIndex] = true;
                        System.out.println("使用道具时间为：" + timeLeft + " 道具序号：" + selectIndex);
                        if (selectIndex == 1 || selectIndex == 2){

                            effectTimers[selectIndex-1] = 360;

                        }
                        if (selectIndex == 3) {
                            timeLeft = 720;

                        }
                        if (GameScreen.classicDone) {
                            itemCounts[selectIndex]--;
                            Progress.save();
                            saveData();
                        }
                        DialogBox.showMessage("使用"+itemNames[selectIndex]+"成功！",-1);
                    }

                } else if (leftKey == 1 ) {
                    System.out.println("发送短信购买道具"+itemNames[selectIndex]);
                    if (GameScreen.smsStage != 0 && GameScreen.smsStage != 2) {
                        if (GameScreen.smsStage == 3) {
                            gameScreen.onSmsEvent((byte) 0, GameScreen.smsResult);
                        }
                    } else {
                        gameScreen.onSmsEvent((byte) 1, GameScreen.smsResult);
                    }
                }
                // Overwrites the key with a value no case here matches, so later key checks in
                // this frame pass over it.
                Game.keyCode = 268435455;
                return;
            }
            if (DialogBox.isCancelled()) {
                DialogBox.reset();
                Game.keyCode = 268435455;
                return;
            }
        } else

            if (!tutorialOn) {
                switch (Game.keyCode)
                {
                    // Key -7 closes the panel, except in the item tutorial before item 1 is
                    // active, where a message appears instead.
                    case -7:
                        if (GameScreen.levelIndex == 1 && !HookScreen.upgradeFlags[1] && !GameScreen.classicDone) {
                            DialogBox.showMessage("请使用力量药水", -1);
                            return;
                        }
                        GameScreen.playButtonSound();
                        menuReady = false;
                        menuClosing = true;
                        return;
                    case -6:
                    case -5:
                    case 53:
                    case 103:
                        GameScreen.playButtonSound();
                        Game.keyCode = 268435455;
                        // An active item 1 or 2 is not used again: with stock a failure message
                        // shows, without stock a purchase starts. A stocked item 0 does nothing,
                        // and a stocked item 3 is refused while the clock is full at 720.
                        if (selectIndex > 0 && selectIndex < 3 && HookScreen.upgradeFlags[selectIndex]) {
                            if (itemCounts[selectIndex] > 0) {
                                DialogBox.showMessage("使用失败！\n此道具不能重复使用。",-1);
                            } else {
                                this.leftKey = (byte) (1);
                                gameScreen.onSmsEvent((byte) 0, (byte)3);
                            }
                        } else if (itemCounts[selectIndex] > 0) {
                            if (selectIndex != 0 ) {
                                if (selectIndex == 3 && timeLeft == 720) {
                                    DialogBox.showMessage("使用失败，当前计时器时间已满",-1);
                                } else {
                                    this.leftKey = (byte)0;
                                    DialogBox.showConfirm(
                                            "是否确认使用" + itemNames[selectIndex] + "？",
                                            "是", "否"
                                    );
                                }
                            }
                        } else {
                            this.leftKey = (byte) (1);
                            gameScreen.onSmsEvent((byte) 0, (byte)3);
                        }

                        Game.keyCode = 268435455;
                        return;

                    case -4:
                    case 54:
                    case 104:
                        // Keys -4, 54, 104 and -3, 52, 102 cycle the cursor over 0 to 3 with
                        // wraparound and rewrap the description.
                        selectIndex++;
                        if (selectIndex>3) selectIndex = 0;
                        splitText = ScrollingText.wrap(descArray[selectIndex],  '\n', 120);

                        break;
                    case -3:
                    case 52:
                    case 102:
                        selectIndex--;
                        if (selectIndex<0) selectIndex = 3;
                        splitText = ScrollingText.wrap(descArray[selectIndex],  '\n', 120);
                        return;


                    default:
                        break;
                }

            }

    }
    /**
     * Starts the full-bar effect once. isShowSaoguang blocks a restart until hideFullBarEffect
     * clears it at the next stage.
     */
    private void showFullBarEffect() {
        if (isShowSaoguang) {
            return;
        }
        saoguangAnimator = new SpriteAnimator();
        saoguangAnimator.setVisible(false);
        saoguangAnimator.setType(1);
        saoguangAnimator.setAnimation(0);
        isShowSaoguang = true;
        guangCount = 0;
    }
    private void hideFullBarEffect() {
        isShowSaoguang = false;
        saoguangAnimator = null;
    }

    /**
     * Full-bar timeline by guangCount: 1 to 9 flash star image 19 on even frames; 10 starts
     * animation 3; 11 to 19 play it, jumping to 19 if it finishes early; 20 switches to animation
     * 4, which then plays every frame for the rest of the stage.
     */
    private void drawFullBarEffect(Graphics g) {

        if (!isShowSaoguang) {
            return;
        }
        guangCount++;

        if (guangCount < 10) {
            if ((stateTime & 1) == 0) {
                gameImageBank.getImage(19);

                g.drawImage(gameImageBank.image, 20, 4, 20);
                return;
            }
        } else {
            if (guangCount == 10) {
                saoguangAnimator.setVisible(true);
                saoguangAnimator.setAnimation(3);
            } else {
                if (guangCount < 20) {
                    saoguangAnimator.draw(g,  70, 24, 20, 0);
                    saoguangAnimator.advance();
                    if (saoguangAnimator.isFinished()) {
                        guangCount = 19;
                        return;
                    }
                    return;
                }
                if (guangCount == 20) {
                    saoguangAnimator.setVisible(true);
                    saoguangAnimator.setAnimation(4);
                }
            }
            saoguangAnimator.draw(g, 70, 24, 20, 0);
            saoguangAnimator.advance();
        }
    }
    /**
     * True from the clock's last tick on: the hook then pays a catch still on display, before
     * updateGame judges the stage on that tick.
     */
    public static boolean isCollectRequested() {
        return timeLeft <= 1;
    }

    public static void startFlash() {
        isCollect = true;
        starAnimIndex = 0;
    }

    /**
     * Only scenery 3 draws a decor image, image 12 at x 110.
     */
    private static void drawDecor(Graphics g) {
        switch (level / 10) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                bgImageBank.getImage(12);
                g.drawImage(bgImageBank.image, 110, 0, 20);
                break;
            default:
                break;
        }
    }
    /**
     * position indexes hookSprites, so it must be 0 to 5.
     */
    public static void setHighlight(int position) {
        highlightedHook = position;
        isShowMask = true;
    }
    public static void clearHighlight() {
        isShowMask = false;
        highlightedHook = -1;
    }
    /**
     * Draws the scenery's foreground, then the combo or miss banner. Scenery 1 pulses a dark
     * overlay on even levels, scenery 3 tints the screen at alpha 20 over stepping water images,
     * and scenery 4 draws the six hook sprites.
     */
    private void drawForeground(Graphics g) {

        switch (level / 10) {
            case 0:
            {
                bgImageBank.getImage(2);
                g.drawImage(bgImageBank.image, 0, 320 - bgImageBank.image.getHeight(), 20);
                break;
            }
            case 1:
                if ((level & 1) == 0) {
                    overlayAlpha += overlayAlphaStep;
                    // Trace: 87, 90, then 93 is out of range, the step flips and alpha returns to
                    // 90; at -3 it flips back to 0.
                    if (overlayAlpha > 90 || overlayAlpha < 0) {
                        overlayAlphaStep = -overlayAlphaStep;
                        overlayAlpha += overlayAlphaStep;
                    }

                    GfxUtil.fillAlphaRect(0, 94, 240, 226, 0, overlayAlpha);
                }
                break;
            case 3:
            {
                if ((stateTime & 1) == 0) {
                    // waterFrame walks 0, 1, 2, 1, 0 ..., picking images 8 to 10.
                    this.waterFrame += this.waterFrameStep;
                    if (this.waterFrame <= 0 || this.waterFrame >= 2) {
                        this.waterFrameStep = -this.waterFrameStep;
                    }
                }

                bgImageBank.getImage(7);
                g.drawImage(bgImageBank.image, 0, 320 - bgImageBank.image.getHeight(), 20);

                bgImageBank.getImage(8 + waterFrame);
                g.drawImage(bgImageBank.image, 240 - bgImageBank.image.getWidth(), 320 - bgImageBank.image.getHeight(), 20);
                bgImageBank.getImage(5);
                g.drawImage(bgImageBank.image, 240 - bgImageBank.image.getWidth(), 320 - bgImageBank.image.getHeight(), 20);
                GfxUtil.fillAlphaRect(0, 0, 240, 320, 695226, 20);
                break;
            }
            case 4:
            {
                // hookSprites is built at loading step 0 for this scenery, so it is set when this
                // runs.
                for (int i = 0; i < 6; i++) {
                    hookSprites[i].draw(
                            g,
                            hookOffsetX[i] + ((i < 3) ? 7 : 24),
                            hookOffsetY[i] + 54,
                            20,
                            hookLayer[i]
                    );

                }
                if (isShowMask && highlightedHook >= 0&&stateTime % 3 == 0) {
                    hookSprites[highlightedHook].advance();
                }
            }
            break;
            default:
                break;

        }

        int comboX = 152;
        int comboY = 90;

        // Combo banner timeline in vibrateCount frames: 0 to 5 bounce by 2 px, 6 to 16 drift 2 px
        // right and up. For a hit, the count shows until frame 11 and the points from 9 to 15. At
        // 16 both animators start, and the points are credited when comboRewardAnimator ends. A
        // miss banner ends after frame 16.
        if (isComboing && !isStageOver()) {
            // Hit banner: the streak digits with image 8 beside them, then the reward below,
            // prefixed by cell 10 of strip image 10. Each animator advances only while visible.
            if (isComboHit) {
                if (vibrateCount<12) {
                    gameImageBank.getImage(9);
                    int digitWidth = gameImageBank.image.getWidth() / 10;
                    drawNumberDigits(gameImageBank.image, HookScreen.comboCount, 10, 0, comboX + vibrateX, comboY + vibrateY, 20);
                    gameImageBank.getImage(8);
                    g.drawImage(gameImageBank.image, comboX + vibrateX + digitWidth, comboY + vibrateY + 5, 20);
                }

                if (vibrateCount >= 9&&vibrateCount < 16) {
                    gameImageBank.getImage(10);
                    int offset = gameImageBank.image.getWidth() / 12;
                    drawNumberRight(gameImageBank.image, comboScores, 12, 0, comboX + vibrateX + offset-4, comboY + vibrateY + 28, 20);
                    GameScreen.drawAnchored(Game.graphics, gameImageBank.image, comboX + vibrateX -4, comboY + vibrateY + 28, offset * 10, 0, offset, gameImageBank.image.getHeight(), 20);
                }
                comboAnimator.draw(g, comboX,comboY ,  20, 0);
                comboRewardAnimator.draw(g, 128, 160, 20, 0);
                if (comboAnimator.isVisible()) {
                    comboAnimator.advance();
                    if (comboAnimator.isFinished()) {
                        comboAnimator.setVisible(false);
                    }
                }
                if (comboRewardAnimator.isVisible()) {
                    comboRewardAnimator.advance();
                    if (comboRewardAnimator.isFinished()) {
                        // The reward is paid and the banner ends when the reward animation
                        // finishes; onHitOrMiss pays it instead if another hit comes first.
                        HookScreen.addGold(comboScores);
                        comboRewardAnimator.setVisible(false);
                        comboScores = 0;
                        isComboing = false;
                    }
                }

            } else {
                gameImageBank.getImage(7);
                g.drawImage(gameImageBank.image, comboX + vibrateX -18, comboY + vibrateY +5, 20);
            }
            vibrateCount++;
            if (vibrateCount < 6) {
                if ((vibrateCount & 1) == 0) {
                    vibrateY -= 2;
                    return;
                }
                vibrateY += 2;
                return;
            }
            // At frame 16 a hit banner hands over to its two animations, and the drift takes one
            // more step.
            if (vibrateCount==16) {
                if (isComboHit) {
                    comboAnimator.setVisible(true);
                    comboAnimator.setAnimation(9);
                    comboRewardAnimator.setVisible(true);
                    comboRewardAnimator.setAnimation(20);
                }
                vibrateX += 2;
                vibrateY -= 2;
                return;
            }
            if (vibrateCount<16){
                vibrateX += 2;
                vibrateY -= 2;
                return;
            }
            if(!isComboHit)
            isComboing = false;
        }
    }

    public static void setMode(int i) {
        selectMode = i;
    }

    /**
     * Classic mode is the only one judged against StageData targets with a bonus range.
     */
    private static boolean isScoreBonusUnlocked() {
        if (selectMode == 0) {
            return true;
        }
        return false;
    }

    public static boolean isTimedMode() {
        if (selectMode == 1) {
            return true;
        }
        return false;
    }

    public static boolean isBonusMode() {
        if (selectMode == 2) {
            return true;
        }
        return false;
    }

    /**
     * Starts a timed run from StatsManager's seed: scores and stats reset, the hook's gold mirrors
     * StatsManager, the clock is 720 and the level is seed % 50. Loading is requested and applied
     * at once.
     */
    public final void startNewRun()
    {
        resetStageScores();
        StatsManager.reset(0);
        HookScreen.setGold(StatsManager.getGold());
        isBeginCount = false;
        isWaiting = false;
        isReachedTarget = false;
        timeLeft = 720;
        level = StatsManager.getSeed() % 50;
        playing = true;

        hideFullBarEffect();
        requestState(2);
        applyPendingState();
    }

    /**
     * Starts classic stage n with loading set up at once; a free item won on the lose screen is
     * then switched on with its 360-tick timer.
     */
    public final void enterStage(int n)
    {
        selectMode = 0;
        resetStageScores();

        isReachedTarget = false;
        timeLeft = 720;
        level = n;
        playing = true;
        hideFullBarEffect();
        requestState(2);
        applyPendingState();
        if (offersGiftItem() && (this.giftItem == 1 || this.giftItem == 2)) {
            HookScreen.upgradeFlags[this.giftItem] = true;
            System.out.println("因为失败赠送道具：" + itemNames[this.giftItem]);
            effectTimers[this.giftItem-1] = 360;
            this.giftItem = -1;
        }
    }

    /**
     * Moves to the next classic level, capped at 49, refreshes the map page and loads it.
     */
    public final void nextStage()
    {
        resetStageScores();


        isReachedTarget = false;
        timeLeft = 720;
        if (level < 49) {
            level++;
        }
        gameScreen.updateMapPage();

        playing = true;

        hideFullBarEffect();
        requestState(2);
        applyPendingState();
    }

    /**
     * Ends early once the target is reached, HookScreen.hookData[1] is 0 and no score float is
     * showing; otherwise only when the clock hits 0.
     */
    public static boolean isStageOver() {
        if (isReachedTarget && HookScreen.hookData[1] == 0 && !isShowingAddScore) {
            return true;
        }

        if (timeLeft > 0) {
            return false;
        }
        return true;
    }

    /**
     * Pass and fail are judged only once the stage is over, against the same goal: classic gold
     * against the StageData target, timed round gold against the StatsManager goal. Once the stage
     * is over exactly one of the two holds.
     */
    private static boolean isStageReachedByGold() {
        int goal;

        if (!isStageOver()) {
            return false;
        }
        goal = (selectMode == 0 ? StageData.goldTargets[0][level] : (isBeginCount ? StatsManager.getStepValue(StatsManager.getSeed()-1) : StatsManager.getBaseValue()));
        int current = (isTimedMode() ? StatsManager.getRoundGold() : HookScreen.getGold());

        if (current >= goal) {
            return true;
        }
        return false;
    }

    private static boolean isStageFailedByGold() {
        int goal;

        if (!isStageOver()) {
            return false;
        }

        goal = (selectMode == 0 ? StageData.goldTargets[0][level] : (isBeginCount ? StatsManager.getStepValue(StatsManager.getSeed()-1) : StatsManager.getBaseValue()));
        int current = (isTimedMode() ? StatsManager.getRoundGold() : HookScreen.getGold());

        if (current < goal) {
            return true;
        }
        return false;
    }

    /**
     * Same goal without the stage-over check, so it can hold mid-clock.
     */
    private static boolean isGoalReached() {
        int goal = (isTimedMode() ? (isBeginCount ? StatsManager.getStepValue(StatsManager.getSeed()-1) : StatsManager.getBaseValue()) : StageData.goldTargets[0][level]);
        int current = (isTimedMode() ? StatsManager.getRoundGold() : HookScreen.getGold());
        if (current >= goal) {
            return true;
        }
        return false;
    }

    /**
     * Needs the stage over and gold above the target by at least the range, which means at least
     * the upper target: with targets 650 and 1000, 1000 qualifies and 999 does not.
     */
    private static boolean isReadyForBonus() {
        if (!isStageOver()) {
            return false;
        }
        int target = StageData.goldTargets[0][level];
        int range = StageData.goldTargets[1][level] - StageData.goldTargets[0][level];

        if (HookScreen.getGold() > target && HookScreen.getGold() - target >= range) {
            return true;
        }
        return false;
    }

    /**
     * Bonus intro: plays animation 7 frame by frame, and each countdown frame stays up for five
     * paints while the sound plays once. When it finishes the bonus round starts: hook restart,
     * 180-tick clock, mode 2, bonus flag recorded, and a fresh scatter of items.
     */
    private void drawBonusIntro(Graphics g) {
        if (!bonusAnimRunning) {
            return;
        }
        GfxUtil.fillAlphaRect(0, 0, 240, 320, 0, 60);
        bonusAnimator.draw(g, 120, 160, 20, 0);
        if (bonusAnimator.isVisible()) {
            if (bonusPause > 0) {
                bonusPause--;
                if (bonusPause > 0) {
                    return;
                }
                bonusFrame++;
                bonusBeeped = false;
            } else {
                bonusFrame++;
            }
            // Frames wrap after 56, so the animation keeps cycling until isFinished holds.
            if (bonusFrame >= 57) {
                bonusFrame = 0;
            }
            bonusAnimator.setFrame(bonusFrame);
            // pause briefly and beep on each countdown number
            for (int i = 0; i < countdownFrames.length; i++) {
                if (!bonusBeeped && bonusFrame == countdownFrames[i]) {
                    bonusPause = 5;
                    GameScreen.playOnce("countdown");
                    bonusBeeped = true;
                    break;
                }
            }
            if (bonusAnimator.isFinished()) {
                bonusAnimRunning = false;
                bonusAnimator.setVisible(false);
                hookScreen.restart();
                clearHighlight();
                isReachedTarget = false;
                timeLeft = 180;
                playing = true;
                hideFullBarEffect();
                selectMode = 2;
                // wasIncomplete is read before bonusPlayed is marked, so mapCleared is set only
                // when this bonus completes the map.
                boolean wasIncomplete = false;
                if (!Progress.isMapComplete(level / 10)) {
                    wasIncomplete = true;
                }
                Progress.bonusPlayed[level] = true;
                if (Progress.isMapComplete(level / 10) && wasIncomplete) {
                    mapCleared = true;
                }
                // Old sprites are released and 20 empty cells made. Passes over the 4 × 5 grid
                // give each free cell a 1 in 3 chance until 10 to 13 items are placed; cells span
                // x 0 to 192 and y 128 to 272.
                staticLayer.release();
                int itemTotal = Game.randomRange(10, 13);
                staticLayer.sprites = new Item[20];
                int placed = 0;
                // scatter bonus items over a 4 x 5 grid of 48 pixel cells
                do {
                    for (int row = 0; row < 4 && placed < itemTotal; row++) {
                        for (int col = 0; col < 5 && placed < itemTotal; col++) {
                            if (Game.random(3) == 2) {
                                int cell = row * 5 + col;
                                if (staticLayer.sprites[cell] == null || !staticLayer.sprites[cell].isActive()) {
                                    Game.random(22);
                                    int type;
                                    // Types are redrawn until itemPrices[1][type] is at least 100.
                                    do {
                                        type = Game.random(22);
                                    } while (StageData.itemPrices[1][type] < 100);
                                    staticLayer.sprites[cell] = new Item();
                                    staticLayer.sprites[cell].setType(type);
                                    staticLayer.sprites[cell].setState(0);
                                    staticLayer.sprites[cell].setActive(true);
                                    int baseX = 0 + col * 48;
                                    int baseY = 128 + row * 48;
                                    int offsetX = 0;
                                    int offsetY = 0;
                                    // Items smaller than a cell shift randomly by up to half the
                                    // spare room either way, e.g. 13 px for a 20 px wide item. Edge
                                    // rows and columns are then forced 12 px inward.
                                    if (staticLayer.sprites[cell].getWidth() < 48) {
                                        switch (Game.random(2)) {
                                            case 0:
                                                offsetX = Game.random((48 - staticLayer.sprites[cell].getWidth()) >> 1);
                                                break;
                                            case 1:
                                                offsetX = -Game.random((48 - staticLayer.sprites[cell].getWidth()) >> 1);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (staticLayer.sprites[cell].getHeight() < 48) {
                                        switch (Game.random(2)) {
                                            case 0:
                                                offsetY = Game.random((48 - staticLayer.sprites[cell].getHeight()) >> 1);
                                                break;
                                            case 1:
                                                offsetY = -Game.random((48 - staticLayer.sprites[cell].getHeight()) >> 1);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (row == 0) {
                                        offsetY = 12;
                                    }
                                    if (col == 0) {
                                        offsetX = 12;
                                    }
                                    if (row == 3) {
                                        offsetY = -12;
                                    }
                                    if (col == 4) {
                                        offsetX = -12;
                                    }
                                    int itemX = baseX + offsetX;
                                    int itemY = baseY + offsetY;
                                    staticLayer.sprites[cell].setPosition(itemX, itemY);
                                    // Types 7, 8 and 9 get a 48 × 48 bounds box centred on the
                                    // item.
                                    if (staticLayer.sprites[cell].getType() == 9 || staticLayer.sprites[cell].getType() == 7 || staticLayer.sprites[cell].getType() == 8) {
                                        staticLayer.sprites[cell].setBounds(itemX - 24 + staticLayer.sprites[cell].getWidth() / 2,
                                                itemY - 24 + staticLayer.sprites[cell].getHeight() / 2, 48, 48);
                                    }
                                    placed++;
                                }
                            }
                        }
                    }
                } while (placed < itemTotal);
                requestState(1);
            }
        }
    }

    /**
     * Win screen: the animation steps on even frames, then loops from frame 10. Once it has
     * played, confirm either shows a scenery-ending story once or moves on to the result screen.
     */
    private void drawWin(Graphics g) {
        GfxUtil.fillAlphaRect(0, 0, 240, 320, 0, 60);
        resultAnimator.draw(g, 114, 160, 20, 0);
        if (stateTime % 2 == 0) {
            if (!winShown) {
                resultAnimator.advance();
                if (resultAnimator.isFinished()) {
                    winShown = true;
                    resultAnimator.setFrame(10);
                }
            } else {
                resultAnimator.advance();
                if (resultAnimator.isFinished()) {
                    resultAnimator.setFrame(10);
                }
            }
        }
        if (winShown) {
            GameScreen.drawLeftSoftkey(interfaceImageBank.getImage(19), "确定", 16448422, 1336422);
            if (DialogBox.isVisible()) {
                if (DialogBox.isDismissed()) {
                    // (level / 10 << 1) + 1 >= 7 holds for sceneries 3 and 4, levels 30 to 49.
                    if ((level / 10 << 1) + 1 >= 7) {
                        storyDone = true;
                        return;
                    }
                    if (storyShown && !storyDone && level / 10 < 4 && (level + 1) % 10 == 0 && !isTimedMode()) {
                        storyDone = true;
                        return;
                    }
                }
            } else {
                switch (Game.keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        GameScreen.playButtonSound();
                        // The story shows only on the last stage of a scenery, outside timed runs,
                        // and only while the next level, or after level 49 the final flag, is
                        // still locked; after level 49 it also sets the final flag.
                        if (!storyShown && (level + 1) % 10 == 0 && !isTimedMode()
                                && (level + 1 < 50 ? !Progress.isUnlocked(level + 1) : !Progress.isFinalUnlocked())) {
                            if (level + 1 >= 50) {
                                Progress.setFinalUnlocked(true);
                            }
                            // The story dialog gets the mapImages images for the five
                            // StageData.sceneIds.
                            Image[] images = new Image[5];
                            for (int i = 0; i < images.length; i++) {
                                images[i] = mapImages.getImage(StageData.sceneIds[i]);
                            }
                            DialogBox.showImageMenu(StageData.endingTexts[level / 10], -1, 268435454, images);
                            storyShown = true;
                            return;
                        }
                        requestState(8);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Timed result: reveals the four rows one at a time, then counts rows 1 and 2 into row 3,
     * paying a coin per 1000 points, and on continue saves records and coins and either uploads
     * the score or continues.
     */
    private void drawTimedResult(Graphics g) {
        GfxUtil.fillAlphaRect(0, 0, 240, 320, 0, 60);
        Image panel = interfaceImageBank.getImage(15);
        interfaceImageBank.getImage(13);
        int panelW = panel.getWidth();
        int panelH = panel.getHeight();
        gameImageBank.getImage(60);
        menuActor.draw(g, 120, 160, 20, 0);
        if (!menuClosing) {
            if (menuActor.getFrame() < (menuActor.getFrameCount() - 1)) {
                menuActor.advance();
                if (menuActor.getFrame() < (menuActor.getFrameCount() - 1)) {
                    menuActor.advance();
                } else {
                    menuReady = true;
                }
            } else {
                menuReady = true;
            }
        }

        if (!menuReady) {
            return;
        }
        int x0 = 120 - panelW + 22 + 12;
        int y0 = panelH + 48 - 12;
        Image digits = gameImageBank.getImage(31);
        Image arrow = interfaceImageBank.getImage(18);
        for (int i = 0; i < 4; i++) {
            gameImageBank.getImage(33);
            Game.drawClipped(gameImageBank.image, x0, y0, 0, i * 17, gameImageBank.image.getWidth(), 17);
            g.drawImage(arrow, x0 + gameImageBank.image.getWidth() + 4, y0, 20);
            // The row being revealed: rows 1 and 2, and any row not above its StatsManager record,
            // wait 4 even frames; rows 0 and 3 beating their record play the record animation
            // instead.
            if (i == typeIndex) {
                if (i > 0 && i < 3 || timedScores[i] <= StatsManager.getRecord(i)) {
                    if (!isStartAdd) {
                        if (stateTime % 2 == 0) {
                            tickCount++;
                            if (tickCount >= 4) {
                                tickCount = 0;
                                typeIndex++;
                                frameIndex = 0;
                                if (typeIndex == 3) {
                                    isStartAdd = true;
                                    int normalSlice = timedScores[1] / intervalValue;
                                    normalStep = normalSlice == 0 ? timedScores[1] : normalSlice;
                                    int bonusSlice = timedScores[2] / intervalValue;
                                    bonusStep = bonusSlice == 0 ? timedScores[2] : bonusSlice;
                                    System.out.println("stepsNormal:" + normalStep + ", stepsBonus:" + bonusStep);
                                }
                            }
                        }
                    } else {
                        // Trace: 2600 in row 1 moves 104 a step, and the carry passes 1000 after
                        // 10 steps, paying a coin and keeping 40; after 25 steps 2 coins are paid
                        // and 600 carried. Row 2 with 500 moves 20 a step and carries 500.
                        if (timedScores[1] > 0) {
                            if (timedScores[1] >= normalStep) {
                                timedScores[1] -= normalStep;
                                timedScores[3] += normalStep;
                                normalCarry += normalStep;
                                // Coins are paid as each 1000 points pass, and the remainder
                                // carries in normalCarry. Rows 1 and 2 carry separately. Their
                                // combined leftovers pay one more coin when they reach 1000, e.g.
                                // 600 + 500.
                                int coins = normalCarry / 1000;
                                if (coins > 0) {
                                    addCoins(coins);
                                    normalCarry -= coins * 1000;
                                }
                            } else if (timedScores[1] > 0 && timedScores[1] < normalStep) {
                                normalCarry += timedScores[1];
                                int coins = normalCarry / 1000;
                                if (coins > 0) {
                                    addCoins(coins);
                                    normalCarry -= coins * 1000;
                                }
                                timedScores[3] += timedScores[1];
                                timedScores[1] = 0;
                            } else {
                                isAddCompleted = true;
                            }
                        } else {
                            isAddCompleted = true;
                        }
                        if (timedScores[2] > 0) {
                            if (timedScores[2] >= bonusStep) {
                                timedScores[2] -= bonusStep;
                                timedScores[3] += bonusStep;
                                bonusCarry += bonusStep;
                                int coins = bonusCarry / 1000;
                                if (coins > 0) {
                                    addCoins(coins);
                                    bonusCarry -= coins * 1000;
                                }
                            } else if (timedScores[2] > 0 && timedScores[2] < bonusStep) {
                                bonusCarry += timedScores[2];
                                int coins = bonusCarry / 1000;
                                if (coins > 0) {
                                    addCoins(coins);
                                    bonusCarry -= coins * 1000;
                                }
                                timedScores[3] += timedScores[2];
                                timedScores[2] = 0;
                            } else {
                                isBonusAdded = true;
                            }
                        } else {
                            isBonusAdded = true;
                        }
                        // Both rows drained: the combined leftovers pay one more coin per 1000,
                        // and the count-up ends.
                        if (isBonusAdded && isAddCompleted) {
                            if ((normalCarry + bonusCarry) / 1000 > 0) {
                                addCoins((normalCarry + bonusCarry) / 1000);
                            }
                            isStartAdd = false;
                        }
                    }
                } else {
                    // Record badge image 12 beside the row. Once isStartAdd is set this branch
                    // drains the same way, so row 3 passing its record mid-count only adds the
                    // badge.
                    interfaceImageBank.getImage(12);
                    g.drawImage(interfaceImageBank.image, x0 + gameImageBank.image.getWidth() + 4 + arrow.getWidth(), y0, 20);
                    //全通新纪录
                    if (!isStartAdd) {
                        typeAnimators[i].draw(g, x0 + gameImageBank.image.getWidth() + 4 + arrow.getWidth() + interfaceImageBank.image.getWidth() / 2,
                                y0 + interfaceImageBank.image.getHeight() / 2, 20, 0);
                        if (stateTime % 2 == 0) {
                            frameIndex++;
                            if (frameIndex >= typeAnimators[i].getFrameCount()) {
                                frameIndex = 0;
                            }
                            typeAnimators[i].setFrame(frameIndex);
                            if (typeAnimators[i].isFinished()) {
                                typeAnimators[i].setVisible(false);
                                typeIndex++;
                                frameIndex = 0;
                                if (typeIndex == 3) {
                                    isStartAdd = true;
                                    int normalSlice = timedScores[1] / intervalValue;
                                    normalStep = normalSlice == 0 ? timedScores[1] : normalSlice;
                                    int bonusSlice = timedScores[2] / intervalValue;
                                    bonusStep = bonusSlice == 0 ? timedScores[2] : bonusSlice;
                                    System.out.println("stepsNormal:" + normalStep + ", stepsBonus:" + bonusStep);
                                }
                            }
                        }
                    } else {
                        if (timedScores[1] > 0) {
                            if (timedScores[1] >= normalStep) {
                                timedScores[1] -= normalStep;
                                timedScores[3] += normalStep;
                                normalCarry += normalStep;
                                int coins = normalCarry / 1000;
                                if (coins > 0) {
                                    addCoins(coins);
                                    normalCarry -= coins * 1000;
                                }
                            } else {
                                if (timedScores[1] > 0 && timedScores[1] < normalStep) {
                                    normalCarry += timedScores[1];
                                    int coins = normalCarry / 1000;
                                    if (coins > 0) {
                                        addCoins(coins);
                                        normalCarry -= coins * 1000;
                                    }
                                    timedScores[3] += timedScores[1];
                                    timedScores[1] = 0;
                                }
                                isAddCompleted = true;
                            }
                        } else {
                            isAddCompleted = true;
                        }
                        if (timedScores[2] > 0) {
                            if (timedScores[2] >= bonusStep) {
                                timedScores[2] -= bonusStep;
                                timedScores[3] += bonusStep;
                                bonusCarry += bonusStep;
                                int coins = bonusCarry / 1000;
                                if (coins > 0) {
                                    addCoins(coins);
                                    bonusCarry -= coins * 1000;
                                }
                            } else {
                                if (timedScores[2] > 0 && timedScores[2] < bonusStep) {
                                    bonusCarry += timedScores[2];
                                    int coins = bonusCarry / 1000;
                                    if (coins > 0) {
                                        addCoins(coins);
                                        bonusCarry -= coins * 1000;
                                    }
                                    timedScores[3] += timedScores[2];
                                    timedScores[2] = 0;
                                }
                                isBonusAdded = true;
                            }
                        } else {
                            isBonusAdded = true;
                        }
                        if (isBonusAdded && isAddCompleted) {
                            if ((normalCarry + bonusCarry) / 1000 > 0) {
                                addCoins((normalCarry + bonusCarry) / 1000);
                            }
                            isStartAdd = false;
                        }
                    }
                }
                drawNumberRight(digits, timedScores[i], 10, 0, x0 + gameImageBank.image.getWidth() + 8, y0 + 5, 20);
            } else {
                // Rows already passed keep the badge when row 0 or 3 beats its record.
                if ((i <= 0 || i >= 3) && timedScores[i] > StatsManager.getRecord(i)) {
                    interfaceImageBank.getImage(12);
                    g.drawImage(interfaceImageBank.image, x0 + gameImageBank.image.getWidth() + 4 + arrow.getWidth(), y0, 20);
                }
                drawNumberRight(digits, timedScores[i], 10, 0, x0 + gameImageBank.image.getWidth() + 8, y0 + 5, 20);
            }
            if (i < 3) {
                y0 += 24;
            }
        }
        // Coin card: image 32 bouncing by card_y while coins arrive, image 16 beside it, and
        // coinCount centred in a 73 px field.
        Image coinDigits = gameImageBank.getImage(9);
        y0 += 18;
        gameImageBank.getImage(32);
        g.drawImage(gameImageBank.image, x0 + (96 - gameImageBank.image.getWidth()) / 4,
                y0 + (isCardJump ? card_y : 0) + (62 - gameImageBank.image.getHeight()) / 2, 20);
        interfaceImageBank.getImage(16);
        g.drawImage(interfaceImageBank.image, x0 + (96 - gameImageBank.image.getWidth()) / 2 + gameImageBank.image.getWidth() - 20,
                y0 + (62 - interfaceImageBank.image.getHeight()) / 2, 20);
        int len = String.valueOf(coinCount).length();
        drawNumberRight(coinDigits, coinCount, 10, 0,
                x0 + (96 - gameImageBank.image.getWidth()) / 2 + gameImageBank.image.getWidth() - 12
                        + (73 - len * coinDigits.getWidth() / 10 - coinDigits.getWidth() / 20) / 2,
                y0 + (62 - coinDigits.getHeight()) / 2, 20);
        if (isCardJump) {
            card_y += card_dy;
            if (Math.abs(card_y) >= 2) {
                card_dy = -card_dy;
            }
            typeAnimators[4].draw(g, x0 + (96 - gameImageBank.image.getWidth()) / 2 + gameImageBank.image.getWidth() + 20, y0 + 2 + 30, 20, 0);
            typeAnimators[4].advance();
            if (typeAnimators[4].isFinished()) {
                isCardJump = false;
                typeAnimators[4].setVisible(false);
            }
        }
        // Continue is offered once row 3 is reached and acts only after the count-up ends.
        if (typeIndex >= 3) {
            GameScreen.drawLeftSoftkey(interfaceImageBank.getImage(19), "继续", 16448422, 1336422);
            switch (Game.keyCode) {
                case -6:
                case -5:
                case 53:
                    System.out.println("左软键" + timedScores[3]);
                    GameScreen.playButtonSound();
                    // The final total joins the backup, so StatsManager records get the starting
                    // combo and gold with the final total. With an upload pending and a positive
                    // total the score goes to challengeScreen.startUpload, otherwise play
                    // continues; the pending flag is cleared either way.
                    if (!isStartAdd) {
                        timedScoresBackup[3] = timedScores[3];
                        coins += coinCount;
                        for (int i = 0; i < 4; i++) {
                            StatsManager.setRecord(i, timedScoresBackup[i]);
                        }
                        StatsManager.save();
                        saveData();
                        if (selectMode == 1) {
                            if (GameScreen.scoreUploadPending) {
                                if (timedScores[3] > 0) {
                                    Default_LocalDataKey = level + "|" + timedScores[0] + "|" + HookScreen.hookLevel;
                                    System.out.println("上传积分：key == " + Default_StandardKey
                                            + " dataValue == " + Default_LocalDataKey);
                                    gameScreen.challengeScreen.startUpload(timedScores[3], Default_StandardKey, Default_LocalDataKey);
                                } else {
                                    gameScreen.continueGame(false);
                                }
                                GameScreen.scoreUploadPending = false;
                            } else {
                                gameScreen.continueGame(false);
                            }
                        } else {
                            gameScreen.continueGame(true);
                        }
                        for (int i = 0; i < 4; i++) {
                            timedScores[i] = 0;
                            timedScoresBackup[i] = 0;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Classic result: the same reveal and count-up as the timed one, but the wait on plain rows
     * counts every frame and records come from Progress.bestScore for this level. Continue unlocks
     * the next level outside timed runs, saves records, then finishes the stage or continues.
     */
    private void drawStageResult(Graphics g) {
        GfxUtil.fillAlphaRect(0, 0, 240, 320, 0, 60);
        Image panel = interfaceImageBank.getImage(15);
        interfaceImageBank.getImage(13);
        int panelW = panel.getWidth();
        int panelH = panel.getHeight();
        gameImageBank.getImage(60);
        menuActor.draw(g, 120, 160, 20, 0);
        if (!menuClosing) {
            if (menuActor.getFrame() < (menuActor.getFrameCount() - 1)) {
                menuActor.advance();
                if (menuActor.getFrame() < (menuActor.getFrameCount() - 1)) {
                    menuActor.advance();
                } else {
                    menuReady = true;
                }
            } else {
                menuReady = true;
            }
        }

        if (!menuReady) {
            return;
        }
        int x0 = 120 - panelW + 22 + 12;
        int y0 = panelH + 48 - 12;
        Image digits = gameImageBank.getImage(31);
        Image arrow = interfaceImageBank.getImage(18);
        for (int i = 0; i < 4; i++) {
            gameImageBank.getImage(33);
            Game.drawClipped(gameImageBank.image, x0, y0, 0, i * 17, gameImageBank.image.getWidth(), 17);
            g.drawImage(arrow, x0 + gameImageBank.image.getWidth() + 4, y0, 20);
            if (i == typeIndex) {
                if (i > 0 && i < 3 || scoresCount[i] <= Progress.bestScore(i, level)) {
                    if (!isStartAdd) {
                        tickCount++;
                        if (tickCount >= 4) {
                            tickCount = 0;
                            typeIndex++;
                            frameIndex = 0;
                            if (typeIndex == 3) {
                                isStartAdd = true;
                                int normalSlice = scoresCount[1] / intervalValue;
                                normalStep = normalSlice == 0 ? scoresCount[1] : normalSlice;
                                int bonusSlice = scoresCount[2] / intervalValue;
                                bonusStep = bonusSlice == 0 ? scoresCount[2] : bonusSlice;
                                System.out.println("stepsNormal:" + normalStep + ", stepsBonus:" + bonusStep);
                            }
                        }
                    } else {
                        // A row at or below 0 is set to 0 and counts as done.
                        if (scoresCount[1] <= 0) {
                            isAddCompleted = true;
                            scoresCount[1] = 0;
                        } else if (scoresCount[1] >= normalStep) {
                            scoresCount[1] -= normalStep;
                            scoresCount[3] += normalStep;
                            normalCarry += normalStep;
                            int coins = normalCarry / 1000;
                            if (coins > 0) {
                                addCoins(coins);
                                normalCarry -= coins * 1000;
                            }
                        } else if (scoresCount[1] > 0 && scoresCount[1] < normalStep) {
                            normalCarry += scoresCount[1];
                            int coins = normalCarry / 1000;
                            if (coins > 0) {
                                addCoins(coins);
                                normalCarry -= coins * 1000;
                            }
                            scoresCount[3] += scoresCount[1];
                            scoresCount[1] = 0;
                        } else {
                            isAddCompleted = true;
                        }
                        if (scoresCount[2] <= 0) {
                            isBonusAdded = true;
                            scoresCount[2] = 0;
                        } else if (scoresCount[2] >= bonusStep) {
                            scoresCount[2] -= bonusStep;
                            scoresCount[3] += bonusStep;
                            bonusCarry += bonusStep;
                            int coins = bonusCarry / 1000;
                            if (coins > 0) {
                                addCoins(coins);
                                bonusCarry -= coins * 1000;
                            }
                        } else if (scoresCount[2] > 0 && scoresCount[2] < bonusStep) {
                            bonusCarry += scoresCount[2];
                            int coins = bonusCarry / 1000;
                            if (coins > 0) {
                                addCoins(coins);
                                bonusCarry -= coins * 1000;
                            }
                            scoresCount[3] += scoresCount[2];
                            scoresCount[2] = 0;
                        } else {
                            isBonusAdded = true;
                        }
                        if (isBonusAdded && isAddCompleted) {
                            if ((normalCarry + bonusCarry) / 1000 > 0) {
                                addCoins((normalCarry + bonusCarry) / 1000);
                            }
                            isStartAdd = false;
                            finishCount++;
                        }
                    }
                } else {
                    interfaceImageBank.getImage(12);
                    g.drawImage(interfaceImageBank.image, x0 + gameImageBank.image.getWidth() + 4 + arrow.getWidth(), y0, 20);
                    //全通新纪录
                    if (!isStartAdd) {
                        typeAnimators[i].draw(g, x0 + gameImageBank.image.getWidth() + 4 + arrow.getWidth() + interfaceImageBank.image.getWidth() / 2,
                                y0 + interfaceImageBank.image.getHeight() / 2, 20, 0);
                        if (stateTime % 2 == 0) {
                            frameIndex++;
                            if (frameIndex >= typeAnimators[i].getFrameCount()) {
                                frameIndex = 0;
                            }
                            typeAnimators[i].setFrame(frameIndex);
                            if (typeAnimators[i].isFinished()) {
                                typeAnimators[i].setVisible(false);
                                typeIndex++;
                                frameIndex = 0;
                                if (typeIndex == 3) {
                                    isStartAdd = true;
                                    int normalSlice = scoresCount[1] / intervalValue;
                                    normalStep = normalSlice == 0 ? scoresCount[1] : normalSlice;
                                    int bonusSlice = scoresCount[2] / intervalValue;
                                    bonusStep = bonusSlice == 0 ? scoresCount[2] : bonusSlice;
                                    System.out.println("stepsNormal:" + normalStep + ", stepsBonus:" + bonusStep);
                                }
                            }
                        }
                    } else {
                        if (scoresCount[1] <= 0) {
                            isAddCompleted = true;
                            scoresCount[1] = 0;
                        } else if (scoresCount[1] >= normalStep) {
                            scoresCount[1] -= normalStep;
                            scoresCount[3] += normalStep;
                            normalCarry += normalStep;
                            int coins = normalCarry / 1000;
                            if (coins > 0) {
                                addCoins(coins);
                                normalCarry -= coins * 1000;
                            }
                        } else if (scoresCount[1] > 0 && scoresCount[1] < normalStep) {
                            normalCarry += scoresCount[1];
                            int coins = normalCarry / 1000;
                            if (coins > 0) {
                                addCoins(coins);
                                normalCarry -= coins * 1000;
                            }
                            scoresCount[3] += scoresCount[1];
                            scoresCount[1] = 0;
                        } else {
                            isAddCompleted = true;
                        }
                        if (scoresCount[2] <= 0) {
                            isBonusAdded = true;
                            scoresCount[2] = 0;
                        } else if (scoresCount[2] >= bonusStep) {
                            scoresCount[2] -= bonusStep;
                            scoresCount[3] += bonusStep;
                            bonusCarry += bonusStep;
                            int coins = bonusCarry / 1000;
                            if (coins > 0) {
                                addCoins(coins);
                                bonusCarry -= coins * 1000;
                            }
                        } else if (scoresCount[2] > 0 && scoresCount[2] < bonusStep) {
                            bonusCarry += scoresCount[2];
                            int coins = bonusCarry / 1000;
                            if (coins > 0) {
                                addCoins(coins);
                                bonusCarry -= coins * 1000;
                            }
                            scoresCount[3] += scoresCount[2];
                            scoresCount[2] = 0;
                        } else {
                            isBonusAdded = true;
                        }
                        if (isBonusAdded && isAddCompleted) {
                            if ((normalCarry + bonusCarry) / 1000 > 0) {
                                addCoins((normalCarry + bonusCarry) / 1000);
                            }
                            isStartAdd = false;
                            finishCount++;
                        }
                    }
                }
                drawNumberRight(digits, scoresCount[i], 10, 0, x0 + gameImageBank.image.getWidth() + 8, y0 + 5, 20);
            } else {
                if ((i <= 0 || i >= 3) && scoresCount[i] > Progress.bestScore(i, level)) {
                    interfaceImageBank.getImage(12);
                    g.drawImage(interfaceImageBank.image, x0 + gameImageBank.image.getWidth() + 4 + arrow.getWidth(), y0, 20);
                }
                drawNumberRight(digits, scoresCount[i], 10, 0, x0 + gameImageBank.image.getWidth() + 8, y0 + 5, 20);
            }
            if (i < 3) {
                y0 += 24;
            }
        }
        Image coinDigits = gameImageBank.getImage(9);
        y0 += 18;
        gameImageBank.getImage(32);
        g.drawImage(gameImageBank.image, x0 + (96 - gameImageBank.image.getWidth()) / 4,
                y0 + (isCardJump ? card_y : 0) + (62 - gameImageBank.image.getHeight()) / 2, 20);
        interfaceImageBank.getImage(16);
        g.drawImage(interfaceImageBank.image, x0 + (96 - gameImageBank.image.getWidth()) / 2 + gameImageBank.image.getWidth() - 20,
                y0 + (62 - interfaceImageBank.image.getHeight()) / 2, 20);
        int len = String.valueOf(coinCount).length();
        drawNumberRight(coinDigits, coinCount, 10, 0,
                x0 + (96 - gameImageBank.image.getWidth()) / 2 + gameImageBank.image.getWidth() - 12
                        + (73 - len * coinDigits.getWidth() / 10 - coinDigits.getWidth() / 20) / 2,
                y0 + (62 - coinDigits.getHeight()) / 2, 20);
        if (isCardJump) {
            card_y += card_dy;
            if (Math.abs(card_y) >= 2) {
                card_dy = -card_dy;
            }
            typeAnimators[4].draw(g, x0 + (96 - gameImageBank.image.getWidth()) / 2 + gameImageBank.image.getWidth() + 20, y0 + 2 + 30, 20, 0);
            typeAnimators[4].advance();
            if (typeAnimators[4].isFinished()) {
                isCardJump = false;
                typeAnimators[4].setVisible(false);
            }
        }
        if (typeIndex >= 3) {
            GameScreen.drawLeftSoftkey(interfaceImageBank.getImage(19), "继续", 16448422, 1336422);
            switch (Game.keyCode) {
                case -6:
                case -5:
                case 53:
                    GameScreen.playButtonSound();
                    // savedScores still holds the original rows; only the total is copied in
                    // before saving.
                    if (!isStartAdd) {
                        savedScores[3] = scoresCount[3];
                        coins += coinCount;
                        boolean unlocked = false;
                        if (!isTimedMode()) {
                            unlocked = Progress.unlock(level + 1);
                            gameScreen.updateMapPage();
                        }
                        for (int i = 0; i < 4; i++) {
                            Progress.saveRecord(i, savedScores[i], level);
                        }
                        Progress.save();
                        saveData();
                        for (int i = 0; i < 4; i++) {
                            scoresCount[i] = 0;
                            savedScores[i] = 0;
                        }
                        if (selectMode == 1) {
                            gameScreen.continueGame(false);
                            return;
                        }
                        gameScreen.finishStage(unlocked && (level + 1) % 10 == 0, unlocked ? level + 1 : -1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds count coins and shows the coin animation in slot 4, setting animation 5 only when
     * another one is current; a count of 0 or below does nothing.
     */
    private void addCoins(int count) {
        if (count > 0) {
            coinCount += count;
            isCardJump = true;
            typeAnimators[4].setVisible(true);
            if (typeAnimators[4].getAnimation() != 5) {
                typeAnimators[4].setAnimation(5);
            }
        }
    }

    /**
     * Sets guide.step to id and marks the id shown, without opening anything itself. Id 23 instead
     * opens a confirm dialog, plain text once classic mode is done and with images 121 and 122
     * before, and is never marked. Skipped during tutorials, in the menu, and for dialog hints
     * while a dialog is up.
     */
    public static void showTip(int id) {
        if (tutorialOn) {
            return;
        }
        if (screenState == 3) {
            return;
        }
        if (StageData.isDialogHint(id) && DialogBox.isVisible()) {
            return;
        }
        GameScreen.guide.step = id;
        if (id == 23) {
            if (GameScreen.classicDone) {
                DialogBox.showConfirm("请领取每日礼包，获得惊喜大礼。", "确定", "");
                return;
            }
            DialogBox.showImageConfirm("#img0#\n#img1#", "确定", "", new Image[]{gameImageBank.getImage(121), gameImageBank.getImage(122)});
            return;
        }
        if (hintShown[id] == 0) {
            hintShown[id] = 1;
            Game.writeValue(1, 14417, id);
            Game.flush();
        }
    }

    /**
     * Shows hint id once, pausing play. Dialog hints open a message with StageData.hintTexts[id];
     * others start the guide overlay 160 px below its resting place with a mask set. Skipped
     * during tutorials, in the menu, and for dialog hints while a dialog is up.
     */
    public static void showHintOnce(int id) {
        if (tutorialOn) {
            return;
        }
        if (screenState == 3) {
            return;
        }
        boolean dialogHint = StageData.isDialogHint(id);
        if (dialogHint && DialogBox.isVisible()) {
            return;
        }
        if (hintShown[id] == 0) {
            if (dialogHint) {
                playing = false;
                DialogBox.showMessage(StageData.hintTexts[id], -1);
            } else {
                tutorialOn = true;
                guideArrived = false;
                guideTimer = 0;
                guideOffsetY = 160;
                GameScreen.guide.setMask(16777215, 80);
                GameScreen.guide.show(id);
                playing = false;
            }
            hintShown[id] = 1;
            Game.writeValue(1, 14417, id);
            Game.flush();
        }
    }

    /**
     * Slides the guide up 24 px a frame from 160: after six frames it is at 16, and the seventh
     * clamps to 0 and lets it take keys. Keys come from keyCode for a fresh press and from keyHeld
     * once held 5 frames or more. When the guide finishes, play resumes unless its step is 5 or 6,
     * which paint handles.
     */
    private static void drawGuide(Graphics g) {
        if (!tutorialOn) {
            return;
        }
        // slide the guide panel up before it accepts keys
        if (!guideArrived && guideOffsetY > 0 && (guideOffsetY -= 24) <= 0) {
            guideOffsetY = 0;
            guideArrived = true;
        }
        if (!GameScreen.guide.isFinished()) {
            GameScreen.guide.update();
        }
        GameScreen.guide.paint(g, 0, guideOffsetY);
        if (guideArrived) {
            int key = Game.keyHoldTime < 5 ? Game.keyCode : Game.keyHeld;
            GameScreen.guide.handleKey(key);
            if (GameScreen.guide.isFinished()) {
                tutorialOn = false;
                if (GameScreen.guide.step != 5 && GameScreen.guide.step != 6) {
                    playing = true;
                    GameScreen.guide.step = -1;
                }
            }
        }
    }

    /**
     * Draws the clock as two two-digit groups from the 11-cell strip: digits at x and x + w, cell
     * 10 at x + w + 6, then digits at x + w + 12 and x + 2w + 12. Each value must be 0 to 99,
     * since each digit is drawn as one value.
     */
    private static void drawNumber(Image s, int first, int second, int x, int y) {
        int w = s.getWidth()/11;
        drawNumberDigits(s, first / 10, 11, 0, x, y,20);
        int offset = w + 0;
        drawNumberDigits(s, first % 10, 11, 0, x + offset, y,20);
        offset += 6;
        GameScreen.drawAnchored(Game.graphics, s, x + offset, y, w*10, 0, w, s.getHeight(),20);
        offset += 6;
        drawNumberDigits(s, second / 10, 11, 0, x + offset, y,20);
        drawNumberDigits(s, second % 10, 11, 0, x + (offset + w), y,20);

    }

    /**
     * Right-aligned: the last digit goes at x and each earlier digit one cell to its left.
     * cellCount is the number of cells in the strip. With cell width w, 305 puts 5 at x, 0 at x -
     * w and 3 at x - 2w. Zero draws one 0 cell at x; negative values draw nothing.
     */
    public static void drawNumberDigits(Image s, int value, int cellCount, int pType, int x, int y, int anchor) {

        if (value == 0) {
            GameScreen.drawAnchored(Game.graphics, s, x, y, 0, 0,s.getWidth() / cellCount, s.getHeight(),20);
            return;
        }
        while (value > 0) {
            GameScreen.drawAnchored(Game.graphics, s, x, y, value % 10 * s.getWidth() / cellCount, 0, s.getWidth() / cellCount, s.getHeight(), 20);
            value /= 10;
            x -= s.getWidth() / cellCount;
        }

    }
    /**
     * Draws value with its last digit at x + n × w and earlier digits to the left, n being
     * DigitMath.digitCount(value): if that is 3 for 305 with w 8, 5 lands at x + 24, 0 at x + 16
     * and 3 at x + 8. Zero draws a single 0 cell at x; negative values draw nothing.
     */
    public static void drawNumberRight(Image s, int value, int cellCount, int pType, int x, int y, int anchor) {
        int j = DigitMath.digitCount(value);

        if (value == 0) {
            GameScreen.drawAnchored(Game.graphics, s, x, y, 0, 0, s.getWidth() / cellCount, s.getHeight(),  20);
            return;
        }
        int drawX = x + j * s.getWidth() / cellCount;
        while (value > 0) {
            GameScreen.drawAnchored(Game.graphics, s, drawX, y, value % 10 * s.getWidth() / cellCount, 0, s.getWidth() / cellCount, s.getHeight(), 20);
            value /= 10;
            drawX -= s.getWidth() / cellCount;
        }

    }

    /**
     * One loading step per tens value of progress: 0 scene layer and background bank, 1 entity
     * images, 2 level data bank, 3 catch-item images, 4 part of the misc images, 5 water wave or a
     * new scene layer, 6 hook screen and hook images, 7 shared tables, 8 the stage layout, 9
     * interface images. Banks other than the background are created only while null.
     */
    private void showLoadingStep(int progress) throws IOException {
        int imageCount = 0;
        // Scenery index 0 to 4; the background bank is named "bg0" plus scene + 1, e.g. level 37
        // loads "bg04" with 13 images.
        int scene = level / 10 % 5;
        switch (progress / 10) {
            case 0: {
                switch (scene) {
                    case 0: {
                        imageCount = 3;
                        sceneLayer = new SceneLayer(gameScreen);
                        sceneLayer.setup(3, 6, 0, 0, 240 , 72);
                        break;
                    }
                    case 1: {
                        imageCount = 3;
                        sceneLayer = new SceneLayer(gameScreen);
                        sceneLayer.setup(3, 6, 0, 0, 240 , 72);
                        break;
                    }
                    case 2: {
                        imageCount = 1;
                        sceneLayer = new SceneLayer(gameScreen);
                        sceneLayer.setup(3, 6, 0, 0, 240 , 72);
                        break;
                    }
                    case 3: {
                        imageCount = 13;
                        sceneLayer = new SceneLayer(gameScreen);
                        sceneLayer.setup(2, 20, 0, 0, 240 , 320);
                        break;
                    }
                    case 4: {
                        imageCount = 3;

                        sceneLayer = new SceneLayer(gameScreen);
                        sceneLayer.setup(3, 6, 0, 0, 240 , 72);
                        // The six hook sprites are built once and kept for later loads.
                        if (hookSprites == null) {
                            hookSprites = new SpriteAnimator[6];
                            for (int i = 0; i < 6; i++) {
                                hookSprites[i] = new SpriteAnimator();
                                hookSprites[i].setType(1);
                                hookSprites[i].setVisible(true);
                                hookSprites[i].setAnimation(17);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // The previous scenery's bank is disposed before its replacement is made, then
                // every image in the new one is requested.
                if (bgImageBank != null) {
                    bgImageBank.dispose();
                }
                bgImageBank = new ImageBank("bg0" + (scene + 1), imageCount, imageCount);
                bgImageBank.refresh();

                for (int i = 0; i < imageCount; i++) {
                    bgImageBank.getImage(i);
                }

                return;
            }
            case 1:
                if (gameEntityImageBank == null) {
                    gameEntityImageBank = new ImageBank("char", 67, 67);
                    gameEntityImageBank.refresh();
                }

                for (int i = 0; i < 67; i++) {
                    gameEntityImageBank.getImage(i);
                }

                mapImageBank = new ImageBank("mapattr" , 1, 1);
                mapImageBank.refresh();
                return;
            case 2:
                if (mapLevelImageBank == null) {
                    mapLevelImageBank = new ImageBank("mapdata", 50, 50);
                    mapLevelImageBank.refresh();
                    return;
                }
                break;
            case 3:
                if (fightImageBank == null) {
                    fightImageBank = new ImageBank("catchthing", 96, 96);
                    fightImageBank.refresh();
                }
                for (int i = 0; i < 96; i++) {
                    fightImageBank.getImage(i);
                }
                return;
            case 4:
                if (gameImageBank == null) {
                    gameImageBank = new ImageBank("misc", 131, 131);
                    gameImageBank.refresh();
                }
                for (int i = 0; i <= 13; i++) {
                    gameImageBank.getImage(i);

                }
                gameImageBank.getImage(19);

                for (int i = 99; i <= 102; i++) {
                    gameImageBank.getImage(i);
                }
                return;
            case 5: {
                // Scenery 3 needs background image 3 loaded at step 0; a null image throws, which
                // paint catches and prints.
                if (scene == 3) {
                    waterWave = new WaterWave();
                    Image stone = bgImageBank.getImage(3);
                    if (stone == null) {
                        throw new NullPointerException();
                    }
                    try {
                        waterWave.phase = 0;
                        waterWave.period = 2;
                        waterWave.amplitude = 5;
                        waterWave.speed = 1;
                        waterWave.source = new WaveImage(stone);
                        waterWave.buffer = new WaveImage();
                        waterWave.table = new WaveTable();
                        waterWave.renderer = new WaveRenderer();
                    } catch (Exception e) {
                        System.out.println("init at ImageWaterWave error");
                        e.printStackTrace();
                    }
                    sceneLayer = new SceneLayer(gameScreen);
                    sceneLayer.setup(2, 10,0,0,240,320);
                    return;
                }
                // Replaces the scene layer built at step 0 with one of the same setup.
                sceneLayer = new SceneLayer(gameScreen);
                sceneLayer.setup(3, 6, 0, 0, 240 , 72);
                return;

            }
            case 6: {
                if (hookScreen==null){
                    hookScreen = new HookScreen(gameScreen);
                }
                // Timed runs restart the hook screen; classic stages reset it.
                if (isTimedMode()){
                    hookScreen.restart();
                }else{
                    hookScreen.reset();
                }

                if (hookImages==null){
                    hookImages =  new ImageBank("hook", 42, 42);
                    hookImages.refresh();
                }

                for (int i = 0; i < 42; i++) {
                    hookImages.getImage(i);
                }
                return;
            }

            case 7:
                // The sprite animators' shared tables are set up from StageData's names and sizes.
                ResourceLoader.preload();
                SpriteAnimator.initTables(StageData.dataNames, StageData.dataSizes);
                return;

            case 8: {
                staticLayer = LevelBoard.getInstance();
                // Classic loads the level's fixed layout and timed runs generate one from the
                // seed; mode 2 loads nothing here.
                switch (selectMode) {
                    case 0: {
                        staticLayer.loadLevel(level);
                        return;
                    }
                    case 1: {
                        staticLayer.generateLevel(StatsManager.getSeed());
                        break;
                    }
                    default:
                        break;
                }

                return;
            }
            case 9:
                if (interfaceImageBank==null){
                    interfaceImageBank =  new ImageBank("interface", 31, 31);
                    interfaceImageBank.refresh();
                }

                for(int i = 0; i < 31; i++){
                    interfaceImageBank.getImage(i);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lays out 120 particles, 20 columns of 6 rows, all at y 160 with random start frames. Columns
     * are 11 px apart from x 10, so column 19 sits at 219; even indices later move down and odd
     * ones up.
     */
    private void initParticles(int count, int type) {
        particleType = 0;
        particleFrames = 6;
        particleX = new int[20 * particleFrames];
        particleY = new int[20 * particleFrames];
        particleFrame = new int[20 * particleFrames];
        particleDir = new int[20 * particleFrames];
        particleBaseX = new int[20 * particleFrames];
        particleKind = new int[20 * particleFrames];
        particleTick = 0;
        for (int col = 0; col < 20; col++) {
            for (int row = 0; row < particleFrames; row++) {
                particleKind[col + row * 20] = Game.random(particleImages.length - 1);
                particleFrame[col + row * 20] = Game.randomRange(0, particleFrames - 1);
                particleX[col + row * 20] = 10 + col * 220 / 20;
                particleBaseX[col + row * 20] = 10 + col * 220 / 20;
                particleDir[col + row * 20] = (col + row * 20) % 2 == 0 ? 1 : -1;
                particleY[col + row * 20] = 160;
            }
        }
    }

}
