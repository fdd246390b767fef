/*
 * Keeps encoders in registration order and returns the first one whose registered class is the
 * queried class or a supertype of it.
 */
package app.registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

/** Registry that maps classes to handlers; a handler also serves subclasses of its class. */
public class ClassEntryRegistry {
  private final List entries = new ArrayList<>();

  public synchronized void register(Class type, Encoder encoder) {
    entries.add(new Entry(type, encoder));
  }

  /**
   * Returns null when nothing matches; with overlapping entries the earlier registration wins,
   * even over a more specific later one.
   */
  public synchronized Encoder find(Class type) {
    for (int i = 0, size = entries.size(); i < size; i++) {
      Entry e = (Entry) entries.get(i);
      if (e.matches(type)) return e.value;
    }
    return null;
  }

  private static final class Entry {
    private final Class type;
    Entry(Class cls, Encoder encoder) {
      this.type = cls;
      this.value = encoder;
    }
    final Encoder value;
    boolean matches(Class cls) {
      return type.isAssignableFrom(cls);
    }
  }
}
