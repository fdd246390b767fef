/* Stand-in for the Google Awareness API (play-services-awareness is not served here). Members the
 * network-measurement SDK calls; on this machine the API is unavailable, so its tasks fail. */
package com.google.android.gms.awareness;

import android.content.Context;

import com.google.android.gms.awareness.snapshot.DetectedActivityResponse;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotClient implements HasApiKey<Api.ApiOptions.NoOptions> {
    /** The Awareness API's key; no client for it is ever connected here. */
    private static final Api<Api.ApiOptions.NoOptions> API = new Api<>("ContextManager.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() { }, new Api.ClientKey<>());

    final Context context;

    SnapshotClient(Context context) { this.context = context; }

    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { return ApiKey.getSharedApiKey(API, null, null); }

    public Task<DetectedActivityResponse> getDetectedActivity() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
