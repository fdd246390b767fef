/*
 * Holds typed references to a list screen's views: a statistics filter header and a progress
 * footer (each kept as its own binding), a RecyclerView, a NestedScrollView and an empty-state
 * TextView. inflate builds the listScreen layout and passes its root to bind. bind takes the
 * result of j1.b_2.a(view, id) for each ID in a fixed order and builds an instance only when every
 * result is non-null.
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

public final class ListScreenBinding2 implements j1.a_2 {
    private final FrameLayout rootLayout;
    public final StatisticsFilterBinding headerBinding;
    public final ProgressBinding footerBinding;
    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;
    public final TextView emptyText;

    private ListScreenBinding2(FrameLayout rootView, StatisticsFilterBinding headerBinding, ProgressBinding footerBinding, RecyclerView recyclerView, NestedScrollView scrollView, TextView emptyText) {
        this.rootLayout = rootView;
        this.headerBinding = headerBinding;
        this.footerBinding = footerBinding;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.emptyText = emptyText;
    }

    /**
     * `id` is set before each call to j1.b_2.a, so on the first null result the chain stops and
     * the exception reports that ID's resource name. The header and footer results are passed to
     * their own bind methods as soon as they are non-null, before the later lookups run.
     */
    public static ListScreenBinding2 bind(View view) {
        int id = IdResources.statisticsFilter;
        View headerView = j1.b_2.a(view, id);
        if (headerView != null) {
            StatisticsFilterBinding headerBinding = StatisticsFilterBinding.bind(headerView);
            id = IdResources.progress;
            View footerView = j1.b_2.a(view, id);
            if (footerView != null) {
                ProgressBinding footerBinding = ProgressBinding.bind(footerView);
                id = IdResources.recyclerView;
                RecyclerView recyclerView = (RecyclerView) j1.b_2.a(view, id);
                if (recyclerView != null) {
                    id = IdResources.scrollView;
                    NestedScrollView scrollView = (NestedScrollView) j1.b_2.a(view, id);
                    if (scrollView != null) {
                        id = IdResources.emptyText;
                        TextView emptyText = (TextView) j1.b_2.a(view, id);
                        if (emptyText != null) {
                            // The root is cast to FrameLayout, so binding a view of another class
                            // throws ClassCastException instead of the missing-view exception.
                            return new ListScreenBinding2((FrameLayout) view, headerBinding, footerBinding, recyclerView, scrollView, emptyText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ListScreenBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflated with attachToRoot false so the returned view is the layout's own root; it is
        // added to `root` only when asked, which then needs a non-null `root`.
        View view = inflater.inflate(ValueResources.listScreen, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Overrides a getRoot inherited through j1.a_2, narrowing the return type to FrameLayout.
     */
    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
