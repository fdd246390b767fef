/*
 * Sets up the app process: onCreate configures the legacy backend, per-process WebView data
 * directories, consent-gated SDKs, login providers and a one-time favourites migration, then runs
 * cold-start work such as notification channels, plug loading and app-config loading. A nested
 * lifecycle tracker paints each activity's background for the selected drive, pads its root view
 * for system bars, and counts started activities so that onApplicationStart runs when the count
 * rises from zero. That method refreshes the auth token, the last location and the in-app
 * purchases. The consent-gated init methods keep boolean flags, so repeated calls from onCreate,
 * initAllServices or a changed app-config set each SDK up once. The Firebase method also tears its
 * SDKs down again when consent is missing.
 */
package de.lansavia.clevertanken;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.ads.AdManager;
import charging.ChargingCallbacks;
import repository.DealRepository;
import broadcast.BroadcastSender;
import app.charging.service.ChargingStationRepository;
import combustor.CombustorColorResolver;
import crashlytics.CrashlyticsManager;
import crashreport.CrashlyticsLogger;
import electric.ElectricColorResolver;
import app.login.FacebookLoginProvider;
import app.location.ElectroFilterManager;
import googlelogin.GoogleLoginProvider;
import androidx.core.graphics.Insets;
import app.log.DebugLog;
import client.ApiClient;
import resid.ColorAware;
import app.resid.ColorIds;
import analytics.tracking.FirebaseAnalyticsTracker;
import app.settings.FusedLocationProvider;
import de.lansavia.clevertanken.activities.SplashActivity;
import de.lansavia.clevertanken.activities.user.ProfileActivity;
import de.lansavia.clevertanken.activities.user.RegisterActivity;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.backend.auth.login.NativeLogin;
import de.lansavia.clevertanken.backend.tanken.backend.BackendConfiguration;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.LegacyBackendCaller;
import de.lansavia.clevertanken.backend.tanken.backend.responses.AppConfigResponse;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.BaseCleverTankenApplication;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.base.tools.DurationUtils;
import theme.AndroidContext;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.fragments.InfoFragment;
import de.lansavia.clevertanken.services.MyFirebaseMessagingService;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager;
import de.lansavia.clevertanken.tools.location.LocationCallback;
import de.lansavia.clevertanken.tools.location.LocationRequester;
import de.lansavia.mqlib.MQSrvAct;
import de.lansavia.mqlib.MQSvrJobCleverTanken;
import de.lansavia.mqlib.MQservice;
import de.telretra.NCmqHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import theme.ColorResolver;

/**
 * Application class that also serves as the color source for the current drive and as the
 * WorkManager configuration provider; driveSettings, purchaseManager and authRepository are
 * assigned in onCreate and read by the lifecycle callbacks and getters afterwards.
 */
