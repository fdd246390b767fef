/*
 * Turns analytics events into Crashlytics breadcrumbs. register stores the sink; each later
 * onEvent writes the event name and all bundle parameters as JSON and adds it with a "$A$:"
 * prefix. Events that arrive before any registration are dropped.
 */
package crashlytics.firebase;

import android.os.Bundle;

import org.json.JSONException;

import breadcrumbs.BreadcrumbSink;
import breadcrumbs.BreadcrumbSource;
import crashlog.CrashLogger;
import jsonutil.JsonMap;

/**
 * Receives Firebase Analytics messages and forwards them to Crashlytics as breadcrumbs.
 */
public class FirebaseBreadcrumbLogger implements AnalyticsEventReceiver, BreadcrumbSource {

    /**
     * Null until register is called; each later registration replaces the previous sink.
     */
    private BreadcrumbSink breadcrumbSink;

    /**
     * Copies every bundle key with its raw value into a nested "parameters" object next to the
     * event "name".
     */
    private static String buildEventJson(String str, Bundle bundle) {
        JsonMap event = new JsonMap();
        JsonMap parameters = new JsonMap();
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        event.put("name", str);
        event.put("parameters", parameters);
        return event.toString();
    }

    @Override
    public void onEvent(String str, Bundle bundle) {
        // The field is read once into a local variable, so the null check and the call use the
        // same sink.
        BreadcrumbSink sink = this.breadcrumbSink;
        if (sink != null) {
            try {
                // the JSON helper does not declare JSONException, but may still throw it
                if (false) {
                    throw (JSONException) null;
                }
                sink.addBreadcrumb("$A$:" + buildEventJson(str, bundle));
            } catch (JSONException unused) {
                // When serialization fails, a warning is logged and the breadcrumb is dropped; the
                // exception does not reach the caller.
                CrashLogger.getInstance().warn("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }

    @Override
    public void register(BreadcrumbSink sink) {
        this.breadcrumbSink = sink;
        CrashLogger.getInstance().debug("Registered Firebase Analytics event receiver for breadcrumbs");
    }
}
