package unnamed;

/**
 * Runs before the animation tables are read (GameScreen2 loading step 7). The banks load their
 * pictures on demand and SpriteAnimator.initTables reads the data files itself, so there is
 * nothing to fetch ahead.
 */
public final class ResourceLoader {
    public static void preload() {
    }
}
