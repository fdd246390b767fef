package input.rotary;

import androidx.compose.ui.node.DelegatableNode;

/**
 * Receives rotary scroll events; each method returns whether the event was consumed.
 */
public interface RotaryScrollHandler extends DelegatableNode {
    boolean onRotaryScroll(RotaryScrollEvent scrollEvent);

    /**
     * Pre-scroll counterpart of onRotaryScroll, taking the same event type and returning the same
     * consumed flag.
     */
    boolean onRotaryPreScroll(RotaryScrollEvent scrollEvent);
}
