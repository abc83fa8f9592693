package unnamed;

/**
 * Owner of a StateMachine. The machine calls nothing back yet.
 */
public interface StateListener {
}
