/*
 * Guides the user through a pager of FuelingFragment pages, then checks that they stand near the
 * chosen station before handing off to StartFuelingActivity. It builds on FuelingServiceActivity:
 * once the service is bound, onServiceReady installs a four-page set and asks the service for a
 * station count. A count above one rebuilds the pages with a station selection page added. A fresh
 * start submits startPaymentTask with the station and fuel group from the intent, while a resume
 * start jumps to the page whose screen id matches the intent extra. The page index and the Next
 * button's enabled state live in the view model and drive the navigation buttons through LiveData
 * observers.
 */
package de.lansavia.clevertanken.cleverpay.activities.fueling;

import cleverpayresources.AlertStrings;
import cleverpayresources.DimenIds;
import cleverpayresources.DrawableIds;
import cleverpayresources.LayoutIds;
import cleverpayresources.ViewIds;

import fueling.FuelingFragment;
import app.fueling.FuelingSummaryFragment;
import app.fueling.PaymentSelectionFragment;
import app.fueling.PumpNumberFragment;
import app.fueling.StationSelectionFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import app.resid.ColorIds;
import app.resid.StringIds;

import app.settings.FusedLocationProvider;

import de.lansavia.clevertanken.backend.ILocationProvider;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableButton;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableTextView;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.PermissionHelper;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.cleverpay.fragments.fueling.AmountSelectionFragment;
import de.lansavia.clevertanken.cleverpay.model.FuelingStation;
import de.lansavia.clevertanken.cleverpay.model.MoneyAmount;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences;
import de.lansavia.clevertanken.cleverpay.views.FuelingTabLayout;

import java.util.HashMap;
import java.util.Map;

import androidx.core.content.res.ResourcesCompat;

import ui.cleverpay.list.StationPagerAdapter;

import kotlin.Unit;

public class PrepareFuelingActivity extends FuelingServiceActivity
{
    private StationPagerAdapter pagerAdapter;
	
	private PrepareFuelingViews views;

    private FuelingFragment[] fragments = null;

    /**
     * Reads the station and fuel group from the intent only when it executes, with the fuel group
     * defaulting to 0; it is submitted through runOnService, so it waits for the binding if
     * needed.
     */
    private final FuelingTask startPaymentTask = new FuelingTask("startPayment", this) {
        @Override
        public void execute(FuelingService service) {
            service.startFueling(
                    getBaseContext(),
                    getIntent().getParcelableExtra("extra.ct.station"),
                    getIntent().getIntExtra("extra.ct.fueltypegroup", 0));
        }
    };

	private interface LocationCheckCallback
	{
		void onSuccess();
	}

	private void onOkDismissed(DialogInterface d)
	{
		finish();
	}

	/**
	 * The activity finishes on any dismissal of this dialog, whether through OK or otherwise.
	 */
	private void configureFinishDialog(AlertDialog.Builder builder)
	{
		builder
			.setPositiveButton("OK", null)
			.setOnDismissListener(d -> onOkDismissed(d));
	}

	private void onStartFuelingConfirmed(DialogInterface dialog, int which)
	{
        AnalyticsManager.trackScreenName(getString(StringIds.tag_cleverpay_intro_ok));
		// The restart intent is launched and this screen is finished, so it does not stay below
		// the new screen.
		startActivity(StartFuelingActivity.createRestartIntent(this, false));
        finish();
	}

	private void onRecheckLocation(LocationCheckCallback callback, DialogInterface dialog, int which)
	{
		// The whole check runs again with the same callback, so a later success still continues
		// into the start confirmation.
		checkLocation(callback);
	}

	private void onLocationSettingsClicked(DialogInterface dialog, int which)
	{
        openAppSettings();
	}

	private void configureWrongStationDialog(LocationCheckCallback callback, AlertDialog.Builder builder)
	{
		builder
			.setPositiveButton("Erneut prüfen", (dialog, which) -> onRecheckLocation(callback, dialog, which))
			.setNeutralButton("Standort Einstellungen", (dialog, which) -> onLocationSettingsClicked(dialog, which))
			.setNegativeButton("Abbrechen", null);
	}

