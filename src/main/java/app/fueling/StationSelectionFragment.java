/*
 * Lets the user choose a fueling station from a list shown together with a map. Station lists
 * arrive through the host's LiveData and are rendered by showStations, which rebuilds the adapter
 * items, reselects the station stored in the fueling data and passes the stations to the map.
 * Selecting a row maps its id back to a station, stores that station in the fueling service and
 * re-renders; the next button is always enabled on this step.
 */
package app.fueling;

import fueling.FuelingFragment;

import ui.cleverpay.list.StationAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resid.StringIds;

import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;
import de.lansavia.clevertanken.cleverpay.fragments.map.SimpleStationMapFragment;
import de.lansavia.clevertanken.cleverpay.model.FuelingData;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;

import ui.grid.DrawableGridLayout;

import java.util.ArrayList;
import java.util.List;

import payment.LayoutIds;
import payment.ViewIds;

import androidx.recyclerview.selection.SelectionTracker;

public class StationSelectionFragment extends FuelingFragment<PrepareFuelingActivity> {

    private StationViews views;
    private StationAdapter stationAdapter;
    private SimpleStationMapFragment mapFragment;

    private static class StationViews {
        final RecyclerView stationList;

        StationViews(View parent) {
            stationList = parent.findViewById(ViewIds.station_list);
        }
    }

    public static StationSelectionFragment newInstance() {
        StationSelectionFragment f = new StationSelectionFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected View getContentView() {
        return getView();
    }

    @Override
    public Long getScreenId() {
        return FuelingFragment.STEP_STATION;
    }

    @Override
    public void updateNextState() {
        activity.setNextEnabledState(true);
    }

    private void assignStation() {
        final FuelingService service = activity.getFuelingService();
        String selectedId = stationAdapter.getSelectedId();

        // When there is no service, no selection or the selection id is "id.out_of_context", the
        // click is ignored and the service keeps its station.
        if(service != null && selectedId != null && !selectedId.equals("id.out_of_context")) {
            //Apply station
            final List<Tankstelle> stations = service.getStations();
            // Stays null when no station in the service's list matches, and null is then passed to
            // setStation; if several stations match, the last one wins. Example: a station with id
            // 42 matches the selection "t:42".
            Tankstelle selectedStation = null;
            for( Tankstelle station : stations ){
                // Station items are identified by "t:" followed by the station id
                String clickItemId = "t:" + station.getId();
                if(clickItemId.equals(selectedId)) {
                    selectedStation = station;
                }
            }

            service.setStation(requireContext(), selectedStation);

            //Trigger update
            updateNextState();
            // Re-renders from the service's station list, which reselects the item for the fueling
            // data's station id and refreshes the map.
            showStations(stations);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_station_selection, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.hideKeyboard();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered with the view's lifecycle owner on every start, replacing the earlier
        // registration. Each update re-renders the list and the map.
        activity.getStationsLiveData().removeObservers(getViewLifecycleOwner());
        activity.getStationsLiveData().observe(getViewLifecycleOwner(), stations -> showStations((List<Tankstelle>) stations));
    }

    /**
     * Sets up the list and its selection observer, then looks up the map as a child fragment of
     * the layout; showStations later calls mapFragment directly, so it has to be found here.
     */
    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        views = new StationViews(root);

        stationAdapter = new StationAdapter();

        views.stationList.setLayoutManager(new LinearLayoutManager(getContext()));
        views.stationList.setAdapter(stationAdapter);
        stationAdapter.attachTo(views.stationList);
        views.stationList.setItemAnimator(null);

        views.stationList.addItemDecoration(new DrawableGridLayout(activity));

        stationAdapter.getSelection().addObserver(new SelectionTracker.SelectionObserver<String>() {
            @Override
            public void onSelectionChanged() {
                super.onSelectionChanged();

                views.stationList.scrollToPosition(stationAdapter.getSelectedPosition());

                assignStation();
            }
        });

        mapFragment = (SimpleStationMapFragment) getChildFragmentManager().findFragmentById(ViewIds.station_map);

        FuelingService service = activity.getFuelingService();
        if(service != null) {
            FuelingData fuelingData = service.getFuelingData();
            Double latitude = fuelingData.getStationLatitude();
            Double longitude = fuelingData.getStationLongitude();
            // Points the map camera at the stored station's coordinates, passing the fixed values
            // 16.5f and false; this only happens when the host has a fueling service.
            mapFragment.setCamera(latitude, longitude, 16.5f, false);
        }
    }

    /**
     * Without a service the id falls back to 0, so the adapter is asked to select "t:0". A null
     * station list leaves the adapter empty and is still passed to the map as null.
     */
    private void showStations(List<Tankstelle> stations) {
        FuelingService service = activity.getFuelingService();
        int selectedStationId = service != null ? service.getFuelingData().getStationId() : 0;

        final List content = new ArrayList<>();
        if (stations != null) {
            for (Tankstelle station : stations) {
                content.add(new StationAdapter.StationItem(station));
            }
        }
        stationAdapter.updateItems(content);
        // The stored station is reselected after every rebuild, so it stays highlighted whenever a
        // new station list arrives.
        stationAdapter.select("t:" + selectedStationId);
        mapFragment.setStations(stations, selectedStationId, true);
    }

    @Override
    public Integer getTitleRes() {
        return StringIds.title_station_selection;
    }
}
