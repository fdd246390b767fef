package de.lansavia.clevertanken.cleverpay;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.cleverpay.activities.CleverPayFAQActivity;
import de.lansavia.clevertanken.cleverpay.activities.fueling.CleverPayExplanationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Explanation and FAQ pages: the explanation's FAQ link opens the FAQ, whose answer opens on a tap; the button closes. */
@RunWith(RobolectricTestRunner.class)
public class ExplanationTest {

    @Test
    public void explanationOpensFaqAndCloses() {
        ActivityController<CleverPayExplanationActivity> controller = Robolectric.buildActivity(CleverPayExplanationActivity.class).setup();
        CleverPayExplanationActivity explanation = controller.get();
        assertEquals("tv_paragraph_1", ((TextView) explanation.findViewById(R.id.tv_paragraph_1)).getText().toString());

        explanation.findViewById(R.id.tv_faq).performClick();
        Intent next = shadowOf(explanation).getNextStartedActivity();
        assertEquals(CleverPayFAQActivity.class.getName(), next.getComponent().getClassName());
        CleverPayFAQActivity faq = Robolectric.buildActivity(CleverPayFAQActivity.class, next).setup().get();
        assertEquals("faq_title", String.valueOf(faq.getSupportActionBar().getTitle()));
        faq.findViewById(R.id.title).performClick();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.body).getVisibility());

        explanation.findViewById(R.id.btn_close).performClick();
        assertTrue(explanation.isFinishing());
    }
}
