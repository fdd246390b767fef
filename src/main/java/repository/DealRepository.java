package repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import charging.ChargingCallbacks;
import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign;
import de.lansavia.clevertanken.backend.tanken.backend.responses.FuelTypeLimitsResponse;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;
import de.lansavia.clevertanken.base.SearchFilter;
import de.lansavia.clevertanken.backend.tanken.model.StationDetail;

import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.JsonParser;
import de.lansavia.clevertanken.backend.tanken.backend.responses.AppConfigResponse;
import de.lansavia.clevertanken.base.tools.AppPreferences;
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

    public interface AppConfigCallback {
        void onAppConfigLoaded(AppConfigResponse result);
    }

    private final Context context;
    private final FusedLocationProvider locationProvider;
    private final ApiClient apiClient;
    private final MutableLiveData<List<CleverDealCampaign>> deals = new MutableLiveData<>();
    private final MutableLiveData<List<CleverDealCampaign>> listDeals = new MutableLiveData<>();

    private DealRepository(Context context, FusedLocationProvider locationProvider, ApiClient apiClient) {
        this.context = context.getApplicationContext();
        this.locationProvider = locationProvider;
        this.apiClient = apiClient;
    }

    public static DealRepository create(Context context, FusedLocationProvider locationProvider, ApiClient apiClient) {
        return new DealRepository(context, locationProvider, apiClient);
    }

    public static DealRepository getInstance(Context context, FusedLocationProvider locationProvider, ApiClient apiClient) {
        return create(context, locationProvider, apiClient);
    }

    /**
     * The detail of one station for a fuel type: a PaymentResult whose data is the StationDetail
     * (null when the backend knows no such station).
     */
    public LiveData<ChargingCallbacks.PaymentResult> getStationDetail(int stationId, int fuelTypeId) {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        apiClient.tankenService(context).loadStationById(stationId, fuelTypeId, new ServiceCallback<List<StationDetail>>() {
            @Override
            public void onSuccess(int responseCode, List<StationDetail> details) {
                StationDetail detail = details == null || details.isEmpty() ? null : details.get(0);
                result.setValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.success(true), detail));
            }

            @Override
            public void onError(BaseService.Error error) {
                result.setValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.fromError(error), null));
            }
        });
        return result;
    }

    public LiveData<ChargingCallbacks.PaymentResult> loadStationById(int stationId, int fuelTypeId) {
        return getStationDetail(stationId, fuelTypeId);
    }

    /** Loads the app-config from the backend and stores it; the callback runs only when one arrives. */
    public void loadAppConfig(Context context, AppConfigCallback callback) {
        apiClient.tankenService(context).getAppConfig(new ServiceCallback<AppConfigResponse>() {
            @Override
            public void onSuccess(int responseCode, AppConfigResponse response) {
                if (response != null) {
                    AppPreferences.saveAppConfig(context, response);
                    callback.onAppConfigLoaded(response);
                }
            }

            @Override
            public void onError(BaseService.Error error) {
            }
        });
    }

    /** The price limits per fuel type group: data is the FuelTypeLimitsResponse. */
    public LiveData<ChargingCallbacks.PaymentResult> getFuelTypeLimits(Context context) {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        apiClient.tankenService(context).getFuelTypeLimits(new ServiceCallback<FuelTypeLimitsResponse>() {
            @Override
            public void onSuccess(int responseCode, FuelTypeLimitsResponse response) {
                result.setValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.success(true), response));
            }

            @Override
            public void onError(BaseService.Error error) {
                result.setValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.fromError(error), null));
            }
        });
        return result;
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

    /** All deal campaigns, as loaded by the last getMapDeals. */
    public LiveData<List<CleverDealCampaign>> getDeals() {
        return deals;
    }

    /** The deal campaigns near the search, as loaded by the last getFilteredDeals. */
    public LiveData<List<CleverDealCampaign>> getListDeals() {
        return listDeals;
    }

    /** Loads all deal campaigns into getDeals; the returned PaymentResult tells how the call ended. */
    public LiveData<ChargingCallbacks.PaymentResult> getMapDeals() {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        apiClient.tankenService(context).getAllCleverDeals(dealsCallback(deals, result));
        return result;
    }

    /**
     * Loads the deal campaigns around the filter's place (its search location, or the current
     * position) for its fuel type and radius into getListDeals.
     */
    public LiveData<ChargingCallbacks.PaymentResult> getFilteredDeals(Context context, SearchFilter filter) {
        MutableLiveData<ChargingCallbacks.PaymentResult> result = new MutableLiveData<>();
        if (filter.getSearchMethod() == SuchMethode.AKTUELLER_STANDORT || filter.getSpecifiedSearchLocation().isEmpty()) {
            apiClient.tankenService(context).getNearbyCleverDeals(locationProvider.getLatitude(), locationProvider.getLongitude(),
                    filter.getFuelType(), filter.getRadius(), dealsCallback(listDeals, result));
        } else {
            apiClient.tankenService(context).getNearbyCleverDeals(filter.getSpecifiedSearchLocation(), filter.getFuelType(),
                    filter.getRadius(), dealsCallback(listDeals, result));
        }
        return result;
    }

    private ServiceCallback<List<CleverDealCampaign>> dealsCallback(MutableLiveData<List<CleverDealCampaign>> target,
                                                                    MutableLiveData<ChargingCallbacks.PaymentResult> result) {
        return new ServiceCallback<List<CleverDealCampaign>>() {
            @Override
            public void onSuccess(int responseCode, List<CleverDealCampaign> campaigns) {
                target.setValue(campaigns == null ? new ArrayList<>() : campaigns);
                result.setValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.success(true), campaigns));
            }

            @Override
            public void onError(BaseService.Error error) {
                result.setValue(new ChargingCallbacks.PaymentResult(ChargingCallbacks.ChargingError.fromError(error), null));
            }
        };
    }
}
