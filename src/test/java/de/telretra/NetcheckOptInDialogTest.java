package de.telretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import de.lansavia.clevertanken.dialogs.NetcheckOptInDialog;
import de.lansavia.clevertanken.tools.AppPreferences;
import kotlin.Unit;

/** From the screen: the answer in the opt-in dialog is saved and starts or stops the measurement. */
@RunWith(RobolectricTestRunner.class)
public class NetcheckOptInDialogTest {

    @After
    public void stop() {
        NCmqHelper.start(false);
    }

    private static ViewRootForTest composeRoot(View view) {
        if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewRootForTest found = composeRoot(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static SemanticsNode button(SemanticsNode node, String label) {
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())
                && String.valueOf(node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null)).contains(label)) {
            return node;
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = button(child, label);
            if (found != null) return found;
        }
        return null;
    }

    /** Shows the dialog as the app does and taps the button with the label. */
    private static void answer(AppCompatActivity activity, int[] answered, String label) {
        DialogFragment dialog = NetcheckOptInDialog.NetcheckOptInDialogFactory.create(() -> {
            answered[0]++;
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "netcheck");
        ShadowLooper.idleMainLooper();
        ViewRootForTest root = composeRoot(dialog.requireDialog().getWindow().getDecorView());
        button(root.getSemanticsOwner().getRootSemanticsNode(), label).getConfig()
                .get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void acceptStartsMeasurement_declineStopsItAndMarksPhoneQuestionAsked() {
        StateSamplingTest.prepareLocal(config -> { });
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[] answered = {0};

        answer(activity, answered, "Akzeptieren");
        assertTrue(AppPreferences.isDeteconParticipating(activity));
        assertTrue(ServiceController.getInstance().isActive());
        assertFalse(AppPreferences.isDsgvoPhonePermissionAsked(activity));

        answer(activity, answered, "Ablehnen");
        assertFalse(AppPreferences.isDeteconParticipating(activity));
        assertFalse(ServiceController.getInstance().isActive());
        assertTrue(AppPreferences.isDsgvoPhonePermissionAsked(activity));
        assertEquals(2, answered[0]);
    }
}
