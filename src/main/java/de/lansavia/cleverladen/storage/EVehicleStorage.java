/*
 * Keeps the electric vehicle list in memory and mirrors it to cl-data/evehicles.json as JSON
 * together with a save timestamp. getVehicles loads the file lazily on first use, and saveVehicles
 * replaces the cached list and rewrites the file.
 */
package de.lansavia.cleverladen.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.tanken.model.EVehicle;
import de.lansavia.clevertanken.base.tools.FileUtils;

import java.util.List;

import app.log.DebugLog;

public class EVehicleStorage {
    /**
     * Cache that stays null until a read succeeds or saveVehicles sets it.
     */
    private List vehicles;
    private static final String TAG = "a";

    public EVehicleStorage(Context context) {
        super();
        this.vehicles = null;
    }

    /**
     * Any failure in reading or parsing is logged and returns null instead of throwing.
     */
    private StoredVehicles readStoredVehicles(Context context) {
        try {
            return new Gson().fromJson(FileUtils.readFile(FileUtils.resolveFile(context, "cl-data", "evehicles.json")), StoredVehicles.class);
        }
        catch(Exception exception) {
            DebugLog.error(TAG, "cannot read stored plug types");
            return null;
        }
    }

    /**
     * If the file is missing or unreadable the cache stays null, so every later call tries the
     * file again and null is returned to the caller.
     */
    public List getVehicles(Context context) {
        if(this.vehicles == null) {
            StoredVehicles storedVehicles = this.readStoredVehicles(context);
            if(storedVehicles != null) {
                this.vehicles = StoredVehicles.getEVehicles(storedVehicles);
            }
        }

        return this.vehicles;
    }

    /**
     * The cache is replaced before writing, so after a failed write this instance still returns
     * the new list while the file keeps the old one.
     */
    public void saveVehicles(Context context, List list) {
        this.vehicles = list;
        String file = new Gson().toJson(StoredVehicles.of(list));
        if(!FileUtils.writeFile(FileUtils.resolveFile(context, "cl-data", "evehicles.json"), file)) {
            DebugLog.error(TAG, "Cannot write eVehicles to file system");
        }
    }

    private static class StoredVehicles {
        @SerializedName(value = "timestamp")
        private long timestamp;
        @SerializedName(value = "eVehicles")
        private List<EVehicle> eVehicles;

        static List getEVehicles(StoredVehicles s) {
            return s.eVehicles;
        }

        static StoredVehicles of(List list) {
            return create(list);
        }

        private static StoredVehicles create(List list) {
            StoredVehicles obj = new StoredVehicles();
            // The timestamp is written to the file but never read back by getVehicles.
            obj.timestamp = System.currentTimeMillis();
            obj.eVehicles = list;
            return obj;
        }
    }
}
