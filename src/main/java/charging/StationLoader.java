package charging;

import android.content.Context;

import api.ApiClient;
import app.charging.service.ChargingStationRepository;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter;
import de.lansavia.clevertanken.backend.laden.backend.CleverLadenService;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.base.auth.AuthRepository;

/**
 * Loads one charging station with all its spots (no plug filter), by its id or by the EVSE id of
 * one of its spots, for the charging screens reached from the history and the notification.
 */
public class StationLoader {

    private static StationLoader instance;

    private final ChargingStationRepository repository;
    private final CleverLadenService service;

    public static synchronized StationLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StationLoader(context.getApplicationContext());
        }
        return instance;
    }

    private StationLoader(Context context) {
        repository = ChargingStationRepository.obtain(context);
        service = new CleverLadenService(context, AuthRepository.getInstance(context));
    }

    public void loadById(int id, ApiClient.Callback<ChargingStation> callback) {
        repository.loadStationDetail(new CleverLadenSearchFilter(), id, (error, station) -> {
            if (station instanceof ChargingStation) {
                callback.onResult(ApiClient.Status.success(), (ChargingStation) station);
            } else {
                callback.onResult(ApiClient.Status.failure(new ApiClient.RequestError(404, null, "station " + id + " not found")), null);
            }
        });
    }

    public void loadByEvseId(String evseId, ApiClient.Callback<ChargingStation> callback) {
        service.loadChargingStationDetailByEvseId(evseId, new ServiceCallback<ChargingStation>() {
            @Override
            public void onSuccess(int responseCode, ChargingStation station) {
                if (station == null) {
                    onError(new BaseService.Error(404, "no station for spot " + evseId));
                    return;
                }
                loadById(station.getId(), callback);
            }

            @Override
            public void onError(BaseService.Error error) {
                callback.onResult(ApiClient.Status.failure(new ApiClient.RequestError(error.getCode(), null, error.getMessage())), null);
            }
        });
    }
}
