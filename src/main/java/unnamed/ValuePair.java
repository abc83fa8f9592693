package unnamed;

/**
 * Two int arrays kept together.
 */
public final class ValuePair {
    private final int[] first;
    private final int[] second;

    public ValuePair(int[] first, int[] second) {
        this.first = first;
        this.second = second;
    }
}
