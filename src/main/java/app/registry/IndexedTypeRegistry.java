/*
 * Holds resource encoders in registration order; find scans them and returns the first whose
 * registered class is the queried class or a supertype.
 */
package app.registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

/** Ordered registry that maps classes to handlers; a handler also serves subclasses of its class. */
public class IndexedTypeRegistry {
  private final List entries = new ArrayList<>();

  public synchronized void register(Class type, ResourceEncoder encoder) {
    entries.add(new Entry(type, encoder));
  }

  /**
   * Example: with Object registered before Bitmap, a query for Bitmap returns the Object encoder;
   * null means no registered class fits.
   */
  public synchronized ResourceEncoder find(Class type) {
    for (int i = 0, size = entries.size(); i < size; i++) {
      Entry e = (Entry) entries.get(i);
      if (e.matches(type)) return e.value;
    }
    return null;
  }

  private static final class Entry {
    private final Class type;
    Entry(Class cls, ResourceEncoder encoder) {
      this.type = cls;
      this.value = encoder;
    }
    final ResourceEncoder value;
    boolean matches(Class cls) {
      return type.isAssignableFrom(cls);
    }
  }
}
