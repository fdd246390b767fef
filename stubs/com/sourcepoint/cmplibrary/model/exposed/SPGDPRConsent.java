/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary.model.exposed;

public class SPGDPRConsent {
    private final GDPRConsent consent;

    public SPGDPRConsent(GDPRConsent consent) { this.consent = consent; }

    public GDPRConsent getConsent() { return consent; }
}
