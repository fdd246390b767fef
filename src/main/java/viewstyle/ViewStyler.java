package viewstyle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Prepares in-car views for the head unit's controller: clickable views take focus, so that the
 * rotary knob can move between them.
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    /** Makes the clickable views focusable, in the whole tree below root if recursive. */
    public static void apply(View root, boolean recursive) {
        if (root == null) {
            return;
        }
        if (root.isClickable()) {
            root.setFocusable(true);
        }
        if (recursive && root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), true);
            }
        }
    }

    /** Keeps the scroll bar of a dialog's text visible, so the driver sees there is more to read. */
    public static void configureScrollView(ScrollView scrollView, Activity activity) {
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setScrollbarFadingEnabled(false);
    }
}
