package de.lansavia.clevertanken.cleverpay;

import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.cleverpay.activities.AddPaymentMethodActivity;
import de.lansavia.clevertanken.cleverpay.activities.ManagePaymentMethodsActivity;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payment methods (side menu): the list, a card added through the checkout page, made the
 * favourite; a swiped method is kept when undone within 5 s and deleted otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    private Application app;
    private CleverPayService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = FuelingTest.customerWithSepa(app);
    }

    @After
    public void tearDown() {
        FuelingTest.logout(app);
    }

    @Test
    public void addFavouriteAndDeleteWithUndo() {
        ActivityController<ManagePaymentMethodsActivity> controller = Robolectric.buildActivity(ManagePaymentMethodsActivity.class,
                ManagePaymentMethodsActivity.createIntent(app)).setup();
        ManagePaymentMethodsActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        BackendCalls.waitFor(() -> list.getChildCount() == 1 && row(list, "DE89**************3000") != null);

        // add: the checkout page answered with a card, its success page ends the add screen
        screen.findViewById(R.id.addButton).performClick();
        AddPaymentMethodActivity add = Robolectric.buildActivity(AddPaymentMethodActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView web = add.findViewById(R.id.web_view);
        BackendCalls.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        Matcher card = Pattern.compile("id=\"card\" href=\"([^\"]+)\"").matcher(FuelingTest.get(shadowOf(web).getLastLoadedUrl()));
        assertTrue(card.find());
        String success = card.group(1).replace("&amp;", "&");
        FuelingTest.get(success);
        shadowOf(web).getWebViewClient().onPageStarted(web, success, null);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(add.isFinishing());

        controller.pause().resume();
        BackendCalls.waitFor(() -> list.getChildCount() == 2 && row(list, "411111******1111") != null);
        assertTrue(row(list, "DE89**************3000").isSelected()); // the first method is the favourite

        row(list, "411111******1111").findViewById(R.id.favoriteButton).performClick();
        BackendCalls.waitFor(() -> list.getChildCount() == 2 && row(list, "411111******1111").isSelected());

        // the SEPA method swiped away, then undone: after 5 s it is still there
        swipe(list, row(list, "DE89**************3000"));
        assertEquals(1, list.getAdapter().getItemCount());
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, BackendCalls.call(service::getPaymentMethods).body.size());

        // swiped and left: deleted at the backend after 5 s
        swipe(list, row(list, "DE89**************3000"));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        BackendCalls.waitFor(() -> BackendCalls.call(service::getPaymentMethods).body.size() == 1);
        BackendCalls.waitFor(() -> list.getChildCount() == 1 && row(list, "411111******1111") != null);
    }

    /** The shown row with the card number, or null. */
    private static View row(RecyclerView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.cardNumber);
            if (text != null && number.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger drawn across the row from left to right. */
    private static void swipe(RecyclerView list, View row) {
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * step, MotionEvent.ACTION_MOVE, list.getWidth() * step / 10f - 1, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, list.getWidth() - 1, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
