/*
 * Shows deals in a two-page pager, with one list fragment for all deals and one for nearby deals,
 * and a toggle group kept in step with the view model's mode. onCreate builds both fragments and
 * hands only the ALL fragment an optional deal id to scroll to. A mode set through onModeChanged
 * goes into the view model; its observer, applyMode, checks the matching button. The toggle's
 * listener then moves the pager to the mode's ordinal as the page index. That works only while the
 * dealFragments order matches the CleverDealsMode ordinals.
 */
package de.lansavia.clevertanken.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButtonToggleGroup;

import adapter.DealsPagerAdapter;

import de.lansavia.clevertanken.StringResourceIds;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.base.activities.BaseIAlertProviderActivity;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.fragments.CleverDealListFragment;
import de.lansavia.clevertanken.fragments.CleverDealListFragment.CleverDealsMode;
import de.lansavia.clevertanken.viewmodel.DealsViewModel;

/**
 * List of all deals, and a mode flag to switch to "nearby" deals
 */
public class CleverDealsActivity extends BaseIAlertProviderActivity {

    /**
     * Key for the deal id to scroll to; createIntentScrollingTo writes it and onCreate reads it
     * back.
     */
    private static String EXTRA_SCROLL_TO_ID = "extra.scroll.to.id";

    @Override
    protected Integer getAnalyticsId() {
        return null;
    }

    /* region views */

    private static class CleverDealsViews {
        final AppBar appBar;
        final MaterialButtonToggleGroup modeToggleGroup;
        final ViewPager2 dealsPager;

        /**
         * Looks the views up in the activity's content view, so it must be built after
         * setContentView.
         */
        CleverDealsViews(Activity a) {
            appBar = a.findViewById(IdResources.appbar);
            modeToggleGroup = a.findViewById(IdResources.toggle_mode);
            dealsPager = a.findViewById(IdResources.viewpager_deals);
        }
    }

    private CleverDealsActivity.CleverDealsViews views;

    /* endregion */

    /* region lifecycle */

    private CleverDealListFragment[] dealFragments;
    private DealsPagerAdapter pagerAdapter;
    private DealsViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before CleverDealsViews is created below, or every view lookup finds nothing.
        setContentView(ValueResources.activity_clever_deals);

        // get start scrolling
        String startScrollId = (getIntent().hasExtra(EXTRA_SCROLL_TO_ID)) ? getIntent().getStringExtra(EXTRA_SCROLL_TO_ID): null;

        // setup fragments
        dealFragments = new CleverDealListFragment[] {
            CleverDealListFragment.newInstance(CleverDealListFragment.CleverDealsMode.ALL, startScrollId),
            CleverDealListFragment.newInstance(CleverDealListFragment.CleverDealsMode.NEARBY, null)
        };

        // view model
        viewModel = new ViewModelProvider(this).get(DealsViewModel.class);

        // views
        views = new CleverDealsActivity.CleverDealsViews(this);
        // The activity is passed twice, once as context and once as the owner the app bar works
        // with; BACK gives the bar a back control.
        views.appBar.setup(this, this, BackType.BACK, null);
        views.appBar.setSubtitle(getString(StringResourceIds.clever_deals));

        // viewpager
        pagerAdapter = new DealsPagerAdapter(this);
        // The adapter is attached first and filled afterwards; the index of each fragment in
        // dealFragments becomes its page position.
        views.dealsPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(dealFragments);

        // toggle
        viewModel.dealsMode.observe(this, this::applyMode);
        // Checking a button in applyMode changes pages only through this listener; without it,
        // mode changes would move the toggle but not the pager.
        views.modeToggleGroup.addOnButtonCheckedListener(this::onModeButtonChecked);
    }

    /**
     * Only checks a button and leaves the page change to onModeButtonChecked. A null or any other
     * mode leaves both the toggle and the pager as they are.
     */
    private void applyMode(CleverDealsMode mode) {
        // setting the button
        if (mode == CleverDealsMode.ALL) {
            views.modeToggleGroup.check(IdResources.button_mode_all);
        } else if (mode == CleverDealsMode.NEARBY) {
            views.modeToggleGroup.check(IdResources.button_mode_nearby);
        }
    }

    /* endregion */

    /**
     * Transition to this activity scrolling to a specific deal
     *
     * @param context context
     * @param scrollToId id of the deal, which should be showing at the top of the screen
     */
    public static Intent createIntentScrollingTo(Context context, String scrollToId) {
        // A null id still sets the extra; onCreate then reads null, the same as when the extra is
        // absent.
        Intent intent = new Intent(context, CleverDealsActivity.class);
        intent.putExtra(EXTRA_SCROLL_TO_ID, scrollToId);
        return intent;
    }

    /**
     * Transition to this activity without any scrolling action
     *
     * @param context context
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CleverDealsActivity.class);
    }

    /* region toggle */

    private void onModeButtonChecked(MaterialButtonToggleGroup group, @IdRes int checkedId, boolean isChecked) {
        // Events with isChecked false are ignored, so only the newly checked button moves the
        // pager. The true argument makes the pager scroll to the page smoothly.
        if (isChecked && checkedId == IdResources.button_mode_all) {
            views.dealsPager.setCurrentItem(CleverDealsMode.ALL.ordinal(), true);
        } else if (isChecked && checkedId == IdResources.button_mode_nearby) {
            views.dealsPager.setCurrentItem(CleverDealsMode.NEARBY.ordinal(), true);
        }
    }

    /* endregion */

    /**
     * Switches the displayed deals mode
     */
    public void onModeChanged(CleverDealsMode mode) {
        // Goes through the view model instead of the pager, so the toggle and the page both follow
        // the mode through applyMode.
        viewModel.dealsMode.setValue(mode);
    }
}
