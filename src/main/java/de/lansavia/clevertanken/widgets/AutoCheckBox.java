/*
 * Check box that tells a listener whether each change to its checked state came from code or from
 * the user. Both constructors install an internal change listener. setCheckedInternally raises a
 * flag that this listener reads and then clears, so it can report the change through one of two
 * callbacks.
 */
package de.lansavia.clevertanken.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public class AutoCheckBox extends AppCompatCheckBox {

    /**
     * True only between setCheckedInternally and the change callback it triggers, which resets it.
     */
    private boolean programmaticChange = false;

    private final OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(listener != null) {
                if(programmaticChange) {
                    listener.onProgrammaticChecked(isChecked);
                } else {
                    listener.onUserChecked(isChecked);
                }
            }
            // Cleared even when no listener is set, so the next user tap is not reported as
            // programmatic.
            programmaticChange = false;
        }
    };

    public AutoCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Calls the superclass directly, because this class's own override throws.
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    public AutoCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setCheckedInternally(boolean checked) {
        // Without this early return, no change callback would run to clear the flag, and the next
        // user tap would be reported as programmatic.
        if(isChecked() == checked)
            return;

        programmaticChange = true;
        super.setChecked(checked);
    }

    public interface CheckChangeListener {
        void onUserChecked(boolean checked);
        void onProgrammaticChecked(boolean checked);
    }

    private CheckChangeListener listener;

    public void setCheckListener(CheckChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Blocks replacing the internal listener that the user/programmatic split depends on;
        // callers use setCheckListener instead.
        throw new IllegalStateException("do not use this method");
    }
}
