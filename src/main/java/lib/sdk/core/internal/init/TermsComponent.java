package lib.sdk.core.internal.init;

import lib.sdk.core.internal.storage.SharedPreferenceStore;

/**
 * The SDK's stored flags, and whether the terms state reached the backend ("accept_is_sent").
 */
public class TermsComponent {
    public final SharedPreferenceStore store;

    public TermsComponent(SharedPreferenceStore store) {
        this.store = store;
    }

    public void send(boolean sent) {
        store.putBoolean("accept_is_sent", sent);
        store.apply();
    }
}
