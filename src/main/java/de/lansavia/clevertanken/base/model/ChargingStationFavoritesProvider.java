/*
 * Supplies the favorites store for charging stations: one lazily created instance keeps its
 * records under its own preference key, and on loading only CHARGING_STATION entries, besides
 * groups, become objects.
 */
package de.lansavia.clevertanken.base.model;

import android.content.Context;

import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord;

import java.util.HashMap;
import java.util.Map;

public class ChargingStationFavoritesProvider extends BaseFavoritesProvider<ChargingStation> {
    private static final String KEY_FAVORITES = "key.charging.station.favorites";

    private static ChargingStationFavoritesProvider INSTANCE;

    /**
     * The context of the first call creates the instance; later calls return it and ignore their
     * context.
     */
    public static ChargingStationFavoritesProvider getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ChargingStationFavoritesProvider(context);
        }
        return INSTANCE;
    }

    private ChargingStationFavoritesProvider(Context context) {
        super(context, KEY_FAVORITES);
    }

    @Override
    protected Map<FavoriteRecord.FavoriteRecordType, Class> getClassTypeMapping() {
        // Builds a fresh map per call, which works even though the base constructor calls it
        // before instance fields are set.
        Map<FavoriteRecord.FavoriteRecordType, Class> map = new HashMap<>();
        map.put(FavoriteRecord.FavoriteRecordType.CHARGING_STATION, ChargingStation.class);
        return map;
    }
}
