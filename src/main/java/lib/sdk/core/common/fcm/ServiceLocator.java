package lib.sdk.core.common.fcm;

import java.util.Map;

/**
 * Picks the implementation registered under a key.
 */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static Object resolve(Map<ProviderKey, ?> registry, ProviderKey key) {
        Object service = registry.get(key);
        if (service == null) {
            throw new IllegalStateException("No service registered for " + key.name);
        }
        return service;
    }
}
