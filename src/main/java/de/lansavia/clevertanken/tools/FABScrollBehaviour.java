package de.lansavia.clevertanken.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Behaviour for Floating Action Button, so it hides on downwards scroll and shows on upwards scroll
 */
public class FABScrollBehaviour extends FloatingActionButton.Behavior {

    /**
     * This constructor signature lets the behaviour be named from layout XML. Both arguments are
     * ignored.
     */
    public FABScrollBehaviour(Context context, AttributeSet attributeSet) {
        super();
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fabButton, View directTargetChild, View target, int axes) {
        // True only when axes is exactly the vertical flag, so a combined horizontal and vertical
        // value is rejected too.
        return axes == View.SCROLL_AXIS_VERTICAL;
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fabButton, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, fabButton, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A consumed downward scroll on a visible button hides it (left INVISIBLE so it keeps
        // receiving scroll callbacks), and an upward scroll on a hidden button shows it.
        if (dyConsumed > 0 && fabButton.getVisibility() == View.VISIBLE) {
            fabButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && fabButton.getVisibility() != View.VISIBLE) {
            fabButton.show();
        }
    }
}
