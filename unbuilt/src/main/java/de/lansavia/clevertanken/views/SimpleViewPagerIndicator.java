/*
 * Row of dot images that marks the selected page of a ViewPager2. It moves the pager when a dot is
 * clicked while enabled, and forwards every page callback to an optional outside callback.
 * setViewPager registers the internal callback, whose onPageSelected refreshes the dots through
 * setCurrentItem. init creates the dot container and list from the inflated layout.
 */
package de.lansavia.clevertanken.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import de.lansavia.clevertanken.DrawableResourceIds;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows dots as a simple indicator for the {@link ViewPager2}
 */

public class SimpleViewPagerIndicator extends LinearLayout {
    /**
     * Kept in a field because init runs from the constructors and needs it to get the inflater.
     */
    private final Context context;
    private LinearLayout dotContainer;
    private ViewPager2 viewPager;

    private boolean enabledFlag = true;
    private List<ImageView> dots;
    private ViewPager2.OnPageChangeCallback pageChangeListener;

    private final View.OnClickListener dotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(enabledFlag){
                // Each dot must carry its page index as an Integer tag, and viewPager must be set,
                // or this throws.
                int page = (Integer)v.getTag();
                viewPager.setCurrentItem(page);
            }
        }
    };

    /**
     * Each override calls super first and then passes the same arguments to pageChangeListener if
     * one is set, so an outside callback receives all three events.
     */
    private final ViewPager2.OnPageChangeCallback internalPageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int i) {
            super.onPageScrollStateChanged(i);
            if(pageChangeListener != null){
                pageChangeListener.onPageScrollStateChanged(i);
            }
        }

        @Override
        public void onPageSelected(int i) {
            // Dots are updated before the outside callback runs, so that callback already sees the
            // new selection.
            super.onPageSelected(i);
            setCurrentItem(i);
            if(pageChangeListener != null){
                pageChangeListener.onPageSelected(i);
            }
        }

        @Override
        public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(i, positionOffset, positionOffsetPixels);
            if(pageChangeListener != null){
                pageChangeListener.onPageScrolled(i, positionOffset, positionOffsetPixels);
            }
        }
    };

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SimpleViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The container lookup and list creation happen only when an inflater is returned;
        // otherwise both fields stay null.
        if(inflater != null){
            inflater.inflate(ValueResources.viewPagerIndicator, this);

            // Get the container for the dots
            dotContainer = findViewById(IdResources.dotContainer);

            // List of the image views of the dots
            dots = new ArrayList<>();
        }
    }

    private void setCurrentItem(int index) {
        // If adding dots has been successfull,
        // select the dot that represents the given index
        // by marking it as non hollow
        if(viewPager != null && viewPager.getAdapter() != null){
            int pageCount = viewPager.getAdapter().getItemCount();
            // The loop stops at the smaller of page count and dot count. For example, 5 pages, 3
            // dots and index 1 mark dot 1 selected and dots 0 and 2 unselected. An index with no
            // dot leaves every dot unselected, and null entries are skipped.
            for(int i = 0; i < pageCount && i < dots.size(); i++){
                ImageView pageIndicatorImageView = dots.get(i);
                if(pageIndicatorImageView != null){
                    // If the current index is the active index
                    // mark it as not hollow, otherwise set it as
                    // hollow
                    if(i == index){
                        pageIndicatorImageView.setImageResource(DrawableResourceIds.dotSelected);
                    } else {
                        pageIndicatorImageView.setImageResource(DrawableResourceIds.dotUnselected);
                    }
                }
            }
        }
    }

    /**
     * Returns the outside callback, not the internal one that is registered with the pager.
     */
    public ViewPager2.OnPageChangeCallback getOnPageChangeListener() {
        return pageChangeListener;
    }

    /**
     * Returns the linked viewpager
     */
    public ViewPager2 getViewPager(){
        return viewPager;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dot clicks check this flag rather than isEnabled.
        this.enabledFlag = enabled;
    }

    public void setOnPageChangeListener(ViewPager2.OnPageChangeCallback listener){
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        // viewPager must not be null. The dots are not refreshed here; they follow the next
        // onPageSelected callback.
        this.viewPager.registerOnPageChangeCallback(internalPageListener);
    }
}
