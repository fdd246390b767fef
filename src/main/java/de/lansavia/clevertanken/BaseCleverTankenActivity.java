/*
 * Abstract base activity that sets up shared concerns for the app's screens: permission requests,
 * consent-driven service setup, user-verification errors, resumed fueling, start-info alerts and
 * alert or toast display. onCreate builds a PreRequestPermissionCheck that the four result
 * launchers route into; permissionCheck and consentExtension are assigned there and are used by
 * later lifecycle methods. The static wasStopped flag is set in onStop and cleared in onPause, so
 * onResume can tell a return from the background apart from a switch between screens. Subclasses
 * supply side-menu handling and showStartInfo.
 */
package de.lansavia.clevertanken;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import display.AlertDisplay;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import theme.AndroidContext;
import app.resid.StringIds;
import de.lansavia.clevertanken.backend.BackendErrorMessages;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService;
import de.lansavia.clevertanken.backend.tanken.model.AlertNotification;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.base.tools.DataSourceProvider;
import de.lansavia.clevertanken.base.tools.LoadingIndicatorListener;
import de.lansavia.clevertanken.base.tools.MessagePresenter;
import de.lansavia.clevertanken.base.tools.PermissionHelper;
import de.lansavia.clevertanken.base.tools.SearchProvider;
import de.lansavia.clevertanken.base.tools.SelectionListener;
import de.lansavia.clevertanken.base.tools.BackNavigationProvider;
import de.lansavia.clevertanken.base.tools.DurationUtils;
import de.lansavia.clevertanken.base.tools.ViewTypeProvider;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.cleverpay.activities.fueling.StartFuelingActivity;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;
import de.lansavia.clevertanken.cleverpay.tools.FuelingManager;
import de.lansavia.clevertanken.composables.sidemenu.SideMenuSection;
import de.lansavia.clevertanken.tools.AppInstallTracker;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.tools.PreRequestPermissionCheck;
import de.lansavia.clevertanken.viewmodel.CleverTankenViewModelKt;
import de.telretra.NCmqHelper;
import kotlin.Unit;
import app.log.DebugLog;
import startinfo.StartInfoCache;

import java.util.Map;

/**
 * All activities should derive from this base activity to handle tasks common to all activities,
 * for example authentication.
 */
