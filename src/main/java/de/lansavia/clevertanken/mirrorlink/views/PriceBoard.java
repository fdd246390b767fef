/*
 * Wraps the price board layout and forwards a numeric price to its PriceView.
 */
package de.lansavia.clevertanken.mirrorlink.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.views.PriceView;

public class PriceBoard extends LinearLayout {

    private PriceView priceView;

    public PriceBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null parent and no attachToRoot argument, the layout is attached to this view
        // and the returned root is this view.
        View root = inflater.inflate(R.layout.mirrorlink_view_priceboard, this);
        priceView = root.findViewById(R.id.tv_price);
    }

    @TargetApi(11)
    public PriceBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setPrice(float price) {
        // The value is passed on unchanged, and PriceView decides how it is shown.
        priceView.setPrice(price);
    }
}
