/*
 * Main screen activity: builds a navigation graph and bottom tab menu that match the current drive
 * (electric or combustor), hosts a drawer whose content is a Compose side menu, and turns deep
 * links and intent extras into map, favorites or station destinations. onCreate fixes the order of
 * setup: view binding, back handling, graph, tab menu, side menu (which creates
 * sideMenuController), then handling of the launch intent through onNewIntent. All navigation goes
 * through the shared navController, and tab changes pass through navigationItemListener, which is
 * detached whenever the selection must change without navigating. shouldHandleIntent carries
 * across configuration changes and saved state to decide whether a recreated activity reprocesses
 * its launch intent. Purchase and side-menu listeners are registered in onStart and removed in
 * onStop.
 */
package de.lansavia.clevertanken;

import app.ui.binding.ComposeFrameInflaterBinding;
import app.ui.binding.MainActivityBinding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.navigation.NavigationBarView;

import de.lansavia.clevertanken.activities.SplashActivity;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.User;
import de.lansavia.clevertanken.backend.tanken.model.AlertNotification;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.tools.BackNavigation;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.base.tools.DialogHelper;
import de.lansavia.clevertanken.base.tools.DurationUtils;
import de.lansavia.clevertanken.base.tools.NavigationHelper;
import de.lansavia.clevertanken.composables.sidemenu.SideMenuSection;
import de.lansavia.clevertanken.dialogs.DialogCleverPay;
import de.lansavia.clevertanken.dialogs.OkDialog;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.tools.SideMenuController;
import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager;
import de.lansavia.clevertanken.viewmodel.CleverTankenViewModelKt;
import de.lansavia.clevertanken.widgets.CleverTankenWidget;

import alerts.AlertNotificationStore;
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;
import charging.ChargingCallbacks;
import kotlin.Unit;

import app.log.DebugLog;
import app.resid.DrawableIds;
import app.resid.RawIds;
import app.resid.StringIds;
import app.resid.ViewIds;

