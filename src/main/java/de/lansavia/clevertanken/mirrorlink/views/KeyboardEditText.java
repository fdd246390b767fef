package de.lansavia.clevertanken.mirrorlink.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports keyboard visibility: gaining focus reports it shown, losing focus reports it
 * hidden, and back released
 * before the IME reports it hidden.
 */
public class KeyboardEditText extends EditText {

    private OnKeyboardListener listener;

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Reports the focused flag, so gaining focus reports shown and losing focus reports hidden.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(listener != null) {
            listener.onKeyboardEvent(this, focused);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only key-up is handled, so one back press reports once. The event still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(listener != null) {
                listener.onKeyboardEvent(this, false);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    public static interface OnKeyboardListener {

        public void onKeyboardEvent(KeyboardEditText editText, boolean visible);
    }
}
