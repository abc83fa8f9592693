package unnamed;

/**
 * A style handed to ScrollingText.draw and drawWithImages; only tested for null there: with one
 * given, the scrollbar is not drawn.
 */
public interface Focusable {
}
