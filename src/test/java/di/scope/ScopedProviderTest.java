package di.scope;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

import javax.inject.Provider;
import org.junit.Test;

/** ScopedProvider calls its delegate once and hands out that instance from then on. */
public class ScopedProviderTest {
    @Test
    public void cachesTheFirstValue() {
        int[] calls = {0};
        Provider scoped = ScopedProvider.of(() -> new Object[]{++calls[0]});
        Object first = scoped.get();
        assertSame(first, scoped.get());
        assertEquals(1, calls[0]);
        assertSame(scoped, ScopedProvider.of(scoped));
    }
}
