package spotdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import charging.ChargingRepository;
import core.Strings;
import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks before charging at one spot: shows the spot's EVSE id and the payment options fetched for it, and
 * offers to start charging there, or to stop when the user's charge is running at the spot. The
 * answer goes to the hosting activity, which implements Listener.
 */
public class SpotDialogFragment extends DialogFragment {

    private static final String ARG_SPOT = "arg.spot";
    private static final String STATE_ACTIVE_EVSE_IDS = "state.activeEvseIds";

    /** The payment options the caller fetched for the spot (the caller names the field); one a line. */
    public List<String> activeEvseIds;

    public interface Listener {
        void onStopCharging(ChargingSpot spot);

        void onStartCharging(ChargingSpot spot);
    }

    public static DialogFragment newInstance(ChargingSpot spot) {
        SpotDialogFragment fragment = new SpotDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SPOT, spot);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ChargingSpot spot = requireArguments().getParcelable(ARG_SPOT);
        Listener listener = (Listener) requireActivity();
        boolean running = ChargingRepository.getInstance(requireContext()).getActiveEvseIds().contains(spot.getPublicKey());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(spot.getPublicKey())
                .setNegativeButton(Strings.cancel, null);
        if (activeEvseIds == null && savedInstanceState != null) {
            activeEvseIds = savedInstanceState.getStringArrayList(STATE_ACTIVE_EVSE_IDS);
        }
        if (activeEvseIds != null && !activeEvseIds.isEmpty()) {
            builder.setMessage(TextUtils.join("\n", activeEvseIds));
        }
        if (running) {
            builder.setPositiveButton(Strings.statusStopCharging, (dialog, which) -> listener.onStopCharging(spot));
        } else {
            builder.setPositiveButton(Strings.statusStartCharging, (dialog, which) -> listener.onStartCharging(spot));
        }
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activeEvseIds != null) {
            outState.putStringArrayList(STATE_ACTIVE_EVSE_IDS, new ArrayList<>(activeEvseIds));
        }
    }
}
