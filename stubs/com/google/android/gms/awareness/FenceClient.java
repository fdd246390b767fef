/* Stand-in for the Google Awareness API (play-services-awareness is not served here). Members the
 * network-measurement SDK calls; on this machine the API is unavailable, so its tasks fail. */
package com.google.android.gms.awareness;

import android.content.Context;

import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FenceClient {
    final Context context;

    FenceClient(Context context) { this.context = context; }

    public Task<Void> updateFences(FenceUpdateRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
