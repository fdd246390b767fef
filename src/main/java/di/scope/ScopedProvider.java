package di.scope;

/**
 * Provider that caches the value of its delegate, so that calls to {@link javax.inject.Provider#get()} return the same instance
 * each time.
 */
public final class ScopedProvider implements javax.inject.Provider {
    /** Uninitialized sentinel */
    private static final Object UNINITIALIZED = new Object();

    /** Delegate that is called to obtain the actual value. This is NULL once the value is calculated */
    private volatile javax.inject.Provider delegate;

    /** The end result that we cache */
    private volatile Object cachedValue = UNINITIALIZED;

    private ScopedProvider(javax.inject.Provider delegate) {
        this.delegate = delegate;
    }

    /**
     * Wraps {@code delegate} in a new {@link ScopedProvider}, unless it already is one.
     */
    public static javax.inject.Provider of(javax.inject.Provider delegate) {
        dagger.internal.Preconditions.checkNotNull(delegate);
        if (delegate instanceof ScopedProvider) {
            // Already scoped, no need to wrap it again.
            return delegate;
        }
        return new ScopedProvider(delegate);
    }

    private static Object resolveRecursive(Object first, Object second) {
        if (first == UNINITIALIZED || first == second) {
            return second;
        }
        throw new IllegalStateException("Scoped provider was invoked recursively returning "
                + "different results: " + first + " & " + second + ". This is likely due to a "
                + "circular dependency.");
    }

    @Override
    public Object get() {
        // The volatile field is read once without locking. Only when it still holds the sentinel
        // is it checked again under this monitor, so after a successful fill the delegate is never
        // called again.
        Object result = cachedValue;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = cachedValue;
                if (result == UNINITIALIZED) {
                    // If the delegate throws, cachedValue keeps the sentinel and the delegate is
                    // kept, so the next call tries again.
                    result = delegate.get();
                    // The monitor is reentrant, so a delegate that calls back into this provider
                    // may already have stored a value. The outer result must then be that same
                    // instance, or this throws.
                    cachedValue = resolveRecursive(cachedValue, result);
                    // Once cachedValue is no longer the sentinel the delegate is never read again,
                    // so the reference is dropped.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
