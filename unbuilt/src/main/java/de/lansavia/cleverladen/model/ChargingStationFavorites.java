/*
 * Provides one shared favorites store for charging stations. It passes its storage key to
 * BaseFavoritesProvider and tells it that records of type CHARGING_STATION are to be handled as
 * ChargingStation.
 */
package de.lansavia.cleverladen.model;

import android.content.Context;

import de.lansavia.clevertanken.base.model.favorites.BaseFavoritesProvider;
import de.lansavia.clevertanken.base.model.favorites.FavoriteRecord;

import java.util.HashMap;
import java.util.Map;

public class ChargingStationFavorites extends BaseFavoritesProvider<ChargingStation> {

    private static final String KEY_FAVORITES = "key.charging.station.favorites";
    private static ChargingStationFavorites INSTANCE;

    /**
     * Creates the instance lazily with the first Context passed in. Later calls return that
     * instance and ignore their argument.
     */
    public static ChargingStationFavorites getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ChargingStationFavorites(context);
        }

        return INSTANCE;
    }

    @Override
    protected Map<FavoriteRecord.FavoriteRecordType, Class> getClassTypeMapping() {
        // Builds a new map with a single entry on each call.
        Map<FavoriteRecord.FavoriteRecordType, Class> typeMapping = new HashMap<>();
        typeMapping.put(FavoriteRecord.FavoriteRecordType.CHARGING_STATION, ChargingStation.class);

        return typeMapping;
    }

    private ChargingStationFavorites(Context context) {
        super(context, KEY_FAVORITES);
    }

}