public class CleverTankenApplication extends BaseCleverTankenApplication implements
	AndroidContext,
	ColorAware,
	Configuration.Provider
	{

	private static final String TAG = "CleverTankenApplication";

	/**
	 * Registered once in onCreate; startedCount is the number of activities currently between
	 * onStart and onStop, which turns per-activity events into app-level foreground and background
	 * events.
	 */
	private class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {
		private int startedCount = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The splash screen is skipped, so it gets neither the drive background nor the inset
            // padding below.
            if (activity instanceof SplashActivity)
                return;

            // The drive is read again for each created activity, so a drive change shows in
            // activities created later; any value other than ELECTRIC gets the combustor
            // background.
            int backgroundColorId = AppSettings.Companion.getInstance(activity).getDrive() == Drive.ELECTRIC
                    ? ColorIds.backgroundElectric
                    : ColorIds.backgroundCombustor;

            View rootView = activity.getWindow().getDecorView().getRootView();
            rootView.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorId));

			// Padding the root by the system bar and display cutout insets keeps content out from
			// under them; returning CONSUMED stops the insets reaching child views, so they are
			// not applied a second time.
			ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
					@Override
					public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
						Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
						v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
						return WindowInsetsCompat.CONSUMED;
					}
				});
		}

		@Override public void onActivityStarted(Activity activity) {
			// The count starts at 0, so the first activity after a cold start also triggers
			// onApplicationStart, not just a return from the background.
			if (startedCount == 0)
				onApplicationStart();
			startedCount++;
		}

		@Override public void onActivityResumed(Activity activity) { }
		@Override public void onActivityPaused(Activity activity) { }

		@Override public void onActivityStopped(Activity activity) {
			// Example: A starts (0 to 1, start fires), B starts (2), A stops (1), B stops (0, stop
			// fires); a new activity starts before the old one stops, so moving between screens
			// never reaches zero.
			startedCount--;
			if (startedCount == 0)
				onApplicationStop();
		}

		@Override public void onActivityDestroyed(Activity activity) { }
		@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
	}

	private AppSettings driveSettings;
	private InAppPurchaseManager purchaseManager;
    private AuthRepository authRepository;

	private boolean adsInitialized = false;
	private boolean facebookInitialized = false;
	private boolean firebaseInitialized = false;
	private boolean remoteConfigInitialized = false;

	/**
	 * Registered in onCreate for the login-changed action and unregistered in onTerminate; the
	 * login state is read from AuthProvider, not from the intent's extras.
	 */
	private final BroadcastReceiver loginChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				AuthProvider authProvider = AuthProvider.getInstance(context);
				if (authProvider.isLoggedIn()) {
					onLoggedIn();
				} else {
					onLoggedOut();
				}
			}
		};

	private void onApplicationStart() {
		DebugLog.debug(TAG, "onApplicationStart()");

        // Activities start only after onCreate has returned, so authRepository is already set
        // here; a failed refresh ends in a logout in onTokenRefreshed.
        authRepository.refreshToken(
			this,
			(result, refreshed) -> onTokenRefreshed(result, refreshed)
		);

		// get last location
		LocationRequester.CallbackHolder holder = new LocationRequester.CallbackHolder(
			new LocationCallback() {

					@Override
					public void onLocation(Location location) {
						DebugLog.debug(TAG, "new location received: " +
										  location.toString());
						FusedLocationProvider.getInstance(getApplicationContext())
												.updateLocation(location);
					}

					@Override
					public void onLocationError(LocationError error) {
						// errors are ignored here
					}
				}
		);
		// The last known location is pushed into FusedLocationProvider; errors are dropped, so the
		// provider keeps its previous location.
		new LocationRequester(getApplicationContext()).requestLastLocation(holder);

		DebugLog.debug(TAG, "Reloading in-app purchases on foreground");
		// Runs on each return to the foreground, so purchases made or refunded while the app was
		// in the background are picked up.
		this.purchaseManager.queryInventory();
	}

	private void onApplicationStop() {
		DebugLog.debug(TAG, "onApplicationStop()");
	}

	private void onLoggedIn() {
	}

	private void onLoggedOut() {
	}

	/**
	 * Advertiser ID collection is switched off before the app is activated and the SDK is fully
	 * initialized, so no event is sent with it enabled.
	 */
	private void initFacebook() {
		FacebookSdk.setAdvertiserIDCollectionEnabled(false);

		AppEventsLogger.activateApp(this);
		FacebookSdk.fullyInitialize();
	}

	private void setupNotificationChannels() {
		DebugLog.debug(TAG, "setupNotificationChannels()");
		// Create channels for notifications
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Runs on each cold start; API levels below 26 have no notification channels, so nothing
		// is created there.
		if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			String channelId = getString(StringResourceIds.notificationChannelId);
			String channelName = getString(StringResourceIds.notificationChannelName);
			NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(channel);
		}
	}

	/**
	 * Old favourites are int station ids under the keys "0", "1" and so on; they move into one
	 * JSON list under "key.favorites". Example: "0" to 17 and "1" to 42 give two stations with ids
	 * 17 and 42 and indices 0 and 1. Only fields marked with Expose are written.
	 */
	private void migrateFavorites() {
		int migrationVersion = getSharedPreferences("preferences.version", MODE_PRIVATE).getInt("version.key", 0);
		if (migrationVersion < 1) {
			if (0 == migrationVersion) {
				SharedPreferences settings = getSharedPreferences ("Favoriten", 0);
				List<Tankstelle> tankstellen = new ArrayList<>();

				SharedPreferences.Editor prefEditor = settings.edit();
				int i = 0;
				// The scan stops at the first missing index, so entries after a gap stay unread;
				// with no entries an empty list is stored and the version is still set.
				while(settings.contains(Integer.toString(i))){

					int station = settings.getInt(Integer.toString(i), 0);

					Tankstelle tankstelle = new Tankstelle();
					tankstelle.setId(station);
					tankstelle.setIndex(i);
					tankstellen.add(tankstelle);
					// Each removal is queued on the same editor as the new list, so one apply
					// writes both together.
					prefEditor.remove(Integer.toString(i));
					DebugLog.debug(TAG,"Next Record" + i);
					i++;
				}
				Gson gson = new GsonBuilder()
									.excludeFieldsWithoutExposeAnnotation()
									.create();


				prefEditor.putString("key.favorites", gson.toJson(tankstellen));
				prefEditor.apply();
				DebugLog.debug(TAG,"finished migrating favorites" + tankstellen.size());

				// Version 1 marks the migration as done, so later starts skip it.
				setMigrationVersion(1);
			}
		}
	}

	/**
	 * Returns the name of the current process, or null if it is not found.
	 */
	private static String getCurrentProcessName(Context context) {
		// Finds this process by matching its pid in the running-process list.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			if(process.pid == Process.myPid())
				return process.processName;
		}
		return null;
	}

	private static void onRemoteConfigFetched(Task<?> task) {
		DebugLog.debug(TAG, "FirebaseRemoteConfig initiated and fetched values");
	}

	/**
	 * Plugs replace the filter list whether they come from the server or from storage, but the
	 * load time is stored only for server fetches, which keeps the next fetch decision in
	 * onColdStart based on real downloads.
	 */
	private void onPlugsLoaded(boolean fetchedFromServer, ChargingCallbacks.ChargingError result, List plugs) {
		if (result.isSuccess()) {
			if (fetchedFromServer) {
				// only save the timestamp when the plugs were fetched from the server
				AppPreferences.setLoadPlugTime(this, System.currentTimeMillis());
			}

			ElectroFilterManager
					.getInstance(CleverTankenApplication.this)
					.setPlugsFromList(plugs, false);
			DebugLog.debug(TAG, String.format(Locale.getDefault(), "%d plugs fetched",
							(plugs != null ? plugs.size() : 0)));
		} else {
			DebugLog.error(TAG, "Error loading plugs");
		}
	}

	/**
	 * oldRemoteConfigEnabled is the stored flag read before the request; when the response
	 * differs, Firebase setup is run again so its remote-config branch is evaluated anew.
	 */
	private void onAppConfigLoaded(boolean oldRemoteConfigEnabled, AppConfigResponse result) {
		DebugLog.debug(TAG, "app-config loaded: firebase_remote_config=" + result.isFirebaseRemoteConfigEnabled());

		// firebase remote config usage might have changed, re-init firebase libs
		if (result.isFirebaseRemoteConfigEnabled() != oldRemoteConfigEnabled) {
			initFirebaseIfConsented();
		}
	}

	/**
	 * Only result decides the outcome; the Boolean argument is logged nowhere and not checked.
	 */
	private void onTokenRefreshed(ChargingCallbacks.ChargingError result, Boolean success) {
		DebugLog.debug(TAG, "token refresh result: " + result.isSuccess());

		if (!result.isSuccess()) {
			DebugLog.error(TAG, "Error refreshing token - logging out");
			authRepository.logout(this);
		}
	}

	private void setMigrationVersion(int version) {
		SharedPreferences.Editor editor =
				getSharedPreferences("preferences.version", MODE_PRIVATE).edit();
		editor.putInt("version.key", version);
		editor.apply();
	}

	/**
	 * Runs once per process at the end of onCreate, after migration and receiver registration.
	 */
	private void onColdStart() {
		DebugLog.debug(TAG, "onApplicationColdStart()");

		setupNotificationChannels();
		MyFirebaseMessagingService.requestToken(this);

		// get plugs from repository and app-config from backend
		final ChargingStationRepository repository = ChargingStationRepository.obtain(this);
		// Stored plugs are loaded first, so the filters have data before any server response
		// arrives.
		ElectroFilterManager
				.getInstance(this)
				.setPlugsFromList((List) repository.getStoredPlugs(this), false);
		// The server is asked only when the time since the last stored fetch exceeds the
		// DurationUtils duration; otherwise refreshPlugs gets false.
		boolean fetchPlugsFromServer = System.currentTimeMillis() - AppPreferences.getLoadPlugTime(this)
				> DurationUtils.toMillis(0, 0, 0, 1);
		repository.refreshPlugs(this, fetchPlugsFromServer,
				(result, plugs) -> onPlugsLoaded(fetchPlugsFromServer, result, (List) plugs));

		// Read before the app-config request so onAppConfigLoaded can compare it with the
		// response.
		final boolean oldRemoteConfigEnabled = de.lansavia.clevertanken.base.tools.AppPreferences.isRemoteConfigEnabled(this);
		DealRepository.create(this,
				FusedLocationProvider.getInstance(this), new ApiClient())
				.loadAppConfig(this, result -> onAppConfigLoaded(oldRemoteConfigEnabled, result));

		AppSettings appSettings = AppSettings.Companion.getInstance(this);
		// Counted once per process start, not per return to the foreground.
		appSettings.incrementStarts();

		InfoFragment.showPagesForBuildType(this, "release");
	}

    /**
     * Starts the helper with the participation flag saved in preferences and sets its notification
     * icon first.
     */
    protected void initNCmqHelper(){
        NCmqHelper.prepare(this,"Clever_Tanken", "CT", MQservice.class, MQSrvAct.class, MQSvrJobCleverTanken.class);
        NCmqHelper.setNotificationIcon(BitmapFactory.decodeResource(this.getResources(), DrawableResourceIds.notificationIcon));
        NCmqHelper.start(AppPreferences.isDeteconParticipating(this));

    }

	/**
	 * Each of the three methods checks consent and its own flag, so calling this again sets up
	 * only what is newly allowed.
	 */
	@Override
	public void initAllServices() {
		this.initFirebaseIfConsented();
		this.initAdsIfConsented();
		this.initFacebookIfConsented();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex needs the base context, so it is installed only after super.attachBaseContext.
		MultiDex.install(this);
	}

	@Override
	public ColorResolver getDriveConfig() {
		// driveSettings is assigned in onCreate, so this must not be called before then; any drive
		// other than ELECTRIC gets the combustor colors.
		switch(driveSettings.getDrive()){
			case ELECTRIC:
				return ElectricColorResolver.getInstance();
			case COMBUSTOR:
				return CombustorColorResolver.getInstance();
			default:
				return CombustorColorResolver.getInstance();
		}
	}

    @Override
    public Intent createStartIntent(Activity activity) {
        return ProfileActivity.createIntent(activity);
    }

    @Override
    public Intent createHomeIntent(Activity activity) {
        // Opens the registration screen with flags telling it to close after saving and to use
        // mode 1.
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("extra.close.on.save", true);
        intent.putExtra("extra.mode", 1);
        return intent;
    }

    /** WorkManager (used by the measurement SDK) initialises on first use with the default configuration. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public AppSettings getDriveSettings() {
        return driveSettings;
    }

	@Override
	public void onCreate() {
	    super.onCreate();

                // Static backend settings are set first, before any later step in onCreate can
                // issue a backend call.
                LegacyBackendCaller.CONFIGURATION.DEBUG = false;
                LegacyBackendCaller.CONFIGURATION.FORCE_USE_LIVE_SERVER = true;
                LegacyBackendCaller.CONFIGURATION.START_INFO_SWITCH = "0";

	    // tracks activities for window insets and app start/stop
	    registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

	    JodaTimeAndroid.init(this);

		// use a separate WebView data directory per process
		String processName = getCurrentProcessName(this);
		DebugLog.debug(TAG, "process-name: " + getCurrentProcessName(this));
		// WebView refuses shared data directories across processes from API 28 on, so the
		// ":cydaza_sdk" process disables WebView and gets its own suffix, and every other process
		// uses "release.main"; the suffix must be set before any WebView use in the process.
		if (processName != null && processName.endsWith(":cydaza_sdk")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WebView.disableWebView();
				WebView.setDataDirectorySuffix("release.cydaza_sdk");
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WebView.setDataDirectorySuffix("release.main");
			}
		}

		// enable WebView debugging on debuggable builds
		if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		DebugLog.setEnabled(
		    false,
		    false,
		    false
		);

		BackendConfiguration.init(
		    false,
		    false,
		    "8.4.1",
		    true,
		    "0",
		    "1"
	    );

	    // init ads, facebook and firebase if the user has consented before
	    this.initAdsIfConsented();
	    this.initFacebookIfConsented();
	    this.initFirebaseIfConsented();

	    driveSettings = AppSettings.Companion.getInstance(this);

	    // purchase manager
	    purchaseManager = new InAppPurchaseManager(this);

        // authentication
        authRepository = AuthRepository.getInstance(this);
        // Login providers are registered before init, so init can see every login type.
        authRepository.addLoginProvider(this, AuthProvider.LoginType.NATIVE, new NativeLogin());
        authRepository.addLoginProvider(this, AuthProvider.LoginType.GOOGLE, new GoogleLoginProvider());
        authRepository.addLoginProvider(this, AuthProvider.LoginType.FACEBOOK, new FacebookLoginProvider());
        authRepository.init(this);

		DebugLog.debug(TAG, "buildConfigField CAMPAIGN_SWITCH: 0");
		DebugLog.debug(TAG, "buildConfigField CAMPAIGN_VERSION: 1");
		DebugLog.debug(TAG, "buildConfigField START_INFO_SWITCH: 0");
		DebugLog.debug(TAG, "buildConfigField FORCE_USE_LIVE_SERVER: true");
		DebugLog.debug(TAG, "buildConfigField USE_STATIC_OFFLINE_CAMPAIGN: false");
        DebugLog.debug(TAG, "buildConfigField LOG_METHOD_CALLS: false");
        DebugLog.debug(TAG, "buildConfigField LOG_SPAM_METHODS: false");

	    // Runs before onColdStart, so later code reads favourites from the new key.
	    migrateFavorites();

	    MapsInitializer.initialize(getApplicationContext());

		initNCmqHelper();

		// Registered before onColdStart, so login changes caused by the start-up token refresh are
		// received.
		BroadcastSender.getInstance(this).register(
			loginChangeReceiver, new IntentFilter("de.lansavia.clevertanken.base.auth.ACTION_LOGIN_CHANGED"));

		onColdStart();
	}

	@Override
	public void onTerminate() {
		// Releases the purchase manager and the login receiver created in onCreate.
		purchaseManager.destroy();

		BroadcastSender.getInstance(this).unregister(loginChangeReceiver);

		super.onTerminate();
	}

	public InAppPurchaseManager getPurchaseManager() {
		return purchaseManager;
	}

	/**
	 * Runs initFacebook at most once per process and only with consent; the flag is never cleared
	 * here.
	 */
	public void initFacebookIfConsented() {
	    if (!ConsentExtension.hasFacebookConsent(this)) return;

	    if (this.facebookInitialized) return;
		this.initFacebook();
		this.facebookInitialized = true;
		DebugLog.debug(TAG, "facebook inited");
	}

	public void initFirebaseIfConsented() {
	    // With consent, the SDKs are set up once and remote config is turned on or off; without
	    // it, anything set up earlier is torn down.
	    if (ConsentExtension.hasFirebaseConsent(this)){
		if (!this.firebaseInitialized) {
			FirebaseApp.initializeApp(this);
			DebugLog.debug(TAG, "FirebaseApp inited");

			FirebaseAnalyticsTracker analyticsTracker = new FirebaseAnalyticsTracker();
			// The second argument is the inverse of the feature-two preference.
			analyticsTracker.init(this, !AppPreferences.isFeatureTwoEnabled(this));
			AnalyticsManager.setTracker(analyticsTracker);
			DebugLog.debug(TAG, "FirebaseAnalytics inited");

            CrashlyticsManager.setLogger(new CrashlyticsLogger());
            CrashlyticsManager.init();
			DebugLog.debug(TAG, "FirebaseCrashlyticsManager inited");

			// AdManager is obtained again after each Firebase or remote-config state change in
			// this method.
			AdManager.obtain(this.getApplicationContext(), true);

			this.firebaseInitialized = true;
		}

		// remote config
		if (ConsentExtension.hasRemoteConfigConsent(this) && de.lansavia.clevertanken.base.tools.AppPreferences.isRemoteConfigEnabled(this)) {
				if (!this.remoteConfigInitialized) {
					AdManager.obtain(this.getApplicationContext(), true);

					// initiate Firebase Remote Config
					FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

					remoteConfig.setConfigSettingsAsync(
						new FirebaseRemoteConfigSettings.Builder()
							.setMinimumFetchIntervalInSeconds(86400L)	// 24h
							.build()
					);
					// Defaults are set before fetchAndActivate, so every key has a value until the
					// fetch completes.
					remoteConfig.setDefaultsAsync(ThemeResourceIds.remoteConfigDefaults);
					remoteConfig.fetchAndActivate()
						.addOnCompleteListener(task -> onRemoteConfigFetched(task));

					this.remoteConfigInitialized = true;
				}
		} else {
				// reset clears the fetched and activated values, and clearing the flag lets a
				// later call set remote config up again.
				if (this.remoteConfigInitialized) {
					FirebaseRemoteConfig.getInstance().reset();
					AdManager.obtain(this.getApplicationContext(), true);

					this.remoteConfigInitialized = false;
				}
		}
	} else {
		// Withdrawn consent stops tracking, clears Crashlytics, and deletes the FCM token and the
		// installation, then clears the flag so consent given later sets everything up again.
		if (this.firebaseInitialized) {
			AnalyticsManager.stopTracking();
			AnalyticsManager.setTracker(null);

			CrashlyticsManager.clear();
			CrashlyticsManager.setLogger(null);
			FirebaseMessaging.getInstance().deleteToken();
			FirebaseInstallations.getInstance().delete();

			AdManager.obtain(this.getApplicationContext(), true);

			this.firebaseInitialized = false;
		}

		// clear saved FCM token
		AppPreferences.saveFcmToken(getApplicationContext(), null);
	}
	}

	public void initAdsIfConsented() {
        // The flag is checked before consent and is never reset, so ads are initialized at most
        // once per process.
        if (this.adsInitialized) return;
		if (!ConsentExtension.hasGoogleAdsConsent(this)) return;

        MobileAds.initialize(this.getApplicationContext());

		this.adsInitialized = true;
		DebugLog.debug(TAG, "admob inited");
	}
	}
