/*
 * Compound price display built from an inflated layout holding a large whole-price text, a smaller
 * decimal text and an optional prefix. initView looks up all three views before applying styled
 * attributes: size, color, price and prefix. applySize keeps the decimal and prefix texts at half
 * the main size, with vertical padding derived from that size. setPrice splits one float across
 * the whole and decimal views.
 */
package de.lansavia.clevertanken.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.log.NumberFormatUtils;
import app.resid.IntegerIds;
import app.resid.StyleableIds;
import app.resid.ViewIds;

public class PriceView extends FrameLayout {

	private TextView wholeText;
	private TextView decimalText;
	private TextView prefixText;

	public PriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public PriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Inflated without attaching, then added explicitly, so the three TextViews are found on
		// the returned root.
		View layout = LayoutInflater.from(context).inflate(IntegerIds.view_price, this, false);
		wholeText = layout.findViewById(ViewIds.price_whole);
		decimalText = layout.findViewById(ViewIds.price_decimal);
		prefixText = layout.findViewById(ViewIds.price_prefix);
		addView(layout);

		// Gives the layout editor preview a sample price.
		if (isInEditMode()) {
			setPrice(0.989f);
		}

		// 32sp converted to pixels; it stays in effect only when no attributes are supplied.
		int defaultPriceSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics());
		int priceSize = defaultPriceSize;
		if (attrs != null) {
			TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.PriceView, 0, 0);
			priceSize = a.getDimensionPixelSize(StyleableIds.PriceView_priceSize, 32);
			if (a.hasValue(StyleableIds.PriceView_textColor)) {
				setTextColor(a.getColor(StyleableIds.PriceView_textColor, 0));
			}
			if (a.hasValue(StyleableIds.PriceView_price)) {
				setPrice(a.getFloat(StyleableIds.PriceView_price, 0f));
			}
			// Called even when the attribute is missing; a null or empty prefix leaves the prefix
			// view GONE.
			setPrefix(a.getString(StyleableIds.PriceView_prefix));
			a.recycle();
		}
		applySize(TypedValue.COMPLEX_UNIT_PX, priceSize);
	}

	private void applySize(int unit, float size) {
		wholeText.setTextSize(unit, size);
		decimalText.setTextSize(unit, size / 2);
		prefixText.setTextSize(unit, size / 2);
		// The padding is 0.09375 of the size in the same unit: 32px gives 3px above and below the
		// small texts.
		int padding = (int) TypedValue.applyDimension(unit, size * 0.09375f, getResources().getDisplayMetrics());
		decimalText.setPadding(0, padding, 0, padding);
		prefixText.setPadding(0, padding, 0, padding);
	}

	public void setSize(int unit, float size) {
		applySize(unit, size);
	}

	public void setPrefix(String prefix) {
		prefixText.setText(String.format("%s ", prefix));
		prefixText.setVisibility(TextUtils.isEmpty(prefix) ? GONE : VISIBLE);
	}

	public void setPrice(float price) {
		// Zero, negative and tiny prices show a dash placeholder; the decimal view gets a single
		// space rather than empty text.
		if (price < 0.001) {
			wholeText.setText("-.--");
			decimalText.setText(" ");
		} else {
			// The whole and decimal views get two separately formatted parts of the same price.
			wholeText.setText(NumberFormatUtils.formatOrDash(NumberFormatUtils.truncateToHundredths(price)));
			decimalText.setText(NumberFormatUtils.formatInt(NumberFormatUtils.remainderMillis(price)));
		}
	}

	public void setTextColor(int color) {
		wholeText.setTextColor(color);
		decimalText.setTextColor(color);
		prefixText.setTextColor(color);
	}

	/**
	 * Interprets size as sp, while initView applies its size in pixels.
	 */
	public void setTextSize(float size) {
		setSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

}
