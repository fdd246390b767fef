/*
 * Wraps the plug catalog that Gson reads from the "plugs" key of the v2 plugs reply.
 */
package de.lansavia.clevertanken.backend.laden.backend.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.tanken.model.Plug;

import java.util.List;

public class PlugsResponse {
    /**
     * Keep stops the Android code shrinker from removing or renaming this field, which Gson fills
     * by reflection; if the key is missing, getPlugs returns null.
     */
    @SerializedName("plugs")
    @Keep
    private List<Plug> plugs;

    public List<Plug> getPlugs() {
        return plugs;
    }
}
