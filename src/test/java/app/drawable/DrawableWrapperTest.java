package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DrawableWrapper passes sizes and state to the drawable it wraps and takes over its callback. */
@RunWith(RobolectricTestRunner.class)
public class DrawableWrapperTest {
    @Test
    public void forwardsToWrappedDrawable() {
        ShapeDrawable inner = new ShapeDrawable();
        inner.setIntrinsicWidth(24);
        inner.setIntrinsicHeight(12);
        DrawableWrapper wrapper = new DrawableWrapper(inner) { };
        assertSame(wrapper, inner.getCallback());
        assertEquals(24, wrapper.getIntrinsicWidth());
        assertEquals(12, wrapper.getIntrinsicHeight());
        wrapper.setAlpha(100);
        assertEquals(100, inner.getAlpha());

        Drawable other = new ShapeDrawable();
        wrapper.setDrawable(other);
        assertEquals(null, inner.getCallback());
        assertSame(wrapper, other.getCallback());
    }
}
