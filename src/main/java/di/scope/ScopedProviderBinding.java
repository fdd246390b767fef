package di.scope;

/**
 * Marker interface that declares no members beyond those of javax.inject.Provider.
 */
public interface ScopedProviderBinding extends javax.inject.Provider {
}
