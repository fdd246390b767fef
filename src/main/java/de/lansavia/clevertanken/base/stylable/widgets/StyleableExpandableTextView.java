/*
 * Text view that shows a limited number of lines and switches to unlimited lines when a bound view
 * is clicked. No field stores the collapsed or expanded state; it is read from getMaxLines, and
 * Integer.MAX_VALUE means expanded. After construction and after every text change, the line limit
 * is re-applied through post, so new text collapses the view again. A listener bound together with
 * the toggle view is told about each real state change made by expand or collapse.
 */
package de.lansavia.clevertanken.base.stylable.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StyleableExpandableTextView extends StyleableTextView implements View.OnClickListener {

    /**
     * Number of lines shown in the collapsed state, 3 by default.
     */
    private int maxAllowedLines = 3;
    /**
     * When false, clicks are ignored and text changes no longer reset the line limit.
     */
    private boolean expandEnabled = true;
    private View toggleView;
    private ExpandListener listener;

    public StyleableExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The limit is posted, so it is applied on a later pass of the view's message queue rather
        // than during construction.
        post(this::applyMaxLines);
    }

    public StyleableExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        post(this::applyMaxLines);
    }

    /**
     * Sets the view whose clicks toggle the collapsed state, and the listener notified about changes.
     */
    public void bindToggleView(View toggleView, ExpandListener listener) {
        this.toggleView = toggleView;
        this.listener = listener;
        // This view registers itself as the click listener, replacing any listener already set on
        // toggleView.
        toggleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(!expandEnabled){
            return;
        }
        if (getMaxLines() == Integer.MAX_VALUE) {
            collapse();
        } else {
            expand();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Example: new text arriving while the view is expanded posts applyMaxLines, which
        // restores maxAllowedLines without calling the listener's onCollapsed.
        if(expandEnabled) {
            post(this::applyMaxLines);
        }
    }

    private void applyMaxLines() {
        setMaxLines(maxAllowedLines);
    }

    public void setExpandEnabled(boolean expandEnabled){
        this.expandEnabled = expandEnabled;
    }

    /**
     * Takes effect on the next collapse or text change, and the current limit stays as it is.
     */
    public void setMaxAllowedLines(int maxAllowedLines) {
        this.maxAllowedLines = maxAllowedLines;
    }

    /**
     * @return the max number of allowed lines defined
     */
    public int getMaxAllowedLines() {
        return maxAllowedLines;
    }

    /**
     * Collapse a text view that was previously expanded with this view.
     */
    public void collapse() {
        // The guard makes the listener fire only on a real change, so calling this while already
        // collapsed does nothing.
        if (getMaxLines() == Integer.MAX_VALUE) {
            setMaxLines(maxAllowedLines);
            if (listener != null) {
                listener.onCollapsed();
            }
        }
    }

    /**
     * Expand this text view if it was collapsed to max allowed lines.
     */
    public void expand() {
        // Any limit other than Integer.MAX_VALUE counts as collapsed, including one set in XML.
        if (getMaxLines() != Integer.MAX_VALUE) {
            setMaxLines(Integer.MAX_VALUE);
            if (listener != null) {
                listener.onExpanded();
            }
        }
    }

    public interface ExpandListener {
        void onCollapsed();

        void onExpanded();
    }
}
