// Stand-in for Google Mobile Ads (play-services-ads-api is not served; no ad server is reached here):
// requests fail with a network error, so no ad is shown.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public final class InitializationStatus {
    /** The mediation adapters and their state: none here. */
    public Map<String, Object> getAdapterStatusMap() { return Collections.emptyMap(); }
}
