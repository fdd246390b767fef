/*
 * Keeps the user's GDPR consent state and drives the Sourcepoint consent library. Consented vendor
 * ids and accepted categories live in static sets that are loaded lazily from default
 * SharedPreferences. applyConsent rewrites those sets whenever the library reports consent. The
 * has...Consent checks read the sets, mostly OR'ed with per-vendor boolean flags stored by
 * setVendorConsent. Each instance wraps one activity and builds a new consent library per load or
 * privacy-manager call, while a static consentUiShowing flag lets only one consent view show at a
 * time. Registered ConsentListeners are notified after construction, consent application, clearing
 * and manual vendor consent.
 */
package de.lansavia.clevertanken.base.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.sourcepoint.cmplibrary.NativeMessageController;
import com.sourcepoint.cmplibrary.SpClient;
import com.sourcepoint.cmplibrary.SpConsentLib;
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure;
import com.sourcepoint.cmplibrary.creation.FactoryKt;
import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder;
import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.MessageLanguage;
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent;
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.sourcepoint.cmplibrary.model.exposed.SpConfig;
import com.sourcepoint.cmplibrary.util.SpUtils;

import de.lansavia.clevertanken.backend.ILocationProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.DebugLog;
import reporting.ErrorReporter;
import resources.Strings;

public class ConsentExtension {

    /**
     * Static and shared by all instances; CopyOnWriteArrayList lets listeners be added or removed
     * while a notification loop walks its snapshot.
     */
    public static List listeners = new CopyOnWriteArrayList();

    /**
     * Once true, the in-memory set is used as is and preferences are not read again while the
     * class stays loaded; clearConsent empties the sets without resetting these flags.
     */
    private static boolean vendorsLoaded = false;
    private static boolean categoriesLoaded = false;
    /**
     * Set from the last applied consent and only logged in createConsentLib, so it is null until
     * consent has been applied in this process.
     */
    private static String consentUuid = null;
    private static final Set consentedVendors = new HashSet();
    private static final Set consentedCategories = new HashSet();
    /**
     * True while a consent view is on screen. onUIReady checks it to show a single view.
     * onUIFinished, onSpFinished, saveConsentShown with now=true and showPrivacyManager set it
     * back to false.
     */
    private static boolean consentUiShowing = false;
    /**
     * Account and property settings fed into spConfig below, together with the GDPR campaign and
     * German message language.
     */
    private final int accountId = 75;
    private final int propertyId = 38294;
    private final String propertyName = "YOUR_PROPERTY_NAME";
    private final String campaignId = "YOUR_PRIVACY_MANAGER_ID";

    private final SpConfig spConfig = (new SpConfigDataBuilder()).
            addAccountId(accountId).
            addPropertyId(propertyId).
            addPropertyName(propertyName).
            addCampaign(CampaignType.GDPR).
            addMessageLanguage(MessageLanguage.GERMAN).
            build();

    private final AppCompatActivity activity;
    private SpConsentLib consentLib = null;
    /**
     * Starts from the persisted pref.was.consent.shown flag, and the library callbacks update it.
     */
    private boolean consentShown;
    /**
     * Simple class names of library errors that are still logged locally but not sent to
     * ErrorReporter.
     */
    private final List ignoredErrors = Arrays.asList("NoInternetConnectionException", "GenericSDKException");

    public ConsentExtension(AppCompatActivity activity) {
        this.activity = activity;
        this.consentShown = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref.was.consent.shown", false);

        // Loads the persisted sets, which does nothing after the first load in the process, then
        // notifies every registered listener.
        loadVendors(activity);
        loadCategories(activity);
        Iterator listenerIterator = listeners.iterator();

        while(listenerIterator.hasNext()) {
            ConsentListener listener = (ConsentListener)listenerIterator.next();
            listener.onConsentUpdated();
        }
    }

