package lib.sdk.core.internal.init;

/**
 * The push token: its sender and whether the backend holds one.
 */
public class TokenComponent {
    public final TermsComponent preferences;
    public final Object tokenSender;

    public TokenComponent(TermsComponent preferences, Object tokenSender) {
        this.preferences = preferences;
        this.tokenSender = tokenSender;
    }

    public boolean hasToken() {
        return preferences.store.getString("gcm_token", null) != null;
    }
}
