package unnamed;

/**
 * Store of the timed (challenge) run. The seed is the difficulty step: the round's board is
 * generated from it and played as level seed % 50; reaching the round's goal advances it. gold is
 * the run's total, roundGold the gold of the current round toward its goal, boardGold the gold placed
 * on the current board. The best of the four result rows (0 max combo, 1 gold, 2 bonus, 3 total)
 * is kept in the record store through Game.
 */
public final class StatsManager {
    // 4 rows at offsets 936 to 951
    private static final int RECORD_KEY = 936 * 16 + 4;
    private static int seed;
    private static int gold;
    private static int roundGold;
    private static int boardGold;
    private static int[] records = new int[4];

    public static void init() {
        for (int row = 0; row < 4; row++) {
            records[row] = Game.readValue(RECORD_KEY, row);
        }
    }

    public static void save() {
        for (int row = 0; row < 4; row++) {
            Game.writeValue(records[row], RECORD_KEY, row);
        }
        Game.flush();
    }

    /** Back to a new game: no run, no records. Saved at once. */
    public static void reset() {
        seed = 0;
        gold = 0;
        roundGold = 0;
        for (int row = 0; row < 4; row++) {
            records[row] = 0;
        }
        save();
    }

    /** Starts a round with roundGold at the given value; seed and gold stay. */
    public static void reset(int roundGold) {
        StatsManager.roundGold = roundGold;
    }

    public static int getSeed() {
        return seed;
    }

    public static void setSeed(int seed) {
        StatsManager.seed = seed;
    }

    /** One difficulty step up (the round's goal was reached). */
    public static void advance() {
        seed++;
    }

    public static int getGold() {
        return gold;
    }

    public static void setGold(int gold) {
        StatsManager.gold = gold;
    }

    public static void addGold(int n) {
        gold += n;
    }

    public static int getRoundGold() {
        return roundGold;
    }

    public static void setRoundGold(int roundGold) {
        StatsManager.roundGold = roundGold;
    }

    public static void addRoundGold(int n) {
        roundGold += n;
    }

    /** Gold a generated board of this seed should hold about; caps item prices below seed 30. */
    public static int levelGold(int seed) {
        return 1000 + 150 * seed;
    }

    public static void setBoardGold(int gold) {
        boardGold = gold;
    }

    /**
     * Goal of the round played at seed s: 40 percent of the board's gold, 2 more per step, at
     * most 75, and at least 50 gold.
     */
    public static int getStepValue(int s) {
        int percent = 40 + 2 * s;
        int goal = boardGold * (percent > 75 ? 75 : percent) / 100;
        return goal < 50 ? 50 : goal;
    }

    /** Goal of the current round. */
    public static int getBaseValue() {
        return getStepValue(seed);
    }

    /** Gold left on the board above the goal. */
    public static int getRange() {
        return boardGold - getBaseValue();
    }

    public static void setRecord(int row, int value) {
        if (value > records[row]) {
            records[row] = value;
        }
    }

    public static int getRecord(int row) {
        return records[row];
    }
}
