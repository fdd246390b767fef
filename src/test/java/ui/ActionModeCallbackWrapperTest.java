package ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import androidx.compose.ui.platform.actionmodecallback.TextActionModeCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The floating text toolbar gets the selection's bounds from the wrapped text callback, cut to whole pixels. */
@RunWith(RobolectricTestRunner.class)
public class ActionModeCallbackWrapperTest {
    @Test
    public void contentRectComesFromTextCallback() {
        TextActionModeCallback text = new TextActionModeCallback();
        text.setRect(new androidx.compose.ui.geometry.Rect(10.7f, 20.2f, 110.9f, 60.5f));
        Rect out = new Rect();
        new ActionModeCallbackWrapper(text).onGetContentRect(null, null, out);
        assertEquals(new Rect(10, 20, 110, 60), out);
    }
}
