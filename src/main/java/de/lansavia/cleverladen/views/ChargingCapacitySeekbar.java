/*
 * Wraps a two-thumb range bar whose ticks are the active charging capacities, sorted by kW, with
 * one text label per tick in equal-width columns. The thumb indices are the only selection state,
 * and getValues maps them back to capacities, clamped into the array. Index changes from the bar,
 * plus an extra event on finger release from MyRangeBar, go to one listener together with a flag
 * saying whether a finger is still down. Colours come from the night-mode setting at construction
 * and later from applyTheme, unless setCustomColors has overridden them.
 */
package de.lansavia.cleverladen.views;


import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edmodo.rangebar.RangeBar;

import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity;

import java.util.Arrays;
import java.util.Comparator;

import app.resid.ColorIds;

import app.resid.StyleIds;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import theme.ColorResolver;
import theme.ThemeAware;

public class ChargingCapacitySeekbar extends FrameLayout implements RangeBar.OnRangeBarChangeListener, ThemeAware {

    /**
     * Field initializers run after the FrameLayout super constructor, so getContext already
     * returns the context here.
     */
    private int textColor = ContextCompat.getColor(getContext(), ColorIds.labelText);
    private boolean colorOverridden = false;

    private ChargingCapacity[] capacities;
    private MyRangeBar rangeBar;
    private ViewGroup labelContainer;
    private TextView labelView;
    private ChargingCapacitySeekbar.OnChargingCapacityChangedListener listener;

    public ChargingCapacitySeekbar(Context context) {
        super(context);
        initView(context, null);
    }

