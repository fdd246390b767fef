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

import backend.BackendCaller;

import chargingbackend.ChargingStationCaller;

import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.BaseCleverTankenActivity;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.SearchFilter;
import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.base.model.HasLocation;
import de.lansavia.clevertanken.base.model.SuchMethode;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.fragments.BaseListFragment;
import de.lansavia.clevertanken.mirrorlink.views.ImageToggleButton;
import de.lansavia.clevertanken.mirrorlink.views.Toolbar;
import de.lansavia.clevertanken.backend.tanken.model.AlertNotification;
import de.lansavia.clevertanken.backend.tanken.model.filter.Filter;
import de.lansavia.clevertanken.backend.tanken.model.filter.FilterProvider;
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp;

import java.util.List;

import logging.AppLog;

import mirrorlinkfragments.DetailFragmentIds;
import mirrorlinkfragments.ListFragmentIds;
import mirrorlinkfragments.MainFragmentIds;
import mirrorlinkfragments.MirrorlinkFragmentNavigator;
import mirrorlinkfragments.RouteMapFragmentIds;
import mirrorlinkfragments.SettingsFragmentIds;

import mirrorlinkui.AlertMessage;
import mirrorlinkui.SystemUiHelper;

import navigation.PagedFragment;

import preferences.PriceAlarmPrefs;

import viewstyle.ViewStyler;

/**
 * Hosts the MirrorLink screens as fragments under one toolbar. It reacts to the MirrorLink LAUNCH
 * and TERMINATE intent actions and keeps the current sort filter, which is stored per view type.
 */
public class MirrorlinkActivity extends BaseCleverTankenActivity implements FilterProvider {

  private static final String logTag = MirrorlinkActivity.class.getSimpleName();

  private Toolbar toolbar;
  private ViewGroup content;
  private ProgressBar progressBar;

  private ViewGroup progressContainer;
  private ViewGroup progressContainerMap;

  
  /**
   * Set from the intent action in onCreate and onNewIntent. While true, every onResume posts an
   * exit to the home screen.
   */
  private boolean terminateRequested = false;
  private boolean launched = false;
  private boolean firstStart = true;

  /**
   * Der aktuelle Sortierfilter
   */
  private Filter filter = Filter.MAGIC;

  private boolean navigationAllowed = false;
  private boolean licenseDialogAllowed = false;
  /**
   * This flag is static, so it outlives recreation of the activity. Once set, the navigation
   * dialog stays suppressed for the rest of the process.
   */
  public static boolean navigationDialogShown = false;
  private boolean licenseDialogShown = false;
  private boolean navigationConfirmed = false;
  private boolean navigationActive = false;
  private boolean routeRequested = false;

  /**
   * Brings the home screen to the front, then ends the whole process. onBackPressed calls this
   * when the fragment back stack is empty.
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
   * Unlike forceExit, the process keeps running. finishAffinity finishes this activity and those
   * below it in the task that share its affinity.
   */
  private void exitToHome() {
    Intent start = new Intent(Intent.ACTION_MAIN);
    start.addCategory(Intent.CATEGORY_HOME);
    start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(start);
    finishAffinity();
  }

