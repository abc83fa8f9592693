package unnamed;

/**
 * A catchable object of the board (LevelBoard.sprites). The item type picks the row of the
 * "actions" animation data and the columns of StageData.itemPrices (row 0 weight, row 1 gold):
 * 0-2 gold, 3-5 stones, 6 diamond, 7-9 colour souls, 10 barrel, 11 detonator, 12 mystery bag,
 * odd 13-21 scene treasures, even 14-22 obstacles holding the treasure one type below, 23 special
 * (not catchable), 24 the wandering target (HookScreen's own sprite, never an item).
 *
 * <p>The position is the top-left corner of the item's box. State 0 is normal and 2 bombed. An
 * inactive item is neither drawn nor counted by LevelBoard.</p>
 */
public class Item extends SpriteAnimator {
    private int type;
    private int subtype;
    private int state;
    private boolean active;
    // hit box relative to the position; a negative width means the frame box
    private int boxX;
    private int boxY;
    private int boxW = -1;
    private int boxH;
    // drift of a colour soul in px per frame
    private int driftX;
    private int driftY;

    public Item() {
        setVisible(true);
        setLooping(true);
        setDelay(2);
    }

    /**
     * Sets the item type; the size (getWidth, getHeight) is that of the type right after.
     */
    public void setType(int type) {
        this.type = type;
        if (type >= 0) {
            setAnimation(type);
        }
    }

    public int getType() {
        return type;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    /**
     * State 2 is the bomb going off on the item: it plays "bomb". An obstacle is blasted open
     * and becomes its treasure, still on the hook and in state 0 (hint 12); any other item is
     * gone on its next update.
     */
    public void setState(int state) {
        if (state == 2) {
            GameScreen.queueSound("bomb");
            if (isObstacle(type)) {
                setType(type - 1);
                state = 0;
            }
        }
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Hit box in screen coordinates, for the current position; it moves with the item.
     */
    public void setBounds(int x, int y, int w, int h) {
        boxX = x - getX();
        boxY = y - getY();
        boxW = w;
        boxH = h;
    }

    /**
     * Drag on the pull: twice the row-0 price. 4 and more counts as heavy.
     */
    public int getWeight() {
        return 2 * StageData.itemPrices[0][type];
    }

    public void release() {
        active = false;
    }

    /**
     * One frame, only while play runs (state 1 and not frozen), so nothing moves under the pause
     * menu, the panels or a dialog. Shows the hint of the item's kind once, lets souls float and,
     * while the hook extends, tests the 8x8 box centred 8 px past the hook tip against the hit
     * box. On a hit the 穿山碎甲钩 (hook 2) smashes a stone for its gold and goes on; otherwise a
     * barrel blows up its neighbours, a detonator fires every barrel, and the hook takes the item
     * (HookScreen.onItemCaught keeps neither of those two).
     */
    public void update() {
        if (!active || GameScreen2.screenState != 1 || !GameScreen2.playing) {
            return;
        }
        if (state == 2) {
            active = false;
            return;
        }
        int hint = type == 10 ? 16 : type == 11 ? 9 : isColorSoul(type) ? 10 : inFifthBonusGroup(type) ? 11 : -1;
        if (hint >= 0) {
            GameScreen2.showHintOnce(hint);
            if (!GameScreen2.playing) {
                return;
            }
        }
        super.update();
        if (isColorSoul(type) && this != HookScreen.caughtItem) {
            if (driftX == 0 || Game.random(48) == 0) {
                driftX = Game.random(2) == 0 ? -1 - Game.random(2) : 1 + Game.random(2);
                driftY = Game.random(3) - 1;
            }
            if (getX() + driftX < 0 || getX() + driftX + getWidth() > 240) {
                driftX = -driftX;
            }
            if (getY() + driftY < 128 || getY() + driftY + getHeight() > 320) {
                driftY = -driftY;
            }
            setPosition(getX() + driftX, getY() + driftY);
        }
        int[] hook = HookScreen.hookData;
        if (hook == null || hook[1] != 1 || type >= 23) {
            return;
        }
        int tipX = hook[6] + (8 * DigitMath.sin(hook[9]) >> 16) - 4;
        int tipY = hook[7] + (8 * DigitMath.cos(hook[9]) >> 16) - 4;
        if (!DigitMath.rectsIntersect(tipX, tipY, 8, 8, getX() + boxX, getY() + boxY,
                boxW < 0 ? getWidth() : boxW, boxW < 0 ? getHeight() : boxH)) {
            return;
        }
        if (HookScreen.hookLevel == 2 && isStone(type)) {
            active = false;
            HookScreen.addGold(StageData.itemPrices[1][type]);
            return;
        }
        GameScreen2.lastScreenState = type;
        Item[] all = LevelBoard.getInstance().sprites;
        if (type == 10) {
            explode(this, all);
        } else if (type == 11) {
            for (int i = 0; all != null && i < all.length; i++) {
                if (all[i] != null && all[i].active && all[i].type == 10) {
                    explode(all[i], all);
                }
            }
        }
        GameScreen2.hookScreen.onItemCaught(this, getX(), getY());
    }

    /**
     * A barrel goes off: it and every item within one 48 px cell of it are gone, other barrels
     * there go off too. Detonators stay.
     */
    private static void explode(Item barrel, Item[] all) {
        barrel.active = false;
        GameScreen.queueSound("bomb");
        for (int i = 0; all != null && i < all.length; i++) {
            Item other = all[i];
            if (other != null && other.active && other.type != 11
                    && DigitMath.rectsIntersect(barrel.getX() - 48, barrel.getY() - 48, barrel.getWidth() + 96,
                    barrel.getHeight() + 96, other.getX(), other.getY(), other.getWidth(), other.getHeight())) {
                if (other.type == 10) {
                    explode(other, all);
                } else {
                    other.active = false;
                }
            }
        }
    }

    /** Blue soul, the dearest soul: LevelBoard.generateLevel places at most 3. */
    public static boolean isBlueSoul(int type) {
        return type == 9;
    }

    /** Barrel. */
    public static boolean isBarrel(int type) {
        return type == 10;
    }

    /** Detonator. */
    public static boolean isDetonator(int type) {
        return type == 11;
    }

    /** Mystery bag: pays 50 to 500 at random, at most 2 per board. */
    public static boolean isMysteryBag(int type) {
        return type == 12;
    }

    public static boolean isStone(int type) {
        return type >= 3 && type <= 5;
    }

    /** The gold a stone turns into under the 点石成金钩: small, medium, large. */
    public static int goldTypeOf(int stone) {
        return stone - 3;
    }

    public static boolean isColorSoul(int type) {
        return type >= 7 && type <= 9;
    }

    /** Obstacle (hint 12 when caught). */
    public static boolean isObstacle(int type) {
        return type >= 14 && type <= 22 && type % 2 == 0;
    }

    /** Gold ore (book 1). */
    public static boolean inSecondBonusGroup(int type) {
        return type >= 0 && type <= 2;
    }

    /** Diamond (book 2). */
    public static boolean inThirdBonusGroup(int type) {
        return type == 6;
    }

    /** Scene treasure (book 4). */
    public static boolean inFifthBonusGroup(int type) {
        return type >= 13 && type <= 21 && type % 2 == 1;
    }
}
