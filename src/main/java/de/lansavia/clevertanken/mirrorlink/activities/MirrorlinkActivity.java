/*
 * Runs the in-car screen. It swaps list, map, detail and settings fragments through a navigator
 * and keeps the toolbar buttons matched to each switch. Toolbar clicks, back presses and dialog
 * results drive the navigation, while sort choices and reload requests go out as broadcasts. The
 * sort filter is stored per view type in preferences and read again on each resume. The search
 * filter is loaded at creation and saved when the settings screen is left with changes. LAUNCH and
 * TERMINATE intent actions decide whether the screen starts or leaves to the home screen, and
 * dialogs run as separate activities whose results return by request code.
 */
package de.lansavia.clevertanken.mirrorlink.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import charging.ChargingCallbacks.ChargingCallback;

import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse;
import de.lansavia.clevertanken.BaseCleverTankenActivity;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.SearchFilter;
import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.composables.sidemenu.SideMenuSection;
import de.lansavia.clevertanken.base.tools.BackNavigation;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.mirrorlink.views.ImageToggleButton;
import de.lansavia.clevertanken.mirrorlink.views.Toolbar;
import de.lansavia.clevertanken.backend.tanken.model.AlertNotification;
import de.lansavia.clevertanken.backend.tanken.model.filter.Filter;
import de.lansavia.clevertanken.backend.tanken.model.filter.FilterProvider;

import java.util.HashSet;
import java.util.Set;

import app.log.DebugLog;

import mirrorlinkfragments.MirrorlinkDetailFragment;
import mirrorlinkfragments.MirrorlinkListFragment;
import mirrorlinkfragments.MirrorlinkMainFragment;
import mirrorlinkfragments.MirrorlinkFragmentNavigator;
import mirrorlinkfragments.MirrorlinkRouteMapFragment;
import mirrorlinkfragments.MirrorlinkSettingsFragment;

import mirrorlinkui.AlertMessage;
import mirrorlinkui.SystemUiHelper;

import preferences.PriceAlarmPrefs;

import viewstyle.ViewStyler;

public class MirrorlinkActivity extends BaseCleverTankenActivity implements FilterProvider {

  private static final String logTag = MirrorlinkActivity.class.getSimpleName();

  private Toolbar toolbar;
  private ViewGroup content;
  private ProgressBar progressBar;

  private ViewGroup progressContainer;
  private ViewGroup progressContainerMap;

  
  /**
   * Set from the intent action in onCreate and onNewIntent; onResume checks it and leaves to the
   * home screen.
   */
  private boolean terminateRequested = false;
  private boolean launched = false;
  /**
   * Read by the terminate branch of onCreate and set false only once onCreate has run init.
   */
  private boolean firstStart = true;

  /**
   * Der aktuelle Sortierfilter
   */
  private Filter filter = Filter.MAGIC;

  /**
   * Both allow flags become true only at the end of onCreate and are cleared once their dialog is
   * shown, so each dialog appears at most once per instance. The navigation shown flag is static,
   * so it holds across instances for as long as the process lives.
   */
  private boolean navigationAllowed = false;
  private boolean licenseDialogAllowed = false;
  public static boolean navigationDialogShown = false;
  private boolean licenseDialogShown = false;
  private boolean navigationConfirmed = false;
  private boolean navigationActive = false;
  private boolean routeRequested = false;

  private MirrorlinkFragmentNavigator navigator;
  private SearchFilter searchFilter;
  private boolean loading = false;
  /** The search callbacks whose backend answer is still awaited. */
  private final Set<Object> pendingCallbacks = new HashSet<>();

  /**
   * System.exit ends the whole process after the home screen is started, so in-memory state is
   * lost, including the static dialog flag. Used when back is pressed with an empty back stack.
   */
  private void forceExit() {
    Log.d(logTag, "forceExit()");
    Intent start = new Intent(Intent.ACTION_MAIN);
    start.addCategory(Intent.CATEGORY_HOME);
    start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(start);
    System.exit(0);
  }

