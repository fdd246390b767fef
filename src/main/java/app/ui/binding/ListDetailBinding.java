/*
 * Binds a list layout: a statistics filter header and a progress footer, each wrapped in its own
 * binding, plus a RecyclerView, a NestedScrollView and an empty-state TextView. inflate creates
 * the listDetail layout and passes its root to bind, which resolves every child by ID and returns
 * an instance only when all of them are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;

public final class ListDetailBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout rootLayout;
    public final StatisticsFilterBinding headerBinding;
    public final ProgressBinding footerBinding;
    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;
    public final TextView emptyText;

    private ListDetailBinding(FrameLayout rootView, StatisticsFilterBinding headerBinding, ProgressBinding footerBinding, RecyclerView recyclerView, NestedScrollView scrollView, TextView emptyText) {
        this.rootLayout = rootView;
        this.headerBinding = headerBinding;
        this.footerBinding = footerBinding;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.emptyText = emptyText;
    }

    /**
     * Lookups run in a fixed order, and each one first stores its ID in `id`. If any returns null,
     * the chain stops and the exception names that view's resource ID; later views are not
     * checked. Included sub-layouts are bound as soon as they are found, before the remaining
     * lookups.
     */
    public static ListDetailBinding bind(View view) {
        int id = IdResources.statisticsFilter;
        View headerView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (headerView != null) {
            StatisticsFilterBinding headerBinding = StatisticsFilterBinding.bind(headerView);
            id = IdResources.progress;
            View footerView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (footerView != null) {
                ProgressBinding footerBinding = ProgressBinding.bind(footerView);
                id = IdResources.recyclerView;
                RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = IdResources.scrollView;
                    NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (scrollView != null) {
                        id = IdResources.emptyText;
                        TextView emptyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (emptyText != null) {
                            // The root must itself be a FrameLayout, or this cast throws
                            // ClassCastException.
                            return new ListDetailBinding((FrameLayout) view, headerBinding, footerBinding, recyclerView, scrollView, emptyText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ListDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The layout is inflated unattached so the result is its own root and not the parent. It
        // is added to `root` only on request, and that requires `root` to be non-null.
        View view = inflater.inflate(ValueResources.listDetail, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
