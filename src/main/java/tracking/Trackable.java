package tracking;

/**
 * A view whose impression is counted once while it is on screen.
 */
public interface Trackable {

    /** Counts the impression if not counted yet; true when it was counted now. */
    boolean trackImpression();

    boolean isTracked();

    /** Forgets the impression, so the next appearance counts again. */
    void resetTracking();
}