public class CleverTankenActivity
        extends BaseCleverTankenActivity
        implements
        InAppPurchaseManager.PurchaseCallback {
    private static
    final
    String TAG = CleverTankenActivity.class.getSimpleName();

    /**
     * Taken from the application in onCreate; onStart, onResume and onStop call it, so they depend
     * on onCreate having run first.
     */
    private InAppPurchaseManager purchaseManager;
    /**
     * Created in onCreate; showStartInfo reads and writes each notification's shown state through
     * it.
     */
    private AlertNotificationStore alertNotifications;
    /**
     * Obtained from the NavHostFragment in onCreate; every tab switch, deep link and map jump
     * navigates through it.
     */
    private NavController navController;
    /**
     * Null until setupSideMenu runs; onCreate, onStop and the side-menu entry points all call into
     * it.
     */
    private SideMenuController sideMenuController;
    /**
     * Closes the start drawer or finishes the activity on back; onToggled enables or disables it.
     */
    private OnBackPressedCallback backCallback;
    /**
     * Decides whether onCreate forwards the launch intent to onNewIntent; it is saved and restored
     * under "state_attach_new_tankstellen_fragment".
     */
    private boolean shouldHandleIntent = true;
    private MainActivityBinding binding;


    /**
     * Handles only intents whose scheme is "clevertanken" and that carry data. Other data under
     * that scheme is logged and otherwise ignored. The map destination matches the current drive,
     * and the data is cleared so handling the same Intent object again does not navigate a second
     * time.
     */
    private
    void handleDeepLink(Intent p_intent) {
        if ("clevertanken".equals(p_intent.getScheme()) && p_intent.getData() != null) {
            DebugLog.debug(TAG,
                    "intent: " + p_intent.getData()
                    .toString());
            // Exact string comparison, so data with a query or a trailing slash does not match.
            if ("clevertanken://map".equals(p_intent.getData()
                    .toString())) {
                if (AppSettings.Companion.getInstance(this)
                        .getDrive() == Drive.COMBUSTOR) {
                    navController.navigate(IdResources.combustorMap);
                } else {
                    navController.navigate(IdResources.electricMap);
                }
                p_intent.setData(null);
            }
        }
    }

    /**
     * Rebuilds the bottom menu for a drive and selects a tab. The listener is detached while the
     * menu is cleared so clearing fires no navigation. It is reattached before inflating, so
     * setSelectedItemId goes through navigationItemListener and navigates to that tab.
     */
    private
    void setupMenuForDrive(Drive p_drive) {
        final Integer activeNavigationId = CleverTankenViewModelKt.mainViewModel(this)
                .getPreferredTab();
        // Drops the current top destination before the tab selection below navigates anew.
        navController.popBackStack();
        binding.bottomNavigation.setOnItemSelectedListener(null);
        binding.bottomNavigation.getMenu()
                .clear();
        binding.bottomNavigation.setOnItemSelectedListener(this.navigationItemListener);

        // The two branches differ only in the menu resource. Both fall back to the station list
        // tab when the view model holds no preferred tab.
        if (p_drive == Drive.ELECTRIC) {
            binding.bottomNavigation.inflateMenu(RawIds.electricMenu);
            binding.bottomNavigation.setSelectedItemId(activeNavigationId != null ? activeNavigationId : ViewIds.stationListTabItem);
        } else {
            binding.bottomNavigation.inflateMenu(RawIds.combustorMenu);
            binding.bottomNavigation.setSelectedItemId(activeNavigationId != null ? activeNavigationId : ViewIds.stationListTabItem);

        }

    }

    /**
     * Records the tapped tab as active, pops the top entry, then maps the item id to a destination
     * for the current drive. The electric menu has four tabs and the combustor menu five. An
     * unmatched id, or a drive that is neither, returns false, so the bar does not mark the item
     * as selected; the active tab has still been recorded and the back stack still popped.
     */
    private final NavigationBarView.OnItemSelectedListener navigationItemListener = new NavigationBarView.OnItemSelectedListener() {


        @Override
        public
        boolean onNavigationItemSelected(@NonNull MenuItem p_item) {
            CleverTankenViewModelKt.mainViewModel(CleverTankenActivity.this)
                    .setActiveTab(p_item.getItemId());
            // Popping before navigating makes each tab switch replace the top destination instead
            // of stacking one entry per tap.
            navController.popBackStack();
            final AppSettings.Companion companion = AppSettings.Companion;
            if (companion.getInstance(CleverTankenActivity.this)
                    .getDrive() == Drive.ELECTRIC) {
                if (p_item.getItemId() == ViewIds.stationListTabItem) {
                    navController.navigate(IdResources.electricStationList);
                    return true;
                } else if (p_item.getItemId() == IdResources.mapTabItem) {
                    navController.navigate(IdResources.electricMap);
                    return true;
                } else if (p_item.getItemId() == ViewIds.favoritesTabItem) {
                    navController.navigate(IdResources.electricFavorites);
                    return true;
                } else if (p_item.getItemId() == ViewIds.commonTabItem) {
                    navController.navigate(IdResources.commonDestination);
                    return true;
                }
            }
            // The drive is read again here, so a combustor tap is handled only if the electric
            // block above did not match.
            if (companion.getInstance(CleverTankenActivity.this)
                    .getDrive() == Drive.COMBUSTOR) {
                if (p_item.getItemId() == ViewIds.stationListTabItem) {
                    navController.navigate(IdResources.combustorStationList);
                    return true;
                } else if (p_item.getItemId() == IdResources.mapTabItem) {
                    navController.navigate(IdResources.combustorMap);
                    return true;
                } else if (p_item.getItemId() == ViewIds.favoritesTabItem) {
                    navController.navigate(IdResources.combustorFavorites);
                    return true;
                } else if (p_item.getItemId() == ViewIds.commonTabItem) {
                    navController.navigate(IdResources.commonDestination);
                    return true;
                } else if (p_item.getItemId() == ViewIds.combustorTabItem) {
                    navController.navigate(IdResources.combustorOnlyDestination);
                    return true;
                }
            }
            return false;
        }
    };


    /**
     * Destination-changed listener. It shows the active favorites icon while either favorites
     * destination is displayed and the inactive one otherwise. It does nothing when the current
     * menu has no favorites item.
     */
    private
    void updateFilterIcon(@NonNull
                          NavController controller, @NonNull
                          NavDestination destination, @Nullable
                          Bundle arguments) {
        MenuItem item = binding.bottomNavigation.getMenu()
                .findItem(ViewIds.favoritesTabItem);
        if (item != null) {
            if (destination.getId() == IdResources.combustorFavorites || destination.getId() == IdResources.electricFavorites) {
                item.setIcon(DrawableIds.favoritesIconActive);
            } else {
                item.setIcon(DrawableIds.favoritesIconInactive);
            }
        }
    }

    private static
    void onUserLoaded(ChargingCallbacks.ChargingError p_error, @Nullable
                      User p_account) {
    }

    private static
    void onAvatarLoaded(ChargingCallbacks.ChargingError p_error, @Nullable
                        String p_avatarUrl) {
    }

    /**
     * Kotlin-style Unit-returning adapter passed to SideMenuController.initCompose; it closes all
     * drawers.
     */
    private
    Unit closeDrawerCallback() {
        this.closeDrawers();
        return null;
    }

    private
    void closeDrawers() {
        binding.drawer.closeDrawers();
    }

    /**
     * Clears stored consent, stores the consent-shown flag as the inverse of p_consentShown, then
     * restarts at SplashActivity and finishes the given activity. For example, p_consentShown true
     * stores false. With p_closeApp, the restart waits until the user taps the message dialog's
     * button.
     */
    public static
    void restartSplash(final Activity p_activity, boolean p_consentShown, boolean p_closeApp) {
        ConsentExtension.clearConsent(p_activity);
        ConsentExtension.saveConsentShown(p_activity, !p_consentShown, true);

        if (p_closeApp) {
            DialogHelper.showMessageResDialog(p_activity, StringResourceIds.restartMessage, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public
                        void onClick(DialogInterface dialog, int which) {
                            p_activity.startActivity(new Intent(p_activity, SplashActivity.class));
                            p_activity.finish();
                        }
                    });
        } else {
            p_activity.startActivity(new Intent(p_activity, SplashActivity.class));
            p_activity.finish();
        }
    }

    /**
     * Returns at once when the provider reports no login; otherwise it requests the user (with
     * true as the flag) and the avatar. It runs from both onCreate and onSessionReady, so it can
     * run more than once per activity.
     */
    private
    void loadAccount() {
        final AuthRepository authRepository = AuthRepository.getInstance(this.getApplicationContext());
        final AuthProvider provider = AuthProvider.getInstance(this.getApplicationContext());
        if (!provider.isLoggedIn()) {
            return;
        }

        authRepository.loadUser(this, true,
                (p_error, p_user) -> onUserLoaded(p_error, p_user));
        authRepository.loadAvatar(
                (p_error, p_avatarUrl) -> onAvatarLoaded(p_error, p_avatarUrl));

    }

    /**
     * Makes the navigation view as wide as the display and replaces its children with a Compose
     * frame driven by a new SideMenuController. Opening the drawer reloads purchases; closing it
     * refreshes filters and closes any remaining drawer.
     */
    private
    void setupSideMenu() {
        // System resources report whole-display metrics, for example 1080 pixels on a
        // 1080-pixel-wide display, so the drawer covers the full width.
        final int windowWidth = Resources.getSystem()
                .getDisplayMetrics().widthPixels;

        final ViewGroup.LayoutParams layoutNav = binding.navigationView.getLayoutParams();
        layoutNav.width = windowWidth;
        binding.navigationView.setLayoutParams(layoutNav);
        binding.navigationView.removeAllViews();

        final ComposeFrameInflaterBinding composeBinding = ComposeFrameInflaterBinding.inflate(this.getLayoutInflater());
        CleverTankenActivity activity = this;
        sideMenuController = new SideMenuController(this, consentExtension);
        sideMenuController.initCompose(
                composeBinding.composeView,
                binding.drawer,
                this.legacyPermissionsLauncher,
                () -> activity.closeDrawerCallback()
        );
        binding.navigationView.addView(composeBinding.getRoot());

        binding.drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public
            void onDrawerOpened(@NonNull
                   View p_drawerView) {
                sideMenuController.reloadPurchases();
            }

            @Override
            public
            void onDrawerClosed(@NonNull
                   View p_drawerView) {
                sideMenuController.refreshFilters();
                closeDrawers();
            }

            @Override
            public
            void onDrawerStateChanged(int p_newState) {
            }

            @Override
            public
            void onDrawerSlide(@NonNull
                   View p_drawerView, float p_slideOffset) {
            }
        });

    }

    /**
     * Runs on every onStart; DialogCleverPay.canShow alone decides whether it appears. The fuel
     * type comes from the view model's current search filter, which must hold a value at that
     * point.
     */
    private void showCleverPayDialog() {
        if (DialogCleverPay.canShow(this.getApplicationContext(), DialogCleverPay.DialogMode.DEFAULT)) {
            DialogCleverPay.newDefaultInstance(CleverTankenViewModelKt.mainViewModel(this)
                            .getSearchFilter()
                            .getValue()
                            .getFuelType())
                    .show(getSupportFragmentManager(), "dialog.clever.pay");
        }
    }


    /**
     * When disabled, back presses skip this activity's drawer-or-finish handling and fall to the
     * dispatcher's next handler.
     */
    @Override
    public
    void onToggled(boolean p_enabled) {
        backCallback.setEnabled(p_enabled);
    }

    /**
     * Uses the stored copy of the notification and requires non-empty info text. It shows when it
     * has never been shown, or when it is marked show-always and more than
     * DurationUtils.toMillis(0, 0, 0, 1) milliseconds have passed since it was last shown. A
     * missing lastShown counts as 0, so the elapsed-time test passes. The dialog text comes from
     * the passed notification, while the shown flag and timestamp are saved on the stored one.
     */
    @Override
    public
    void showStartInfo(AlertNotification p_alertNotification) {
        DebugLog.logMethodCall(TAG, "notifyStartInfo");
        final AlertNotification notification = alertNotifications.load(p_alertNotification);
        if (notification != null && !TextUtils.isEmpty(notification.getInfo())) {
            final long lastShown = notification.getLastShown() != null ? notification.getLastShown() : 0;
            final boolean enoughTimeHasGoneBy = System.currentTimeMillis() - lastShown > DurationUtils.toMillis(0, 0, 0, 1);
            if ((notification.isShowAlways() && enoughTimeHasGoneBy) || !notification.isShown()) {
                notification.setShown(true);
                notification.setLastShown(System.currentTimeMillis());
                OkDialog.OkDialogFactory.show(null, getSupportFragmentManager(), getString(StringResourceIds.startInfoTitle), p_alertNotification.getInfo());
                alertNotifications.save(notification);
            }

        }
    }


    /**
     * Reloads the account once the base class reports the session as ready.
     */
    @Override
    protected
    void onSessionReady() {
        super.onSessionReady();
        this.loadAccount();
    }

    /**
     * Opens the start drawer first, then jumps to the section; a null section only opens the
     * drawer.
     */
    @Override
    protected void onSideMenuItemSelected(SideMenuSection p_section) {
        binding.drawer.openDrawer(GravityCompat.START);
        if (p_section != null) {
            sideMenuController.selectSection(p_section);
        }
    }

    @Override
    public
    void onDriveChanged(Drive drive) {
        super.onDriveChanged(drive);
    }

    @Override
    public
    void onReady(InAppPurchaseManager p_inAppPurchaseManager) {

    }

    /**
     * Routes to the LOGPAY section of the side menu, opening the drawer.
     */
    public
    void openCleverPay() {
        onSideMenuItemSelected(SideMenuSection.LOGPAY);
    }

    /**
     * Delegates to SideMenuController.openAccountIfPending.
     */
    public
    void refreshSideMenu() {
        sideMenuController.openAccountIfPending();
    }

    @Override
    protected
    Integer getTitleResId() {
        return StringIds.activityTitle;
    }

    /**
     * Passes the station under "extra.station" and the detail flag under "extra.go.to.detail" to
     * the map destination for the current drive. The cast means the station object must implement
     * Parcelable or a ClassCastException is thrown.
     */
    public
    void switchToMap(DisplayableStation station, boolean goToDetail) {
        DebugLog.logMethodCall(TAG, "switchToMap");
        DebugLog.logParameters(TAG, station);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("extra.station", (Parcelable) station);
        bundle.putBoolean("extra.go.to.detail", goToDetail);
        if (de.lansavia.clevertanken.base.AppSettings.Companion.getInstance(this)
                .getDrive() == Drive.COMBUSTOR)
            navController.navigate(IdResources.combustorMap, bundle);
        else
            navController.navigate(IdResources.electricMap, bundle);
    }

    /**
     * The app bar serves as back navigation; onOptionsItemSelected reads its back type.
     */
    @Override
    public
    BackNavigation getBackNavigation() {
        return binding.appBar;
    }

    @Override
    public
    void onPurchaseError(InAppPurchaseManager p_inAppPurchaseManager, String p_productId, String p_data) {

    }

    @Override
    protected
    void onAfterStart() {
        super.onAfterStart();
    }

    @Override
    public
    void onPurchaseSuccess(InAppPurchaseManager p_inAppPurchaseManager, String p_productId) {

    }

    @Override
    public
    void onConfigurationChanged(Configuration p_newConfig) {
        super.onConfigurationChanged(p_newConfig);
        shouldHandleIntent = false; // a recreation after this skips handling the launch intent once
    }

    /**
     * The order matters. The graph and menu need navController, side-menu setup must precede
     * initTelvaDor and the drawer listeners, and the launch intent is handled only after both
     * exist, because onNewIntent selects tabs and navigates.
     */
    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.drawer);
        // Back closes the open start drawer and otherwise finishes the activity; it does not pop
        // the navigation back stack.
        this.backCallback = new OnBackPressedCallback(true) {
            @Override
            public
            void handleOnBackPressed() {
                if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
                    binding.drawer.closeDrawer(GravityCompat.START);
                } else {
                    finish();
                }

            }
        };
        this.getOnBackPressedDispatcher()
                .addCallback(this, this.backCallback);

        binding.appBar.setup(this, this, BackType.STANDARD, null);

        // Assumes the layout holds a NavHostFragment with that id; otherwise the cast or the call
        // below fails.
        final NavHostFragment navHostFragment = (NavHostFragment) this.getSupportFragmentManager()
                .findFragmentById(IdResources.navHostFragment);
        navController = navHostFragment.getNavController();
        final AppSettings.Companion companion = AppSettings.Companion;
        final boolean isElectro = companion.getInstance(this)
                .getDrive() == Drive.ELECTRIC;
        // The graph is chosen once, from the drive at creation time; setupMenuForDrive then
        // navigates to the selected tab inside it.
        final NavGraph navGraph = navController.getNavInflater()
                .inflate(
                        isElectro ?
                                NavGraphResources.navGraphElectric :
                                NavGraphResources.navGraphCombustor
                );

        navController.setGraph(navGraph);

        this.setupMenuForDrive(companion.getInstance(this)
                .getDrive());
        // Creates sideMenuController, so it must run before initTelvaDor below and before
        // anything that calls the controller.
        this.setupSideMenu();

        // If the back stack is not empty, NavController calls a newly added listener at once with
        // the current destination, so the favorites icon is correct from the start.
        navController.addOnDestinationChangedListener(this::updateFilterIcon);

        sideMenuController.initTelvaDor();
        alertNotifications = new AlertNotificationStore(this);
        purchaseManager = ((CleverTankenApplication) getApplication())
                .getPurchaseManager();


        // A restored state without the key defaults to true.
        if (savedInstanceState != null) {
            shouldHandleIntent = savedInstanceState.getBoolean("state_attach_new_tankstellen_fragment", true);
        }
        // After a skip, the flag goes back to true so the next creation handles its intent. For
        // example: a configuration change sets false, the value is saved and restored, this branch
        // skips once, and the flag resets.
        if (shouldHandleIntent) {
            onNewIntent(this.getIntent());
        } else {
            shouldHandleIntent = true;
        }
        AppPreferences.resetLimitValue(this);

        this.loadAccount();

        // Installs or updates the security provider when needed; either failure is only printed
        // and creation continues.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected
    void onDestroy() {
        DebugLog.logMethodCall(TAG, "onDestroy");
        super.onDestroy();
    }


    /**
     * Handles both new intents and the launch intent passed from onCreate. The favorites extra
     * selects that tab through the listener, which navigates, and is removed so it is not applied
     * again.
     */
    @Override
    protected
    void onNewIntent(Intent p_intent) {
        super.onNewIntent(p_intent);
        if (p_intent.hasExtra("extra_start_on_favorite_list")) {
            binding.bottomNavigation.setSelectedItemId(ViewIds.favoritesTabItem);
            p_intent.removeExtra("extra_start_on_favorite_list");
        }
        // Copies the extra onto the activity's own intent so later readers of getIntent() see it;
        // when called from onCreate both are the same intent.
        if (p_intent.hasExtra("extra_start_on_map")) {
            this.getIntent()
                    .putExtra("extra_start_on_map", (Parcelable) p_intent.getParcelableExtra("extra_start_on_map"));
        }

        this.handleDeepLink(p_intent);

        // A location extra always opens the combustor map with it as the station argument.
        if (p_intent.hasExtra("extra.location")) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("extra.station", p_intent.getParcelableExtra("extra.location"));
            navController.navigate(IdResources.combustorMap, bundle);
        }
        // Looks up the id in NavigationHelper.locationsById and removes the entry after the map
        // jump, so repeating the same id does nothing. An unknown id does nothing.
        if (p_intent.hasExtra("extra.location.id")) {
            final Integer locationId = p_intent.getIntExtra("extra.location.id", -1);
            final DisplayableStation station = (DisplayableStation) NavigationHelper.locationsById.get(locationId);
            if(station != null) {
                switchToMap(station, false);
                NavigationHelper.locationsById.remove(locationId);
            }
        }
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem p_item) {
        // With the STANDARD back type the home button opens the drawer; otherwise it acts as a
        // back press through the dispatcher, reaching backCallback if that is enabled.
        if (p_item.getItemId() == android.R.id.home) {

            if (this.getBackNavigation()
                    .getBackType() == BackType.STANDARD) {
                binding.drawer.openDrawer(GravityCompat.START);
            } else {
                getOnBackPressedDispatcher().onBackPressed();
            }

            return true;
        }
        return super.onOptionsItemSelected(p_item);
    }

    /**
     * Refreshes purchases on each resume and sets the shared static view type in the base class to
     * STANDARD.
     */
    @Override
    protected
    void onResume() {
        super.onResume();
        purchaseManager.queryInventory();
        BaseCleverTankenActivity.currentViewType = ViewType.STANDARD;
    }

    /**
     * Persists shouldHandleIntent for the restore path in onCreate.
     */
    @Override
    protected
    void onSaveInstanceState(@NonNull
                             Bundle p_outState) {
        super.onSaveInstanceState(p_outState);
        DebugLog.logMethodCall(TAG, "onSaveInstanceState");
        p_outState.putBoolean("state_attach_new_tankstellen_fragment", shouldHandleIntent);
    }


    /**
     * Registers for purchase callbacks, runs the base after-start hook, then checks whether to
     * show the CleverPay dialog; onStop undoes the registration.
     */
    @Override
    public
    void onStart() {
        super.onStart();
        DebugLog.debug(TAG, "onActivityStart");
        purchaseManager.registerListener(this);

        this.onAfterStart();


        showCleverPayDialog();

    }

    /**
     * Unregisters the purchase and TelvaDor listeners and requests a widget refresh before the
     * base class stops.
     */
    @Override
    public
    void onStop() {
        DebugLog.debug(TAG, "onStop");
        purchaseManager.unregisterListener(this);
        sideMenuController.removeTelvaDorListener();


        CleverTankenWidget.requestUpdate(this);

        super.onStop();
    }

    /**
     * Lets the navigation controller go up first and falls back to the base class only when it
     * cannot.
     */
    @Override
    public
    boolean onSupportNavigateUp() {
        return navController.navigateUp() || super.onSupportNavigateUp();
    }

    /**
     * Selects a tab without navigating: the listener is detached around setSelectedItemId, the
     * active tab is still recorded in the view model, and the listener is then restored.
     */
    @Override
    public
    void onIndexSelected(final int p_id) {
        binding.bottomNavigation.setOnItemSelectedListener(null);
        binding.bottomNavigation.setSelectedItemId(p_id);
        CleverTankenViewModelKt.mainViewModel(this).setActiveTab(p_id);

        binding.bottomNavigation.setOnItemSelectedListener(this.navigationItemListener);
    }

    @Override
    public
    void showLoadingIndicator(String p_message) {

    }


    @Override
    public
    void dismissLoadingIndicator(String p_str) {

    }
}
