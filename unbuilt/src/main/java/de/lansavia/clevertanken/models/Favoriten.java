/*
 * Supplies one favorites store for gas stations per process. The base provider is built under
 * KEY_FAVORITES, and the type mapping tells it to turn GAS_STATION records into Tankstelle
 * objects.
 */
package de.lansavia.clevertanken.models;

import android.content.Context;

import de.lansavia.clevertanken.base.model.Tankstelle;
import de.lansavia.clevertanken.base.model.favorites.BaseFavoritesProvider;
import de.lansavia.clevertanken.base.model.favorites.FavoriteRecord;

import java.util.HashMap;
import java.util.Map;

public class Favoriten extends BaseFavoritesProvider<Tankstelle> {

   private static Favoriten INSTANCE = null;

   public static final String KEY_FAVORITES = "key.favorites";

   /**
    * The first caller's context builds the instance; contexts passed in later calls are ignored.
    */
   public static Favoriten getInstance(Context context) {
      if (INSTANCE == null) {
         INSTANCE = new Favoriten(context);
      }
      return INSTANCE;
   }

   @Override protected Map<FavoriteRecord.FavoriteRecordType, Class> getClassTypeMapping() {
      Map<FavoriteRecord.FavoriteRecordType, Class> typeMap = new HashMap<>();
      typeMap.put(FavoriteRecord.FavoriteRecordType.GAS_STATION, Tankstelle.class);
      return typeMap;
   }

   private Favoriten(Context context) {
      super(context, KEY_FAVORITES);
   }
}
