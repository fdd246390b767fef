/*
 * Drives the in-app fueling flow as a four-page pager that users cannot swipe, whose visible page
 * follows the fueling state reported by the bound service. Once the service is ready,
 * onServiceReady builds the pager from the steps array and starts polling. Each status update
 * passes through handleState and applyState, which pick the matching page and record analytics on
 * completion. On any failure state they stop polling and show an error dialog. The restarting flag
 * comes from the launch intent built by createRestartIntent and can later be changed through
 * setRestarting or showFuelingStarted.
 */
package de.lansavia.clevertanken.cleverpay.activities.fueling;

import app.fueling.CancelFuelingFragment;
import app.fueling.ConfirmFuelingFragment;
import fueling.FuelingFragment;
import fueling.ProgressFuelingFragment;
import app.fueling.StartFuelingFragment;

import ids.AlertStrings;
import ids.DrawableIds;
import ids.LayoutIds;
import ids.ViewIds;

import app.resid.StringIds;

import app.settings.FusedLocationProvider;

import ui.cleverpay.list.StationPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import theme.AlertDialogs;

import kotlin.Unit;

import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.model.FuelingData;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences;
import de.lansavia.clevertanken.cleverpay.tools.FuelingManager;

import java.util.HashMap;
import java.util.Map;

public class StartFuelingActivity extends FuelingServiceActivity {
    private StationPagerAdapter pagerAdapter;

    /**
     * The order fixes the pager positions: selectStep searches this array for a screen id and uses
     * the index it finds as the page, and onCloseRequested maps the current page back to its
     * fragment. The fragments are created once, when the activity instance is constructed.
     */
    private final FuelingFragment[] steps = {
            StartFuelingFragment.newInstance(),
            ProgressFuelingFragment.newInstance(),
            ConfirmFuelingFragment.newInstance(),
            CancelFuelingFragment.newInstance()
    };

    private PagerHolder pagerHolder;
    /**
     * True when the activity was launched with the restart extra set; readable through
     * isRestarting and overwritten by setRestarting.
     */
    private boolean restarting = false;

    @Override
    protected Integer getTitleResId() {
        return null;
    }

    /**
     * Needs a bound service, so it is called only from onServiceReady. The observer is tied to
     * this activity's lifecycle, so updates stop reaching applyState once it is destroyed, while
     * onDestroy separately stops the polling itself.
     */
    public void observeFuelingState() {
        service.startStatusUpdates();
        service.getStatusLiveData().observe(this, new Observer<FuelingService.FuelingStatus>() {
            @Override
            public void onChanged(FuelingService.FuelingStatus fuelingStatus) {
                handleState(StartFuelingActivity.this, fuelingStatus.getStatus());
            }
        });
    }

    public boolean isRestarting() {
        return restarting;
    }

    @Override
    protected boolean handleBackNavigation() {
        // The system back action always asks through showCloseDialog, whatever page is shown,
        // unlike the app bar close button, which warns only on the fueling page.
        showCloseDialog(this);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.FUELING);

        if (getIntent() != null) {
            // A missing extra defaults to false, meaning a fresh start of the fueling process.
            restarting = getIntent().getBooleanExtra("extra.restart.fueling.process", false);
        }

        // Must come after setContentView, since PagerHolder looks the pager up in the inflated
        // layout; the pager gets no adapter until the service is ready.
        pagerHolder = new PagerHolder(this);

