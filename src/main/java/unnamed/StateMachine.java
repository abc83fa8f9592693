package unnamed;

/**
 * Hook points around scene changes and once per frame. GameScreen calls them at the right
 * moments, but nothing is attached to them, so each does nothing.
 */
public final class StateMachine {
    private final StateListener listener;

    public StateMachine(StateListener listener) {
        this.listener = listener;
    }

    public void beforeSceneChange() {}

    public void afterSceneChange() {}

    public void update() {}
}
