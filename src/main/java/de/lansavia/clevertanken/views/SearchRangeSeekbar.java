package de.lansavia.clevertanken.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import de.lansavia.clevertanken.ColorResourceIds;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;

import app.resid.ColorIds;

import theme.ColorResolver;
import theme.ThemeAware;

/**
 * Contains a {@link SeekBar} to select the search range
 */
public class SearchRangeSeekbar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, ThemeAware {
    private TouchListener touchListener;

    /**
     * Listener for changes of the range
     */
    public interface RangeListener {
        void onRangeChanged(int newRange);
    }

    public interface TouchListener {
        /**
         * Called when this {@link SearchRangeSeekbar} gets touched.
         * @param touched Whether the slider gets touched
         */
        void onTouched(boolean touched);
    }
    private SeekBar seekBar;
    private RangeListener rangeListener;
    /**
     * The default of 25 maps seekbar progress 0..24 to ranges 1..25.
     */
    private int maximumRange = 25;
    /**
     * Once setColors has been called, theme updates through applyTheme are ignored for the life
     * of this view. Nothing resets the flag.
     */
    private boolean isOverridden = false;

    public SearchRangeSeekbar(Context context) {
        super(context);
        this.setup(context, null);
    }

    public SearchRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup(context, attrs);
    }

    public SearchRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        // Inflate our layout and get a reference to
        // the seekbar view
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ValueResources.searchRangeSeekbar, this, true);
        this.seekBar = view.findViewById(IdResources.searchRangeSeekbar);
        // Offset the maximum range by 1 because the seekbar starts with 0 (instead of 1) as minimum value
        this.seekBar.setMax(maximumRange - 1);
        // Initial tints from resources. setColors or applyColors overwrite them later.
        seekBar.setThumbTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorResourceIds.seekbarThumb)));
        seekBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorIds.seekbarProgress)));
        seekBar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorIds.seekbarBackground)));
        // We want to be the listener for progress changes
        this.seekBar.setOnSeekBarChangeListener(this);
        // Also listen for touch events
        this.seekBar.setOnTouchListener((v, event) -> {
            if (this.touchListener != null) {
                int action = event.getActionMasked();
                this.touchListener.onTouched(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
            }
            return false;
        });
        // We want to align the seekbar
        // in the center horizontally
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
    }

    /**
     * Sets the range colors for this {@link SearchRangeSeekbar}
     */
    public void setColors(int progressColor, int backgroundColor){
        // Set before the tints change, so a later theme change cannot undo these colors.
        isOverridden = true;
        this.seekBar.setThumbTintList(ColorStateList.valueOf(progressColor));
        this.seekBar.setProgressTintList(ColorStateList.valueOf(progressColor));
        this.seekBar.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
    }

    @Override
    public void applyTheme(ColorResolver colorResolver) {
        if(isOverridden){
            return;
        }
        // applyColors leaves the background tint that was set in setup or by setColors.
        int primaryColor = colorResolver.getPrimaryColor(this.getContext());
        int accentColor = colorResolver.getAccentColor(this.getContext());
        // Set the colors from the current color scheme
        this.seekBar.setThumbTintList(ColorStateList.valueOf(accentColor));
        this.seekBar.setProgressTintList(ColorStateList.valueOf(primaryColor));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.rangeListener != null) {
            // Notify our listener that the range has changed
            // we offset the range by 1 because
            // the seekbar starts from 0 but we want to start from 1
            this.rangeListener.onRangeChanged(progress + 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sets the maximum range that the seekbar may have
     */
    public void setMaximumRange(int maximumRange) {
        this.maximumRange = maximumRange;
        // Offset by 1 because the seekbar starts with 0
        this.seekBar.setMax(maximumRange - 1);
    }

    /**
     * Sets the listener which gets called on range changes
     */
    public void setOnSeekBarChangeListener(RangeListener listener) {
        // Despite the name, this takes a RangeListener. Only one is kept, and a new one replaces
        // the old.
        this.rangeListener = listener;
    }

    /**
     * Sets the listener which gets called on touch events
     */
    public void setOnTouchListener(TouchListener listener) {
        // This is an overload. Passing a View.OnTouchListener calls the inherited method and
        // attaches it to this layout, not to the seekbar.
        this.touchListener = listener;
    }

    /**
     * Sets the current range
     */
    public void setRange(int range) {
        // We need to offset it by 1 because
        // the seekbar starts from 0 but the range starts from 1
        this.seekBar.setProgress(range - 1);
    }
}
