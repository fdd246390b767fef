package observer;

/**
 * Told when an ad view's size changes, so its host can lay out again.
 */
public interface ViewObserver {
    /** The view was measured at another height. */
    void onHeightChanged();

    /** The view's layout size was changed. */
    void onViewChanged();
}
