/*
 * Runs the player's hook: a line from a fixed pivot that swings, shoots out, pulls back with
 * whatever it grabbed, and pays the catch out as gold. All hook state lives in the static hookData
 * array and static counters such as gold and catchValue, so every instance and other classes see
 * the same values. Each tick, update advances the state machine in hookData[1] (0 swing, 1 extend,
 * 2 pull in, 4 payout, 5 bomb, 6 shake). render draws the line, hook and sprites from the same
 * data, and handleKey turns key presses into state changes. Every state change goes through
 * setState, which sets up that state's animations and sounds; onItemCaught is where a grabbed item
 * enters. The constructor calls reset, which fills hookData before any update or render.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HookScreen {
    private int frameCounter = 0;
    /**
     * Shared hook record of 32 ints: [0] hook level, [1] state, [2] and [3] pivot x and y, [5] a
     * reach value whose difference from [3] is the line length, [6] and [7] the hook tip, [8] the
     * signed swing step, [9] the swing angle, kept near -60..60.
     */
    public static int[] hookData;
    /**
     * State held before the latest setState call; case 2 of setState reads it.
     */
    private static int lastState = -1;
    /**
     * Index of the equipped hook, 0 to 6, with one label in hookLabels per level; it is copied
     * into hookData[0] every update and indexes the speed tables.
     */
    public static byte hookLevel = 0;
    public static final String[] hookLabels = {"初始普通钩", "激光瞄准钩", "穿山碎甲钩", "点石成金钩", "恭喜发财钩", "疾风火影钩", "超级赛亚钩"};
    /**
     * Slowdown subtracted from the pull speed in state 2; recomputed on every tick of that state.
     */
    private static int weightPenalty = 0;
    /**
     * Gold earned this run; set back to 0 by reset and otherwise changed through addGold and
     * setGold.
     */
    private static int gold = 0;
    /**
     * Gold pending from the last catch. It is computed when the pull ends and paid by addGold from
     * state 4 or from the fire key, then set to 0 so it is paid once.
     */
    private static int catchValue = 0;
    public static int comboCount = -1;
    public static int maxCombo = -1;
    /**
     * Index 1 selects the faster extend and pull tables while effectTimers[0] runs; index 2
     * selects the faster swing table while effectTimers[1] runs.
     */
    public static boolean[] upgradeFlags = {false, false, false, false};
    private GameScreen canvas;
    private SpriteAnimator hookSprite;
    private SpriteAnimator meterSprite;
    private SpriteAnimator buttonSprite;
    private SpriteAnimator cursorSprite;
    private SpriteAnimator impactSprite;
    private SpriteAnimator effectSprite;
    /**
     * Ticks the wandering target has been visible; it hides after 120.
     */
    private int idleTicks;
    /**
     * Ticks left before the target appears; Integer.MAX_VALUE on stages that have no target.
     */
    private int wanderTimer;
    private SpriteAnimator targetSprite;
    private int targetX;
    private int targetY;
    private int shakeCount = 0;
    /**
     * Item riding on the hook, or null; the payout, the bomb and the fire key clear it.
     */
    public static Item caughtItem = null;
    /**
     * Tip x saved when the hook hits a hook rect, restored when the shake of state 6 ends.
     */
    private int savedTipX;
    private int shakeOffset = GameScreen2.highlightedHook < 3 ? -2 : 2;
    /**
     * True while the bomb cursor flies toward the caught item in state 5; reelStep counts its
     * steps and scales its offset.
     */
    private boolean reelingIn = false;
    private int reelStep = 0;

    /**
     * Constructs a HookScreen for the provided GameScreen. Creates and configures the sprite animators
     * and performs a full initial reset of the hook state.
     *
     * @param canvas the parent GameScreen
     */
    public HookScreen(GameScreen canvas) {
        this.shakeCount = 0;
        this.canvas = canvas;
        this.hookSprite = new SpriteAnimator();
        this.hookSprite.setType(3);
        this.hookSprite.setVisible(true);
        this.hookSprite.setDelay(3);
        this.meterSprite = new SpriteAnimator();
        this.meterSprite.setType(2);
        this.meterSprite.setVisible(true);
        this.meterSprite.setDelay(2);
        this.buttonSprite = new SpriteAnimator();
        this.buttonSprite.setType(2);
        this.buttonSprite.setVisible(true);
        this.buttonSprite.setDelay(2);
        this.buttonSprite.setAnimation(2);
        this.cursorSprite = new SpriteAnimator();
        this.cursorSprite.setType(2);
        this.cursorSprite.setVisible(true);
        this.cursorSprite.setDelay(2);
        this.cursorSprite.setAnimation(3);
        this.impactSprite = new SpriteAnimator();
        this.impactSprite.setType(1);
        this.impactSprite.setVisible(false);
        this.impactSprite.setDelay(1);
        this.impactSprite.setAnimation(0);
        this.effectSprite = new SpriteAnimator();
        this.effectSprite.setType(1);
        this.effectSprite.setVisible(false);
        this.effectSprite.setDelay(1);
        this.effectSprite.setAnimation(0);
        this.targetSprite = new SpriteAnimator();
        this.targetSprite.setVisible(false);
        this.targetSprite.setDelay(0);
        this.targetSprite.setAnimation(24);
        // reset must come last: it calls respawnTarget and setState, which use the targetSprite,
        // meterSprite and cursorSprite created above.
        this.reset();
    }

    /**
     * Schedules the wandering target to appear at a random position.
     *
     * <p>If the target is allowed on the current stage, picks a random wait time and a random position,
     * resets the idle ticks and moves the sprite there. Otherwise sets the wander timer to
     * {@link Integer#MAX_VALUE} so the target never shows up.</p>
     *
     * <p>The parameters are not used; fixed ranges are applied.</p>
     */
    private void respawnTarget(int minWait, int maxWait) {
        if (HookScreen.isTargetStage()) {
            // The target appears 120 to 360 ticks from now, somewhere between x 16..208 and y
            // 128..270.
            this.wanderTimer = Game.randomRange(120, 360);
            this.targetX = Game.randomRange(16, 208);
            this.targetY = Game.randomRange(128, 270);
            this.idleTicks = 0;
            this.targetSprite.setPosition(this.targetX, this.targetY);
            this.targetSprite.setFrame(0);
            return;
        }
        this.wanderTimer = Integer.MAX_VALUE;
    }

    private static boolean isTargetStage() {
        int stageMod;
        // True only when level % 50 lies in 30..39; level 85 gives 35 and true, level 90 gives 40
        // and false.
        if (!((stageMod = GameScreen2.level % 50) >= 40 || stageMod < 30)) {
            return true;
        }
        return false;
    }

    /**
     * Resets the hook to its initial state for a new run.
     *
     * Hides and reschedules the wandering target, clears the highlight, zeroes the counters and the gold,
     * drops the caught item, recreates the hook data for the current hook level and sets the hook state to 0.
     * The swing starts in the negative direction with the speed taken from StageData.
     */
    public final void reset() {
        this.targetSprite.setVisible(false);
        this.respawnTarget(120, 360);
        GameScreen2.clearHighlight();
        this.shakeCount = 0;
        weightPenalty = 0;
        gold = 0;
        catchValue = 0;
        comboCount = -1;
        caughtItem = null;
        this.reelingIn = false;
        this.reelStep = 0;
        HookScreen.hookData = new int[32];
        // setState below reads hookData[1] of this new zeroed array, so lastState becomes 0.
        hookData[0] = hookLevel;
        this.setState(0);
        // Pivot at (120, 66). [5] = 96 gives a rest line length of 96 - 66 = 30, and the tip
        // starts straight below at (120, 96).
        hookData[2] = 120;
        hookData[3] =  66;
        hookData[4] = 120;
        hookData[5] =  96;
        hookData[6] = 120;
        hookData[7] =  96;
        hookData[9] =   0;
        // A negative step means the first swing moves the angle below 0. Row 1 of the table is
        // chosen when upgrade 2 is owned. update later re-reads the speed and keeps only its sign.
        hookData[8] = -StageData.swingSpeeds[upgradeFlags[2] ? 1 : 0][hookData[0]];
    }

    /**
     * Resets the hook and target for a new attempt while keeping the gold.
     *
     * If the current game is not in mode 1, resets the current level index.
     * The hook data buffer is only created if it does not exist yet.
     */
    public final void restart() {
        this.targetSprite.setVisible(false);
        this.respawnTarget(120, 360);
        GameScreen2.clearHighlight();
        // restart keeps comboCount in game mode 1 and never touches gold or catchValue, unlike
        // reset.
        if (GameScreen2.selectMode != 1) {
            comboCount = -1;
        }
        this.shakeCount = 0;
        weightPenalty = 0;
        caughtItem = null;
        this.reelingIn = false;
        this.reelStep = 0;
        // The array is kept when present, so it is only allocated on the first call.
        if (HookScreen.hookData == null) {
            HookScreen.hookData = new int[32];
        }
        // The hook equipped in the shop is the one played.
        hookData[0] = hookLevel = MainMidlet.equippedHook;
        this.setState(0);
        hookData[2] = 120;
        hookData[3] =  66;
        hookData[4] = 120;
        hookData[5] =  96;
        hookData[6] = 120;
        hookData[7] =  96;
        hookData[9] =   0;
        hookData[8] = -StageData.swingSpeeds[upgradeFlags[2] ? 1 : 0][hookData[0]];
    }

    /**
     * Sets the hook's state and applies the animations, sounds and score display that belong to it.
     *
     * The previous state is kept in {@code lastState}.
     *
     * @param state the new hook state
     */
    public final void setState(int state) {
        int type;
        // The state being left is stored so case 2 can tell a return from the bomb.
        lastState = hookData[1];
        hookData[1] = state;
        this.cursorSprite.setVisible(true);
        // Every state but 2 clears lastScreenState, the value case 2 tests to decide itemFlying.
        if (hookData[1] != 2) {
            GameScreen2.lastScreenState = 0;
        }
        GameScreen2.itemFlying = false;
        GameScreen2.animTick = 0;
        switch (hookData[1]) {
            case -1: {
                break;
            }
            case 0: {
                this.meterSprite.setAnimation(0);
                this.cursorSprite.setPosition(168, 80);
                this.cursorSprite.setAnimation(3);
                break;
            }
            case 1: {
                if (this.meterSprite.getAnimation() != 1) {
                    this.meterSprite.setAnimation(1);
                    this.buttonSprite.setAnimation(2);
                }
                this.cursorSprite.setPosition(168, 80);
                this.cursorSprite.setAnimation(3);
                break;
            }
            case 2: {
                // itemFlying stays set only for hook levels other than 2, 3 and 6, the listed
                // lastScreenState values, and screenState 1.
                if (hookLevel != 2 && hookLevel != 6 && hookLevel != 3 && (GameScreen2.lastScreenState >= 3 && GameScreen2.lastScreenState <= 5 || GameScreen2.lastScreenState == 20 || GameScreen2.lastScreenState == 16 || GameScreen2.lastScreenState == 22 || GameScreen2.lastScreenState == 18 || GameScreen2.lastScreenState == 14)) {
                    GameScreen2.itemFlying = true;
                    if (GameScreen2.screenState != 1) {
                        GameScreen2.itemFlying = false;
                    }
                }
                // Coming back from the bomb state 5 is not a new hit or miss, so onHitOrMiss runs
                // only for a fresh grab or an empty return.
                if (lastState != 5) {
                    GameScreen2.onHitOrMiss(caughtItem != null);
                }
                // Catches of weight 4 or more show meter animation 4; lighter ones or an empty
                // hook show animation 1.
                if (caughtItem != null && caughtItem.getWeight() >= 4) {
                    if (this.meterSprite.getAnimation() != 4) {
                        this.meterSprite.setAnimation(4);
                    }
                } else if (this.meterSprite.getAnimation() != 1) {
                    this.meterSprite.setAnimation(1);
                }
                this.cursorSprite.setPosition(168, 80);
                this.cursorSprite.setAnimation(3);
                this.buttonSprite.setAnimation(2);
                break;
            }
            case 4: {
                if (caughtItem != null) {
                    type = caughtItem.getType();
                    // A value of 100 or less queues "bad" only for items rated 2 or more in
                    // itemPrices[0]. Lower ratings play no sound, and values above 100 play
                    // "good".
                    if (catchValue <= 100) {
                        if (StageData.itemPrices[0][type] >= 3) {
                            GameScreen.queueSound("bad");
                        } else if (StageData.itemPrices[0][type] >= 2) {
                            GameScreen.queueSound("bad");
                        }
                    } else {
                        GameScreen.queueSound("good");
                    }
                }
                // Update case 4 uses the frames of these two animations to time the payout and the
                // item's removal.
                this.impactSprite.setVisible(true);
                this.impactSprite.setAnimation(9);
                this.effectSprite.setVisible(true);
                this.effectSprite.setAnimation(10);
                this.cursorSprite.setPosition(168, 80);
                this.cursorSprite.setAnimation(3);
                GameScreen2.showScoreFloat(catchValue);
                break;
            }
            case 5: {
                if (this.meterSprite.getAnimation() != 1) {
                    this.meterSprite.setAnimation(1);
                }
                // No weight slowdown applies while the bomb plays.
                weightPenalty = 0;
                // Animation 9 is the throw that update case 5 watches frame by frame. The cursor
                // hides until that animation reaches frame 3.
                if (this.buttonSprite.getAnimation() != 9) {
                    this.buttonSprite.setAnimation(9);
                    this.cursorSprite.setVisible(false);
                }
                this.reelingIn = false;
                this.reelStep = 0;
                break;
            }
            case 6: {
            }
        }
    }

    /**
     * Handles an item touched by the hook and switches the hook to the pulling state 2.
     *
     * Items of type 10 and 11 are not kept. With hook levels 3 and 6 a stone is turned into gold.
     *
     * @param item the item that was grabbed; nothing happens if null
     * @param x    not used
     * @param y    not used
     */
    public final void onItemCaught(Item item, int x, int y) {
        if (item == null) {
            return;
        }
        // The checks here use the type before any stone-to-gold change below.
        if (Item.isObstacle(item.getType())) {
            GameScreen2.showHintOnce(12);
        }
        if (Item.isColorSoul(item.getType())) {
            GameScreen.queueSound("colorsoul");
        }
        // Types 10 and 11 send the hook back with no drag and leave caughtItem as it was.
        if (item.getType() != 10 && item.getType() != 11) {
            if (Item.isStone(item.getType())) {
                // Hooks 3 and 6 turn the stone into gold below, so there is no stone to bomb.
                if (hookLevel != 3 && hookLevel != 6) {
                    GameScreen2.showHintOnce(6);
                }
                switch (hookLevel) {
                    case 3:
                    case 6: {
                        if (Item.isStone(item.getType())) {
                            // Stone type 3 maps through goldTypeOf(3); any other stone maps the
                            // way type 4 does.
                            if (item.getType() == 3) {
                                item.setType(Item.goldTypeOf(item.getType()));
                                break;
                            }
                            item.setType(Item.goldTypeOf(4));
                            break;
                        }
                    }
                }
            }
            caughtItem = item;
            // This is only a start value: the first tick of state 2 replaces it with twice the
            // item's rating from itemPrices[0].
            weightPenalty = item.getWeight();
        } else {
            weightPenalty = 0;
        }
        this.setState(2);
    }

    /**
     * Computes the meter frame from the current swing angle.
     *
     * The angle in hookData[9] (-60..60) is shifted by 60 and scaled to the frame count in
     * StageData.charRows[0][1], capped at the last frame.
     *
     * @return the frame index to display for the meter
     */
    private static int computeMeterFrame() {
        // For example, with charRows[0][1] = 8, angle 0 gives 8*60/120 = 4, and angle 60 gives 8,
        // capped to 7.
        int angle = hookData[9] + 60;
        int frame;
        // Integer division truncates toward zero, so a small overshoot past -60 still gives frame
        // 0; with 8 frames, angle -62 gives -16 / 120 = 0.
        if ((frame = StageData.charRows[0][1] * angle / 120) >= StageData.charRows[0][1]) {
            return StageData.charRows[0][1] - 1;
        }
        return frame;
    }

    public final void render(Graphics graphics) {
        ++this.frameCounter;
        // Keeps the counter cycling 0, 1, 2, 3.
        this.frameCounter &= 3;

        /*
         * 发射器
         */
        this.meterSprite.draw(graphics, 106, 80, 20, 0);
        GameScreen2.drawNumberRight(GameScreen2.gameImageBank.getImage(6), GameScreen2.itemCounts[0], 10, 0, 197, 56, 20);

        /*
         * 钩
         */
        graphics.setColor(0x00FFFF00);
        switch (hookData[0]) {
            default: {
                break;
            }
            case 1:
            case 6: {
                int grabTipX, grabTipY;
                grabTipX = hookData[6] + (240 * DigitMath.sin(hookData[9]) >> 16);
                grabTipY = hookData[7] + (240 * DigitMath.cos(hookData[9]) >> 16);
                graphics.setColor(0x00FF0000);
                graphics.setColor(0x00FF0000);
                graphics.drawLine(hookData[6], hookData[7], grabTipX, grabTipY);
                break;
            }
        }
        int lineX = hookData[2];
        int lineY = hookData[3];
        int lineEndX = hookData[6];
        int lineEndY = hookData[7];
        int lineColor = 0x00FFCC00;
        graphics.setColor(lineColor);
        // Four one-pixel lines, the second shifted left and the last two down and up, make the
        // rope about three pixels thick.
        graphics.drawLine(lineX, lineY, lineEndX, lineEndY);
        graphics.drawLine(lineX - 1, lineY, lineEndX - 1, lineEndY);
        graphics.drawLine(lineX, lineY + 1, lineEndX, lineEndY + 1);
        graphics.drawLine(lineX, lineY - 1, lineEndX, lineEndY - 1);

        this.cursorSprite.draw(graphics, 0, 0, 20, 0);

        this.buttonSprite.draw(graphics, 168, 80, 20, 0);
        // Frame = 6 per hook level plus |angle| / 15. Level 2 at angle -40 gives 12 + 2 = 14, and
        // an angle within ±60 adds at most 4.
        this.hookSprite.setFrame(6 * hookData[0] + (hookData[9] < 0 ? -hookData[9] / 15 : hookData[9] == 0 ? 0 : hookData[9] / 15));
        // Only the size of the angle picks the frame. Transform 2 is used for positive angles and
        // 0 otherwise.
        this.hookSprite.draw(graphics, hookData[6], hookData[7], 20, hookData[9] > 0 ? 2 : 0);
        this.targetSprite.draw(graphics, 0, 0, 20, 0);

        this.impactSprite.draw(graphics, 0, 0, 20, 0);
        switch (hookData[1]) {
            default: {
                break;
            }
            case 4: {
                // During payout the impact and effect sprites are drawn 72 pixels below the hook
                // tip, and updateScoreFloat is called once per frame.
                this.impactSprite.draw(graphics, hookData[6], hookData[7] + 72, 20, 0);
                this.effectSprite.draw(graphics, hookData[6], hookData[7] + 72, 20, 0);
                GameScreen2.updateScoreFloat(168, 16);
            }
        }

    }

    public final void update() {
        // hookLevel is public and can change elsewhere, so each tick copies it in before it
        // indexes the speed tables.
        hookData[0] = hookLevel;
        if (HookScreen.isTargetStage()) {
            // Target cycle: wanderTimer counts down while the target is hidden. The target then
            // shows for 120 ticks with frames 1..3 looping, and is then hidden and rescheduled.
            if (this.wanderTimer <= 0) {
                this.idleTicks++;
                if (this.idleTicks < 120) {
                    this.targetSprite.update();
                    if (this.targetSprite.getFrame() > 3) {
                        this.targetSprite.setFrame(1);
                    }
                } else if (this.idleTicks == 120) {
                    this.targetSprite.update();
                } else if (this.idleTicks > 120) {
                    this.targetSprite.setVisible(false);
                    this.respawnTarget(120, 360);
                }
            } else {
                this.wanderTimer--;
                if (this.wanderTimer <= 0) {
                    this.targetSprite.setFrame(0);
                    this.targetSprite.setVisible(true);
                }
            }
        }
        switch (hookData[1]) {
            case -1: {
                return;
            }
            case 0: {
                // Tip = pivot + line length × (sin, cos) of the angle, taken before this tick's
                // step, so the drawn tip lags the angle by one step.
                hookData[6] = hookData[2] + (((hookData[5] - hookData[3]) * DigitMath.sin(hookData[9])) >> 16);
                hookData[7] = hookData[3] + (((hookData[5] - hookData[3]) * DigitMath.cos(hookData[9])) >> 16);
                int step = hookData[8];
                // The speed is re-read every tick with its sign kept, so an upgrade timer starting
                // or ending changes the pace at once without reversing the swing.
                hookData[8] = step >= 0 ? StageData.swingSpeeds[upgradeFlags[2] && GameScreen2.effectTimers[1] > 0 ? 1 : 0][hookData[0]] : -StageData.swingSpeeds[upgradeFlags[2] && GameScreen2.effectTimers[1] > 0 ? 1 : 0][hookData[0]];
                hookData[9] += hookData[8];
                // The bounce is tested after the step, so the angle can pass ±60 by less than one
                // step. With speed 3, 59 becomes 62 and then turns back to 59.
                if (hookData[9] > 60) {
                    hookData[8] = -StageData.swingSpeeds[upgradeFlags[2] && GameScreen2.effectTimers[1] > 0 ? 1 : 0][hookData[0]];
                }
                if (hookData[9] < -60) {
                    hookData[8] = StageData.swingSpeeds[upgradeFlags[2] && GameScreen2.effectTimers[1] > 0 ? 1 : 0][hookData[0]];
                }
                meterSprite.setFrame(computeMeterFrame());
                cursorSprite.update();
                break;
            }
            case 2: {
                // An empty hook or a blasted item (state 2) adds no drag; otherwise drag is twice
                // the item's rating from itemPrices[0].
                if (caughtItem == null || caughtItem.getState() == 2) {
                    weightPenalty = 0;
                } else {
                    weightPenalty = 2 * StageData.itemPrices[0][caughtItem.getType()];
                }
                // Hooks 5 and 6 ignore drag entirely.
                switch (hookLevel) {
                    case 5:
                    case 6: {
                        weightPenalty = 0;
                    }
                }
                int pullSpeed = StageData.pullSpeeds[upgradeFlags[1] && GameScreen2.effectTimers[0] > 0 ? 1 : 0][hookData[0]] - weightPenalty;
                // The pull never drops below 1 per tick: pull speed 4 with drag 6 gives -2, so the
                // hook still moves 1.
                hookData[5] -= pullSpeed <= 0 ? 1 : pullSpeed;
                // Back at the rest reach of 96, the hook swings again and the catch is valued.
                if (hookData[5] <= 96) {
                    hookData[5] = 96;
                    this.setState(0);
                    weightPenalty = 0;
                    // Type 10 and blasted items give no value.
                    if (caughtItem != null && caughtItem.getState() != 2 && caughtItem.getType() != 10) {
                        int type = caughtItem.getType();
                        catchValue = 0;
                        if (Item.isMysteryBag(type)) {
                            // Mystery bags pay a random 50 to 500; other types pay their
                            // itemPrices[1] price.
                            catchValue = Game.randomRange(50, 500);
                        } else {
                            catchValue = StageData.itemPrices[1][type];
                        }
                        // Meter bands: 100 or less shows animation 5 for ratings of 3 or more and
                        // 6 for rating 2, below 300 shows 8, and 300 or more shows 7.
                        if (catchValue <= 100) {
                            if (StageData.itemPrices[0][type] >= 3) {
                                if (this.meterSprite.getAnimation() != 5) {
                                    this.meterSprite.setAnimation(5);
                                }
                            } else if (StageData.itemPrices[0][type] >= 2 && this.meterSprite.getAnimation() != 6) {
                                this.meterSprite.setAnimation(6);
                            }
                        } else if (catchValue < 300) {
                            if (this.meterSprite.getAnimation() != 8) {
                                this.meterSprite.setAnimation(8);
                            }
                        } else if (this.meterSprite.getAnimation() != 7) {
                            this.meterSprite.setAnimation(7);
                        }
                        // Bonuses stack in order. A 250 catch on hook 6 becomes 250 × 12 / 10 =
                        // 300, a matching book doubles it to 600, and bonus mode doubles it to
                        // 1200.
                        if (catchValue > 0) {
                            switch (hookLevel) {
                                case 4:
                                case 6: {
                                    catchValue = catchValue * 12 / 10;
                                    break;
                                }
                            }
                            // At most one book doubles the value: the first group in this else-if
                            // chain that the type belongs to.
                            if (Item.isStone(type) && MainMidlet.boughtBooks[0]) {
                                catchValue += catchValue;
                            } else if (Item.inSecondBonusGroup(type) && MainMidlet.boughtBooks[1]) {
                                catchValue += catchValue;
                            } else if (Item.inThirdBonusGroup(type) && MainMidlet.boughtBooks[2]) {
                                catchValue += catchValue;
                            } else if (Item.isColorSoul(type) && MainMidlet.boughtBooks[3]) {
                                catchValue += catchValue;
                            } else if (Item.inFifthBonusGroup(type) && MainMidlet.boughtBooks[4]) {
                                catchValue += catchValue;
                            }
                            if (GameScreen2.isBonusMode()) {
                                catchValue += catchValue;
                            }
                            // Only a catch with a value goes to payout; a zero value leaves the
                            // hook in state 0.
                            this.setState(4);
                        }
                    }
                }
                hookData[6] = hookData[2] + (((hookData[5] - hookData[3]) * DigitMath.sin(hookData[9])) >> 16);
                hookData[7] = hookData[3] + (((hookData[5] - hookData[3]) * DigitMath.cos(hookData[9])) >> 16);
                if (caughtItem != null) {
                    // The item hangs 12 pixels past the tip along the line, centred on that point.
                    int offsetX = 12 * DigitMath.sin(hookData[9]) >> 16;
                    int offsetY = 12 * DigitMath.cos(hookData[9]) >> 16;
                    int itemX = hookData[6] + offsetX - caughtItem.getWidth() / 2;
                    int itemY = hookData[7] + offsetY - caughtItem.getHeight() / 2;
                    caughtItem.setPosition(itemX, itemY);
                }
                meterSprite.update();
                buttonSprite.update();
                cursorSprite.update();
                break;
            }
            case 1: {
                hookData[5] += StageData.extendSpeeds[upgradeFlags[1] && GameScreen2.effectTimers[0] > 0 ? 1 : 0][hookData[0]];
                // The screen test (240 × 320) uses the tip from the previous tick, before it is
                // moved below.
                if (!DigitMath.isPointInRect(hookData[6], hookData[7], 0, 0, 240, 320)) {
                    this.setState(2);
                }
                hookData[6] = hookData[2] + (((hookData[5] - hookData[3]) * DigitMath.sin(hookData[9])) >> 16);
                hookData[7] = hookData[3] + (((hookData[5] - hookData[3]) * DigitMath.cos(hookData[9])) >> 16);
                // On stages where level % 50 is 40 or more, an 8×8 box centred 8 pixels beyond the
                // tip is tested against each hook rect.
                if (GameScreen2.level % 50 >= 40) {
                    for (int rect = 0; rect < GameScreen2.hookRects.length; ++rect) {
                        int tipDx = 8 * DigitMath.sin(hookData[9]) >> 16;
                        int tipDy = 8 * DigitMath.cos(hookData[9]) >> 16;
                        int rectW = GameScreen2.hookRects[rect][2];
                        int rectH = GameScreen2.hookRects[rect][3];
                        int tipX = hookData[6] + tipDx - 4;
                        int tipY = hookData[7] + tipDy - 4;
                        int rectX = GameScreen2.hookRects[rect][0];
                        int rectY = GameScreen2.hookRects[rect][1];
                        // The state test stops further hits once this tick has already left state
                        // 1, for example after the screen-edge check.
                        if (hookData[1] != 1 || !DigitMath.rectsIntersect(tipX, tipY, 8, 8, rectX, rectY, rectW, rectH)) {
                            continue;
                        }
                        this.savedTipX = hookData[6];
                        GameScreen2.setHighlight(rect);
                        this.shakeCount = 0;
                        this.setState(6);
                        break;
                    }
                }
                // Touching the visible target, a 38×50 box from its position, sends the hook back
                // at once without an item.
                if (HookScreen.isTargetStage() && this.targetSprite.isVisible()) {
                    int tipDx = 8 * DigitMath.sin(hookData[9]) >> 16;
                    int tipDy = 8 * DigitMath.cos(hookData[9]) >> 16;
                    int tipX = hookData[6] + tipDx - 4;
                    int tipY = hookData[7] + tipDy - 4;
                    int spriteX = this.targetSprite.getX();
                    int spriteY = this.targetSprite.getY();
                    if (hookData[1] == 1 && DigitMath.rectsIntersect(tipX, tipY, 8, 8, spriteX, spriteY, 38, 50)) {
                        this.setState(2);
                    }
                }
                meterSprite.update();
                buttonSprite.update();
                cursorSprite.update();
                break;
            }
            case 4: {
                // During payout the hook keeps swinging at the rest length, exactly as in state 0.
                hookData[6] = hookData[2] + (((hookData[5] - hookData[3]) * DigitMath.sin(hookData[9])) >> 16);
                hookData[7] = hookData[3] + (((hookData[5] - hookData[3]) * DigitMath.cos(hookData[9])) >> 16);
                hookData[8] = hookData[8] >= 0 ? StageData.swingSpeeds[upgradeFlags[2] && GameScreen2.effectTimers[1] > 0 ? 1 : 0][hookData[0]] : -StageData.swingSpeeds[upgradeFlags[2] && GameScreen2.effectTimers[1] > 0 ? 1 : 0][hookData[0]];
                hookData[9] += hookData[8];
                if (hookData[9] > 60) {
                    hookData[8] = -StageData.swingSpeeds[upgradeFlags[2] && GameScreen2.effectTimers[1] > 0 ? 1 : 0][hookData[0]];
                }
                if (hookData[9] < -60) {
                    hookData[8] = StageData.swingSpeeds[upgradeFlags[2] && GameScreen2.effectTimers[1] > 0 ? 1 : 0][hookData[0]];
                }
                cursorSprite.update();
                // Animations 5..8 mark value bands and play out; otherwise the meter follows the
                // angle.
                if (meterSprite.getAnimation() >= 5 && meterSprite.getAnimation() <= 8) {
                    meterSprite.update();
                } else {
                    meterSprite.setFrame(computeMeterFrame());
                }
                impactSprite.update();
                effectSprite.update();
                // the catch value is paid out near the end of the impact animation or on request
                if (catchValue > 0 && impactSprite.isVisible() && impactSprite.frameIndex >= impactSprite.frameCount - 2 || GameScreen2.isCollectRequested()) {
                    HookScreen.addGold(catchValue);
                    GameScreen2.startFlash();
                    catchValue = 0;
                }
                if (impactSprite.isVisible() && impactSprite.isFinished()) {
                    impactSprite.setVisible(false);
                }
                if (effectSprite.isFinished()) {
                    effectSprite.setVisible(false);
                }
                // From the impact's third frame, the item is taken out of play and dropped from
                // the hook.
                if (impactSprite.frameIndex >= 2) {
                    if (caughtItem != null) {
                        caughtItem.setActive(false);
                    }
                    caughtItem = null;
                }
                // Payout ends when the score float stops showing. Any value still unpaid then is
                // paid on the next press of the fire key.
                if (!GameScreen2.isShowingAddScore) {
                    this.setState(0);
                    return;
                }
                break;
            }
            case 5: {
                // caughtItem is non-null throughout this state: handleKey enters state 5 only with
                // an item, and it is cleared only at the end below.
                this.buttonSprite.update();
                int buttonAnim = this.buttonSprite.getAnimation();
                if (buttonAnim == 9) {
                    if (this.buttonSprite.isFinished()) {
                        this.buttonSprite.setAnimation(2);
                    }
                    // On frame 3 of the throw, the cursor reappears at (152, 27) with animation 10
                    // and starts its flight.
                    if (this.buttonSprite.frameIndex == 3) {
                        this.cursorSprite.setVisible(true);
                        reelingIn = true;
                        cursorSprite.setPosition(152, 27);
                        this.cursorSprite.setAnimation(10);
                    }
                }
                if (this.reelingIn) {
                    int midX = this.caughtItem.getX() + 11;
                    int midY = this.caughtItem.getY() + 11;
                    // Each step covers a sixth of the way from (152, 27) to a point 11 pixels into
                    // the item. An item at x 100 gives (111 - 152) / 6 = -6, so after 6 steps the
                    // x offset is -36.
                    int deltaX = (midX - 152) / 6;
                    int deltaY = (midY - 27) / 6;
                    ++this.reelStep;
                    this.cursorSprite.setOffset(this.reelStep * deltaX, this.reelStep * deltaY);
                }
                this.cursorSprite.update();
                // The flight ends once the cursor y reaches the item's y + 11 + half its height.
                if (this.reelingIn && this.cursorSprite.getY() >= this.caughtItem.getY() + 11 + this.caughtItem.getHeight() / 2) {
                    this.reelingIn = false;
                    ++this.reelStep;
                    this.cursorSprite.setVisible(false);
                    this.caughtItem.setState(2);
                    // A blasted item leaves the hook, so another press spends no bomb on it; an
                    // obstacle stays on it as its treasure.
                    if (this.caughtItem.getState() == 2) {
                        caughtItem = null;
                    }
                    // The bomb is spent: the cursor goes back to its place and the hook pulls in.
                    this.cursorSprite.setOffset(0, 0);
                    this.setState(2);
                }
                break;
            }
            case 6: {
                if (GameScreen2.level % 50 >= 40) {
                    this.shakeCount++;
                    // The tip x moves 2 pixels per tick. Hooks 0..2 start at -2 and the others at
                    // +2, and the sign flips whenever the highlighted hook sprite shows an even
                    // frame.
                    this.shakeOffset = GameScreen2.highlightedHook < 3 ? -2 : 2;
                    this.shakeOffset = GameScreen2.hookSprites[GameScreen2.highlightedHook].getFrame() % 2 == 0 ? -this.shakeOffset : this.shakeOffset;
                    HookScreen.hookData[6] = HookScreen.hookData[6] + this.shakeOffset;
                    // After 25 ticks the tip x is restored and the hook pulls in.
                    if (this.shakeCount > 24) {
                        HookScreen.hookData[6] = this.savedTipX;
                        GameScreen2.clearHighlight();
                        this.setState(2);
                        return;
                    }
                }
                break;
            }
        }
        return;
    }

    public final void handleKey() {
        skip:
        {
            useBomb:
            {
                // Key -1 in state 2 breaks useBomb and falls into the bomb code below. State -3
                // breaks skip and skips that too. Every other path returns at the end of this block.
                switch (hookData[1]) {
                    case 0:
                    case 4: {
                        switch (Game.keyCode) {
                            default: {
                                break;
                            }
                            // 53 and 56 are the MIDP key codes for the 5 and 8 keys; -5 and -2 are
                            // device key codes.
                            case -5:
                            case -2:
                            case 53:
                            case 56: {
                                if (GameScreen.classicDone || GameScreen.levelIndex != 5) {
                                    // Firing during payout first pays any pending value, ends the
                                    // score display and removes the item, so nothing carries into
                                    // the next throw.
                                    if (catchValue > 0) {
                                        HookScreen.addGold(catchValue);
                                        catchValue = 0;
                                    }
                                    GameScreen2.isShowingAddScore = false;
                                    if (caughtItem != null) {
                                        caughtItem.setActive(false);
                                    }
                                    caughtItem = null;
                                    this.setState(1);
                                    break;
                                }
                                // When classicDone is false and levelIndex is 5, firing calls
                                // canvas.onSmsEvent instead, and the hook does not move.
                                GameScreen2.setPlaying(false);
                                canvas.onSmsEvent((byte) 0, (byte) 0);
                            }
                        }
                        break;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        switch (Game.keyCode) {
                            default: {
                                break;
                            }
                            case -1: {
                                break useBomb;
                            }
                            // Key 50, the 2 key, does the same as key -1 below.
                            case 50: {
                                if (caughtItem != null && hookData[1] != 5) {
                                    // A bomb needs one in stock; without one, play pauses and a
                                    // shortage message shows.
                                    if (GameScreen2.itemCounts[0] > 0) {
                                        // The bomb count is lowered only when classicDone is
                                        // true.
                                        if (GameScreen.classicDone) {
                                            int[] itemCounts = GameScreen2.itemCounts;
                                            itemCounts[0] = itemCounts[0] - 1;
                                        }
                                        this.setState(5);
                                        break;
                                    }
                                    GameScreen2.setPlaying(false);
                                    DialogBox.showMessage("炸弹不足，请按右软键进入随身道具购买。", -1);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 5:
                    case 6:
                    case -1: {
                        break;
                    }
                    case 3:
                    default: {
                        break;
                    }
                    case -3: {
                        break skip;
                    }
                }
                return;
            }

            /*
             * Use a bomb on the caught item
             */
            if (caughtItem != null && hookData[1] != 5) {
                if (GameScreen2.itemCounts[0] > 0) {
                    if (GameScreen.classicDone) {
                        int[] itemCounts = GameScreen2.itemCounts;
                        itemCounts[0] = itemCounts[0] - 1;
                    }
                    this.setState(5);
                    return;
                }
                GameScreen2.setPlaying(false);
                DialogBox.showMessage("炸弹不足，请按右软键进入随身道具购买。", -1);
                return;
            }
        }
    }

    /**
     * Timed mode also records the gold in StatsManager's total and per-round counts.
     */
    public static void addGold(int n) {
        HookScreen.gold += n;
        if (GameScreen2.isTimedMode()) {
            StatsManager.addGold(n);
            StatsManager.addRoundGold(n);
        }
    }

    /**
     * Unlike addGold, only the StatsManager total is set in timed mode, not the round count.
     */
    public static void setGold(int n) {
        HookScreen.gold = n;
        if (GameScreen2.isTimedMode()) {
            StatsManager.setGold(n);
        }
    }

    public static int getGold() {
        return gold;
    }
}
