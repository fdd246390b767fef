/*
 * Wraps a PriceView that comes from an inflated tag layout and forwards size and price calls to
 * it. The priceSize attribute is applied only when present; otherwise PriceView keeps its own
 * sizing.
 */
package de.lansavia.clevertanken.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.resid.IntegerIds;
import app.resid.StyleableIds;
import app.resid.ViewIds;

public class PriceTagView extends FrameLayout {

	private PriceView priceView;
	
	public PriceTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	public PriceTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		// Attached directly to this view, so the returned root is this view itself and the
		// PriceView is looked up beneath it.
		View layout = LayoutInflater.from(context).inflate(IntegerIds.view_price_tag, this, true);
		priceView = (PriceView) layout.findViewById(ViewIds.price_view);
		if (attrs != null) {
			TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.PriceTagView, 0, 0);
			// Without this attribute, the size set by PriceView's own attributes stays in place.
			if (a.hasValue(StyleableIds.PriceTagView_priceSize)) {
				int size = a.getDimensionPixelSize(StyleableIds.PriceTagView_priceSize, 0);
				setPriceSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			a.recycle();
		}
	}

	/**
	 * The unit is explicit here, unlike setTextSize, which PriceView treats as sp.
	 */
	public void setPriceSize(int unit, float size) {
		priceView.setSize(unit, size);
	}

	public void setPrice(float price) {
		priceView.setPrice(price);
	}

	public void setTextSize(float size) {
		priceView.setTextSize(size);
	}

}
