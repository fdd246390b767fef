package de.lansavia.clevertanken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;

/**
 * Shows one icon per payment method, centered, at most three per row.
 */
public class PaymentFlowLayout extends CenterFlowLayout<PaymentFlowLayout.PaymentItem> {

    public PaymentFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a payment method to this {@link PaymentFlowLayout}
     * @param iconResourceId ID of the icon to show for this payment method
     */
    public void addPayment(int iconResourceId) {
        // Create a new item and store it
        super.addItem(new PaymentItem(iconResourceId));
    }

    @Override
    protected View createItemView(PaymentItem item) {
        // Inflate the view
        // for the payment method
        ViewGroup view = (ViewGroup)LayoutInflater.from(this.getContext()).inflate(ValueResources.paymentItem, this, false);
        // The inflated layout must contain this id, or the next call fails on a null view.
        ImageView paymentIconView = view.findViewById(IdResources.paymentIcon);
        // Set the icon resource for the payment method
        paymentIconView.setImageResource(item.iconResId);

        return view;
    }

    /**
     * A single row item for the {@link PaymentFlowLayout}
     */
    public static class PaymentItem {
        public final int iconResId;

        public PaymentItem(int iconResId){
            this.iconResId = iconResId;
        }
    }
}
