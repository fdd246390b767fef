/*
 * Binds a layout made of a ViewPager2 and a ComposeView overlay under a ConstraintLayout root.
 * inflate creates the pagerScreen layout and passes it to bind, which requires both children and
 * throws with the missing view's resource name otherwise.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagerScreenBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;
    public final ComposeView overlayCompose;
    public final ViewPager2 viewPager;

    private PagerScreenBinding(ConstraintLayout rootView, ComposeView overlayCompose, ViewPager2 viewPager) {
        this.rootLayout = rootView;
        this.overlayCompose = overlayCompose;
        this.viewPager = viewPager;
    }

    /**
     * The overlay is looked up before the pager, so if both are missing only the overlay's ID
     * appears in the exception, because `id` holds whichever lookup failed first.
     */
    public static PagerScreenBinding bind(View view) {
        int id = IdResources.overlayCompose;
        ComposeView overlayCompose = (ComposeView) ViewBindings.findChildViewById(view, id);
        if (overlayCompose != null) {
            id = IdResources.viewPager;
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, id);
            if (viewPager != null) {
                return new PagerScreenBinding((ConstraintLayout) view, overlayCompose, viewPager);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static PagerScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The layout is inflated with attachToRoot false so the returned view is its own root; it
        // is added to `root` afterwards only when asked, and `root` must then be non-null.
        View view = inflater.inflate(ValueResources.pagerScreen, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
