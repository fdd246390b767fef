package de.lansavia.clevertanken.fragments

import android.view.View

/**
 * Keeps a view that changed its children in step with the padding computed from it.
 */
object LayoutNormalizer {

    /**
     * Asks for a new layout pass, so the heights read by the next padding update come from the
     * view's current content.
     */
    fun updateBottomPadding(view: View) {
        view.requestLayout()
    }
}
