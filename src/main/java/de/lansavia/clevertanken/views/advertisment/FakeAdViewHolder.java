package de.lansavia.clevertanken.views.advertisment;

import android.content.Context;
import android.view.View;

/**
 * Holds the placeholder slot shown in place of an ad while fake ads are switched on; tracks it as
 * any other ad.
 */
public class FakeAdViewHolder extends TrackingAdViewHolder {

    public FakeAdViewHolder(Context context, View itemView, boolean trackingDisabled) {
        super(itemView, context, trackingDisabled);
    }
}
