package unnamed;

/**
 * One width and height apply to both the destination and the source position.
 */
public interface RegionPainter {
    void paintRegion(int destX, int destY, int width, int height, int srcX, int srcY, boolean flipX, int flags);
}
