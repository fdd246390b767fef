package de.lansavia.clevertanken.mirrorlink.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.lansavia.clevertanken.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-car alert dialog: one at a time, and the pressed button comes back as the result with
 * the caller's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogActivityTest {

    @Before
    public void noDialogOpen() {
        // The open-dialog count is static and outlives each test in the shared sandbox.
        ReflectionHelpers.setStaticField(AlertDialogActivity.class, "openDialogCount", 0);
    }

    @Test
    public void alertDialog_returnsPressedButtonWithExtrasAndOpensOneAtATime() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putInt("position", 3);
        AlertDialogActivity.Builder builder = new AlertDialogActivity.Builder(host)
                .setTitle("title").setText("<b>text</b>").setPositiveText("yes");
        builder.showWithExtras(host, 23452, extras);
        builder.show(host, 5465);

        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        ActivityController<AlertDialogActivity> dialog = Robolectric.buildActivity(AlertDialogActivity.class, started).setup();
        AlertDialogActivity activity = dialog.get();
        assertEquals("text", ((TextView) activity.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_negative).getVisibility());

        activity.findViewById(R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(AlertDialogActivity.Builder.RESULT_POSITIVE, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("position", -1));

        dialog.pause().stop().destroy();
        builder.show(host, 5465);
        assertEquals(5465, shadowOf(host).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void alertDialog_backgroundedAndClosed_nextShowOpensOnlyOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialogActivity.Builder builder = new AlertDialogActivity.Builder(host).setText("text").setPositiveText("yes");
        builder.show(host, 1);
        ActivityController<AlertDialogActivity> dialog = Robolectric.buildActivity(AlertDialogActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();

        dialog.pause().stop().restart().resume();
        dialog.get().findViewById(R.id.btn_positive).performClick();
        dialog.pause().stop().destroy();

        builder.show(host, 2);
        builder.show(host, 3);
        assertEquals(2, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
