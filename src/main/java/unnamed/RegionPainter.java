package unnamed;

/**
 * Paints cell (row, column) of a list at (x, y), width by height.
 */
public interface RegionPainter {
    void paintRegion(int x, int y, int width, int height, int row, int column, boolean focused, int style);
}
