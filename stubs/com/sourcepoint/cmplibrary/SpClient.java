/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary;

import android.view.View;

import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;

import org.json.JSONObject;

public interface SpClient {
    void onSpFinished(SPConsents consents);
    void onConsentReady(SPConsents consent);
    void onError(Throwable error);
    void onMessageReady(JSONObject message);
    void onNativeMessageReady(MessageStructure message, NativeMessageController controller);
    void onUIFinished(View view);
    void onUIReady(View view);
    ConsentAction onAction(View view, ConsentAction consentAction);
    void onNoIntentActivitiesFound(String url);
}
