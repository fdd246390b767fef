package de.lansavia.cleverladen.views;

import C5.AndroidContext;
import C5.BaseFragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows availability with two stacked images. Both constructors run init, so the layout is
 * inflated whatever way the view is created.
 */
public class AvailabilityIndicatorView extends FrameLayout {

    private ImageView indicatorImage;
    private ImageView statusImage;

    public AvailabilityIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // With attachToRoot true, inflate returns this view, so the lookups below search its own
        // children.
        View myInflatedView = LayoutInflater.from(context).inflate(BaseFragment.availabilityIndicator, this, true);
        indicatorImage = (ImageView) myInflatedView.findViewById(AndroidContext.solidImage);
        statusImage = (ImageView) myInflatedView.findViewById(AndroidContext.strokeImage);
    }

    public AvailabilityIndicatorView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }
}
