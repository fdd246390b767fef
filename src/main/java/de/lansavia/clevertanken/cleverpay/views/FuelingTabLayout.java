/*
 * Provides a tab bar for a ViewPager2 whose tabs use a custom layout. A listener swaps each tab's
 * background drawable between a selected and an unselected one. bindPager connects the pager
 * through TabLayoutMediator, which calls configureTab for every page.
 */
package de.lansavia.clevertanken.cleverpay.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class FuelingTabLayout extends TabLayout {
    public FuelingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTabListener();
    }

    private void setupTabListener() {
        // The background is found by id inside each tab's custom view. Tabs without a custom view
        // are left alone.
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tab != null && tab.getCustomView() != null)
                    tab.getCustomView().findViewById(ViewIds.tabBackground).setBackgroundResource(DrawableIds.tabSelected);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tab != null && tab.getCustomView() != null)
                    tab.getCustomView().findViewById(ViewIds.tabBackground).setBackgroundResource(DrawableIds.tabUnselected);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    public FuelingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTabListener();
    }

    /**
     * Every tab gets the same layout, whatever its position. The tab view is made non-clickable,
     * so the selected tab follows the pager instead of taps.
     */
    private static void configureTab(TabLayout.Tab tab, int position) {
        tab.setCustomView(LayoutIds.fuelingTab);
        tab.view.setClickable(false);
    }

    public void bindPager(ViewPager2 pager) {
        // Passing true rebuilds the tabs when the adapter's data changes. attach() throws if the
        // pager has no adapter yet, so set the adapter before calling this.
        new TabLayoutMediator(this, pager, true, FuelingTabLayout::configureTab).attach();
    }
}
