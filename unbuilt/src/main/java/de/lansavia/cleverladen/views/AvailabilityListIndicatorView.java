/*
 * Inflates a layout into this LinearLayout and keeps references to three indicator images and
 * their container. Nothing in the class changes them after construction. Both constructors run the
 * same init.
 */
package de.lansavia.cleverladen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AvailabilityListIndicatorView extends LinearLayout {

    private ImageView firstIndicator;
    private ImageView secondIndicator;
    private ImageView thirdIndicator;
    private ViewGroup container;

    public AvailabilityListIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // attachToRoot is true, so the inflated children are added directly under this view, and
        // the lookups below search them.
        View myInflatedView = LayoutInflater.from(context).inflate(ChargingLayoutIds.availabilityListIndicator, this, true);
        // The three indicators and the container are found by id; a cast fails at construction if
        // a view with that id is not of the expected type.
        firstIndicator = (ImageView) myInflatedView.findViewById(ChargingViewIds.firstIndicator);
        secondIndicator = (ImageView) myInflatedView.findViewById(ChargingViewIds.secondIndicator);
        thirdIndicator = (ImageView) myInflatedView.findViewById(ChargingViewIds.thirdIndicator);
        container = (ViewGroup) myInflatedView.findViewById(ChargingViewIds.indicatorContainer);
        isInEditMode();
    }

    public AvailabilityListIndicatorView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }
}
