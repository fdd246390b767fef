// Stand-in for the AdMob InMobi mediation adapter (not served here): keeps the consent object that the
// adapter would hand to the InMobi SDK with its next initialization.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public final class InMobiConsent {
    private static JSONObject consentObj;

    private InMobiConsent() {
    }

    public static void updateGDPRConsent(JSONObject consent) {
        consentObj = consent;
    }
}
