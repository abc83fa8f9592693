package unnamed;

/**
 * Per-type exclusions for the random boards (StageData.isInIdRange), asked before the id ranges.
 */
public final class StageItem {

    /**
     * Types without a catchable item: 23 (special), 24 (the wandering target) and any other value
     * outside 0-22.
     */
    public static boolean isHidden(int type) {
        return type < 0 || type >= 23;
    }

    /**
     * Barrels (10) and detonators (11) belong to designed levels only.
     */
    public static boolean isDisabled(int type) {
        return type == 10 || type == 11;
    }
}