  /**
   * Every reload sent from here is forced. proofPageSwitch only decides whether receivers also
   * switch pages.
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
    // Order matters. The allowed check comes first, and an active navigation with a requested
    // route goes straight to route mode without a dialog.
    AppLog.debug(logTag, "showNavigationDialog()");
    if (!navigationAllowed) {
      AppLog.debug(logTag, "not allowed, or no navigation enabled");
      return;
    }
    if (navigationActive && routeRequested) {
      showMapFragment(null, true);
      return;
    }

    if (navigationDialogShown) {
      AppLog.debug(logTag, "dialog already shown");
      return;
    }
    // Request code 5465. A result of 1 sets navigationConfirmed, and onResume then opens route
    // mode one second later.
    new AlertDialogActivity.Builder(this)
        .setTitle(getString(R.string.alert_navigation_active_title))
        .setText(getString(R.string.alert_navigation_active_message))
        .setNegativeText(getString(R.string.dialog_cancel))
        .setPositiveText(getString(R.string.dialog_search))
        .show(this, 5465);
    navigationDialogShown = true;
    // Cleared so later onStart calls stay silent until onCreate allows the dialog again.
    navigationAllowed = false;
  }

  /**
   * Wires the toolbar, shows the list fragment, hides both progress overlays and starts the first
   * reload without a page switch.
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
            case R.id.ib_toolbar_petrol_can:
              showSettings();
              break;
              
            case R.id.ib_toolbar_back:
              onBackPressed();
              break;
              
            case R.id.ib_toolbar_exit:
              MirrorlinkTerminateActivity.start(MirrorlinkActivity.this);
              break;
              
            // The sort buttons act as toggles. An unchecked button selects its own filter, and
            // pressing a checked one falls back to MAGIC. The choice is saved under the view type,
            // so onResume can restore it.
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

    navigator.addFragment(new ListFragmentIds(), ListFragmentIds.TAG, false);
    
    toolbar.setupForFragment(ListFragmentIds.TAG);

    progressContainer.setVisibility(View.GONE);
    progressContainerMap.setVisibility(View.GONE);

    sendReloadBroadcast(false);
  
  }

  @Override
  protected SearchFilter getSearchFilter() {
    return searchFilter;
  }

  @Override
  public int getSuchMethodeRadioButtonId() {
    // Every search method other than the current location maps to the fixed-place button,
    // FAVORITEN included.
    if (searchFilter.getSuchMethode() == SuchMethode.AKTUELLER_STANDORT) {
      return R.id.rb_aktueller_standort;
    }

    return R.id.rb_festgelegter_ort;
  }

  public boolean isToolbarAvailable() {
    return toolbar != null;
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  @Override
  public void showFeaturedApps(List<FeaturedApp> list) {
    // currently no featured apps. do nothing.
  }

  @Override
  public void showProgress(String titleText) {
    progressContainer.setVisibility(ViewGroup.VISIBLE);
  }

  @Override
  public void hideProgress(String reloadMessage) {
    progressContainer.setVisibility(ViewGroup.GONE);
  }

  @Override
  public void hideMapProgress(String reloadMessage) {
    progressContainerMap.setVisibility(ViewGroup.GONE);
  }

  @Override
  public void refreshAds() {
    // empty
  }

  @Override
  public void showMapProgress(String reloadMessage) {
    progressContainerMap.setVisibility(ViewGroup.VISIBLE);
  }

  @Override
  public void onFavoriteRemoved(final int tankstellenId) {

    // Only forwarded while the list fragment is showing; otherwise the change is dropped here.
    if (navigator.getCurrentFragment() instanceof ListFragmentIds) {
      final Intent intent = new Intent("action_remove_favorite");
      intent.putExtra("extra_for_favorites_only", true);
      intent.putExtra("extra_tankstelle_id", tankstellenId);
      this.sendBroadcast(intent);
    }
  }

  @Override
  public void onFavoriteAdded(final Tankstelle tankstelle) {

    if (navigator.getCurrentFragment() instanceof ListFragmentIds) {
      final Intent intent = new Intent("action_add_favorite");
      intent.putExtra("extra_for_favorites_only", true);
      intent.putExtra("extra_tankstelle", tankstelle);
      this.sendBroadcast(intent);
    }
  }

  @Override
  public void onReloadFailed(final String action, final String reloadText) {
    // Both overlays are hidden before the message is shown, whichever one the failed request used.
    hideProgress("");
    hideMapProgress("");
    
    AlertMessage.show(this,
        (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content),
        reloadText, Toast.LENGTH_LONG);
  }

  @Override
  public void refreshList() {
    if (navigator.getCurrentFragment() instanceof ListFragmentIds) {
      ((ListFragmentIds) navigator.getCurrentFragment()).refresh();
    }
  }

  @Override
  public void notifyKeinLocationFixVorhanden(final SuchMethode searchMode, final BackendCaller.SearchCallback callback,
                final ChargingStationCaller.ResponseCallback<ChargingStationResponse> callback2) {
    AppLog.warn(logTag, "notifyKeinLocationFixVorhanden");
    // Each callback is checked on its own. Progress is hidden and loading cleared only when that
    // callback was still pending.
    if (removePendingCallback(callback)) {
      hideProgress("");
      loading = false;
    }
    if (removePendingCallback(callback2)) {
      hideProgress("");
      loading = false;
    }
    // In favourites mode no location is needed, so no dialog appears. Request code 5464 later
    // tells the list fragment the dialog closed.
    if (!getSuchMethode().toString().equals(SuchMethode.FAVORITEN.toString())) {
      AlertDialogActivity.Builder dialog = new AlertDialogActivity.Builder(this);
      dialog.setText("Standortbestimmung nicht möglich");
      dialog.setPositiveText("Ok");
      dialog.show(this, 5464);
    }
  }

  /**
   * With a station this opens the detail screen and leaves the toolbar as it is. Without one it
   * opens the main map, in route mode if asked.
   */
  protected void showMapFragment(final Tankstelle tankstelle, final boolean goToRouteMode) {
    final Bundle args = new Bundle();
    if (tankstelle != null) {
      args.putParcelable("extra.tankstelle", tankstelle);
      this.navigator.switchTo(DetailFragmentIds.TAG, args, true);
    } else {
      if (goToRouteMode) {
        args.putBoolean("extra.go.to.route.mode", true);
      }

      this.navigator.switchTo(MainFragmentIds.TAG, args, true);
      toolbar.setupForFragment(MainFragmentIds.TAG);
    }
  }

