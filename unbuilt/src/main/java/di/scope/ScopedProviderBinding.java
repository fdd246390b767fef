package di.scope;

/**
 * Marker interface that declares no members beyond those of v6.a_2.
 */
public interface ScopedProviderBinding extends v6.a_2 {
}