    public ChargingCapacitySeekbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    public ChargingCapacitySeekbar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context, attributeSet);
    }

    /**
     * Removing the old labels first means repeated calls, such as from setCustomColors, replace
     * the labels instead of appending duplicates.
     */
    private void rebuildLabels() {
        labelContainer.removeAllViews();
        labelView.setTextColor(textColor);
        // Width 0 with weight 1 gives every label an equal share of the row; with 4 capacities,
        // each label gets a quarter.
        LinearLayout.LayoutParams usLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        usLayoutParams.weight = 1.0f;
        // Labels follow the sorted array order, so label i belongs to tick i.
        for (ChargingCapacity capacity : this.capacities) {
            TextView customLabelView = new TextView(getContext());
            customLabelView.setText(CapacityFormatter.format(getContext(), capacity));
            customLabelView.setGravity(Gravity.CENTER);
            // setTextAppearance may set a colour from the style, which is why the text colour is
            // applied again after it.
            customLabelView.setTextAppearance(StyleIds.seekbarLabel);
            customLabelView.setTextColor(textColor);
            labelContainer.addView(customLabelView, usLayoutParams);
        }
    }

    private void initView(Context context, AttributeSet attributeSet) {
        capacities = ChargingCapacity.activeValues();
        // Sorts ascending by kW, so tick 0 is the lowest capacity; for example, 50 and 11 compare
        // as 39, placing 11 first.
        Arrays.sort(capacities, new Comparator<ChargingCapacity>() {
            @Override
            public int compare(ChargingCapacity cca, ChargingCapacity ccb) {
                return cca.kw - ccb.kw;
            }
        });
        // Masks uiMode down to its night bits, so other mode flags do not affect the check.
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // In night mode the thumb uses the primary colour; otherwise it uses a separate light
        // colour. The line always uses primary.
        int thumbColor = ContextCompat.getColor(context, night ? ColorIds.primary : ColorIds.thumbLight);
        int lineColor = ContextCompat.getColor(context, ColorIds.primary);
        View myInflatedView = LayoutInflater.from(context).inflate(ValueResources.chargingCapacitySeekbar, this, true);
        rangeBar = (MyRangeBar) myInflatedView.findViewById(IdResources.rangeBar);
        labelContainer = (ViewGroup) myInflatedView.findViewById(IdResources.labelContainer);
        labelView = (TextView) myInflatedView.findViewById(IdResources.capacityLabel);
        // One tick per capacity, so a thumb index maps directly to an index into the sorted array.
        rangeBar.setTickCount(capacities.length);
        rangeBar.setConnectingLineColor(lineColor);
        rangeBar.setThumbColorNormal(thumbColor);
        rangeBar.setThumbColorPressed(thumbColor);
        rangeBar.setOnRangeBarChangeListener(this);
        rangeBar.setThumbRadius(8f);
        // Labels are built last because they need both labelContainer and the sorted capacities.
        rebuildLabels();
    }

    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
        // With no listener registered, index changes are dropped.
        if (listener != null) {
            ChargingCapacity[] selected = getValues();
            // The cast relies on the bar from the layout being a MyRangeBar. moving is true during
            // a drag and false for the release event.
            listener.onCapacitiesChanged(((MyRangeBar) rangeBar).isDragging(), selected[0], selected[1]);
        }
    }

    public void setCustomColors(int thumbColor, int lineColor) {
        // The flag makes applyTheme skip later theme changes. The label colour follows the thumb
        // colour, and the pressed thumb colour is left as it was.
        colorOverridden = true;
        rangeBar.setThumbColorNormal(thumbColor);
        rangeBar.setConnectingLineColor(lineColor);
        textColor = thumbColor;
        rebuildLabels();
    }

    public void setSelectedCapacities(ChargingCapacity lower, ChargingCapacity upper, boolean triggerEvent) {
        // indexOf gives -1 for a capacity that is not in the array, which never equals a thumb
        // index in 0..length-1, so the block runs and the clamping below maps it to 0.
        if (rangeBar.getLeftIndex() != Arrays.asList(capacities).indexOf(lower) || rangeBar.getRightIndex() != Arrays.asList(capacities).indexOf(upper)) {
            // When triggerEvent is false, the listener is cleared around setThumbIndices so that
            // any change callback during that call reaches no one; the old listener is restored
            // afterwards.
            OnChargingCapacityChangedListener backup = listener;
            if (!triggerEvent) {
                listener = null;
            }

            // Clamps into 0..length-1; for example, a capacity that is not found (-1) selects the
            // leftmost tick.
            int left = Math.max(0, Math.min(capacities.length - 1, Arrays.asList(capacities).indexOf(lower)));
            int right = Math.max(0, Math.min(capacities.length - 1, Arrays.asList(capacities).indexOf(upper)));
            rangeBar.setThumbIndices(left, right);
            if (!triggerEvent) {
                listener = backup;
            }
        }
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        // Custom colours set through setCustomColors take priority over any theme.
        if (colorOverridden) {
            return;
        }
        int lineColor = colorResolver.getPrimaryColor(getContext());
        int thumbColor = colorResolver.getAccentColor(getContext());
        rangeBar.setThumbColorNormal(thumbColor);
        rangeBar.setConnectingLineColor(lineColor);
    }

    public ChargingCapacitySeekbar.OnChargingCapacityChangedListener getListener() {
        return listener;
    }

    public ChargingCapacity[] getValues() {
        // Clamps each thumb index into the array before lookup and returns the lower capacity
        // first, then the upper.
        return new ChargingCapacity[]{capacities[Math.max(0, Math.min(capacities.length - 1, rangeBar.getLeftIndex()))], capacities[Math.max(0, Math.min(capacities.length - 1, rangeBar.getRightIndex()))]};
    }

    public void setOnChargingCapacityChangedListener(ChargingCapacitySeekbar.OnChargingCapacityChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChargingCapacityChangedListener {

        void onCapacitiesChanged(boolean moving, ChargingCapacity ChargingCapacity1, ChargingCapacity ChargingCapacity2);
    }

    public static class MyRangeBar extends RangeBar {

        /**
         * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
         */
        private boolean dragging = false;
        /**
         * Kept here as well as in the base class so markReleased can call the listener itself.
         */
        private OnRangeBarChangeListener rangeChangeListener = null;

        public MyRangeBar(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        public MyRangeBar(Context context, AttributeSet attributeSet, int defStyle) {
            super(context, attributeSet, defStyle);
        }

        private void markPressed() {
            dragging = true;
        }

        /**
         * Reports the current indices again on release, so the listener always gets a final event
         * with dragging false, even when the indices did not change.
         */
        private void markReleased() {
            dragging = false;
            if (rangeChangeListener != null) {
                rangeChangeListener.onIndexChangeListener(this, getLeftIndex(), getRightIndex());
            }
        }

        public boolean isDragging() {
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Flags are set before super handles the event, so any index callback fired while
            // handling a DOWN already sees dragging as true.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    markPressed();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    markReleased();
                    break;
                default:
                    // do nothing
            }
            return super.onTouchEvent(motionEvent);
        }

        @Override
        public void setOnRangeBarChangeListener(OnRangeBarChangeListener rangeBarChangeListener) {
            this.rangeChangeListener = rangeBarChangeListener;
            // Stored locally for markReleased and also passed to the base class for its own index
            // callbacks.
            super.setOnRangeBarChangeListener(rangeBarChangeListener);
        }
    }
}
