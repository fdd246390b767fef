package lib.sdk.core.internal.state;

import android.content.Context;

import lib.sdk.core.internal.init.TermsComponent;

public class SettingsProvider {
    public final Context context;
    public final TermsComponent preferences;

    public SettingsProvider(Context context, TermsComponent preferences) {
        this.context = context;
        this.preferences = preferences;
    }
}
