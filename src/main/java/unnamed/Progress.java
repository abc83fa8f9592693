package unnamed;

/**
 * Classic-mode progress, kept in the record store through Game (key = byte offset * 16 + width):
 * the highest unlocked level, the final unlock after level 49, whether the bonus round was
 * played per level (the "perfect" mark; a scene whose 10 levels all have it is complete), the best
 * of the four result rows per level (0 max combo, 1 stage gold, 2 bonus gold, 3 total) and the
 * failure counter behind the lose-screen offers.
 */
public final class Progress {
    private static final int LEVEL_KEY = 30 * 16 + 1;
    private static final int FINAL_KEY = 31 * 16 + 1;
    // 50 flags at offsets 32 to 81
    private static final int BONUS_KEY = 32 * 16 + 1;
    // 4 rows of 50 levels, offsets 82 to 881, index row * 50 + level
    private static final int BEST_KEY = 82 * 16 + 4;
    // offset 986; GameScreen2 writes it as well on each failure
    private static final int FAILS_KEY = 15780;

    /** Highest unlocked level, 0 to 49; every level up to it is open. */
    public static int currentLevel;
    /** Failed classic stages, counted up to 120. */
    public static byte failCount;
    public static boolean[] bonusPlayed = new boolean[50];
    private static boolean finalUnlocked;
    private static int[][] best = new int[4][50];

    public static void load() {
        currentLevel = Game.readValue(LEVEL_KEY, 0);
        finalUnlocked = Game.readValue(FINAL_KEY, 0) == 1;
        failCount = (byte) Game.readValue(FAILS_KEY, 0);
        for (int level = 0; level < 50; level++) {
            bonusPlayed[level] = Game.readValue(BONUS_KEY, level) == 1;
            for (int row = 0; row < 4; row++) {
                best[row][level] = Game.readValue(BEST_KEY, row * 50 + level);
            }
        }
    }

    public static void save() {
        Game.writeValue(currentLevel, LEVEL_KEY, 0);
        Game.writeValue(finalUnlocked ? 1 : 0, FINAL_KEY, 0);
        Game.writeValue(failCount, FAILS_KEY, 0);
        for (int level = 0; level < 50; level++) {
            Game.writeValue(bonusPlayed[level] ? 1 : 0, BONUS_KEY, level);
            for (int row = 0; row < 4; row++) {
                Game.writeValue(best[row][level], BEST_KEY, row * 50 + level);
            }
        }
        Game.flush();
    }

    /** Back to a new game: only level 0 open, no records. Saved at once. */
    public static void reset() {
        currentLevel = 0;
        finalUnlocked = false;
        failCount = 0;
        for (int level = 0; level < 50; level++) {
            bonusPlayed[level] = false;
            for (int row = 0; row < 4; row++) {
                best[row][level] = 0;
            }
        }
        save();
    }

    public static boolean isUnlocked(int level) {
        return level <= currentLevel;
    }

    /**
     * Opens level (the one after the stage just finished). True only if it was closed; 50 and
     * above open nothing (see setFinalUnlocked).
     */
    public static boolean unlock(int level) {
        if (level >= 50 || level <= currentLevel) {
            return false;
        }
        currentLevel = level;
        return true;
    }

    public static boolean isFinalUnlocked() {
        return finalUnlocked;
    }

    public static void setFinalUnlocked(boolean unlocked) {
        finalUnlocked = unlocked;
    }

    /** True when all 10 levels of the scene had their bonus round. */
    public static boolean isMapComplete(int scene) {
        for (int level = scene * 10; level < scene * 10 + 10; level++) {
            if (!bonusPlayed[level]) {
                return false;
            }
        }
        return true;
    }

    /** Keeps the better of the stored and the given value of a result row. */
    public static void saveRecord(int row, int value, int level) {
        if (value > best[row][level]) {
            best[row][level] = value;
        }
    }

    public static int bestScore(int row, int level) {
        return best[row][level];
    }

    /** Best total, shown on the map. */
    public static int getScore(int level) {
        return best[3][level];
    }

    public static int getTargetScore(int level) {
        return StageData.goldTargets[0][level];
    }

    /**
     * Half stars 0 to 10: the best total against goldTargets row 2, the full-marks score.
     */
    public static int getStars(int level) {
        int stars = best[3][level] * 10 / StageData.goldTargets[2][level];
        return stars > 10 ? 10 : stars;
    }
}
