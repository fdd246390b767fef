/*
 * Caches lists under a key of three classes; get reuses one pooled key per lookup, while put
 * stores a fresh key.
 */
package app.registry;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches lists keyed by three classes, reusing one lookup key between calls.
 */
public class MultiClassListCache {

  private final androidx.collection.ArrayMap cache = new androidx.collection.ArrayMap();

  @SuppressWarnings("unchecked")
  public List get(Class dataClass, Class resourceClass, Class transcodeClass) {
    // getAndSet(null) gives this caller sole use of the pooled key; a concurrent caller finds null
    // and allocates its own.
    MultiClassKey key = (MultiClassKey) keyRef.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
    } else {
      key.set(dataClass, resourceClass, transcodeClass);
    }
    List possibleClasses;
    synchronized (cache) {
      possibleClasses = (List) cache.get(key);
    }
    keyRef.set(key);
    return possibleClasses;
  }

  public void put(Class dataClass, Class resourceClass, Class transcodeClass, List list) {
    synchronized (cache) {
      // A fresh key is stored so the pooled key, which get keeps mutating, never ends up inside
      // the map.
      cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), list);
    }
  }

  private final AtomicReference keyRef = new AtomicReference();
}
