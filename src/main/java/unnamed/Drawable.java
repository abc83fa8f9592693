package unnamed;

/**
 * Supplies image banks by number, for sprites and boards that name their pictures by bank.
 */
public interface Drawable {
    ImageBank getImageBank(int type, int index);
}
