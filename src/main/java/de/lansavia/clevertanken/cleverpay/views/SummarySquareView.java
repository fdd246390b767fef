/*
 * Builds a square that shows an image above a title by inflating a layout into itself and keeping
 * its two children in a holder. Every public setter forwards to one of those children. Both
 * constructors inflate through initViews, so the setters work right after construction.
 */
package de.lansavia.clevertanken.cleverpay.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SummarySquareView extends ConstraintLayout {
    private SummarySquareViewHolder views;

    public SummarySquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View root = inflate(getContext(), LayoutIds.summarySquare, this);
        views = new SummarySquareViewHolder(root);
    }

    public void setImage(int resource) {
        views.image.setImageResource(resource);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setImageVisibility(int visibility) {
        views.image.setVisibility(visibility);
    }

    /**
     * Takes a string resource id. The CharSequence overload below sets literal text.
     */
    public void setTitleText(int resource) {
        views.title.setText(resource);
    }

    public void setTitleText(CharSequence text) {
        views.title.setText(text);
    }

    public SummarySquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private static class SummarySquareViewHolder {
        View root;
        ImageView image;
        TextView title;

        public SummarySquareViewHolder(View root) {
            this.root = root;
            this.image = root.findViewById(ViewIds.image);
            this.title = root.findViewById(ViewIds.title);
        }
    }
}
