/*
 * Defines five fixed cache policies as anonymous subclasses. Each one answers four yes/no
 * questions: whether fetched source data may be cached given where it came from, and whether a
 * decoded resource may be cached given its source, the boolean flag and the encode strategy. The
 * other two are whether memory caching and disk caching apply at all. Callers pick a constant and
 * query it, and the instances hold no state.
 */
package app.registry;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

public abstract class CacheStrategy {
    /**
     * Caches everything but does not store again what was just read back from a cache. A resource
     * from RESOURCE_DISK_CACHE or MEMORY_CACHE returns false, and any other source returns true.
     * Raw data qualifies only when it came from REMOTE.
     */
    public static final CacheStrategy ALL = new CacheStrategy() {
        @Override
        public boolean isResourceCacheable(boolean flag, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return (dataSource == DataSource.RESOURCE_DISK_CACHE || dataSource == DataSource.MEMORY_CACHE) ? false : true;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isMemoryCacheable() {
            return true;
        }

        @Override
        public boolean isDiskCacheable() {
            return true;
        }
    };
    public static final CacheStrategy NONE = new CacheStrategy() {
        @Override
        public boolean isResourceCacheable(boolean flag, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isMemoryCacheable() {
            return false;
        }

        @Override
        public boolean isDiskCacheable() {
            return false;
        }
    };
    /**
     * Keeps source data but never decoded resources. Data read from DATA_DISK_CACHE or
     * MEMORY_CACHE is refused, so it is not written back a second time.
     */
    public static final CacheStrategy DATA = new CacheStrategy() {
        @Override
        public boolean isResourceCacheable(boolean flag, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return (dataSource == DataSource.DATA_DISK_CACHE || dataSource == DataSource.MEMORY_CACHE) ? false : true;
        }

        @Override
        public boolean isMemoryCacheable() {
            return true;
        }

        @Override
        public boolean isDiskCacheable() {
            return false;
        }
    };
    /**
     * The mirror of DATA: resources follow the same source rule as ALL, while raw data is always
     * refused.
     */
    public static final CacheStrategy RESOURCE = new CacheStrategy() {
        @Override
        public boolean isResourceCacheable(boolean flag, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return (dataSource == DataSource.RESOURCE_DISK_CACHE || dataSource == DataSource.MEMORY_CACHE) ? false : true;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isMemoryCacheable() {
            return false;
        }

        @Override
        public boolean isDiskCacheable() {
            return true;
        }
    };
    public static final CacheStrategy AUTOMATIC = new CacheStrategy() {
        @Override
        public boolean isResourceCacheable(boolean flag, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // Only TRANSFORMED resources qualify, and then only when loaded from LOCAL, or from
            // DATA_DISK_CACHE with the flag set. Example: flag true, DATA_DISK_CACHE, TRANSFORMED
            // gives true. The same inputs with flag false give false. REMOTE gives false for any
            // flag.
            return ((flag && dataSource == DataSource.DATA_DISK_CACHE) || dataSource == DataSource.LOCAL) && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isMemoryCacheable() {
            return true;
        }

        @Override
        public boolean isDiskCacheable() {
            return true;
        }
    };

    public abstract boolean isDataCacheable(DataSource dataSource);

    public abstract boolean isDiskCacheable();

    public abstract boolean isMemoryCacheable();

    /**
     * Of the five strategies, only AUTOMATIC reads the flag or the encode strategy; the others
     * ignore both.
     */
    public abstract boolean isResourceCacheable(boolean flag, DataSource dataSource, EncodeStrategy encodeStrategy);
}
