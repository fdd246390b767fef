// Stand-in for Google Mobile Ads (play-services-ads-api is not served; no ad server is reached here):
// requests fail with a network error, so no ad is shown.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class ResponseInfo {
    private final List<AdapterResponseInfo> adapterResponses = new ArrayList<>();

    public List<AdapterResponseInfo> getAdapterResponses() { return adapterResponses; }

    @Override public String toString() { return "{ Adapter Responses: " + adapterResponses + " }"; }
}