public abstract class BaseCleverTankenActivity extends StyleableActivity implements ViewTypeProvider,
        LoadingIndicatorListener, AlertDisplay, SelectionListener, BackNavigationProvider,
        DataSourceProvider, ConsentExtension.ConsentExtensionProvider {

    /**
     * Built from the base class rather than getClass(), so every subclass logs under the same tag.
     */
    private static final String logTag = BaseCleverTankenActivity.class.getSimpleName();
    /**
     * Static, so one value is shared by all instances of every subclass.
     */
    protected static ViewType currentViewType;

    /**
     * Stores information if current app was stopped to derive if app is moved back to foreground
     * from background. This is used in onResume().
     */
    private static boolean wasStopped = false;

    /**
     * Created during field initialisation with this activity; every alert and toast method below
     * forwards to it.
     */
    private final MessagePresenter callbackDelegate = new MessagePresenter(this);
    /**
     * Starts as STANDARD and is what getViewType reports unless a subclass changes it.
     */
    protected ViewType viewType = ViewType.STANDARD;
    protected boolean pendingFlag = false;
    protected ConsentExtension consentExtension;
    private PreRequestPermissionCheck permissionCheck;
    /**
     * All launchers are registered as field initialisers, because AndroidX requires registration
     * before the activity is started. Their lambdas only reach permissionCheck when a result
     * arrives, which is after onCreate has assigned it.
     */
    protected final ActivityResultLauncher<String[]> requestPermissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> handlePermissionResults(result));
    /**
     * A single-permission request whose boolean result is passed on to the background-location
     * step.
     */
    protected final ActivityResultLauncher<String> requestSinglePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), result -> onNotificationPermissionResult(result));
    /**
     * Results from this launcher go to the simpler result handler, which takes no view model.
     */
    protected final ActivityResultLauncher<String[]> requestPermissionsLauncherAlt = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> onLocationPermissionResult(result));
    /**
     * Requests made through this launcher have their results dropped.
     */
    protected final ActivityResultLauncher<String[]> legacyPermissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> ignorePermissionResults(result));

    /**
     * Looks up the main view model at result time and passes it to permissionCheck together with
     * the result map.
     */
    private void handlePermissionResults(Map<String, Boolean> results) {
        var viewModel = CleverTankenViewModelKt.mainViewModel(this);
        permissionCheck.onPermissionsResult(results, viewModel);
    }

    /**
     * Passes the granted or denied flag straight to permissionCheck.requestBackgroundLocation.
     */
    private void onNotificationPermissionResult(Boolean result) {
        permissionCheck.requestBackgroundLocation(result);
    }

    private void onLocationPermissionResult(Map<String, Boolean> results) {
        permissionCheck.onPermissionsResultSimple(results);
    }

    private static void ignorePermissionResults(Map<String, Boolean> results) {
        // Results are not needed.
    }

    /**
     * Returns Unit.INSTANCE so it can serve as the Kotlin function that PreRequestPermissionCheck
     * receives in onCreate.
     */
    private Unit handleSideMenuSection(SideMenuSection section) {
        onSideMenuItemSelected(section);
        return Unit.INSTANCE;
    }

    protected abstract void onSideMenuItemSelected(SideMenuSection section);

    /**
     * Runs once in onCreate and again each time consentExtension notifies its listeners.
     */
    private void initAppComponents() {
        // The application must implement AndroidContext, or this cast throws.
        AndroidContext app = (AndroidContext) getApplication();
        app.initAllServices();
    }

    /**
     * Called on every onStart, so AppPreferences.migrateLegacySettings has to tolerate repeated
     * calls.
     */
    private void restoreLegacyPreferences() {
        String methodName = "restoreLegacyPrefs";
        DebugLog.logMethodCall(logTag, methodName);
        AppPreferences.migrateLegacySettings(this);
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * FuelingService.restartService is always called; only the Fueling, StartFueling and
     * FuelingFinished states reopen the fueling screen. FLAG_ACTIVITY_NEW_TASK is set on the
     * restart intent before it is launched.
     */
    private void resumeFuelingIfActive() {
        FuelingManager.State fuelingState = FuelingService.restartService(this);
        if (fuelingState == FuelingManager.State.Fueling ||
                fuelingState == FuelingManager.State.StartFueling ||
                fuelingState == FuelingManager.State.FuelingFinished) {
            Intent intent = StartFuelingActivity.createRestartIntent(this, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Despite its name, this only increments the start counter in AppSettings; onResume calls it
     * after a return from the background.
     */
    protected void resetStyleState() {
        AppSettings settings = AppSettings.Companion.getInstance(getApplicationContext());
        settings.incrementStarts();
    }

    /**
     * Asks only when location permission is missing, and uses requestPermissionsLauncher so the
     * result reaches handlePermissionResults.
     */
    public void requestPermissions() {
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        if (!permissionHelper.checkLocationPermission(this)) {
            permissionHelper.requestLocationPermission(this.requestPermissionsLauncher, this);
        }
    }

    /**
     * The start and stop methods differ only in the flag passed to NCmqHelper.start.
     */
    protected void startDetection() {
        DebugLog.debug(logTag, "startDetecon()");
        NCmqHelper.start(true);
    }

    protected void stopDetection() {
        DebugLog.debug(logTag, "stopDetecon()");
        NCmqHelper.start(false);
    }

    /**
     * Any drive other than ELECTRIC is tracked with the fuel label.
     */
    @Override
    public void onDriveChanged(Drive drive) {
        super.onDriveChanged(drive);
        AnalyticsManager.trackFunnelStep(getApplicationContext(), StringIds.analyticsCategoryDrive,
                StringIds.analyticsActionDriveChanged,
                drive == Drive.ELECTRIC ? StringIds.analyticsLabelElectric : StringIds.analyticsLabelFuel);
    }

    @Override
    public void showAlertFromResources(String title, int icon, int action) {
        callbackDelegate.showAlertFromResources(title, icon, action);
    }

    @Override
    public void showToast(String title, String message) {
        callbackDelegate.showToast(title, message);
    }

    @Override
    public ViewType getViewType() {
        return viewType;
    }

    @Override
    public ConsentExtension getConsentExtension() {
        return consentExtension;
    }

    /**
     * AuthRepository sees every result before the default dispatch in super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuthRepository repository = AuthRepository.getInstance(this);
        repository.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsKt.initAds(this);
        // Must run before the observers and consent setup below, since the launcher callbacks and
        // getSource depend on permissionCheck.
        permissionCheck = new PreRequestPermissionCheck(this, this, requestPermissionsLauncher,
                requestSinglePermissionLauncher, requestPermissionsLauncherAlt,
                section -> handleSideMenuSection(section));
        // The application context must be a CleverTankenApplication, or this cast throws.
        var cleverTankenApp = (CleverTankenApplication) getApplicationContext();
        var installTracker = AppInstallTracker.getInstance(cleverTankenApp);
        installTracker.cleanUp();

        AuthRepository repository = AuthRepository.getInstance(getApplicationContext());

        // Registered with this activity as lifecycle owner, so it stops receiving updates after
        // the activity is destroyed.
        repository.showUserVerificationError().observe(this, new
                Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean showError) {
                        // A null value is treated as false.
                        if (showError != null && showError) {
                            new AlertDialog.Builder(BaseCleverTankenActivity.this)
                                    .setTitle(StringIds.userVerificationErrorTitle)
                                    .setMessage(StringResourceIds.userVerificationErrorMessage)
                                    .setPositiveButton(StringIds.buttonOk, null).show();
                            // Clears the flag after showing the dialog so the same error is not
                            // shown again.
                            AuthRepository authRepository = AuthRepository.getInstance(
                                    getApplicationContext());
                            authRepository.clearShowUserVerificationError();
                        }
                    }
                });

        this.consentExtension = new ConsentExtension(this);
        // The listener is added before the first direct call, so services are initialised now and
        // again after any later consent change.
        this.consentExtension.addListener(this::initAppComponents);
        initAppComponents();
        // The fueling screen is only restored when fueling participation is enabled.
        if (AppSettings.Companion.getFuelingParticipation()) {
            resumeFuelingIfActive();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the extension created in onCreate.
        this.consentExtension.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A plain pause does not count as going to the background; only onStop sets the flag.
        wasStopped = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending flag is reset for every result, whatever the request code.
        this.permissionCheck.resetPendingFlag();
        // Only request code 111 triggers a reconnect, and only when the first entry is granted; an
        // empty grantResults, as happens when the request is cancelled, is skipped by the length
        // check.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NCmqHelper.reconnect();
            }
        }
    }

    @Override
    protected void onResume() {
        // Detection is re-applied on each resume, so a preference change takes effect the next
        // time any screen resumes.
        super.onResume();
        // Start detection or stop, depending on settings
        if (AppPreferences.isDeteconParticipating(this)) {
            startDetection();
        } else {
            stopDetection();
        }
        // Example: screen B pauses (false), stops (true), then resumes and sees true. When A opens
        // B, A's onStop sets true only after B has resumed, and B's next onPause clears it again.
        if (wasStopped) {
            // app comes back from background
            resetStyleState();
        }
        // consentExtension is assigned in onCreate, which always runs before onResume.
        this.consentExtension.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        restoreLegacyPreferences();
        StartInfoCache cache = new StartInfoCache(this);
        // Fetches again only when more time than the DurationUtils interval has passed since the
        // last successful load; otherwise it uses the cached alert.
        if (System.currentTimeMillis() - cache.getLastLoadTime() > DurationUtils.toMillis(0, 0, 0, 1)) {
            DebugLog.debug(logTag, "Loading start features");
            AuthRepository auth = AuthRepository.getInstance(this);
            CleverTankenService webservice = new CleverTankenService(this, auth);
            // onSuccess casts the result to AlertNotification and hands it to onStartInfoLoaded.
            webservice.getStartInfos("0", new ServiceCallback() {

                // The load time is saved only after a successful load, so a failed request is
                // retried on the next onStart.
                public void onStartInfoLoaded(int requestId, AlertNotification result) {
                    showStartInfo(result);
                    cache.setLastLoadTime(System.currentTimeMillis());
                }

                // Errors are only logged; no alert is shown and the cache timestamp stays
                // unchanged.
                @Override
                public void onError(BaseService.Error error) {
                    DebugLog.error(logTag, "unable to load start infos: " + error);
                }

                @Override
                public void onSuccess(int requestId, Object result) {
                    onStartInfoLoaded(requestId, (AlertNotification) result);
                }
            });
        } else {
            // Nothing is shown when the cache holds no alert.
            Object alert = cache.getAlertNotification();
            if (alert != null) {
                showStartInfo((AlertNotification) alert);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Read by onResume to detect a return from the background and cleared again in onPause.
        wasStopped = true;
    }

    @Override
    public void showAlert(String message, String positiveBtnTxt, String negativeBtnTxt) {
        callbackDelegate.showAlert(message, positiveBtnTxt, negativeBtnTxt);
    }

    @Override
    public void showMessage(int errorType, String message) {
        BackendErrorMessages.handleResponseError(this, errorType, message);
    }

    /**
     * Returns the permission checker as the search source; it stays null until onCreate has run.
     */
    @Override
    public SearchProvider getSource() {
        return this.permissionCheck;
    }

    @Override
    public void showToastFromResource(String title, int message) {
        callbackDelegate.showToastFromResource(title, message);
    }

    /**
     * Receives freshly loaded start info as well as start info read from the cache in onStart.
     */
    public abstract void showStartInfo(AlertNotification info);

    /** Called when the login session of this screen is ready. */
    protected void onSessionReady() {
    }

    /** Called at the end of onStart of the main screen. */
    protected void onAfterStart() {
    }

    /**
     * getPackageInfo throws when the package is not installed, and the catch then falls back to
     * the web URL; any other exception leads to the same fallback.
     */
    public Intent createFacebookIntent() {
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(StringResourceIds.facebookPageAppUri)));
        } catch (Exception e) {
            // Used whenever the lookup above fails for any reason.
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(StringResourceIds.facebookPageWebUrl)));
        }
    }
}
