/*
 * Screen that shows three statistics pages in a ViewPager: city comparison, city history and price
 * history. createIntent packs optional location and price context into extras, and onCreate
 * unpacks them into the shared StatisticsManager singleton before the pages are built. Each page
 * change goes through selectPage, which tracks the screen, sets the title and refreshes the
 * attached page. Pages can reach the manager through getStatisticsManager, toggle paging with
 * setControlsEnabled, and raise a single retry/cancel dialog with showErrorDialog.
 */
package de.lansavia.clevertanken.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.y_2;
import androidx.viewpager.widget.ViewPager;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.context.ContextAwareActivity;
import de.lansavia.clevertanken.base.tools.InfoOnlineManager;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.tools.StatisticsManager;
import de.lansavia.clevertanken.views.SimpleViewPagerIndicator;

import dialogs.DialogHelper;
import fragments.CityComparisonFragment;
import fragments.CityHistoryFragment;
import fragments.PriceHistoryFragment;
import fragments.RefreshableFragment;

public class StatisticsActivity extends ContextAwareActivity {

	private StatisticsViews views;

	/**
	 * A value of -1 means no page is selected yet, so the first selectPage call always tracks the
	 * screen and sets the title.
	 */
	private int currentPage = -1;

    private StatisticsPagerAdapter pagerAdapter;

    private StatisticsManager statisticsManager;

    /**
     * Set while an error dialog is open, so that only one dialog appears at a time.
     */
    private boolean errorDialogShowing = false;

    /**
     * Adds an extra only when its value differs from its sentinel: page 0, a null city, prices of
     * 0 or below, fuel type -1, or Double.MIN_VALUE for a coordinate. For example, (ctx, 0, null,
     * 0f, 0f, -1, Double.MIN_VALUE, Double.MIN_VALUE) gives an intent with no extras at all.
     */
    public static Intent createIntent(Context context, int selectedPage, String currentCity, float currentAvgPrice,
                                      float currentMinPrice, int currentFuelType, double centerLat, double centerLong) {
        Intent intent = new Intent(context, StatisticsActivity.class);

        if(selectedPage > 0) {
            intent.putExtra("extra.selectedPage", selectedPage);
        }

        if(currentCity != null) {
            intent.putExtra("extra.currentCity", currentCity);
        }

        if(currentAvgPrice > 0) {
            intent.putExtra("extra.currentAvgPrice", currentAvgPrice);
        }

        if(currentMinPrice > 0) {
            intent.putExtra("extra.currentMinPrice", currentMinPrice);
        }

        if(currentFuelType > -1) {
            intent.putExtra("extra.currentFuelType", currentFuelType);
        }

        // The coordinates are stored as a pair. If either one is the sentinel, neither is stored,
        // which matches onCreate requiring both keys.
        if(centerLat != Double.MIN_VALUE && centerLong != Double.MIN_VALUE) {
            intent.putExtra("extra.latitude", centerLat);
            intent.putExtra("extra.longitude", centerLong);
        }

        return intent;
    }

