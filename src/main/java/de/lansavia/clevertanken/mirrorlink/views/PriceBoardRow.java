/*
 * A row that pairs a fuel name with a PriceBoard and is filled in one call from a FuelPrice.
 * Unlike the other views, it can also be built in code without attributes, and initView then gets
 * a null AttributeSet.
 */
package de.lansavia.clevertanken.mirrorlink.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.tanken.model.FuelPrice;

public class PriceBoardRow extends LinearLayout {

    private TextView titleView;

    private PriceBoard board;

    public PriceBoardRow(Context context) {
        super(context);
        // No attributes exist in this case; initView never reads attrs, so passing null is fine.
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.mirrorlink_view_priceboard_row, this);
        titleView = root.findViewById(R.id.tv_title);
        board = root.findViewById(R.id.pb_board);
        if (isInEditMode()) {
            titleView.setText("Diesel");
        }
    }

    public PriceBoardRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(11)
    public PriceBoardRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setPrice(FuelPrice price) {
        titleView.setText(price.getFuelType().getName());
        // Float.parseFloat expects a dot as the decimal separator: "1.579" becomes 1.579f, while
        // "1,579" or an empty string throws NumberFormatException.
        board.setPrice(Float.parseFloat(price.getPrice()));
    }
}
