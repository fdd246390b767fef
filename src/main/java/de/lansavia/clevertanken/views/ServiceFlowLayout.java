package de.lansavia.clevertanken.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;

/**
 * Shows one icon with a name per service, centered, at most three per row.
 */
public class ServiceFlowLayout extends CenterFlowLayout<ServiceFlowLayout.ServiceItem> {

    public ServiceFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a service to this {@link ServiceFlowLayout}
     * @param name The name of the service
     * @param iconResourceId ID of the icon to show for this service
     */
    public void addService(String name, int iconResourceId) {
        // Create a new item and store it
        super.addItem(new ServiceItem(name, iconResourceId));
    }

    @Override
    protected View createItemView(ServiceItem item) {
        // Inflate the view
        // for the service
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Not attached (false) so that the row adds it with its own layout params.
        View view = inflater.inflate(ValueResources.serviceItem, this, false);
        ImageView paymentIconView = view.findViewById(IdResources.serviceIcon);
        // Both ids must exist in the inflated layout. The name text later auto-sizes uniformly
        // from 1sp to 14sp in 1sp steps, so long names shrink to fit.
        TextView paymentMethodNameView = view.findViewById(IdResources.serviceName);
        // Set the icon resource for the service
        paymentIconView.setImageResource(item.iconResId);

        // Set the name of the service
        paymentMethodNameView.setText(item.name);

        // Apply automatic textsizing for the given textview
        // to make it scale in until it fills the whole space.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(paymentMethodNameView, 1, 14, 1, TypedValue.COMPLEX_UNIT_SP);
        return view;
    }

    /**
     * A single row item for the {@link ServiceFlowLayout}
     */
    public static class ServiceItem {
        /**
         * Shown exactly as given.
         */
        public final String name;
        public final int iconResId;

        public ServiceItem(String name, int iconResId) {
            this.name = name;
            this.iconResId = iconResId;
        }
    }
}
