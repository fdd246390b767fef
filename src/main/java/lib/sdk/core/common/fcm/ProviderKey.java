package lib.sdk.core.common.fcm;

/**
 * Names one of several registered implementations of a service; the default one has the name "default".
 */
public final class ProviderKey {
    private static final ProviderKey DEFAULT = new ProviderKey("default");
    public final String name;

    public ProviderKey(String name) {
        this.name = name;
    }

    public static ProviderKey defaultKey() {
        return DEFAULT;
    }

    @Override public boolean equals(Object o) {
        return o instanceof ProviderKey && ((ProviderKey) o).name.equals(name);
    }

    @Override public int hashCode() {
        return name.hashCode();
    }
}