        AppBar appBar = findViewById(ViewIds.APP_BAR);
        appBar.setup(this, this, BackType.CLOSE, this::onCloseRequested);
        appBar.setSubtitle(getString(AlertStrings.FUELING_TITLE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed before the service was bound: nothing polls yet.
        if (service != null) {
            service.stopStatusUpdates();
        }
    }


    private void setupPager() {
        pagerAdapter = new StationPagerAdapter(this);
        pagerHolder.pager.setAdapter(pagerAdapter);
        // Swiping is disabled so that only selectStep can change the page, which keeps the page in
        // step with the service state.
        pagerHolder.pager.setUserInputEnabled(false);
        pagerAdapter.setFragments(steps);
    }

    // Warns before closing while fueling is in progress, otherwise closes directly.
    private Unit onCloseRequested() {
        // Uses the current pager index directly as an index into steps, so the adapter's fragment
        // order and the array order must be the same.
        if (steps[pagerHolder.pager.getCurrentItem()].getScreenId().equals(FuelingFragment.SCREEN_FUELING)) {
            showCloseWarning();
        } else {
            finish();
        }

        return null;
    }

    /**
     * Static wrapper that forwards the observed state to the given activity.
     */
    private static void handleState(StartFuelingActivity activity, FuelingManager.State state) {
        activity.applyState(state);
    }

    private void finishOnDialog(DialogInterface dialogInterface) {
        finish();
    }

    private void shareSupportInfo(DialogInterface dialogInterface, int i) {
        Intent intent = SupportHelper.createSupportIntent(
                this,
                null,
                -1,
                FusedLocationProvider.getInstance(this));
        // Opens a system chooser so the user picks the app that receives the support intent.
        startActivity(Intent.createChooser(intent, getString(StringIds.SHARE_TITLE)));
    }

    private void finishOnCancel(DialogInterface dialogInterface) {
        finish();
    }

    private void buildErrorDialog(AlertDialog.Builder builder) {
        // Clicking Share starts the chooser and, like any AlertDialog button, also dismisses the
        // dialog, so the dismiss listener finishes the activity after both Share and Cancel.
        builder.setPositiveButton(
                AlertStrings.SHARE, (dialog, which) -> shareSupportInfo(dialog, which));
        builder.setNegativeButton(
                AlertStrings.CANCEL, null);
        builder.setOnDismissListener(dialog -> finishOnCancel(dialog));
    }

    public static Intent createRestartIntent(Context context, boolean restarting) {
        Intent intent = new Intent(context, StartFuelingActivity.class);
        // Uses the same extra key that onCreate reads, so the two strings must match.
        intent.putExtra("extra.restart.fueling.process", restarting);

        return intent;
    }


    private void applyState(FuelingManager.State state) {
        switch (state) {
            case StartFueling: {
                selectStep(FuelingFragment.SCREEN_START);
            }
            break;

            case Fueling: {
                selectStep(FuelingFragment.SCREEN_FUELING);
            }
            break;

            case FuelingFinished: {
                // Stays 0 when the service holds no status or the status has no fueling data, so
                // the event is still tracked, with a zero value; an amount of 42.5f is sent as
                // 42.5.
                float fuelingValue = 0;
                FuelingService.FuelingStatus fuelingService = this.service.getStatusLiveData().getValue();
                if (fuelingService != null) {
                    FuelingData fuelingData = fuelingService.getData();
                    if (fuelingData != null) {
                        fuelingValue = fuelingData.getFuelingAmount();
                    }
                }

                Map<String, String> customDimensions = new HashMap<>();
                // The currency is fixed to EUR under a key read from string resources, and the
                // amount goes in as the "value" metric.
                customDimensions.put(getString(StringIds.CURRENCY), "EUR");
                Map<String, Double> customMetrics = new HashMap<>();
                customMetrics.put("value", (double) fuelingValue);

                selectStep(FuelingFragment.SCREEN_FINISHED);
                AnalyticsManager.trackEventWithMaps(getString(StringIds.FUELING_FINISHED_EVENT),
                        customDimensions, customMetrics, null);
                CleverPayPreferences.setShowPayExplanation(this, false);
                // Polling stops after the finished page is shown, so later statuses no longer move
                // the pager.
                this.service.stopStatusUpdates();
            }
            break;

            case REFUELING_NOT_POSSIBLE: {
                // Polling stops before the error page is shown so that a later status cannot
                // replace it. Dismissing the dialog finishes the activity, as in the next two
                // cases; in the pre-authorization case, closing that dialog also finishes it.
                this.service.stopStatusUpdates();
                selectStep(FuelingFragment.SCREEN_ERROR);
                showErrorDialog(getString(AlertStrings.REFUELING_NOT_POSSIBLE_TITLE),
                        getString(AlertStrings.REFUELING_NOT_POSSIBLE_MESSAGE));
            }
            break;

            case PUMP_NOT_AVAILABLE: {
                this.service.stopStatusUpdates();
                selectStep(FuelingFragment.SCREEN_ERROR);
                showErrorDialog(getString(AlertStrings.PUMP_NOT_AVAILABLE_TITLE),
                        getString(AlertStrings.PUMP_NOT_AVAILABLE_MESSAGE));
            }
            break;

            case REFUELING_FAILED: {
                this.service.stopStatusUpdates();
                selectStep(FuelingFragment.SCREEN_ERROR);
                showErrorDialog(getString(AlertStrings.REFUELING_FAILED_TITLE),
                        getString(AlertStrings.REFUELING_FAILED_MESSAGE));
            }
            break;

            case PRE_AUTHORIZATION_FAILED: {
                this.service.stopStatusUpdates();
                selectStep(FuelingFragment.SCREEN_ERROR);
                showPreAuthErrorDialog(getString(AlertStrings.PRE_AUTHORIZATION_TITLE),
                        getString(AlertStrings.PRE_AUTHORIZATION_MESSAGE));
            }
            break;

            case Error: {
                this.service.stopStatusUpdates();
                selectStep(FuelingFragment.SCREEN_ERROR);
                // Records FUELING_STATUS as the last API error with HTTP code -1 and no server
                // code, and shows the generic error alert through this activity as its
                // AlertDisplay.
                CleverPayService.handleResponseError(this, SupportHelper.ApiError.FUELING_STATUS, -1, null);
            }
            break;
        }
    }

    // Shows the step with the given screen id and adapts the app bar's back button to it.
    public void selectStep(Long serviceResult) {

        // There is no break, so if several steps share the id the last one wins. An id that
        // matches no step leaves the page unchanged, and a null id throws on equals.
        for (int i = 0; i < steps.length; i++) {
            if (serviceResult.equals(steps[i].getScreenId())) {
                pagerHolder.pager.setCurrentItem(i, true);
            }
        }

        AppBar appBar = findViewById(ViewIds.APP_BAR);

        // Reads back the page that was just set: the back type is CLOSE only on the fueling page
        // and ACCEPT on every other page.
        if (steps[pagerHolder.pager.getCurrentItem()].getScreenId().equals(FuelingFragment.SCREEN_FUELING)) {
            appBar.setBackType(BackType.CLOSE);
        } else {
            appBar.setBackType(BackType.ACCEPT);
        }
    }

    public void setRestarting(boolean restarting) {
        this.restarting = restarting;
    }

    /**
     * Called once the pump has accepted the fueling: from then on the payment is not
     * pre-authorized again when the start page is shown anew.
     */
    public void showFuelingStarted(boolean started) {
        setRestarting(started);
    }

    private void showCloseWarning() {
        // The OK button has no listener, so it only closes the warning and the activity stays
        // open.
        AlertDialogs.create(this,
                createTextDialogBuilder(getString(AlertStrings.CLOSE_WARNING_TITLE),
                        getString(AlertStrings.CLOSE_WARNING_MESSAGE), DrawableIds.ALERT_ICON)
                        .setPositiveButton(StringIds.OK, null)
                        .setOnCancelListener(null)
                        .create())
                .show();
    }

    private void showErrorDialog(String title, String message) {
        AlertDialogs.create(this,
                createTextDialogBuilder(title, message, DrawableIds.ALERT_ICON)
                        .setPositiveButton(StringIds.OK, null)
                        .setOnDismissListener(dialog -> finishOnDialog(dialog))
                        .create())
                .show();
    }

    private void showPreAuthErrorDialog(String title, String message) {
        createTextDialogBuilderWithCallback(title, message, DrawableIds.ALERT_ICON,
                builder -> buildErrorDialog(builder));
    }

    @Override
    public void onServiceReady() {
        super.onServiceReady();
        // The pager must be set up before observing starts, because a status the LiveData already
        // holds can reach selectStep, which reads the pager, as soon as observing begins.
        setupPager();
        observeFuelingState();
    }

    /**
     * Keeps the pager found once in onCreate so later steps need no repeated lookup.
     */
    private static class PagerHolder {
        ViewPager2 pager;

        PagerHolder(Activity a) {
            pager = a.findViewById(ViewIds.PAGER);
        }
    }

}
