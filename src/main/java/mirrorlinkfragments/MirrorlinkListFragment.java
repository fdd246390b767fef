package mirrorlinkfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.charging.service.ChargingStationRepository;
import app.location.ElectroFilterManager;
import charging.ChargingCallbacks.ChargingCallback;
import charging.ChargingCallbacks.ChargingError;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse;
import de.lansavia.clevertanken.backend.model.RequestResult;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse;
import de.lansavia.clevertanken.backend.tanken.model.comparator.DistanceComparator;
import de.lansavia.clevertanken.backend.tanken.model.comparator.NameComparator;
import de.lansavia.clevertanken.backend.tanken.model.comparator.PriceComparator;
import de.lansavia.clevertanken.backend.tanken.model.marker.CampaignSource;
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasAddress;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasName;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasPrice;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.SearchFilter;
import de.lansavia.clevertanken.mirrorlink.activities.MirrorlinkActivity;
import de.lansavia.clevertanken.mirrorlink.views.PriceBoard;
import de.lansavia.clevertanken.repository.StationRepository;
import de.lansavia.clevertanken.tools.AppPreferences;

/**
 * The in-car station list: on each reload broadcast it searches fuel stations, or charging
 * stations in the electric drive, with the saved search filter; it shows them in the order of the
 * toolbar's sort filter, and a tap opens a station.
 */
public class MirrorlinkListFragment extends Fragment {

    public static final String TAG = "mirrorlink_list";

    /** The stations in the backend's order; each is a HasName, HasAddress, HasPrice and CampaignSource. */
    private final List<Object> loaded = new ArrayList<>();
    private final List<Object> shown = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_do_reload".equals(intent.getAction())) {
                reload();
            } else {
                show();
            }
        }
    };

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.mirrorlink_list_item, parent, false);
            }
            Object station = shown.get(position);
            ((TextView) row.findViewById(R.id.tv_name)).setText(((HasName) station).getDisplayName(parent.getContext()));
            ((TextView) row.findViewById(R.id.tv_address)).setText(((HasAddress) station).getAddress());
            CampaignSource distance = (CampaignSource) station;
            ((TextView) row.findViewById(R.id.tv_distance)).setText(distance.hasDistance()
                    ? String.format(Locale.GERMANY, "%.1f km", distance.getDistance()) : "");
            HasPrice price = (HasPrice) station;
            PriceBoard board = row.findViewById(R.id.pb_board);
            board.setVisibility(price.isPriceValid() ? View.VISIBLE : View.GONE);
            board.setPrice(price.price());
            return row;
        }
    };

    /** Registered on creation: the activity sends its first reload while it is being created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("action_do_reload");
        filter.addAction("action_sort_price");
        filter.addAction("action_sort_distance");
        filter.addAction("action_sort_name");
        filter.addAction("action_sort_magic");
        ContextCompat.registerReceiver(requireContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        requireContext().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mirrorlink_fragment_list, container, false);
        listView = root.findViewById(R.id.lv_stations);
        emptyView = root.findViewById(R.id.tv_empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                ((MirrorlinkActivity) requireActivity()).showLocation((DisplayableStation) shown.get(position)));
        show();
        return root;
    }

    @Override
    public void onDestroyView() {
        listView = null;
        emptyView = null;
        super.onDestroyView();
    }

    /** Searches again; without a location (or place) the activity tells the driver. */
    private void reload() {
        MirrorlinkActivity host = (MirrorlinkActivity) requireActivity();
        Context context = host.getApplicationContext();
        SearchFilter filter = AppPreferences.loadSearchFilter(context);
        host.showLoadingIndicator(TAG);
        if (AppSettings.Companion.getInstance(context).isElectric()) {
            ChargingCallback<Object> callback = new ChargingCallback<Object>() {
                @Override
                public void onResult(ChargingError error, Object result) {
                    onLoaded(host, this, error, result == null ? null : ((ChargingStationResponse) result).getEntries());
                }
            };
            host.addPendingCallback(callback);
            if (!ChargingStationRepository.Companion.obtain(context).searchStations(filter,
                    ElectroFilterManager.getInstance(context).getFilter(), callback)) {
                host.notifyKeinLocationFixVorhanden(filter.getSearchMethod(), null, callback);
            }
        } else {
            ChargingCallback<GasStationResponse> callback = new ChargingCallback<GasStationResponse>() {
                @Override
                public void onResult(ChargingError error, GasStationResponse result) {
                    onLoaded(host, this, error, result == null ? null : result.getEntries());
                }
            };
            host.addPendingCallback(callback);
            if (StationRepository.Companion.getInstance(context).loadStations(filter, callback) != RequestResult.OK) {
                host.notifyKeinLocationFixVorhanden(filter.getSearchMethod(), callback, null);
            }
        }
    }

    private void onLoaded(MirrorlinkActivity host, Object callback, ChargingError error, List<?> stations) {
        if (!host.removePendingCallback(callback)) {
            return;
        }
        host.dismissLoadingIndicator(TAG);
        if (!error.isSuccess() || stations == null) {
            host.onReloadFailed("action_do_reload", error.getErrorTitle());
            return;
        }
        loaded.clear();
        loaded.addAll(stations);
        show();
    }

    /** The location dialog was closed: the list says that no station could be searched. */
    public void onLocationDialogClosed() {
        loaded.clear();
        show();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void show() {
        shown.clear();
        shown.addAll(loaded);
        Comparator comparator = null;
        switch (((MirrorlinkActivity) requireActivity()).getActiveFilter()) {
            case PREIS:
                comparator = new PriceComparator();
                break;
            case DISTANZ:
                comparator = new DistanceComparator();
                break;
            case ALPHABET:
                comparator = new NameComparator(requireContext());
                break;
            default:
                break;
        }
        if (comparator != null) {
            Collections.sort(shown, comparator);
        }
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
