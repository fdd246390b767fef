package de.daltalix.android.qdslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** QdsInappFragment shows its survey page: the invitation script in a page of its WebView. */
@RunWith(RobolectricTestRunner.class)
public class QdsInappFragmentTest {
    @Test
    public void showsSurveyPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QdsInappFragment fragment = QdsInappFragment.newInstance(activity, "window.survey = 'invitation';");
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        WebView webView = fragment.getView().findViewById(R.id.libwebView);
        ShadowWebView.LoadData page = shadowOf(webView).getLastLoadData();
        assertEquals("text/html", page.mimeType);
        assertEquals("base64", page.encoding);
        String html = new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html.contains("<script>window.survey = 'invitation';</script>"));
    }
}
