package input.rotary;

import androidx.compose.ui.node.f_2;

/**
 * Receives rotary scroll events; each method returns whether the event was consumed.
 */
public interface RotaryScrollHandler extends f_2 {
    boolean onRotaryScroll(RotaryScrollEvent scrollEvent);

    /**
     * Pre-scroll counterpart of onRotaryScroll, taking the same event type and returning the same
     * consumed flag.
     */
    boolean onRotaryPreScroll(RotaryScrollEvent scrollEvent);
}
