/*
 * Groups decoders into named buckets and answers lookups by walking the buckets in the order of
 * the keys list, then each bucket in registration order. Every public method locks the instance,
 * so a lookup never sees a half-done reorder.
 */
package app.registry;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Registry that groups converters into named buckets; the bucket order decides the lookup order. */
public class BucketRegistry {
  private final List keys = new ArrayList<>();
  private final Map buckets = new HashMap<>();

  /**
   * Records the key in the order list only on its first appearance and creates its bucket lazily;
   * a key placed earlier by reorder already has a position but may still lack a bucket.
   */
  private synchronized List bucketFor(String key) {
    if (!keys.contains(key)) {
      keys.add(key);
    }
    List out = (List) buckets.get(key);
    if (out == null) {
      out = new ArrayList<>();
      buckets.put(key, out);
    }
    return out;
  }

  public synchronized void register(
    String key,
    ResourceDecoder converter,
    Class sourceClass,
    Class targetClass
  ) {
    bucketFor(key).add(new ConverterEntry(sourceClass, targetClass, converter));
  }

  public synchronized List getDecoders(Class sourceClass, Class targetClass) {
    List result = new ArrayList();
    for (int i = 0, size = keys.size(); i < size; i++) {
      List entries = (List) buckets.get(keys.get(i));
      // Keys placed by reorder that never received a converter have no bucket and are skipped.
      if (entries == null) continue;
      for (int j = 0, count = entries.size(); j < count; j++) {
        ConverterEntry e = (ConverterEntry) entries.get(j);
        if (e.matches(sourceClass, targetClass)) result.add(e.converter);
      }
    }
    return result;
  }

  public synchronized List getResourceClasses(Class sourceClass, Class targetClass) {
    List result = new ArrayList();
    for (int i = 0, size = keys.size(); i < size; i++) {
      List entries = (List) buckets.get(keys.get(i));
      if (entries == null) continue;
      for (int j = 0, count = entries.size(); j < count; j++) {
        ConverterEntry e = (ConverterEntry) entries.get(j);
        // A target class is listed once, at the position of its first match.
        if (e.matches(sourceClass, targetClass) && !result.contains(e.target))
          result.add(e.target);
      }
    }
    return result;
  }

  /**
   * The given keys come first in the given order, then previously known keys missing from the
   * argument in their old relative order; e.g. [a, b, c] reordered with [c, x] becomes [c, x, a,
   * b].
   */
  public synchronized void reorder(List keys) {
    List old = new ArrayList(this.keys);
    this.keys.clear();
    for (int i = 0, size = keys.size(); i < size; i++) {
      this.keys.add((String) keys.get(i));
    }
    for (int i = 0, size = old.size(); i < size; i++) {
      String key = (String) old.get(i);
      if (!keys.contains(key)) this.keys.add(key);
    }
  }

  private static class ConverterEntry {
    private final Class source;
    final Class target;
    final ResourceDecoder converter;

    public ConverterEntry(
      Class sourceClass,
      Class targetClass,
      ResourceDecoder converter
    ) {
      super();
      source = sourceClass;
      target = targetClass;
      this.converter = converter;
    }
    /**
     * Example: an entry from InputStream to Bitmap matches a query for (FileInputStream, Object).
     */
    public boolean matches(Class queried, Class required) {
      return source.isAssignableFrom(queried) && required.isAssignableFrom(target);
    }
  }
}
