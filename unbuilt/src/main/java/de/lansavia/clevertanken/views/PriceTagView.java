/*
 * Inflates the price tag layout into itself and forwards text size and price to the PriceView
 * inside it. If the XML sets a text size, it is read in pixels and applied during construction.
 */
package de.lansavia.clevertanken.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.views.PriceView;

import res.Styleable;

/**
 * Single price tag wrapping a {@link PriceView}.
 */
public class PriceTagView extends FrameLayout {

    private PriceView priceView;

    public PriceTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PriceTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout is added to this frame and the returned root is this
        // frame, so the lookup finds the PriceView child.
        View rootView = inflater.inflate(R.layout.view_pricetag, this, true);

        priceView = rootView.findViewById(R.id.priceView);

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, Styleable.PriceTagView, 0, 0);
            // Index 0 of the styleable is the only attribute read; its dimension is converted to
            // whole pixels and applied with COMPLEX_UNIT_PX, and the array is recycled either way.
            if (typedArray.hasValue(0)) {
                setPriceTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(0, 0));
            }
            typedArray.recycle();
        }
    }

    /**
     * @param unit
     *            the unit of the text size
     * @param size
     *            the text size applied on the price
     */
    public void setPriceTextSize(int unit, float size) {
        priceView.setPriceTextSize(unit, size);

    }

    /**
     * @param price
     *            the price to display
     */
    public void setPrice(final float price) {
        priceView.setPrice(price);

    }

    /**
     * Passes the value on without a unit, unlike setPriceTextSize; PriceView decides how it is
     * scaled.
     */
    public void setTextSize(float unscaledTextSize) {
        priceView.setTextSize(unscaledTextSize);
    }
}
