/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary.model.exposed;

import java.util.List;
import java.util.Map;

public class GDPRConsent {
    private final String uuid;
    private final String euconsent;
    private final Map<String, Object> tcData;
    private final Map<String, GDPRPurposeGrants> grants;
    private final List<String> acceptedCategories;

    public GDPRConsent(String uuid, String euconsent, Map<String, Object> tcData,
                       Map<String, GDPRPurposeGrants> grants, List<String> acceptedCategories) {
        this.uuid = uuid;
        this.euconsent = euconsent;
        this.tcData = tcData;
        this.grants = grants;
        this.acceptedCategories = acceptedCategories;
    }

    public String getUuid() { return uuid; }
    public String getEuconsent() { return euconsent; }
    public Map<String, Object> getTcData() { return tcData; }
    public Map<String, GDPRPurposeGrants> getGrants() { return grants; }
    public List<String> getAcceptedCategories() { return acceptedCategories; }
}