  /**
   * Opens the home screen like forceExit but only closes this task's activities with
   * finishAffinity; the process stays alive.
   */
  private void exitToHome() {
    Intent start = new Intent(Intent.ACTION_MAIN);
    start.addCategory(Intent.CATEGORY_HOME);
    start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(start);
    finishAffinity();
  }

  /**
   * Every reload is forced; the flag only tells receivers whether they may also switch page.
   */
  private void sendReloadBroadcast(final boolean proofPageSwitch) {
    Intent intent = new Intent("action_do_reload");

    intent.putExtra("extra_reload_with_force", true);
    intent.putExtra("extra_do_page_switch", proofPageSwitch);
    this.sendBroadcast(intent);
  }

  /**
   * Shows the navigation dialog, or switches to route mode if navigation is active
   */
  private void showNavigationDialog() {
    DebugLog.debug(logTag, "showNavigationDialog()");
    // The route shortcut is checked before the shown flag, so route mode can still be opened after
    // the dialog has appeared once.
    if (!navigationAllowed) {
      DebugLog.debug(logTag, "not allowed, or no navigation enabled");
      return;
    }
    if (navigationActive && routeRequested) {
      showMapFragment(null, true);
      return;
    }

    if (navigationDialogShown) {
      DebugLog.debug(logTag, "dialog already shown");
      return;
    }
    // A positive answer comes back under 5465 with result 1, which sets navigationConfirmed;
    // onResume then opens the route map.
    new AlertDialogActivity.Builder(this)
        .setTitle(getString(R.string.alert_navigation_active_title))
        .setText(getString(R.string.alert_navigation_active_message))
        .setNegativeText(getString(R.string.dialog_cancel))
        .setPositiveText(getString(R.string.dialog_search))
        .show(this, 5465);
    // show only starts the dialog activity, and onStart runs again when it returns; these flags
    // stop the dialog from appearing a second time.
    navigationDialogShown = true;
    navigationAllowed = false;
  }

