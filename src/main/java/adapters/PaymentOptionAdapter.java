package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.laden.model.bosch.PaymentOption;

/**
 * The charging account's payment options: name, expiry and whether it is the default one.
 */
public class PaymentOptionAdapter extends RecyclerView.Adapter<ListRowHolder> {

    public interface OnOptionClickListener {
        void onOptionClicked(PaymentOption option);
    }

    private final Context context;
    private final List<PaymentOption> options = new ArrayList<>();
    private OnOptionClickListener listener;

    public PaymentOptionAdapter(Context context) {
        this.context = context;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public void setPaymentOptions(List<PaymentOption> paymentOptions) {
        options.clear();
        if (paymentOptions != null) {
            options.addAll(paymentOptions);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ListRowHolder holder, int position) {
        PaymentOption option = options.get(position);
        String expiry = option.getExpiryMonth() > 0 ? String.format(Locale.GERMANY, "%02d/%d", option.getExpiryMonth(), option.getExpiryYear()) : "";
        String subtitle = option.isDefault() ? (expiry.isEmpty() ? "" : expiry + " · ") + context.getString(R.string.payment_option_default) : expiry;
        holder.bind(option.getDisplayName(), subtitle, v -> {
            if (listener != null) {
                listener.onOptionClicked(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
