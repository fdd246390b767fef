package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.lansavia.clevertanken.backend.tanken.model.EVehicle;

/**
 * The e-vehicles to choose from: name and charging capacity; the current vehicle is marked.
 */
public class EVehicleAdapter extends RecyclerView.Adapter<ListRowHolder> {

    public interface OnVehicleSelectedListener {
        void onVehicleSelected(EVehicle vehicle);
    }

    private final List<EVehicle> vehicles = new ArrayList<>();
    private final OnVehicleSelectedListener listener;
    private EVehicle selectedVehicle;

    public EVehicleAdapter(Context context, List selectedPlugs, OnVehicleSelectedListener listener) {
        this.listener = listener;
    }

    public void setVehicles(List<EVehicle> list) {
        vehicles.clear();
        if (list != null) {
            vehicles.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectedVehicle(EVehicle vehicle) {
        selectedVehicle = vehicle;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ListRowHolder holder, int position) {
        EVehicle vehicle = vehicles.get(position);
        holder.bind(vehicle.getDisplayName(), String.format(Locale.GERMANY, "%.0f kW", vehicle.getChargingCapacity()), v -> listener.onVehicleSelected(vehicle));
        holder.itemView.setSelected(vehicle.equals(selectedVehicle));
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }
}
