/*
 * Provides one shared favorites store for gas stations, built on BaseFavoritesProvider with the
 * key "key.favorites" and one record type.
 */
package de.lansavia.clevertanken.base.tools;

import android.content.Context;

import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.favorites.FavoriteRecord;
import de.lansavia.clevertanken.base.model.BaseFavoritesProvider;

import java.util.HashMap;
import java.util.Map;

public class GasStationFavoritesProvider extends BaseFavoritesProvider<FavoriteRecord> {

    private static GasStationFavoritesProvider instance;

    private GasStationFavoritesProvider(Context context) {
        super(context, "key.favorites");
    }

    /**
     * Lazy singleton: the first caller's context builds the instance, and contexts from later
     * calls are not used.
     */
    public static GasStationFavoritesProvider getInstance(Context context) {
        if (instance == null)
            instance = new GasStationFavoritesProvider(context);
        return instance;
    }

    /**
     * Maps the single GAS_STATION record type to the Tankstelle class, so that type has a class to
     * use.
     */
    @Override
    protected Map getClassTypeMapping() {
        Map mapping = new HashMap();
        mapping.put(FavoriteRecord.FavoriteRecordType.GAS_STATION, Tankstelle.class);
        return mapping;
    }
}
