package app.registry;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import com.bumptech.glide.util.MultiClassKey;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {
  private final androidx.collection.ArrayMap cache = new androidx.collection.ArrayMap();

  /**
   * put stores this sentinel for a null path. A null from get therefore means never cached, while
   * this object means cached with no path.
   */
  private static final LoadPath NO_PATHS_SIGNAL = new LoadPath(
    Object.class,
    Object.class,
    Object.class,
    Collections.singletonList(new DecodePath(
      Object.class,
      Object.class,
      Object.class,
      Collections.emptyList(),
      UnitTranscoder.get(),
      null
    )),
    null
  );

  /**
   * Returns the {@link LoadPath} for the given classes, or {@code null} if none has been cached.
   */
  @SuppressWarnings("unchecked")
  public LoadPath get(Class dataClass, Class resourceClass, Class transcodeClass) {
    MultiClassKey key = takeKey(dataClass, resourceClass, transcodeClass);
    LoadPath result;
    synchronized (cache) {
      result = (LoadPath) cache.get(key);
    }
    // The key goes back for reuse only after the lookup, so it never changes while the map reads
    // it.
    keyRef.set(key);

    return result;
  }

  /**
   * Returns true if the given {@link LoadPath} represents a default
   * entry created for paths that don't exist.
   */
  public boolean isDefault(LoadPath loadPath) {
    return NO_PATHS_SIGNAL.equals(loadPath);
  }

  /**
   * Adds a new {@link LoadPath}.
   *
   * @param loadPath The loadPath, or null if none exists.
   */
  public void put(Class dataClass, Class resourceClass, Class transcodeClass, LoadPath loadPath) {
    synchronized (cache) {
      // A fresh key is stored because the lookup key is reused and changed after each get. Storing
      // it would change a live entry's key.
      cache.put(
        new MultiClassKey(dataClass, resourceClass, transcodeClass),
        loadPath == null ? NO_PATHS_SIGNAL : loadPath
      );
    }
  }

  private final AtomicReference keyRef = new AtomicReference();

  private MultiClassKey takeKey(Class dataClass, Class resourceClass, Class transcodeClass) {
    // At most one spare key exists. getAndSet(null) hands it to one caller only, so concurrent
    // lookups never share a key.
    MultiClassKey key = (MultiClassKey) keyRef.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }
}
