// Stand-in for Google Play services' advertising ID (the Play services host is not here): one random
// id per install, kept in the app's preferences until reset, as the device's advertising ID would be.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String STORE = "com.google.android.gms.ads.identifier";

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = store.getString("adid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                store.edit().putString("adid", id).commit();
            }
            return new Info(id, store.getBoolean("limit_ad_tracking", false));
        }
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() { return id; }
        public boolean isLimitAdTrackingEnabled() { return limitAdTracking; }
    }
}
