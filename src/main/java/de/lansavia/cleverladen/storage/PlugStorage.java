/*
 * Provides the list of plug types, taken first from the saved file cl-data/plugs.json and
 * otherwise from the bundled asset default-plugs.json. The first list that loads is cached for
 * later calls. The lookup methods filter that list by plug ids taken directly or from charging
 * standards. savePlugs replaces the cache and rewrites the file.
 */
package de.lansavia.cleverladen.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.tanken.model.ChargingStandard;
import de.lansavia.clevertanken.backend.tanken.model.Plug;
import de.lansavia.clevertanken.base.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

import app.log.DebugLog;

public class PlugStorage {
    private List plugs;
    private static final String TAG = "b";

    public PlugStorage(Context context) {
        super();
        this.plugs = null;
    }

    private StoredPlugs readDefaultPlugs(Context context) {
        try {
            return new Gson().fromJson(FileUtils.readAsset(context, "default-plugs.json"), StoredPlugs.class);
        }
        catch(Exception exception) {
            DebugLog.error(TAG, "cannot read default plug types");
            return null;
        }
    }

    private StoredPlugs readStoredPlugs(Context context) {
        try {
            return new Gson().fromJson(FileUtils.readFile(FileUtils.resolveFile(context, "cl-data", "plugs.json")), StoredPlugs.class);
        }
        catch(Exception exception) {
            DebugLog.error(TAG, "cannot read stored plug types");
            return null;
        }
    }

    /**
     * Falls back to the asset only when the saved file gives nothing. If both fail it returns
     * null, and the next call tries both again.
     */
    public List getPlugs(Context context) {
        if(this.plugs == null) {
            StoredPlugs plugs = this.readStoredPlugs(context);
            if(plugs != null) {
                this.plugs = StoredPlugs.getPlugs(plugs);
            }
        }
        if(this.plugs == null) {
            StoredPlugs plugs = this.readDefaultPlugs(context);
            if(plugs != null) {
                this.plugs = StoredPlugs.getPlugs(plugs);
            }
        }

        return this.plugs;
    }

    /**
     * Each element must be a ChargingStandard, or the cast throws ClassCastException.
     */
    public List getPlugsForStandards(Context context, List chargingStandards) {
        List plugIds = new ArrayList();

        for(Object chargingStandard : chargingStandards) {
            plugIds.add(((ChargingStandard)chargingStandard).getPlug().getId());
        }

        return this.getPlugsByIds(context, plugIds);
    }

    /**
     * The result follows the order of the stored list, not of plugIds. The inner break adds each
     * plug at most once, even if its id appears twice. Ids with no stored plug are dropped. For
     * example, stored [1, 2, 3] with ids [3, 1, 3] gives plugs 1 then 3. Elements of plugIds must
     * be Integer.
     */
    public List getPlugsByIds(Context context, List plugIds) {
        List plugs = this.getPlugs(context);
        List result = new ArrayList((plugs != null ? plugs.size() : 0));
        if(plugs != null) {
            for(Object plug : plugs) {
                for(Object id : plugIds) {
                    if(((Integer)id).intValue() == ((Plug)plug).getId()) {
                        result.add(plug);
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The cache is updated even if the write fails, so memory and file can then differ.
     */
    public void savePlugs(Context context, List plugs) {
        this.plugs = plugs;
        String file = new Gson().toJson(StoredPlugs.of(plugs));
        if(!FileUtils.writeFile(FileUtils.resolveFile(context, "cl-data", "plugs.json"), file)) {
            DebugLog.error(TAG, "Cannot write plugs to file system");
        }
    }

    private static class StoredPlugs {
        @SerializedName(value = "timestamp")
        private long timestamp;
        @SerializedName(value = "plugs")
        private List<Plug> plugs;

        static List getPlugs(StoredPlugs s) {
            return s.plugs;
        }

        static StoredPlugs of(List list) {
            return create(list);
        }

        private static StoredPlugs create(List list) {
            StoredPlugs obj = new StoredPlugs();
            obj.timestamp = System.currentTimeMillis();
            obj.plugs = list;
            return obj;
        }
    }
}
