package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import org.junit.Test;

import java.util.Arrays;

/** The Glide registry copies: decoders by bucket order and type fit; load paths cached, a missing one as the default. */
public class RegistryTest {
    private static ResourceDecoder decoder() {
        return new ResourceDecoder() {
            public boolean handles(Object source, Options options) { return true; }
            public Resource decode(Object source, int width, int height, Options options) { return null; }
        };
    }

    @Test
    public void decodersFollowBucketOrder() {
        BucketRegistry registry = new BucketRegistry();
        ResourceDecoder gif = decoder(), bitmap = decoder(), other = decoder();
        registry.register("Gif", gif, Object.class, String.class);
        registry.register("Bitmap", bitmap, Integer.class, StringBuilder.class);
        registry.register("Bitmap", other, Long.class, String.class);
        registry.reorder(Arrays.asList("Bitmap"));

        assertEquals(Arrays.asList(bitmap, gif), registry.getDecoders(Integer.class, CharSequence.class));
        assertEquals(Arrays.asList(StringBuilder.class, String.class), registry.getResourceClasses(Integer.class, CharSequence.class));
    }

    @Test
    public void loadPathCacheKeepsMissingPathsAsDefault() {
        LoadPathCache cache = new LoadPathCache();
        assertNull(cache.get(Integer.class, String.class, Object.class));
        cache.put(Integer.class, String.class, Object.class, null);
        assertTrue(cache.isDefault(cache.get(Integer.class, String.class, Object.class)));
        assertNull(cache.get(Integer.class, Object.class, Object.class));
    }
}
