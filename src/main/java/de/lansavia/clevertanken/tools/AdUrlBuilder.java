/*
 * Fills $NAME$ placeholders in advertisement URLs with URL-encoded app, device, time, slot and
 * coordinate values. A lazily created singleton reads the app version, with an optional revision
 * suffix, and the device id once. It uses the first Context passed to getInstance, and later
 * Contexts are ignored. buildUrl adapts a LocationProvider to a DisplayableStation, so both entry
 * points share fillPlaceholders.
 */
package de.lansavia.clevertanken.tools;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.joda.time.DateTime;

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;
import app.log.AssetUtils;
import app.log.DeviceIdUtils;

public class AdUrlBuilder {

    private static final String osVersion = Build.VERSION.RELEASE;
    private static final String deviceModel = Build.MODEL;
    private static AdUrlBuilder instance = null;

    private String deviceId = "";
    private String appVersion = "";

    private AdUrlBuilder(Context context) {
        init(context);
    }

    private void initAppVersion(Context context) {
        // Example: a revision "123" read from assets gives "8.4.1_r123", while an empty or null
        // revision leaves "8.4.1".
        this.appVersion = "8.4.1";
        String revision = AssetUtils.readRevision(context);
        if (!TextUtils.isEmpty(revision)) {
            this.appVersion += "_r" + revision;
        }
    }

    private void initDeviceId(Context context) {
        this.deviceId = DeviceIdUtils.getDeviceId(context);
    }

    public static AdUrlBuilder getInstance(Context ctx) {
        if (instance == null) {
            instance = new AdUrlBuilder(ctx);
        }
        return instance;
    }

    /**
     * Maps a placement to its slot name; null or an unlisted placement gives an empty slot.
     */
    private static String placementSlot(Advertisement.AdPlacement adPlacement) {
        if (adPlacement == null) {
            return "";
        }
        switch (adPlacement) {
            case LIST:
                return "list_element";
            case FAVORITES_LIST:
                return "favorites_element";
            case BANNER:
                return "list_banner";
            case FAVORITES_BANNER:
                return "favorites_banner";
            case NEWS_LIST:
                return "news_list";
            case NEWS_BANNER:
                return "news_banner";
            default:
                return "";
        }
    }

    private void init(Context context) {
        initAppVersion(context);
        initDeviceId(context);
    }

    /**
     * Replaces every occurrence of the literal placeholder with the UTF-8 URL-encoded value, so "A
     * 1" is inserted as "A+1". If encoding fails, the string is returned unchanged.
     */
    private static String replaceEncoded(String toModify, String replace, String target) {
        try {
            return toModify.replace(replace, URLEncoder.encode(target, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return toModify;
        }
    }

    public String buildUrl(String baseUrl, Advertisement.AdPlacement adPlacement, final LocationProvider locationProvider) {
        // Without a provider no station is passed, so $LAT$ and $LON$ stay in the URL unreplaced.
        if (locationProvider == null) {
            return fillPlaceholders(baseUrl, adPlacement, null);
        }
        return fillPlaceholders(baseUrl, adPlacement, new DisplayableStation() { // from class: de.lansavia.clevertanken.tools.AdUrlBuilder.1
            @Override // DisplayableStation
            public double getLatitude() {
                return locationProvider.getLatitude();
            }

            @Override // DisplayableStation
            public double getLongitude() {
                return locationProvider.getLongitude();
            }

            @Override // DisplayableStation
            public boolean hasLocation() {
                // Double.MIN_VALUE in either coordinate means no location.
                return getLatitude() != Double.MIN_VALUE && getLongitude() != Double.MIN_VALUE;
            }
        });
    }

    public String fillPlaceholders(String baseUrl, Advertisement.AdPlacement adPlacement, DisplayableStation station) {
        // Placeholders absent from baseUrl are left alone. No placeholder name occurs inside
        // another, so the order of these replacements does not change the result.
        String url = replaceEncoded(baseUrl, "$APP_VERSION$", this.appVersion);
        url = replaceEncoded(url, "$OS$", "Android");
        url = replaceEncoded(url, "$OS_VERSION$", osVersion);
        // The timestamp is in whole seconds: for example, 12999 millis gives "12".
        url = replaceEncoded(url, "$TIMESTAMP$", String.valueOf(new DateTime().getMillis() / 1000));
        url = replaceEncoded(url, "$DEVICE$", deviceModel);
        url = replaceEncoded(url, "$DEVICE_ID$", this.deviceId);
        // With a null placement $SLOT$ stays in the URL; with an unmapped placement it becomes
        // empty.
        if (adPlacement != null) {
            url = replaceEncoded(url, "$SLOT$", placementSlot(adPlacement));
        }
        if (station != null) {
            // Double.MIN_VALUE marks a missing coordinate, which leaves the placeholder empty
            double stationLatitude = station.getLatitude();
            // Coordinates use seven decimals and a dot separator whatever the device locale, so
            // 48.1 becomes "48.1000000".
            url = replaceEncoded(url, "$LAT$", stationLatitude != Double.MIN_VALUE
                    ? String.format(Locale.ENGLISH, "%.7f", station.getLatitude()) : "");
            url = replaceEncoded(url, "$LON$", station.getLongitude() != Double.MIN_VALUE
                    ? String.format(Locale.ENGLISH, "%.7f", station.getLongitude()) : "");
        }
        return url;
    }

    public interface LocationProvider {
        double getLatitude();

        double getLongitude();
    }
}
