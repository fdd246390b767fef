/*
 * AppCompatEditText whose focus and pre-IME key overrides only pass through to the superclass, so
 * it behaves like the base widget. The empty KeyboardListener type exists to be accepted by
 * setOnKeyboardListener, which stores nothing.
 */
package de.lansavia.clevertanken.base.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyboardEditText extends AppCompatEditText {

	public interface KeyboardListener {
	}

	public void setOnKeyboardListener(KeyboardListener listener) {
		// not used
	}

	public KeyboardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardEditText(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	    // The back key is inspected but always falls through to super, so the input method still
	    // handles it.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				//do nothing
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

}
