package de.lansavia.clevertanken.backend;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Something that adds its state to the support diagnostics JSON.
 */
public interface IGsonDebugable {

    void generateDebugInformation(Context context, JsonObject profile, ILocationProvider locationProvider);
}
