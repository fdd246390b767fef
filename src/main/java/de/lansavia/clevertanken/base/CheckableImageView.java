/*
 * Image view that keeps a checked flag and exposes it as the state_checked drawable state, so
 * state-list drawables can style it. Every click flips the flag before any listener given to
 * setOnClickListener runs. setChecked redraws only when the value actually changes.
 */
package de.lansavia.clevertanken.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public class CheckableImageView extends AppCompatImageView implements Checkable
{
    /**
     * The set of checkable state of this image view
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * The flag to tell if the image view is checked or not
     */
    private boolean checked = false;

    /**
     * @see ImageView#ImageView(Context, AttributeSet)
     */
    public CheckableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is requested so that mergeDrawableStates has room to append state_checked
        // when the view is checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
        {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked)
    {
        // Refreshing only on a real change avoids rebuilding the drawable state for repeated
        // identical calls.
        if (this.checked != checked)
        {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener)
    {
        // The wrapper toggles first, so the caller's listener already sees the new state; with a
        // null listener, clicks still toggle.
        super.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggle();
                if (listener != null)
                {
                    listener.onClick(v);
                }

            }
        });
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
    {
    }

    public interface OnCheckedChangeListener
    {
    }
}
