package app.registry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import org.junit.Test;

/** CacheStrategy.AUTOMATIC keeps remote data and transformed local or cached results. */
public class CacheStrategyTest {
    @Test
    public void automaticCachesTransformedLocalResults() {
        CacheStrategy automatic = CacheStrategy.AUTOMATIC;
        assertTrue(automatic.isDataCacheable(DataSource.REMOTE));
        assertFalse(automatic.isDataCacheable(DataSource.LOCAL));
        assertTrue(automatic.isResourceCacheable(false, DataSource.LOCAL, EncodeStrategy.TRANSFORMED));
        assertTrue(automatic.isResourceCacheable(true, DataSource.DATA_DISK_CACHE, EncodeStrategy.TRANSFORMED));
        assertFalse(automatic.isResourceCacheable(false, DataSource.DATA_DISK_CACHE, EncodeStrategy.TRANSFORMED));
        assertFalse(automatic.isResourceCacheable(false, DataSource.LOCAL, EncodeStrategy.SOURCE));
    }
}
