// Stand-in for Unity Ads' MetaData (unity-ads is not served here): the values are kept per category in
// the app's preferences on commit, where the SDK would read them.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Context context;
    private final Map<String, Object> values = new HashMap<>();
    private String category;

    public MetaData(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean set(String key, Object value) {
        values.put(category != null ? category + "." + key : key, value);
        return true;
    }

    public void commit() {
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences("com.unity3d.ads.metadata", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            editor.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        editor.apply();
    }
}
