/*
 * Caches values in a map, with each entry recording when it was put. containsValid counts an entry
 * as valid only for ttlMillis after it was stored. get returns a value whatever its age, so
 * freshness has to be checked through containsValid. Entries go away only through clear or by
 * being overwritten.
 */
package de.lansavia.clevertanken.base.tools;

import java.util.HashMap;
import java.util.Map;

public class ExpiringCache {

    private static class CacheEntry {

        private long timestamp = System.currentTimeMillis();
        private Object value;

        private CacheEntry(Object value) {
            this.value = value;
        }
    }

    private Map entries = new HashMap();
    private long ttlMillis;

    public ExpiringCache(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    /**
     * An absent key uses timestamp 0. For example, with ttlMillis 5000, an entry put at t=1000 is
     * fresh while the current time is below 6000.
     */
    private boolean isFresh(Object key) {
        long timestamp = 0;
        if (entries.containsKey(key))
            timestamp = ((CacheEntry)entries.get(key)).timestamp;
        return System.currentTimeMillis() < timestamp + ttlMillis;
    }

    public void clear() {
        entries.clear();
    }

    public Object get(Object key) {
        if (entries.containsKey(key))
            return ((CacheEntry)entries.get(key)).value;
        else
            return null;
    }

    public boolean containsValid(Object key) {
        return entries.containsKey(key) && isFresh(key);
    }

    /**
     * Overwriting a key replaces its entry and restarts its age.
     */
    public void put(Object key, Object value) {
        entries.put(key, new CacheEntry(value));
    }
}
