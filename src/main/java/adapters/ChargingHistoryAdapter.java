package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import de.lansavia.clevertanken.backend.laden.model.ChargingProcess;
import de.lansavia.clevertanken.base.tools.DateTimeFormatUtils;

/**
 * Past charging processes: operator and place, start time, energy and amount.
 */
public class ChargingHistoryAdapter extends RecyclerView.Adapter<ListRowHolder> {

    public interface OnProcessClickListener {
        void onProcessClicked(ChargingProcess process);
    }

    private final OnProcessClickListener listener;
    private final List<ChargingProcess> processes = new ArrayList<>();

    public ChargingHistoryAdapter(OnProcessClickListener listener) {
        this.listener = listener;
    }

    public void setProcesses(Context context, List<ChargingProcess> list) {
        processes.clear();
        processes.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ListRowHolder holder, int position) {
        ChargingProcess process = processes.get(position);
        String title = TextUtils.isEmpty(process.getCity()) ? process.getCpoName() : process.getCpoName() + ", " + process.getCity();
        List<String> details = new ArrayList<>();
        if (process.getStartDate() != null) {
            details.add(DateTimeFormatUtils.formatDateTime(process.getStartDate()));
        }
        if (!TextUtils.isEmpty(process.getConsumption())) {
            details.add(process.getConsumption() + " " + (process.getUnit() != null ? process.getUnit() : ""));
        }
        if (!TextUtils.isEmpty(process.getAmount())) {
            details.add(process.getAmount() + " " + (process.getCurrency() != null ? process.getCurrency() : ""));
        }
        holder.bind(title, TextUtils.join(" · ", details).trim(), v -> listener.onProcessClicked(process));
    }

    @Override
    public int getItemCount() {
        return processes.size();
    }
}
