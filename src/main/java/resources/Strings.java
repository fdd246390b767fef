package resources;

import de.lansavia.clevertanken.R;

/**
 * String resources of the consent screens.
 */
public abstract class Strings {
    public static int consentError = R.string.consentError;
    public static int vendorFacebook = R.string.vendorFacebook;
    public static int vendorGoogleSignIn = R.string.vendorGoogleSignIn;
    public static int vendorFirebaseAnalytics = R.string.vendorFirebaseAnalytics;
    public static int vendorFirebaseCrashlytics = R.string.vendorFirebaseCrashlytics;
    public static int vendorFirebaseCloudMessaging = R.string.vendorFirebaseCloudMessaging;
    public static int vendorGoogleMaps = R.string.vendorGoogleMaps;
    public static int vendorGoogleAds = R.string.vendorGoogleAds;
    public static int vendorFirebase = R.string.vendorFirebase;
    public static int vendorFirebaseRemoteConfig = R.string.vendorFirebaseRemoteConfig;
}
