package mirrorlinkfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.mirrorlink.views.PriceBoard;

/**
 * The in-car detail screen of the station in its arguments: name, address and current price.
 */
public class MirrorlinkDetailFragment extends Fragment {

    public static final String TAG = "mirrorlink_detail";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mirrorlink_fragment_detail, container, false);
        Tankstelle station = requireArguments().getParcelable("extra.tankstelle");
        ((TextView) root.findViewById(R.id.tv_name)).setText(station.getDisplayName(requireContext()));
        ((TextView) root.findViewById(R.id.tv_address)).setText(station.getAddress());
        PriceBoard board = root.findViewById(R.id.pb_board);
        board.setVisibility(station.isPriceValid() ? View.VISIBLE : View.GONE);
        board.setPrice(station.price());
        return root;
    }
}
