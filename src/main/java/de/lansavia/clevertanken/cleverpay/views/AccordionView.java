/*
 * Builds an expandable section by inflating a title, body and arrow layout into this view. It
 * fills the title and body from XML attributes, then converts the body text from HTML. One shared
 * click listener on both the title and the arrow flips the expanded state. Both constructors run
 * initViews, which creates the view holder that every setter needs.
 */
package de.lansavia.clevertanken.cleverpay.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resid.StyleableIds;

public class AccordionView extends ConstraintLayout {
    private AccordionViewHolder views;
    private boolean expanded = false;
    /**
     * Each click flips expanded, shows or removes the body, and turns the arrow 180 degrees when
     * open or back to 0 when closed.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            expanded = !expanded;
            views.body.setVisibility(expanded ? VISIBLE : GONE);
            views.arrow.setRotation(expanded ? 180f : 0f);
        }
    };

    public AccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        TypedArray array;
        // Inflating with this as the root attaches the layout to this view, so the holder finds
        // the children from the returned view.
        View root = inflate(getContext(), LayoutIds.accordion, this);
        views = new AccordionViewHolder(root);
        if (attrs != null) {
            array = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.styleableAccordion, 0, 0);
            if (array.hasValue(StyleableIds.styleableTitle))
                setTitleText(array.getString(StyleableIds.styleableTitle));
            if (array.hasValue(StyleableIds.styleableBody))
                setBodyText(array.getString(StyleableIds.styleableBody));
            // The styled attribute array must be recycled after both reads.
            array.recycle();
        }
        views.title.setOnClickListener(clickListener);
        views.arrow.setOnClickListener(clickListener);
        // HTML parsing runs only here, once, on whatever text the body holds at that moment. Text
        // passed later to setBodyText is shown as plain text, tags included.
        views.body.setText(Html.fromHtml(views.body.getText().toString()));
    }

    /**
     * Sets the body text without HTML conversion.
     */
    public void setBodyText(String bodyText) {
        views.body.setText(bodyText);
    }

    public void setTitleText(String titleText) {
        views.title.setText(titleText);
    }

    public AccordionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private static class AccordionViewHolder {
        View root;
        TextView title;
        TextView body;
        AppCompatImageView arrow;

        public AccordionViewHolder(View root) {
            this.root = root;
            this.title = root.findViewById(ViewIds.title);
            this.body = root.findViewById(ViewIds.body);
            this.arrow = root.findViewById(ViewIds.arrow);
        }
    }
}
