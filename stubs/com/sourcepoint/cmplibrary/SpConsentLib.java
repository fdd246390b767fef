/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.ActionType;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent;
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent;
import com.sourcepoint.cmplibrary.model.exposed.SpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * No consent message can be fetched or shown here, so a load ends as if the user closed the
 * message rejecting everything: the client gets the action, an empty consent and the finish call,
 * posted to the main thread as the library does.
 */
public class SpConsentLib {
    private final SpConfig config;
    private final Activity activity;
    private final SpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public static SpConsentLib create(SpConfig config, Activity activity, SpClient client) {
        return new SpConsentLib(config, activity, client);
    }

    private SpConsentLib(SpConfig config, Activity activity, SpClient client) {
        this.config = config;
        this.activity = activity;
        this.client = client;
    }

    public void loadMessage() {
        handler.post(() -> {
            if (disposed) return;
            client.onAction(null, new ConsentAction(ActionType.REJECT_ALL, null));
            SPConsents consents = new SPConsents(new SPGDPRConsent(rejectedConsent()));
            client.onConsentReady(consents);
            client.onSpFinished(consents);
        });
    }

    public void loadPrivacyManager(String pmId, CampaignType campaignType) {
        loadMessage();
    }

    public void showView(View view) {
        activity.addContentView(view, new android.view.ViewGroup.LayoutParams(-1, -1));
    }

    public void removeView(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private GDPRConsent rejectedConsent() {
        android.content.SharedPreferences prefs = activity.getSharedPreferences("sp.consent", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        Map<String, Object> tcData = new HashMap<>();
        tcData.put("accountId", config.accountId);
        tcData.put("propertyId", config.propertyId);
        return new GDPRConsent(uuid, "", tcData, new HashMap<String, GDPRPurposeGrants>(), new ArrayList<String>());
    }
}
