package lib.sdk.core.internal.init;

import lib.sdk.core.internal.rest.AgreementSettings;

public class TermsSender {
    public final TermsComponent preferences;
    public final TokenComponent tokenHolder;
    public final AgreementSettings restApi;

    public TermsSender(TermsComponent preferences, TokenComponent tokenHolder, AgreementSettings restApi) {
        this.preferences = preferences;
        this.tokenHolder = tokenHolder;
        this.restApi = restApi;
    }
}