  /**
   * Needs navigator, toolbar and progress views set first, as onCreate does. It wires the toolbar,
   * shows the list screen, hides both progress overlays and asks for a reload without page switch.
   */
  private void init() {
    if(toolbar != null){
      toolbar.addClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          switch (v.getId()) {
            case R.id.ib_toolbar_list:
              showListFragment();
              break;

            case R.id.ib_toolbar_map:
              showMapFragment(null, false);
              break;
              
            case R.id.ib_toolbar_settings:
            // Both the settings and the petrol can buttons open the settings screen.
            case R.id.ib_toolbar_petrol_can:
              showSettings();
              break;
              
            case R.id.ib_toolbar_back:
              onBackPressed();
              break;
              
            case R.id.ib_toolbar_exit:
              MirrorlinkTerminateActivity.start(MirrorlinkActivity.this);
              break;
              
            // Each sort button works as a toggle. Tapping price while unchecked sets PREIS, stores
            // its id under the view type, checks the button and broadcasts action_sort_price.
            // Tapping it again sets MAGIC and broadcasts action_sort_magic. The stored id is what
            // onResume restores.
            case R.id.ib_toolbar_filter_price:
              ImageToggleButton imageToggleButtonPrice = (ImageToggleButton) v;
              if(!imageToggleButtonPrice.isChecked()) {
                filter = Filter.PREIS;
                PriceAlarmPrefs.saveFilterId(MirrorlinkActivity.this, viewType.toString(),
                    filter.getId());
                imageToggleButtonPrice.toggle();
                MirrorlinkActivity.this.sendBroadcast(new Intent("action_sort_price"));
              } else {
                filter = Filter.MAGIC;
                PriceAlarmPrefs.saveFilterId(MirrorlinkActivity.this, viewType.toString(),
                    filter.getId());
                imageToggleButtonPrice.toggle();
                MirrorlinkActivity.this.sendBroadcast(new Intent("action_sort_magic"));
              }
              break;
            case R.id.ib_toolbar_filter_distance:
              ImageToggleButton imageToggleButtonDistance = (ImageToggleButton) v;
              if(!imageToggleButtonDistance.isChecked()) {
                filter = Filter.DISTANZ;
                PriceAlarmPrefs.saveFilterId(MirrorlinkActivity.this, viewType.toString(),
                    filter.getId());
                imageToggleButtonDistance.toggle();
                MirrorlinkActivity.this.sendBroadcast(new Intent("action_sort_distance"));
              } else {
                filter = Filter.MAGIC;
                PriceAlarmPrefs.saveFilterId(MirrorlinkActivity.this, viewType.toString(),
                    filter.getId());
                imageToggleButtonDistance.toggle();
                MirrorlinkActivity.this.sendBroadcast(new Intent("action_sort_magic"));
              }
              break;
            case R.id.ib_toolbar_filter_name:
              ImageToggleButton imageToggleButtonName = (ImageToggleButton) v;
              if(!imageToggleButtonName.isChecked()) {
                filter = Filter.ALPHABET;
                PriceAlarmPrefs.saveFilterId(MirrorlinkActivity.this, viewType.toString(),
                    filter.getId());
                imageToggleButtonName.toggle();
                MirrorlinkActivity.this.sendBroadcast(new Intent("action_sort_name"));
              } else {
                filter = Filter.MAGIC;
                PriceAlarmPrefs.saveFilterId(MirrorlinkActivity.this, viewType.toString(),
                    filter.getId());
                imageToggleButtonName.toggle();
                MirrorlinkActivity.this.sendBroadcast(new Intent("action_sort_magic"));
              }
              break;

            default:
              break;
          }
        }
      });
    }

    navigator.addFragment(new MirrorlinkListFragment(), MirrorlinkListFragment.TAG, false);
    
    // Called after every fragment switch so the toolbar buttons match the screen shown.
    toolbar.setupForFragment(MirrorlinkListFragment.TAG);

    progressContainer.setVisibility(View.GONE);
    progressContainerMap.setVisibility(View.GONE);

    sendReloadBroadcast(false);
  
  }

  public boolean isToolbarAvailable() {
    return toolbar != null;
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  /**
   * The title text is not used; only the list overlay is shown.
   */
  @Override
  public void showLoadingIndicator(String titleText) {
    progressContainer.setVisibility(ViewGroup.VISIBLE);
  }

  @Override
  public void dismissLoadingIndicator(String reloadMessage) {
    progressContainer.setVisibility(ViewGroup.GONE);
  }

  /**
   * The message parameter is not used.
   */
  public void hideMapProgress(String reloadMessage) {
    progressContainerMap.setVisibility(ViewGroup.GONE);
  }

  /**
   * Hides both overlays and shows the failure text over the content root for Toast.LENGTH_LONG;
   * the action argument is not used.
   */
  public void onReloadFailed(final String action, final String reloadText) {
    dismissLoadingIndicator("");
    hideMapProgress("");
    
    AlertMessage.show(this,
        (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content),
        reloadText, Toast.LENGTH_LONG);
  }

  /**
   * Each callback still pending is removed and the spinner hidden; null or unknown callbacks
   * change nothing. The error dialog is skipped for favourites searches, compared through
   * toString. Request code 5464 lets onActivityResult tell the list fragment when the dialog
   * closes.
   */
  public void notifyKeinLocationFixVorhanden(final SuchMethode searchMode, final ChargingCallback<GasStationResponse> callback,
                final ChargingCallback<Object> chargingCallback) {
    DebugLog.warn(logTag, "notifyKeinLocationFixVorhanden");
    if (removePendingCallback(callback)) {
      dismissLoadingIndicator("");
      loading = false;
    }
    if (removePendingCallback(chargingCallback)) {
      dismissLoadingIndicator("");
      loading = false;
    }
    if (!searchMode.toString().equals(SuchMethode.FAVORITEN.toString())) {
      AlertDialogActivity.Builder dialog = new AlertDialogActivity.Builder(this);
      dialog.setText("Standortbestimmung nicht möglich");
      dialog.setPositiveText("Ok");
      dialog.show(this, 5464);
    }
  }

  /**
   * With a station it opens the detail screen with the station parcel and leaves the toolbar as it
   * is. Without one it opens the main map, adding the route mode flag only when asked.
   */
  protected void showMapFragment(final Tankstelle tankstelle, final boolean goToRouteMode) {
    final Bundle args = new Bundle();
    if (tankstelle != null) {
      args.putParcelable("extra.tankstelle", tankstelle);
      this.navigator.switchTo(MirrorlinkDetailFragment.TAG, args, true);
    } else {
      if (goToRouteMode) {
        args.putBoolean("extra.go.to.route.mode", true);
      }

      this.navigator.switchTo(MirrorlinkMainFragment.TAG, args, true);
      toolbar.setupForFragment(MirrorlinkMainFragment.TAG);
    }
  }

  protected void showListFragment() {

    Bundle args = new Bundle();
    this.navigator.switchTo(MirrorlinkListFragment.TAG, args, true);
    toolbar.setupForFragment(MirrorlinkListFragment.TAG);
  }

  /**
   * Hands the current search filter to the settings screen; applySettings reads the edited one
   * back when that screen is left.
   */
  protected void showSettings() {
    final Bundle params = new Bundle();
    params.putParcelable("extra.search.filter", searchFilter);
    this.navigator.switchTo(MirrorlinkSettingsFragment.TAG, params, true);
    toolbar.setupForFragment(MirrorlinkSettingsFragment.TAG);
  }

  @Override
  protected Integer getAnalyticsId() {
    return R.string.fa_screen_MirrorlinkActivity_name;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * The navigator must exist before init runs, and the views must be looked up before it. The
   * search filter is loaded before the terminate branch returns.
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SystemUiHelper.hideSystemUi(this);
    SystemUiHelper.applyWindowFlags(this);

    DebugLog.debug(logTag, "onCreate()");
    DebugLog.logParameters(logTag, getIntent());

    setContentView(R.layout.mirrorlink_activity);

    ViewStyler.apply(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), true);

    navigator = new MirrorlinkFragmentNavigator(this);

    final Intent startIntent = getIntent();

    // Checked for null because a start intent may carry no action.
    terminateRequested = startIntent.getAction() != null
        && startIntent.getAction().equals("com.mirrorlink.android.app.TERMINATE");

    final boolean launchRequested =
        startIntent.getAction() != null && startIntent.getAction().equals("com.mirrorlink.android.app.LAUNCH");

    if (!launchRequested && !terminateRequested) {
      launched = false;
    }

    //noinspection all
    toolbar = findViewById(R.id.toolbar);
    content = findViewById(R.id.content);

    //noinspection all
    progressBar = findViewById(R.id.progressBar);
    //noinspection all
    progressContainer = findViewById(R.id.progressContainer);
    //noinspection all
    progressContainerMap = findViewById(R.id.progressContainerMap);

    viewType = ViewType.MIRRORLINK;
    searchFilter = AppPreferences.loadSearchFilter(this);

    // On terminate, setup is skipped and the activity closes: finish on first start, otherwise
    // leave to the home screen.
    if (terminateRequested && !launchRequested) {
      if (firstStart) {
        finish();
      } else {
        exitToHome();
      }
      return;
    }

    init();

    // Allowing the dialogs only after init lets onStart, which follows onCreate, show each one
    // once.
    navigationAllowed = true;
    licenseDialogAllowed = true;

    // restore filter
    toolbar.setActiveFilter(filter);

    firstStart = false;
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    // Results are told apart by request code. For 23452, result 1 broadcasts deletion of the group
    // at the returned position, or -1 if none is given, and any other result refreshes the
    // favourites.
    if (requestCode == 23452) {
      if (resultCode == 1) {
        final Intent intent = new Intent("action_delete_group");
        intent.putExtra("extra_position", data.getIntExtra("position", -1));
        sendBroadcast(intent);
      } else {
        final Intent intent = new Intent("action_notify_dataset_changed");
        intent.putExtra("extra_for_favorites_only", true);
        sendBroadcast(intent);
      }
    } else if (requestCode == 5464) {
        // Standortbestimmung nicht möglich Dialog beendet
        final Fragment fragment = this.navigator.getCurrentFragment();
        // The list fragment is told only when it is the current screen.
        if (fragment != null && fragment instanceof MirrorlinkListFragment) {
          ((MirrorlinkListFragment) fragment).onLocationDialogClosed();
        }
    } else if (requestCode == 5465 && resultCode == 1) {
        // navigation dialog confirmed
        navigationConfirmed = true;
    } else if (requestCode == 5466) {
      // license agreement dialog
      if (resultCode != 0) {
        // acknowledged
        PriceAlarmPrefs.setVwLicenseAccepted(this, true);
      }
    } else {
        // Any other code goes to the current fragment and then to the base class.
        if (this.navigator.getCurrentFragment() != null) {
          this.navigator.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
      }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Runs each time the screen becomes visible; the allow and shown flags keep each dialog from
    // repeating.
    showNavigationDialog();
    showVWLicenseAgreementDialog();
  }

  /**
   * Start notices are ignored in this layout.
   */
  @Override
  public void showStartInfo(AlertNotification alertNotification) {

  }

  /**
   * Leaving settings with changes saves the search filter, updates the fuel label, marks the route
   * map for reload and broadcasts a reload after one second. The main map may consume the press by
   * returning true. Otherwise the top fragment is popped and the toolbar set up by the new top's
   * tag. With an empty back stack the process exits.
   */
  @Override
  public void onBackPressed() {
    if (this.navigator.getBackStackEntryCount() > 0) {
      boolean proofSecond = false;
      if(this.navigator.getCurrentFragment() instanceof MirrorlinkSettingsFragment) {
        if(((MirrorlinkSettingsFragment) this.navigator.getCurrentFragment()).hasChanges()) {
          applySettings();
          getToolbar().setSpritsorteText(searchFilter.getCurrentFuelType().toString());
          MirrorlinkRouteMapFragment.reloadRequired = true;
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              sendReloadBroadcast(false);
            }
          }, 1000L);
        }
      } else if(this.navigator.getCurrentFragment() instanceof MirrorlinkMainFragment) {
        proofSecond = ((MirrorlinkMainFragment)this.navigator.getCurrentFragment()).handleBackPressed();
      }
      if(! proofSecond) {
        this.navigator.popBackStack();
        if(this.navigator.getCurrentFragment() != null) {
          toolbar.setupForFragment(this.navigator.getCurrentFragment().getTag());

        }
      }
    } else {
      forceExit();
    }
  }

  /**
   * Only TERMINATE acts here, leaving at once; LAUNCH on a running instance only updates the
   * flags.
   */
  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);

    final String action = intent.getAction();

    DebugLog.debug(logTag, "onNewIntent()");
    DebugLog.logParameters(logTag, intent);

    final boolean launchRequested = "com.mirrorlink.android.app.LAUNCH".equals(action);
    terminateRequested = "com.mirrorlink.android.app.TERMINATE".equals(action);

    if (!launchRequested && !terminateRequested) {
      launched = false;
    }

    if (terminateRequested) {
      exitToHome();
    }
  }

  /**
   * The hardware back key always leaves to the home screen. In-app back steps go through the
   * toolbar back button, which calls onBackPressed. Other keys return false without calling the
   * base class.
   */
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK: {
        exitToHome();
        return true;
      }
      default:
        return false;
    }
  }

  /**
   * An unknown stored id gives null, and the current filter is kept.
   */
  @Override
  protected void onResume() {
    super.onResume();

    Filter f = Filter.getFilterById(PriceAlarmPrefs.getFilterId(this, viewType.toString()));
    if(f != null) {
      filter = f;
    }

    getToolbar().setSpritsorteText(searchFilter.getCurrentFuelType().toString());
    getToolbar().setActiveFilter(filter);

    BaseCleverTankenActivity.currentViewType = ViewType.MIRRORLINK;

    // Leaving is delayed by 200 ms rather than done during resume.
    if (terminateRequested) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          exitToHome();
        }
      }, 200L);
    }

    // The flag is reset inside the delayed task, so the route map opens once per confirmation, one
    // second after resume.
    if(navigationConfirmed) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          MirrorlinkActivity.this.showMapFragment(null, true);
          navigationConfirmed = false;
        }
      }, 1000L);
    }
  }

  /**
   * Bars are hidden again on every configuration and focus change so they stay hidden while this
   * screen shows.
   */
  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    SystemUiHelper.hideSystemUi(this);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    SystemUiHelper.hideSystemUi(this);
  }

  /**
   * Only stations of type Tankstelle open the detail screen; other displayable stations are
   * ignored.
   */
  public void showLocation(DisplayableStation location) {
    if(location instanceof Tankstelle){
      showMapFragment((Tankstelle)location, false);
    }
  }

  /**
   * Shows a dialog asking the user to accept the VW license
   * agreement, unless it has already been accepted.
   */
  public void showVWLicenseAgreementDialog() {
    DebugLog.debug(logTag, "showVWLicenseAgreementDialog()");
    // The order is: allowed, stored acceptance, then already shown. A refusal stores nothing, but
    // the shown flag keeps the dialog away until a new instance is created.
    if (!licenseDialogAllowed) {
      DebugLog.debug(logTag, "not allowed");
      return;
    }
    if (PriceAlarmPrefs.isVwLicenseAccepted(this)) {
      return;
    }

    if (licenseDialogShown) {
      DebugLog.debug(logTag, "dialog already shown");
      return;
    }
    // Under 5466, any nonzero result is stored as accepted, for example -1 from RESULT_OK; 0, as
    // from RESULT_CANCELED, is not.
    new AlertDialogActivity.Builder(this)
        .setTitle(getString(R.string.vw_license_agreement_title))
        .setText(getString(R.string.vw_license_agreement_text))
        .setNegativeText(getString(R.string.dialog_no))
        .setPositiveText(getString(R.string.dialog_yes))
        .show(this, 5466);
    licenseDialogShown = true;
    licenseDialogAllowed = false;
  }

  @Override
  public Filter getActiveFilter() {
    return filter;
  }


  /** Marks a search callback as waiting for the backend. */
  public void addPendingCallback(Object callback) {
    // The same callback added twice is held once by the set. loading is cleared only when
    // notifyKeinLocationFixVorhanden removes a pending callback.
    pendingCallbacks.add(callback);
    loading = true;
  }

  /** True if the callback was still waiting; it is no longer afterwards. */
  public boolean removePendingCallback(Object callback) {
    // Returns false for null without touching the set, and false for a callback not held.
    return callback != null && pendingCallbacks.remove(callback);
  }

  /** Takes over and saves the search filter changed on the settings screen. */
  private void applySettings() {
    // The cast requires settings to be the current fragment; onBackPressed calls this before
    // popping it.
    searchFilter = ((MirrorlinkSettingsFragment) navigator.getCurrentFragment()).getSearchFilter();
    AppPreferences.saveSearchFilter(this, searchFilter);
  }

  @Override
  protected void onSideMenuItemSelected(SideMenuSection section) {
    // the car layout has no side menu
  }

  /**
   * Returns null because the toolbar handles back navigation here.
   */
  @Override
  public BackNavigation getBackNavigation() {
    // the car layout has its own toolbar
    return null;
  }

  @Override
  public void onToggled(boolean selected) {
    // no bottom navigation in the car layout
  }

  @Override
  public void onIndexSelected(int selectedIndex) {
    // no bottom navigation in the car layout
  }

}
