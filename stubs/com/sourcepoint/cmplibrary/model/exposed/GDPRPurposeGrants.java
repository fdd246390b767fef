/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary.model.exposed;

public class GDPRPurposeGrants {
    private final boolean granted;

    public GDPRPurposeGrants(boolean granted) { this.granted = granted; }

    public boolean getGranted() { return granted; }
}