	private void selectPage(int pos) {
		// A repeated position skips tracking, the title change and the refresh, but the position
		// is still recorded at the end. A position outside 0–2 skips the switch but still tries
		// the refresh.
		if (currentPage != pos) {
			switch (pos) {
			case 0:
				InfoOnlineManager.trackScreen(this, R.string.ivw_screen_StatisticsView_Live_name,
										R.string.ivw_screen_StatisticsView_Live_description);
				AnalyticsManager.trackScreen(this, R.string.fa_screen_CurrentFragment_name);
                views.titleView.setText(R.string.statistics_fragment_city_comparison_title);
				break;
			case 1:
				InfoOnlineManager.trackScreen(this, R.string.ivw_screen_StatisticsView_History_name,
										R.string.ivw_screen_StatisticsView_History_description);
				AnalyticsManager.trackScreen(this, R.string.fa_screen_AggregatedFragment_name);
                views.titleView.setText(R.string.statistics_fragment_city_history_title);
				break;
			case 2:
				InfoOnlineManager.trackScreen(this, R.string.ivw_screen_StatisticsView_Graph_name,
										R.string.ivw_screen_StatisticsView_Graph_description);
				AnalyticsManager.trackScreen(this, R.string.fa_screen_HistoryFragment_name);
                views.titleView.setText(R.string.statistics_fragment_price_history_title);
				break;
			}
            // v(pos) builds a new, unattached page; the shown one is kept by the pager under the tag
            // "android:switcher:" + pager id + ":" + position, and is missing until the pager has added it.
            Fragment page = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + views.viewPager.getId() + ":" + pos);
            if(page instanceof RefreshableFragment) {
                ((RefreshableFragment) page).refresh();
            }
		}
		this.currentPage = pos;
	}


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);

        statisticsManager = StatisticsManager.getInstance();

        String currentCity = null;

        if(getIntent().hasExtra("extra.currentCity")) {
            currentCity = getIntent().getStringExtra("extra.currentCity");
        }

        // Absent extras fall back to the same sentinels that createIntent leaves out: 0 for
        // prices, -1 for fuel type, and null for the city and coordinates.
        float currentAvgPrice = getIntent().hasExtra("extra.currentAvgPrice") ?
                getIntent().getFloatExtra("extra.currentAvgPrice", 0) : 0;

        float currentMinPrice = getIntent().hasExtra("extra.currentMinPrice") ?
                getIntent().getFloatExtra("extra.currentMinPrice", 0) : 0;

        int currentFuelType = getIntent().hasExtra("extra.currentFuelType") ?
                getIntent().getIntExtra("extra.currentFuelType", -1) : -1;

        Double centerLat = null, centerLong = null;
        if(getIntent().hasExtra("extra.longitude") && getIntent().hasExtra("extra.latitude")) {
            centerLat = getIntent().getDoubleExtra("extra.latitude", 0);
            centerLong = getIntent().getDoubleExtra("extra.longitude", 0);
        }

        // The location is handed over before the pager is created, so pages built by the adapter
        // can read it.
        statisticsManager.setLocation(currentCity,currentAvgPrice, currentMinPrice,
                currentFuelType, centerLat, centerLong);

        // The views can only be looked up after setContentView, because they come from
        // R.layout.activity_statistics.
        views = new StatisticsViews(this);

		views.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pagerAdapter = new StatisticsPagerAdapter(getSupportFragmentManager());

		views.viewPager.setAdapter(pagerAdapter);
		// d forwards its index to selectPage, while a and c do nothing.
		views.viewPager.c(new ViewPager.i_2() {
			@Override
			public void a(int i, float v, int i2) {}

			@Override
			public void c(int i) {}

			@Override
			public void d(int i) {
				selectPage(i);
			}
		});
		views.viewPagerIndicator.setViewPager(views.viewPager);
		views.viewPagerIndicator.update();

		// An intent extra takes priority over the saved state. An activity started with a page
		// therefore reopens on that page even after being recreated.
		if (getIntent() != null && getIntent().hasExtra("extra.selectedPage")) {
			int position = getIntent().getIntExtra("extra.selectedPage", 0);
			// An out-of-range extra is ignored, and the pager keeps its current item.
			if (position >= 0 && position < 3) {
				views.viewPager.setCurrentItem(position);
			}
		} else if (savedInstanceState != null && savedInstanceState.containsKey("key.active.page")) {
			int activePosition = savedInstanceState.getInt("key.active.page");
			views.viewPager.setCurrentItem(activePosition);
		} else {
			views.viewPager.setCurrentItem(0);
		}
		// This call runs selectPage for the start page even if the listener was not triggered. If
		// the listener already handled the same position, the call does nothing because
		// currentPage already matches.
		selectPage(views.viewPager.getCurrentItem());

        // City data is initialised only after the location has been set and the pages attached.
        StatisticsManager.getInstance().initCities(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this value back only when the intent carries no selected page.
		outState.putInt("key.active.page", views.viewPager.getCurrentItem());
	}

    /**
     * Toggles both the indicator and the pager, so paging is enabled or disabled as a whole.
     */
    public void setControlsEnabled(boolean enabled) {
        views.viewPagerIndicator.setEnabled(enabled);
        views.viewPager.setEnabled(enabled);
    }
	
	@Override
	protected Integer getAnalyticsNameRes() {
		return R.string.fa_screen_StatisticsActivity_name;
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

    /**
     * Cancel clears the flag and finishes the activity, while retry clears the flag and hands
     * control back to the caller.
     */
    public void showErrorDialog(final ErrorDialogListener listener) {
        // Prevents stacked dialogs. The flag is reset when the dialog is dismissed, so
        // further calls are ignored while it is showing.
        if(errorDialogShowing) {
            return;
        }

        errorDialogShowing = true;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.u(getString(R.string.statistics_error_dialog_title));
        dialogBuilder.i(getString(R.string.statistics_error_dialog_message));
        dialogBuilder.m(getString(R.string.statistics_error_dialog_cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                errorDialogShowing = false;
                // Cancelling leaves the statistics screen entirely instead of just closing the
                // dialog.
                finish();
            }
        });

        // the retry button is only offered when there is someone to retry
        if(listener != null) {
            dialogBuilder.r(getString(R.string.statistics_error_dialog_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            errorDialogShowing = false;
                            listener.onRetry();
                        }
                    });
        }

        Dialog errorDialog = DialogHelper.create(this, dialogBuilder);
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                errorDialogShowing = false;
            }
        });
        errorDialog.show();
    }

    public interface ErrorDialogListener {
        void onRetry();
    }

    /**
     * createFragment maps 0 and 1 to their own fragments, and every other index to the price
     * history page. v builds a fresh fragment on each call, and e returns 3, matching those pages
     * and the bound checked in onCreate.
     */
    public class StatisticsPagerAdapter extends y_2 {

        public StatisticsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private Fragment createFragment(int i) {
            switch (i) {
                case 0:
                    return CityComparisonFragment.newInstance();
                case 1:
                    return CityHistoryFragment.newInstance();
                default:
                    return PriceHistoryFragment.newInstance();
            }
        }

        @Override
        public int e() {
            return 3;
        }

        @Override
        public Fragment v(int i) {
            return createFragment(i);
        }
    }

	/**
	 * Holds the view references that are looked up once in onCreate. It must be constructed after
	 * setContentView.
	 */
	private static class StatisticsViews {

		private ImageButton closeButton;
        private TextView titleView;
		private ViewPager viewPager;
		private SimpleViewPagerIndicator viewPagerIndicator;

		public StatisticsViews(Activity activity) {
			this.closeButton = (ImageButton) activity.findViewById(R.id.btnClose);
			this.titleView = (TextView) activity.findViewById(R.id.tv_activityTitle);
			this.viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
			this.viewPagerIndicator = (SimpleViewPagerIndicator) activity.findViewById(R.id.viewPagerIndicator);
		}

	}

    /**
     * Returns the singleton assigned in onCreate, which is null if this is called before onCreate.
     */
    public StatisticsManager getStatisticsManager() {
        return statisticsManager;
    }
}
