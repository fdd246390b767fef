/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary.model.exposed;

public class SPConsents {
    private final SPGDPRConsent gdpr;

    public SPConsents(SPGDPRConsent gdpr) { this.gdpr = gdpr; }

    public SPGDPRConsent getGdpr() { return gdpr; }
}
