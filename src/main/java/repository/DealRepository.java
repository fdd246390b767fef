package repository;

import android.content.Context;

import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.JsonParser;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;

import java.util.ArrayList;
import java.util.List;

import app.settings.FusedLocationProvider;
import client.ApiClient;

/**
 * Loads the stations around a position from the backend and parses them into Tankstelle objects.
 */
public class DealRepository {

    public interface StationsCallback {
        void onError();

        void onStationsLoaded(List list);
    }

    private final Context context;
    private final FusedLocationProvider locationProvider;
    private final ApiClient apiClient;

    private DealRepository(Context context, FusedLocationProvider locationProvider, ApiClient apiClient) {
        this.context = context.getApplicationContext();
        this.locationProvider = locationProvider;
        this.apiClient = apiClient;
    }

    public static DealRepository create(Context context, FusedLocationProvider locationProvider, ApiClient apiClient) {
        return new DealRepository(context, locationProvider, apiClient);
    }

    /**
     * The stations of the fuel type group within radiusMetres of the position (the backend search
     * takes whole kilometres, so the answer is narrowed here), only pay-at-the-pump stations when
     * paymentOnly is set. The callback runs on the main thread.
     */
    public void loadStations(double latitude, double longitude, int fuelTypeGroup, int radiusMetres, boolean paymentOnly,
                             StationsCallback callback) {
        int radiusKm = Math.max(1, (int) Math.ceil(radiusMetres / 1000.0));
        apiClient.tankenService(context).stations(fuelTypeGroup, (float) latitude, (float) longitude, radiusKm, false,
                paymentOnly, 50, new ServiceCallback<String>() {
                    @Override
                    public void onSuccess(int responseCode, String response) {
                        GasStationResponse parsed = new JsonParser(locationProvider, url -> { })
                                .parse(response, latitude, longitude, false, false);
                        if (parsed == null) {
                            callback.onError();
                            return;
                        }
                        List<Tankstelle> near = new ArrayList<>();
                        for (Tankstelle station : parsed.getEntries()) {
                            if (station.getDistance() * 1000 <= radiusMetres) {
                                near.add(station);
                            }
                        }
                        callback.onStationsLoaded(near);
                    }

                    @Override
                    public void onError(BaseService.Error error) {
                        callback.onError();
                    }
                });
    }
}
