/*
 * Binds a summary block under a ConstraintLayout root: a divider, a LinearLayout of details, a
 * ComposeView and three TextViews for title, value and caption. There is only bind, with no
 * inflate, so the caller must supply a root that already contains these views. Each child is
 * required, and the first one missing causes an exception naming its resource ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.lansavia.clevertanken.IdResources;

public final class SummaryBinding implements androidx.viewbinding.ViewBinding {
    private final ConstraintLayout rootLayout;
    public final TextView captionText;
    public final View dividerView;
    public final LinearLayout detailsLayout;
    public final ComposeView summaryCompose;
    public final TextView titleText;
    public final TextView valueText;

    private SummaryBinding(ConstraintLayout rootView, View divider, LinearLayout detailsLayout, ComposeView summaryCompose, TextView titleText, TextView valueText, TextView captionText) {
        this.rootLayout = rootView;
        this.dividerView = divider;
        this.detailsLayout = detailsLayout;
        this.summaryCompose = summaryCompose;
        this.titleText = titleText;
        this.valueText = valueText;
        this.captionText = captionText;
    }

    /**
     * Some IDs differ from the field names: summaryDivider fills dividerView, summaryContent fills
     * summaryCompose and summaryTitle fills titleText. `id` is updated before each lookup so the
     * final throw names the view that was missing.
     */
    public static SummaryBinding bind(View view) {
        int id = IdResources.summaryDivider;
        // No cast here, so any view class under summaryDivider is accepted as the divider.
        View divider = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (divider != null) {
            id = IdResources.detailsLayout;
            LinearLayout detailsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (detailsLayout != null) {
                id = IdResources.summaryContent;
                ComposeView summaryCompose = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (summaryCompose != null) {
                    id = IdResources.summaryTitle;
                    TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = IdResources.valueText;
                        TextView valueText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (valueText != null) {
                            id = IdResources.captionText;
                            TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (captionText != null) {
                                // The root must be a ConstraintLayout, or this cast throws
                                // ClassCastException. captionText is last in the argument list
                                // although its field is declared first; the constructor assigns by
                                // parameter name, so both orders are consistent.
                                return new SummaryBinding((ConstraintLayout) view, divider, detailsLayout, summaryCompose, titleText, valueText, captionText);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
