package unnamed;

/**
 * Supplies a value together with its type and version.
 */
public interface ValueProvider {
    int getVersion();

    void reset();

    /**
     * Raw Class, paired with get(), which returns only a plain Object.
     */
    Class getType();

    Object get();
}