	private void onDisablePaydirektIssues(int pageIndex, DialogInterface dialog, int which)
	{
		// With the preference off, the payment check in onNextClicked is skipped from now on and
		// the page advances directly.
		CleverPayPreferences.setPaydirektIssuesDialog(this, false);

		goToPage(pageIndex);
	}

	private void onContinueClicked(int pageIndex, DialogInterface dialog, int which)
	{
		goToPage(pageIndex);
	}

	private void openAppSettings()
	{
		// Opens the system details page for this app's package, where the user can change the
		// location permission.
		Intent intent = new Intent();

		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

		Uri uri = Uri.fromParts("package", this.getPackageName(), null);

		intent.setData(uri);

		startActivity(intent);
	}

	private void setButtonWidth(StyleableButton button, int i) {
	    ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
	    // The width is set in pixels; updateNavigation passes 0 for both buttons after every page
	    // change.
	    layoutParams.width = i;
	    button.setLayoutParams(layoutParams);
    }

	private void goToPage(int pageIndex)
	{
		// Moves one page past pageIndex, for example from 1 to 2, and disables Next; it becomes
		// enabled again through the nextEnabled LiveData.
		this.views.pager.setCurrentItem(pageIndex + 1, true);
		this.views.nextButton.setEnabled(false);
	}

	private void showLoadError()
	{
		// Uses configureFinishDialog, so dismissing the error closes the activity.
		this.createTextDialogBuilderWithCallback(
            "Fehler",
            "Der Tankprozess konnte nicht initialisiert werden. Bitte probieren Sie es später noch einmal",
            DrawableIds.DialogIcon,
            builder -> configureFinishDialog(builder)
        );
	}

	private void showWrongStationDialog(LocationCheckCallback callback)
	{
		this.createTextDialogBuilderWithCallback(
			"Falscher Standort",
			"Sie befinden sich nicht an der von Ihnen gewählten Tankstelle. Bitte aktivieren Sie Ihren genauen Standort und überprüfen Sie, ob Sie die richtige Tankstelle ausgewählt haben.",
            DrawableIds.DialogIcon,
			builder -> configureWrongStationDialog(callback, builder)
        );
	}

	private void showPaydirektDialog(int pageIndex)
	{
		this.showDialogWithStyle(
			new AlertDialog.Builder(this)
				.setTitle(AlertStrings.PaydirektTitle)
				.setMessage(AlertStrings.Paydirekt)
				.setPositiveButton(AlertStrings.Continue, (dialog, which) -> onContinueClicked(pageIndex, dialog, which))
				.setNeutralButton(AlertStrings.NeverAskAgain, (dialog, which) -> onDisablePaydirektIssues(pageIndex, dialog, which))
				.setNegativeButton(AlertStrings.Cancel, null)
		);
	}

