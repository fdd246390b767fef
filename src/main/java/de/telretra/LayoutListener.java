/*
 * Abstract OnGlobalLayoutListener with no members; subclasses provide onGlobalLayout.
 */
package de.telretra;

import android.view.ViewTreeObserver;

public abstract class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
}