    /**
     * With now=true the flag is committed synchronously and consentUiShowing is cleared; with
     * now=false the write is asynchronous through apply and consentUiShowing is not touched.
     */
    public static void saveConsentShown(Context context, boolean shown, boolean now) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref.was.consent.shown", shown);
        if (now) {
            consentUiShowing = false;
            editor.commit();
        } else {
            editor.apply();
        }

    }

    public static void resetPurposeConsent(Context context) {
        // Written asynchronously and read back by isResetForPurposes.
        savePref(context, "pref.consent.reset.for.pur", true, false);
    }

    /**
     * isLogout selects a synchronous commit, so the value is on disk before the method returns.
     */
    public static void setUsingTelvador(Context context, boolean usingTelvador, boolean isLogout) {
        savePref(context, "pref.user.is.using.telvador", usingTelvador, isLogout);
    }

    /**
     * Matching is by simple class name, so only an error whose own class is exactly one of the
     * ignored names is skipped; a subclass with another name is still reported.
     */
    private boolean isReportableError(Throwable throwable) {
        return !this.ignoredErrors.contains(throwable.getClass().getSimpleName());
    }

    public static boolean shouldShowConsent(Context context) {
        // True only when no consent view is marked showing and the persisted flag is false; a
        // missing preference counts as not shown.
        return !consentUiShowing && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref.was.consent.shown", false);
    }

    private static void saveCategories(Context context) {
        // Writes the whole in-memory category set under pref.consent.categories, replacing the
        // stored set.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("pref.consent.categories", consentedCategories).apply();
    }

    private static void saveVendors(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("pref.consent.vendors", consentedVendors).apply();
    }

    /**
     * Rebuilds both static sets from one consent result, saves each one, then notifies every
     * listener. A vendor id is kept only when its grant entry exists and getGranted is true, while
     * every accepted category is kept. For example, grants {A: granted, B: not granted} leave
     * consentedVendors = {A}. A null consent returns before anything changes.
     */
    private static void applyConsent(Context context, GDPRConsent gdprConsentData) {
        if (gdprConsentData == null) {
            return;
        }
        DebugLog.info("ConsentExtension", "onConsentReady");
        DebugLog.info("ConsentExtension", "consentString: " + gdprConsentData.getEuconsent());
        DebugLog.info("ConsentExtension", gdprConsentData.getTcData().toString());

        consentUuid = gdprConsentData.getUuid();

        Map grants = gdprConsentData.getGrants();
        consentedVendors.clear();
        Iterator vendorIterator = grants.keySet().iterator();

        // Holds a vendor id from the grants map in the first loop and is reused for category names
        // in the second.
        String category;
        while(vendorIterator.hasNext()) {
            category = (String)vendorIterator.next();
            GDPRPurposeGrants vendorGrants = (GDPRPurposeGrants)grants.get(category);
            if (vendorGrants != null && vendorGrants.getGranted()) {
                DebugLog.info("ConsentExtension", "The vendor " + category + " was accepted.");
                consentedVendors.add(category);
            }
        }

        saveVendors(context);
        consentedCategories.clear();
        Iterator categoryIterator = gdprConsentData.getAcceptedCategories().iterator();

        while(categoryIterator.hasNext()) {
            category = (String)categoryIterator.next();
            DebugLog.info("ConsentExtension", "The category " + category + " was accepted.");
            consentedCategories.add(category);
        }

        saveCategories(context);
        Iterator listenerIterator = listeners.iterator();

        while(listenerIterator.hasNext()) {
            ConsentListener listener = (ConsentListener)listenerIterator.next();
            listener.onConsentUpdated();
        }

    }

    /**
     * Static accessors through which the anonymous SpClient below reaches instance state and the
     * shared UI flag.
     */
    static AppCompatActivity getActivity(ConsentExtension consentExtension) {
        return consentExtension.activity;
    }

    static SpConsentLib getConsentLib(ConsentExtension consentExtension) {
        return consentExtension.consentLib;
    }

    static void setConsentShownFlag(ConsentExtension consentExtension, boolean shown) {
        consentExtension.consentShown = shown;
    }

    static boolean isReportableError(ConsentExtension consentExtension, Throwable throwable) {
        return consentExtension.isReportableError(throwable);
    }

    static boolean isConsentUiShowing() {
        return consentUiShowing;
    }

    static void setConsentUiShowing(boolean showing) {
        consentUiShowing = showing;
    }

    static void handleConsent(Context context, GDPRConsent gdprConsentData) {
        applyConsent(context, gdprConsentData);
    }

    private SpConsentLib createConsentLib(final Context context, final boolean silent, final ConsentFailureListener failureListener, final ILocationProvider locationProvider, final ConsentLoginCallback consentLoginCallback) {
        // Every call builds a new library instance and overwrites consentLib, so dispose only
        // reaches the latest one.
        consentLib = FactoryKt.makeConsentLib(spConfig, this.activity, new SpClient() {
            @Override
            public void onSpFinished(SPConsents gdprConsentStatus) {
                DebugLog.info("ConsentExtension", "onPMFinished");
                // Ends the flow: the shared UI flag goes false so a later load may show a view,
                // and this instance records consent as shown.
                ConsentExtension.setConsentUiShowing(false);
                ConsentExtension.setConsentShownFlag(ConsentExtension.this, true);
            }

            @Override
            public void onConsentReady(SPConsents consent) {
                // Uses the activity as the preferences context; applyConsent returns without
                // changes when the GDPR consent is null.
                ConsentExtension.handleConsent(ConsentExtension.getActivity(ConsentExtension.this), consent.getGdpr().getConsent());
            }

            @Override
            public void onError(Throwable error) {
                // Wrapping the cause makes the log messages and the recorded exception carry the
                // original error's description.
                Exception ex = new Exception(error);
                DebugLog.error("ConsentExtension", "Something went wrong: " + ex.getMessage());
                DebugLog.info("ConsentExtension", "ConsentLibErrorMessage: " + ex.getMessage());
                if (ConsentExtension.isReportableError(ConsentExtension.this, error)) {
                    ErrorReporter.log(context, "unable to build consent lib");
                    ErrorReporter.log(context, "ConsentLibErrorMessage: " + ex.getMessage());
                    ErrorReporter.recordException(context, ex);
                }

                // Resets the shown flag in memory and in preferences, so shouldShowConsent returns
                // true again unless a view is marked showing.
                ConsentExtension.setConsentShownFlag(ConsentExtension.this, false);
                PreferenceManager.getDefaultSharedPreferences(ConsentExtension.getActivity(ConsentExtension.this)).edit().putBoolean("pref.was.consent.shown", false).apply();
                failureListener.onFailure();
                // failureListener runs in both modes. Only the privacy-manager flow (silent=false)
                // opens the support dialog, posted with runOnUiThread so it is built on the main
                // thread.
                if (!silent) {
                    ConsentExtension.getActivity(ConsentExtension.this).runOnUiThread(new Runnable() {
                        public void run() {
                            showSupport(locationProvider);
                        }
                    });
                }
            }

            @Override
            public void onMessageReady(org.json.JSONObject message) {

            }

            @Override
            public void onNativeMessageReady(MessageStructure nativeMessage, NativeMessageController nativeMessageController) {

            }

            @Override
            public void onUIFinished(View view) {
                // Frees the shared flag before removing the view, so a later onUIReady can show a
                // view again.
                ConsentExtension.setConsentUiShowing(false);
                ConsentExtension.getConsentLib(ConsentExtension.this).removeView(view);
                DebugLog.info("ConsentExtension", "onConsentUIFinished");
            }

            @Override
            public void onUIReady(View view) {
                // A view arriving while another is marked showing is dropped, not queued.
                if (!ConsentExtension.isConsentUiShowing()) {
                    ConsentExtension.setConsentUiShowing(true);
                    ConsentExtension.getConsentLib(ConsentExtension.this).showView(view);
                    DebugLog.info("ConsentExtension", "onConsentUIReady");
                }

            }

            private void showSupport(ILocationProvider locationProvider) {
                DialogHelper.showSupportDialog(ConsentExtension.getActivity(ConsentExtension.this), ConsentExtension.getActivity(ConsentExtension.this).getString(Strings.consentError), locationProvider);
            }

            @Override
            public ConsentAction onAction(View view, ConsentAction consentAction) {
                // The custom action id must match this exact string to start a login. Otherwise
                // ACCEPT_ALL clears the telvador flag.
                if (consentAction.getCustomActionId() != null && consentAction.getCustomActionId().equals("cp('login');")) {
                    consentLoginCallback.onLoginRequested();
                } else if (consentAction.getActionType().name().equals("ACCEPT_ALL")) {
                    // ACCEPT_ALL is matched by the enum name and stores false asynchronously.
                    setUsingTelvador(context, false, false);
                }

                // The action is returned unchanged in every branch, including after a login
                // request.
                return consentAction;
            }

            @Override
            public void onNoIntentActivitiesFound(String url) {

            }
        });
        ErrorReporter.log(context, "Consent UUID: " + consentUuid);
        return consentLib;
    }

    /**
     * A missing preference reads as false, so every flag defaults to no consent.
     */
    public static boolean getBoolPref(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
    }

    public static boolean isResetForPurposes(Context context) {
        return getBoolPref(context, "pref.consent.reset.for.pur");
    }

    public static boolean isUsingTelvador(Context context) {
        return getBoolPref(context, "pref.user.is.using.telvador");
    }

    /**
     * Makes sure both sets are loaded before checking, but only the vendor set is consulted, using
     * the enum's id.
     */
    public static boolean hasVendorConsent(Context context, ConsentVendor vendor) {
        loadVendors(context);
        loadCategories(context);
        return consentedVendors.contains(vendor.id);
    }

    public static boolean hasFacebookConsent(Context context) {
        // A flag stored by setVendorConsent is enough on its own; otherwise the library grant
        // decides.
        return getBoolPref(context, "pref.was.consent.given.facebook") || hasVendorConsent(context, ConsentVendor.FACEBOOK);
    }

    public static boolean hasFirebaseConsent(Context context) {
        return getBoolPref(context, "pref.was.consent.given.firebase") || hasVendorConsent(context, ConsentVendor.FIREBASE);
    }

    public static boolean hasRemoteConfigConsent(Context context) {
        // No manual flag exists for this vendor, so only the library grant counts.
        return hasVendorConsent(context, ConsentVendor.FIREBASE_REMOTE_CONFIG);
    }

    public static boolean hasGoogleAdsConsent(Context context) {
        return getBoolPref(context, "pref.was.consent.given.google.ads") || hasVendorConsent(context, ConsentVendor.GOOGLE_ADS);
    }

    public static boolean hasGoogleMapsConsent(Context context) {
        return getBoolPref(context, "pref.was.consent.given.google.maps") || hasVendorConsent(context, ConsentVendor.GOOGLE_MAPS);
    }

    public static boolean hasGoogleSignInConsent(Context context) {
        return getBoolPref(context, "pref.was.consent.given.google.sign.in") || hasVendorConsent(context, ConsentVendor.GOOGLE_SIGN_IN);
    }

    /**
     * Runs once per process; after that, the static set kept up to date by applyConsent and
     * clearConsent is what checks read. The null check guards a null result from getStringSet.
     */
    private static void loadCategories(Context context) {
        if (!categoriesLoaded) {
            Set set = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("pref.consent.categories", new HashSet());
            consentedCategories.clear();
            if (set != null) {
                consentedCategories.addAll(set);
            }

            categoriesLoaded = true;
        }

    }

    private static void loadVendors(Context context) {
        if (!vendorsLoaded) {
            Set set = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("pref.consent.vendors", new HashSet());
            consentedVendors.clear();
            if (set != null) {
                consentedVendors.addAll(set);
            }

            vendorsLoaded = true;
        }

    }

    /**
     * Asks the library to clear its stored data, empties and saves both sets, and synchronously
     * writes false to all five manual vendor flags before notifying listeners. The loaded flags
     * stay true, so later checks use the now empty sets.
     */
    public static void clearConsent(Context context) {
        SpUtils.clearAllData(context);
        consentedVendors.clear();
        consentedCategories.clear();
        saveVendors(context);
        saveCategories(context);
        savePref(context, "pref.was.consent.given.facebook", false, true);
        savePref(context, "pref.was.consent.given.firebase", false, true);
        savePref(context, "pref.was.consent.given.google.ads", false, true);
        savePref(context, "pref.was.consent.given.google.maps", false, true);
        savePref(context, "pref.was.consent.given.google.sign.in", false, true);
        Iterator listenerIterator = listeners.iterator();

        while(listenerIterator.hasNext()) {
            ConsentListener listener = (ConsentListener)listenerIterator.next();
            listener.onConsentUpdated();
        }

    }

    public static void savePref(Context context, String key, boolean value, boolean isLogout) {
        // isLogout picks commit, which is synchronous and on disk on return, over apply, which is
        // asynchronous.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value);
        if (isLogout) {
            editor.commit();
        } else {
            editor.apply();
        }

    }

    public void setVendorConsent(Context context, ConsentVendor vendor) {
        // Only five vendors have manual flags; any other enum value writes nothing, yet listeners
        // are still notified.
        switch(vendor) {
            case FACEBOOK:
                savePref(context, "pref.was.consent.given.facebook", true, false);
                break;
            case GOOGLE_SIGN_IN:
                savePref(context, "pref.was.consent.given.google.sign.in", true, false);
                break;
            case FIREBASE:
                savePref(context, "pref.was.consent.given.firebase", true, false);
                break;
            case GOOGLE_MAPS:
                savePref(context, "pref.was.consent.given.google.maps", true, false);
                break;
            case GOOGLE_ADS:
                savePref(context, "pref.was.consent.given.google.ads", true, false);
        }

        Iterator listenerIterator = listeners.iterator();

        while(listenerIterator.hasNext()) {
            ConsentListener listener = (ConsentListener)listenerIterator.next();
            listener.onConsentUpdated();
        }

    }

    /**
     * Does nothing while a consent view is marked showing; otherwise a silent library loads the
     * message, so a failure calls failureListener without the support dialog.
     */
    public void loadConsentMessage(Context context, ConsentFailureListener failureListener, ILocationProvider locationProvider, ConsentLoginCallback consentLoginCallback) {
        if (!consentUiShowing) {
            this.createConsentLib(context, true, failureListener, locationProvider, consentLoginCallback).loadMessage();
        }

    }

    public void showPrivacyManager(Context context, ConsentFailureListener failureListener, ILocationProvider locationProvider, ConsentLoginCallback loginCallback) {
        // Clearing the shared flag first lets onUIReady show the privacy manager even if an
        // earlier view was marked showing; the library is built non-silent, so errors open the
        // support dialog.
        consentUiShowing = false;
        this.createConsentLib(context, false, failureListener, locationProvider, loginCallback).loadMessage();
        // Calls the library instance just assigned by createConsentLib.
        this.consentLib.loadPrivacyManager("YOUR_PRIVACY_MANAGER_ID", CampaignType.GDPR);
    }

    public void addListener(ConsentListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConsentListener listener) {
        listeners.remove(listener);
    }

    public void dispose() {
        // Null until the first load or privacy-manager call.
        if (this.consentLib != null) {
            this.consentLib.dispose();
        }

    }

    public void onResume() {
    }

    public interface ConsentLoginCallback {
        void onLoginRequested();
    }

    public interface ConsentExtensionProvider {
        ConsentExtension getConsentExtension();
    }

    public interface ConsentFailureListener {
        void onFailure();
    }

    public interface ConsentListener {
        void onConsentUpdated();
    }

    /**
     * Each vendor carries an id matched against consentedVendors, category and legitInterest id
     * lists, and a string resource for its title. Several entries share one id, so a single grant
     * for that id satisfies hasVendorConsent for all of them.
     */
    public enum ConsentVendor {
        FACEBOOK("5f326b7fc2fe871f29d22087", new String[]{"5f7c634c4acdde8738a82a65"}, new String[0], Strings.vendorFacebook),
        GOOGLE_SIGN_IN("5f342be64467cf0b10e49502", new String[0], new String[0], Strings.vendorGoogleSignIn),
        GOOGLE_FIREBASE_ANALYTICS("5ee9e9b4182da52f42468bb8", new String[0], new String[0], Strings.vendorFirebaseAnalytics),
        GOOGLE_FIREBASE_CRASHLYTICS("5ee9e9b4182da52f42468bb8", new String[0], new String[0], Strings.vendorFirebaseCrashlytics),
        GOOGLE_FIREBASE_CLOUD_MESSAGING("5ee9e9b4182da52f42468bb8", new String[0], new String[0], Strings.vendorFirebaseCloudMessaging),
        GOOGLE_MAPS("5ee91b197c45354fc5e006f0", new String[]{"5f7c634c4acdde8738a8242c", "5f7c634c4acdde8738a82886", "5f7c634c4acdde8738a82a62", "5f7c634c4acdde8738a82a65"}, new String[0], Strings.vendorGoogleMaps),
        GOOGLE_ADS("5f1aada6b8e05c306c0597d7", new String[]{"5f7c634c4acdde8738a8242c", "5f7c634c4acdde8738a824a4", "5f7c634c4acdde8738a82641", "5f7c634c4acdde8738a8270a", "5f7c634c4acdde8738a8278c", "5f7c634c4acdde8738a828e1", "5f7c634c4acdde8738a82997", "5f7c634c4acdde8738a82a65"}, new String[]{"5f7c634c4acdde8738a8256b"}, Strings.vendorGoogleAds),
        FIREBASE("5ee9e9b4182da52f42468bb8", new String[]{"5f7c634c4acdde8738a8242c", "5f7c634c4acdde8738a8270a", "5f7c634c4acdde8738a8278c", "5f7c634c4acdde8738a82886", "5f7c634c4acdde8738a828e1", "5f7c634c4acdde8738a82997", "5f7c634c4acdde8738a82a65"}, new String[0], Strings.vendorFirebase),
        FIREBASE_REMOTE_CONFIG("5f59ef68b07d032d081f78fa", new String[]{"5f7c634c4acdde8738a8242c", "5f7c634c4acdde8738a8270a", "5f7c634c4acdde8738a8278c", "5f7c634c4acdde8738a82886", "5f7c634c4acdde8738a828e1", "5f7c634c4acdde8738a82997", "5f7c634c4acdde8738a82a65"}, new String[0], Strings.vendorFirebaseRemoteConfig);

        public final String id;
        public final String[] categories;
        public final String[] legitInterest;
        public final int title;

        ConsentVendor(String id, String[] categories, String[] legitInterest, int title) {
            this.id = id;
            this.categories = categories;
            this.legitInterest = legitInterest;
            this.title = title;
        }
    }
}
