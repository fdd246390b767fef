package mirrorlinkui;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.lansavia.clevertanken.R;

/**
 * A message laid over the in-car screen (head units show no system toasts): it stays for a
 * toast's short or long time, then goes.
 */
public final class AlertMessage {

    private AlertMessage() {
    }

    public static TextView show(Activity activity, ViewGroup container, String text, int duration) {
        TextView message = new TextView(activity);
        message.setId(R.id.tv_alert_message);
        message.setText(text);
        message.setTextColor(activity.getResources().getColor(R.color.mirrorlink_font_primary, null));
        message.setBackgroundColor(activity.getResources().getColor(R.color.mirrorlink_message_background, null));
        message.setGravity(Gravity.CENTER);
        message.setTextSize(22);
        container.addView(message, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        message.postDelayed(() -> container.removeView(message), duration == Toast.LENGTH_LONG ? 3500 : 2000);
        return message;
    }
}
