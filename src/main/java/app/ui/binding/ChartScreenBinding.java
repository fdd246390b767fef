/*
 * Holds typed, final references to the views of the chart screen layout, so callers reach each
 * view through a field instead of looking it up again. inflate builds the chartScreen layout and
 * hands its root to bind; bind can also be called on a root that already exists. bind looks up
 * each required child by ID in a fixed order and either returns a fully populated instance or
 * throws. The filter header and the progress footer are stored as their own bindings
 * (StatisticsFilterBinding, ProgressBinding) rather than as plain views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.github.mikephil.charting.charts.LineChart;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChartScreenBinding implements ViewBinding {
    /**
     * Root of the bound layout, taken from the view passed to bind; it is private and reached only
     * through getRoot.
     */
    private final FrameLayout rootLayout;
    public final LinearLayout chartHeader;
    public final StatisticsFilterBinding headerBinding;
    public final LinearLayout chartContainer;
    public final LineChart lineChart;
    public final ProgressBinding footerBinding;
    public final NestedScrollView scrollView;
    public final TextView emptyText;

    private ChartScreenBinding(FrameLayout rootView, LinearLayout chartHeader, StatisticsFilterBinding headerBinding, LinearLayout chartContainer, LineChart lineChart, ProgressBinding footerBinding, NestedScrollView scrollView, TextView emptyText) {
        this.rootLayout = rootView;
        this.chartHeader = chartHeader;
        this.headerBinding = headerBinding;
        this.chartContainer = chartContainer;
        this.lineChart = lineChart;
        this.footerBinding = footerBinding;
        this.scrollView = scrollView;
        this.emptyText = emptyText;
    }

    /**
     * Every child is required. `id` is reassigned just before each lookup, so when one returns
     * null, control falls out of the nested ifs and the throw below still holds the ID of the view
     * that was missing. Only the first missing view in lookup order is reported.
     * ViewBindings.findChildViewById searches the descendants of `view`, not `view` itself.
     */
    public static ChartScreenBinding bind(View view) {
        int id = IdResources.chartHeader;
        LinearLayout chartHeader = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (chartHeader != null) {
            id = IdResources.statisticsFilter;
            // The statistics filter is found here without a cast and passed to
            // StatisticsFilterBinding.bind; the field stores that binding, not the view.
            View headerView = ViewBindings.findChildViewById(view, id);
            if (headerView != null) {
                StatisticsFilterBinding headerBinding = StatisticsFilterBinding.bind(headerView);
                id = IdResources.chartContainer;
                LinearLayout chartContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (chartContainer != null) {
                    id = IdResources.lineChart;
                    LineChart lineChart = (LineChart) ViewBindings.findChildViewById(view, id);
                    if (lineChart != null) {
                        id = IdResources.progress;
                        View footerView = ViewBindings.findChildViewById(view, id);
                        if (footerView != null) {
                            ProgressBinding footerBinding = ProgressBinding.bind(footerView);
                            id = IdResources.scrollView;
                            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                            if (scrollView != null) {
                                id = IdResources.emptyText;
                                TextView emptyText = (TextView) ViewBindings.findChildViewById(view, id);
                                if (emptyText != null) {
                                    // The root is cast to FrameLayout, so a layout whose top
                                    // element is another class fails with ClassCastException
                                    // instead of the missing-view message.
                                    return new ChartScreenBinding((FrameLayout) view, chartHeader, headerBinding, chartContainer, lineChart, footerBinding, scrollView, emptyText);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ChartScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passing false makes the inflater return the new layout's own root rather than `root`,
        // while `root` still supplies layout params. Attaching is then done by hand, which needs a
        // non-null `root` whenever attachToRoot is true.
        View view = inflater.inflate(ValueResources.chartScreen, root, false);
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
