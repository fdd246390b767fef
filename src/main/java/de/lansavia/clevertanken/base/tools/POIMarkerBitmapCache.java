/*
 * Lazily created, process-wide map from string keys to marker bitmaps; every caller of getInstance
 * shares the same entries.
 */
package de.lansavia.clevertanken.base.tools;

import android.graphics.Bitmap;

import java.util.HashMap;

public class POIMarkerBitmapCache extends HashMap<String, Bitmap> {
  private static POIMarkerBitmapCache instance;

  private POIMarkerBitmapCache() {}

  public static POIMarkerBitmapCache getInstance() {
    if (instance == null) {
      instance = new POIMarkerBitmapCache();
    }

    return instance;
  }
}