	/**
	 * Has three outcomes: a permanently denied permission shows an information dialog without a
	 * retry; a granted permission requests a fresh fix and compares it with the station; otherwise
	 * no dialog is shown and the callback is not called here.
	 */
	private void checkLocation(LocationCheckCallback callback)
	{
		if (PermissionHelper.getInstance().isLocationPermanentlyDenied(this))
		{
			showDialogWithStyle(
				this.createTextDialogBuilder(
					this.getString(AlertStrings.LocationPermissionDeniedTitle),
					this.getString(AlertStrings.LocationPermissionDeniedMessage),
                    DrawableIds.DialogIcon
				)
			);
		}
		else if (PermissionHelper.getInstance().checkLocationPermission(this))
		{
			FusedLocationProvider.getInstance(this).requestFreshLocation(new ILocationProvider.OnRefreshCallback() {
			    @Override
                public void onRefreshed(Location location) {
			        if (location != null) {
			            final double latitude = location.getLatitude();
			            final double longitude = location.getLongitude();
                        // Coordinates equal to Double.MIN_VALUE are handled like a missing
                        // location and lead to the wrong-station dialog.
                        if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                            // Without fueling data there is no station position to compare
                            // against, so this case also counts as the wrong station.
                            if (service != null && service.getFuelingData() != null) {
                                float[] distance = new float[1];
                                // distanceBetween writes the distance in meters into distance[0];
                                // for example, 150 leads to the callback and 250 leads to the
                                // dialog.
                                Location.distanceBetween(latitude, longitude, service.getFuelingData().getStationLatitude(), service.getFuelingData().getStationLongitude(), distance);

                                // the user has to be within 200 m of the station
                                if (distance[0] <= 200) {
                                    callback.onSuccess();
                                } else {
                                    showWrongStationDialog(callback);
                                }
                            } else {
                                showWrongStationDialog(callback);
                            }
                        } else {
                            showWrongStationDialog(callback);
                        }
                    } else {
			            showWrongStationDialog(callback);
                    }
                }
            });
		}
	}
	
	public static Intent createIntent(Context context, Tankstelle station, int selectedFuelGroup) {
		// Throws for a station without the pay feature or while the feature is turned off in
		// preferences, using the localized general error text as the message.
		if (!station.hasCleverPay() || !CleverPayPreferences.isCleverPayEnabled(context)) {
			throw new IllegalArgumentException(context.getString(AlertStrings.GeneralError));
		}

		Intent intent = new Intent(context, PrepareFuelingActivity.class);
		intent.putExtra("extra.ct.station", FuelingStation.extract(context, station));
		// This must equal FuelingFragment.NO_ID for a fresh start to run startPaymentTask instead of
		// jumping to a page.
		intent.putExtra("extra.resume.fragment.id", -1L);
		intent.putExtra("extra.ct.fueltypegroup", selectedFuelGroup);
		
		return intent;
	}
	
	/**
	 * The long parameter goes into the resume extra, so setupFragments jumps to the page whose
	 * screen id equals that value instead of submitting startPaymentTask.
	 */
	public static Intent createIntent(Context context, FuelingStation station, long selectedAmount, int selectedFuelGroup) {
		Intent intent = new Intent(context, PrepareFuelingActivity.class);
		intent.putExtra("extra.ct.station", station);
		intent.putExtra("extra.resume.fragment.id", selectedAmount);
		intent.putExtra("extra.ct.fueltypegroup", selectedFuelGroup);
		
		return intent;
	}
	
	/**
	 * Called from onServiceReady with false and from onStationCountLoaded; each call replaces
	 * every fragment with a new instance and hands the new array to the existing adapter.
	 */
	private void setupFragments(boolean selectStation)
	{
        boolean hasFragments = fragments != null;

        if (selectStation) {
            this.fragments = new FuelingFragment[] {
                PumpNumberFragment.newInstance(),
                AmountSelectionFragment.newInstance(),
                PaymentSelectionFragment.newInstance(),
                StationSelectionFragment.newInstance(),
                FuelingSummaryFragment.newInstance()
            };
        } else {
            this.fragments = new FuelingFragment[] {
                PumpNumberFragment.newInstance(),
                AmountSelectionFragment.newInstance(),
                PaymentSelectionFragment.newInstance(),
                FuelingSummaryFragment.newInstance()
            };
        }

        // the adapter is only created on the first call
        if (!hasFragments) {
            pagerAdapter = new StationPagerAdapter(this);

            views.pager.setAdapter(pagerAdapter);
            // Swiping is turned off, so the page changes only through setCurrentItem from the
            // buttons, back handling and goToFragment.
            views.pager.setUserInputEnabled(false);
            views.tabLayout.bindPager(views.pager);
        }

        pagerAdapter.setFragments(fragments);

        // This branch runs on each call, including the rebuild after the station count arrives.
        long screen = this.getIntent().getLongExtra("extra.resume.fragment.id", FuelingFragment.NO_ID);
		if (screen != FuelingFragment.NO_ID) {
			this.goToFragment(screen);
		} else {
            runOnService(startPaymentTask);
        }
	}

	private void onStationCountLoaded(Integer count)
    {
		// A null count counts as a load failure; otherwise a count of 3 gives five pages with
		// station selection, and a count of 1 gives four.
		if (count != null)
		{
			this.views.progressView.setVisibility(View.GONE);
			this.setupFragments(count > 1);
		}
		else
		{
			this.showLoadError();
		}
	}
	
	@Override
	protected Integer getTitleResId()
	{
		return null;
	}

	private Unit onCloseRequested() {
        this.showCloseDialog(this);
        // The AppBar callback has a Unit return type, and null is returned for it.
        return null;
    }

	private void onExplanationClicked(View v) {
        this.startActivity(new Intent(this, CleverPayExplanationActivity.class));
    }

    private void onBackClicked(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onLocationVerified() {
        this.showStartConfirmation();
    }

    private void onNextClicked(View v) {
        // Tracks analytics for the first three pages, then advances unless this is the last page;
        // on the last page it requires complete fueling data and a passed location check before
        // the start confirmation appears.
        int pageIndex = this.views.pager.getCurrentItem();

        // analytics tracking
        switch (pageIndex) {
            case 0: {
                AnalyticsManager.trackScreenName(getString(StringIds.tag_cleverpay_selected_amount));
                break;
            }

            case 1: {
                // Manual and preset amounts are tracked under different categories, each with the
                // amount sent as a long.
                MoneyAmount amount = this.service.getFuelingData().getMoneyAmount();
                String category;
                if (amount.isOwnAmount()) {
                    category = getString(StringIds.tag_cleverpay_amount_manually);
                } else {
                    category = getString(StringIds.tag_cleverpay_amount_preset);
                }

                Map map = new HashMap<>();
                map.put(getString(StringIds.tag_cleverpay_amount_abs), (long)amount.getAmount());

                AnalyticsManager.trackEventWithMaps(category, null, null, map);
                break;
            }

            case 2: {
                // Returns early, so the dialog's Continue and never-ask buttons call goToPage
                // themselves, while Cancel leaves the page unchanged.
                if (this.service.getFuelingData().getPaymentMethod().getType() == PaymentMethod.PaymentMethodType.PAYDIREKT && CleverPayPreferences.isPaydirektIssuesDialog(this)) {
                    showPaydirektDialog(pageIndex);
                    return;
                }

                AnalyticsManager.trackEventWithCategory(getString(StringIds.tag_cleverpay_pay), getString(StringIds.tag_cleverpay_pay_selected), getString(this.service.getFuelingData().getPaymentMethod().getType().firebaseKey()));
                break;
            }
        }

        // Checked by type because the station page exists only in the five-page set.
        if (fragments[pageIndex] instanceof StationSelectionFragment) {
            AnalyticsManager.trackScreenName(getString(StringIds.tag_cleverpay_station_done));
        }

        // With four pages, indices 0 to 2 advance, and index 3 is the last page and starts the
        // location check.
        if (pageIndex < fragments.length - 1) {
            this.goToPage(pageIndex);
        } else if (this.service.isFuelingDataComplete()) {
            this.checkLocation(() -> onLocationVerified());
        }
    }

	private void updateNavigation(Integer pageIndex) {
        // The first page hides Back with INVISIBLE, which keeps its space, and the last page shows
        // the start label with its own text size dimension.
        if (pageIndex == 0)
        {
            this.views.backButton.setVisibility(View.INVISIBLE);
            this.views.nextButton.setText(AlertStrings.Continue);
            this.views.nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.views.backButton.getTextSize());
        }
        else if (pageIndex == this.fragments.length - 1)
        {
            this.views.backButton.setVisibility(View.VISIBLE);
            this.views.nextButton.setText(AlertStrings.StartFueling);
            this.views.nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.FinishButtonTextSize));
        }
        else
        {
            this.views.backButton.setVisibility(View.VISIBLE);
            this.views.nextButton.setText(AlertStrings.Continue);
            this.views.nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.views.backButton.getTextSize());
        }

        setButtonWidth(this.views.backButton, 0);
        setButtonWidth(this.views.nextButton, 0);
    }

    private void onNextEnabledChanged(Boolean enabled) {
        this.views.nextButton.setEnabled(enabled);
    }

    @Override
    protected boolean handleBackNavigation() {
        // The amount page decides for itself whether to step back; on the first page back asks to
        // close, and on other pages it steps back one page.
        int pageIndex = this.views.pager.getCurrentItem();
        // With no fragments yet, page is null, and back on page 0 opens the close dialog.
        FuelingFragment page = fragments != null ? fragments[pageIndex] : null;

        if (page instanceof AmountSelectionFragment) {
            if (((AmountSelectionFragment)page).handleBack()) {
                this.views.pager.setCurrentItem(pageIndex - 1, true);
            }
        } else if (pageIndex == 0) {
            showCloseDialog(this);
        } else {
            this.views.pager.setCurrentItem(pageIndex - 1, true);
        }

        // Returning true means this class always handles back itself.
        return true;
    }

    public void setNextEnabledState(boolean enabled) {
        // Goes through the view model so the observer registered in onCreate updates the button.
        viewModel.nextEnabled.setValue(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates the view model, so the observers below can use it.
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutIds.ActivityPrepareFueling);
	    AnalyticsManager.trackScreenName(getString(StringIds.tag_cleverpay_intro_screen));

		// The explanation screen opens on top of this one when the preference asks for it.
		if (CleverPayPreferences.isShowPayExplanation(this)) {
			this.startActivity(new Intent(this, CleverPayExplanationActivity.class));
		}

		AppBar bar = findViewById(ViewIds.AppBar);
        bar.setup(this, this, BackType.CLOSE, () -> onCloseRequested());
        bar.setSubtitle(getString(AlertStrings.PrepareFuelingTitle));

        this.views = new PrepareFuelingViews(this);

        this.views.explanationLink.setOnClickListener(v -> onExplanationClicked(v));
        // Every page change, including programmatic ones, is pushed into viewModel.pageIndex, so
        // updateNavigation follows the pager.
        this.views.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                viewModel.pageIndex.setValue(position);
            }
        });
        this.views.backButton.setOnClickListener(v -> onBackClicked(v));
        this.views.nextButton.setOnClickListener(v -> onNextClicked(v));

        this.viewModel.pageIndex.observe(this, pageIndex -> updateNavigation(pageIndex));
        this.viewModel.nextEnabled.observe(this, enabled -> onNextEnabledChanged(enabled));
    }

    @Override
    public void onServiceReady() {
        super.onServiceReady();

        // The four-page set is installed first so the pager has content while the station count
        // loads; the count then triggers onStationCountLoaded.
        this.setupFragments(false);
        this.service.fetchStations(this).observe(this, count -> onStationCountLoaded((Integer) count));
    }

    public void goToFragment(Long screen) {
        // The loop does not break, so if several pages share an id the last match wins, and with
        // no match the pager stays where it is.
        for (int i = 0; i < fragments.length; ++i) {
            if (screen.equals(fragments[i].getScreenId())) {
                this.views.pager.setCurrentItem(i);
            }
        }
    }

    public void showStartConfirmation() {
        Drawable icon = ResourcesCompat.getDrawable(getResources(), DrawableIds.StartFuelingIcon, null);
        // SRC_IN makes the icon's shape take the given color.
        icon.setColorFilter(ResourcesCompat.getColor(getResources(), ColorIds.colorW, null), PorterDuff.Mode.SRC_IN);

        this.showDialogWithStyle(
            new AlertDialog.Builder(this)
                .setIcon(icon)
                .setTitle(AlertStrings.StartConfirmationTitle)
                .setMessage(AlertStrings.StartConfirmationMessage)
                .setPositiveButton(AlertStrings.StartConfirmationButton, (dialog, which) -> onStartFuelingConfirmed(dialog, which))
                .setNegativeButton(StringIds.label_cancel, null)
        );
    }

    @Override
    public void onStart() {
        super.onStart();

        // Requests a location refresh on each onStart, after the parent has started and bound the
        // service.
        FusedLocationProvider.getInstance(this).refreshLocation();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Does nothing when no view has focus or the input service is unavailable.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must be built after setContentView, because it looks up each view once from the inflated
     * layout.
     */
    private static class PrepareFuelingViews
	{
		StyleableTextView explanationLink;
		FuelingTabLayout tabLayout;
		ViewPager2 pager;
		StyleableButton backButton;
		StyleableButton nextButton;
		View progressView;

		PrepareFuelingViews(Activity activity)
		{
			this.explanationLink=activity.findViewById(ViewIds.ExplanationLink);
            this.tabLayout=activity.findViewById(ViewIds.TabLayout);
            this.pager=activity.findViewById(ViewIds.Pager);
			this.backButton=activity.findViewById(ViewIds.BackButton);
			this.nextButton=activity.findViewById(ViewIds.NextButton);
			this.progressView=activity.findViewById(ViewIds.ProgressView);
		}
	}
}
