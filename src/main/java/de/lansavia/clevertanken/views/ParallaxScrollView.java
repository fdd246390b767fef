package de.lansavia.clevertanken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll View that notifies a {@link ScrollListener} about scroll changes, e.g. for a parallax effect
 */
public class ParallaxScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(this.scrollListener != null){
            // Passes deltas rather than positions, e.g. scrolling from 100 to 130 gives dy 30.
            this.scrollListener.onScrolled(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedListener(ScrollListener scrollListener){
        // Only one listener is kept. Setting a new one replaces the old one, and null stops
        // notifications.
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        /**
         * Is called when the scroll is changed
         * @param dx Delta in x position
         * @param dy Delta in y position
         */
        void onScrolled(int dx, int dy);
    }
}
