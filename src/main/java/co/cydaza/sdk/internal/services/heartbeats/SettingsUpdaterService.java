package co.cydaza.sdk.internal.services.heartbeats;

import co.cydaza.sdk.internal.BaseTaskService;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.TaskParams;

import org.json.JSONException;
import org.json.JSONObject;

import lib.sdk.core.internal.AppComponent;
import lib.sdk.core.internal.ComponentHolder;
import lib.sdk.core.internal.init.TermsComponent;
import lib.sdk.core.internal.rest.AgreementSettings;
import lib.sdk.core.internal.storage.SharedPreferenceStore;

/**
 * Sends a heartbeat and stores the settings the backend answers with (heartbeat delay and interval,
 * heartbeat off).
 */
public class SettingsUpdaterService extends BaseTaskService {
    public AgreementSettings restApi;
    public TermsComponent preferences;

    public static OneoffTask createTask() {
        return new OneoffTask.Builder()
                .setService(SettingsUpdaterService.class)
                .setTag("SettingsUpdaterService_Single")
                .setRequiredNetwork(OneoffTask.NETWORK_STATE_CONNECTED)
                .setExecutionWindow(0L, 60L)
                .build();
    }

    @Override public void injectDependencies(ComponentHolder holder) {
        AppComponent appComponent = (AppComponent) holder;
        restApi = appComponent.restApiProvider.get();
        preferences = appComponent.termsComponentProvider.get();
    }

    @Override public int runTask(TaskParams taskParams) {
        SharedPreferenceStore store = preferences.store;
        JSONObject settings;
        try {
            settings = restApi.post("heartbeat", new JSONObject().put("sent_at", System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (settings == null) {
            return GcmNetworkManager.RESULT_RESCHEDULE;
        }
        if (settings.has("delay_between_start_heartbeat")) {
            store.putInt("pref_delay_between_start_heartbeat", settings.optInt("delay_between_start_heartbeat"));
        }
        if (settings.has("heartbeat_interval")) {
            store.putInt("pref_heartbeat_interval", settings.optInt("heartbeat_interval"));
        }
        store.putBoolean("heartbeat_disabled", settings.optBoolean("heartbeat_disabled", false));
        store.commit();
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
