package vehicles;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.tanken.model.EVehicle;

/**
 * Views that show an e-vehicle.
 */
public final class VehicleViews {

    private VehicleViews() {
    }

    public interface OnVehicleClick {
        void onVehicleClick(EVehicle vehicle);
    }

    /**
     * The selected vehicle inside a form: its name and charging capacity; a tap reports the bound
     * vehicle.
     */
    public static class SelectedVehicleHolder {
        public final View root;
        private final TextView nameView;
        private final TextView detailView;
        private final List selectedPlugs;
        private EVehicle vehicle;

        public SelectedVehicleHolder(View root, OnVehicleClick onClick, List selectedPlugs) {
            this.root = root;
            this.nameView = root.findViewById(R.id.vehicleName);
            this.detailView = root.findViewById(R.id.vehicleDetail);
            this.selectedPlugs = selectedPlugs;
            root.setOnClickListener(v -> onClick.onVehicleClick(vehicle));
        }

        /**
         * Shows the vehicle; showPlugs adds how many of its charging standards are among the
         * selected plugs, selected marks the row as chosen.
         */
        public void bind(Context context, EVehicle vehicle, boolean showPlugs, boolean selected) {
            this.vehicle = vehicle;
            nameView.setText(vehicle.getDisplayName());
            String detail = vehicle.getChargingCapacity() + " kW";
            if (showPlugs && vehicle.getChargingStandards() != null && selectedPlugs != null) {
                int matching = 0;
                for (Object standard : vehicle.getChargingStandards()) {
                    if (selectedPlugs.contains(standard)) {
                        matching++;
                    }
                }
                detail += " · " + matching + "/" + vehicle.getChargingStandards().size();
            }
            detailView.setText(detail);
            root.setSelected(selected);
        }
    }
}