  protected void showListFragment() {

    Bundle args = new Bundle();
    this.navigator.switchTo(ListFragmentIds.TAG, args, true);
    toolbar.setupForFragment(ListFragmentIds.TAG);
  }

  protected void showSettings() {
    final Bundle params = new Bundle();
    params.putParcelable("extra.search.filter", searchFilter);
    this.navigator.switchTo(SettingsFragmentIds.TAG, params, true);
    toolbar.setupForFragment(SettingsFragmentIds.TAG);
  }
  
  public void selectSearchMethod(int radioButtonId) {
    // 0 selects the filter's place-based search method, 1 selects favourites, and any other id
    // passes null.
    setSuchMethode(radioButtonId == 0 ? searchFilter.getOrtSuchMethode() : radioButtonId == 1 ? SuchMethode.FAVORITEN : null);
  }

  @Override
  protected void onSessionStart() {
    super.onSessionStart();
  }

  @Override
  protected void onSessionEnd() {
    super.onSessionEnd();
  }

  @Override
  public void switchToFragment(String tag, Bundle args) {
    navigator.switchTo(tag, args, true);
  }

  @Override
  public void switchToFragmentWithSharedViews(String tag, Bundle args, View[] sharedViews) {
    // The shared views are ignored; this does a plain switch.
    navigator.switchTo(tag, args, true);
  }

  @Override
  protected Integer getScreenNameResId() {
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

  @Override
  protected void onCreate(final Bundle p_savedInstanceState) {
    super.onCreate(p_savedInstanceState);

    // System UI is hidden and window flags applied before the layout is set.
    SystemUiHelper.hideSystemUi(this);
    SystemUiHelper.applyWindowFlags(this);

    AppLog.debug(logTag, "onCreate()");
    AppLog.logIntent(logTag, getIntent());

    setContentView(R.layout.mirrorlink_activity);

    ViewStyler.apply(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), true);

    navigator = new MirrorlinkFragmentNavigator(this);

    final Intent startIntent = getIntent();

    terminateRequested = startIntent.getAction() != null
        && startIntent.getAction().equals("com.mirrorlink.android.app.TERMINATE");

    final boolean launchRequested =
        startIntent.getAction() != null && startIntent.getAction().equals("com.mirrorlink.android.app.LAUNCH");

    // launched is cleared for any action other than LAUNCH or TERMINATE.
    if (!launchRequested && !terminateRequested) {
      launched = false;
    }

    //noinspection all
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    content = (ViewGroup) findViewById(R.id.content);

    //noinspection all
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    //noinspection all
    progressContainer = (ViewGroup) findViewById(R.id.progressContainer);
    //noinspection all
    progressContainerMap = (ViewGroup) findViewById(R.id.progressContainerMap);

    viewType = ViewType.MIRRORLINK;

    // A TERMINATE without LAUNCH leaves before init, so no fragment, toolbar listener or reload is
    // set up.
    if (terminateRequested && !launchRequested) {
      if (firstStart) {
        finish();
      } else {
        exitToHome();
      }
      return;
    }

    init();

    // These are set only after init, so the onStart that follows onCreate may show the navigation
    // and license dialogs.
    navigationAllowed = true;
    licenseDialogAllowed = true;

    // restore filter
    toolbar.setActiveFilter(filter);

    firstStart = false;
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    // 23452 with result 1 deletes the group at the returned position, or -1 if there is none. Any
    // other result refreshes the favourites list.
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
        if (fragment != null && fragment instanceof ListFragmentIds) {
          ((ListFragmentIds) fragment).onLocationDialogClosed();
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
        if (this.navigator.getCurrentFragment() != null) {
          this.navigator.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
      }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Called on every start; the flags inside keep each dialog to at most once per allowance.
    showNavigationDialog();
    showVWLicenseAgreementDialog();
  }

  @Override
  public void updateList() {
    if (navigator.getCurrentFragment() instanceof ListFragmentIds) {
      ((ListFragmentIds) this.navigator.getCurrentFragment()).updateList();
    }
  }

  @Override
  public void setFavoritesMode(final boolean favorite) {
    final Fragment fragment = this.navigator.getCurrentFragment();

    if (fragment instanceof ListFragmentIds) {
      ((ListFragmentIds) fragment).setFavoritesMode(favorite);
    }
  }

  @Override
  public void onFavoriteStateChanged(final boolean favorite) {
    // empty
  }

  @Override
  public void switchPage(final int index) {

    if (this.navigator.getCurrentFragment() instanceof PagedFragment) {
      AppLog.debug(logTag, "switching page to " + index);
      ((ListFragmentIds) this.navigator.getCurrentFragment()).switchPage(index);
    }
  }

  @Override
  public void showAlertNotification(AlertNotification alertNotification) {

  }

  @Override
  public void onBackPressed() {
    // Reached from the toolbar back button. The hardware back key is consumed in onKeyDown and
    // goes home instead.
    if (this.navigator.getBackStackEntryCount() > 0) {
      boolean proofSecond = false;
      if(this.navigator.getCurrentFragment() instanceof SettingsFragmentIds) {
        // Changed settings are applied and both the list and the route map are marked for reload.
        // The reload broadcast is posted one second later.
        if(((SettingsFragmentIds) this.navigator.getCurrentFragment()).hasChanges()) {
          applySettings();
          getToolbar().setSpritsorteText(searchFilter.getSpritsorte().toString());
          BaseListFragment.setReloadRequired(true);
          RouteMapFragmentIds.reloadRequired = true;
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              sendReloadBroadcast(false);
            }
          }, 1000L);
        }
      } else if(this.navigator.getCurrentFragment() instanceof MainFragmentIds) {
        // True means the main fragment consumed the back press, so nothing is popped.
        proofSecond = ((MainFragmentIds)this.navigator.getCurrentFragment()).handleBackPressed();
      }
      if(! proofSecond) {
        this.navigator.popBackStack();
        if(this.navigator.getCurrentFragment() != null) {
          // The toolbar follows whichever fragment is on top after the pop.
          toolbar.setupForFragment(this.navigator.getCurrentFragment().getTag());

        }
      }
    } else {
      forceExit();
    }
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);

    final String action = intent.getAction();

    AppLog.debug(logTag, "onNewIntent()");
    AppLog.logIntent(logTag, intent);

    final boolean launchRequested = "com.mirrorlink.android.app.LAUNCH".equals(action);
    // onResume runs after this. A TERMINATE therefore also posts a second exitToHome 200 ms later.
    terminateRequested = "com.mirrorlink.android.app.TERMINATE".equals(action);

    if (!launchRequested && !terminateRequested) {
      launched = false;
    }

    if (terminateRequested) {
      exitToHome();
    }
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    switch (keyCode) {
      // Returning true consumes the key. Hardware back always leaves to the home screen, without
      // stepping back through the fragments.
      case KeyEvent.KEYCODE_BACK: {
        exitToHome();
        return true;
      }
      default:
        return false;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // An unknown or missing saved id gives null, and the current filter is kept.
    Filter f = Filter.getFilterById(PriceAlarmPrefs.getFilterId(this, viewType.toString()));
    if(f != null) {
      filter = f;
    }

    getToolbar().setSpritsorteText(searchFilter.getSpritsorte().toString());
    getToolbar().setActiveFilter(filter);

    BaseCleverTankenActivity.activeViewType = ViewType.MIRRORLINK;

    if (terminateRequested) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          exitToHome();
        }
      }, 200L);
    }

    // The flag is cleared only when the posted task runs. A second resume within that second posts
    // route mode again.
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

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Re-hides system UI after changes that can bring the bars back.
    SystemUiHelper.hideSystemUi(this);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    SystemUiHelper.hideSystemUi(this);
  }

  @Override
  public void removeAds() {
    // empty
  }

  @Override
  public void showErrorDialog(String action, String title, String id) {
    hideProgress("");
    hideMapProgress("");

    // The id argument is shown as the dialog text. Request code 0 ends in the last branch of
    // onActivityResult.
    new AlertDialogActivity.Builder(this).setTitle(title).setText(id).setNeutralText("OK").show(this, 0);
  }

  @Override
  public void showLocation(HasLocation hl) {
    // Location types other than Tankstelle are ignored.
    if(hl instanceof Tankstelle){
      showMapFragment((Tankstelle)hl, false);
    }
  }

  @Override
  public void onTankstelleSelected(Tankstelle tankstelle) {
    //empty
  }

  @Override
  public void onChargingStationSelected(ChargingStation chargingStation) {
    // can be empty
  }

  @Override
  public void onTankstelleUpdated(int tankStationId) {
    // can be empty
  }

  /**
   * Shows a dialog asking the user to accept the VW license
   * agreement, unless it has already been accepted.
   */
  public void showVWLicenseAgreementDialog() {
    AppLog.debug(logTag, "showVWLicenseAgreementDialog()");
    if (!licenseDialogAllowed) {
      AppLog.debug(logTag, "not allowed");
      return;
    }
    if (PriceAlarmPrefs.isVwLicenseAccepted(this)) {
      return;
    }

    if (licenseDialogShown) {
      AppLog.debug(logTag, "dialog already shown");
      return;
    }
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

}
