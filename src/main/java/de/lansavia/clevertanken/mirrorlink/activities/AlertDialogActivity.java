package de.lansavia.clevertanken.mirrorlink.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import mirrorlinkui.SystemUiHelper;

import viewstyle.ViewStyler;

import de.lansavia.clevertanken.R;

/**
 * Activity that displays an Alertdialog.
 */
public class AlertDialogActivity extends AppCompatActivity {

    /**
     * setIcon passes the ordinal of these constants through the intent, so reordering them changes
     * the value the dialog receives.
     */
    public enum DialogType {
        ERROR,
        WARNING,
        INFORMATION
    }

    private ViewHolder views;
    private static int openDialogCount;

    private Bundle resultExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUiHelper.hideSystemUi(this);
        SystemUiHelper.applyWindowFlags(this);

        // This sets a cancelled result up front so the caller gets RESULT_CANCELED even if setup
        // below does not finish.
        setResult(Activity.RESULT_CANCELED);

        // The window background is transparent, so only the layout's dialog box covers the calling
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.mirrorlink_activity_alert_dialog);
        ViewStyler.apply(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), true);
        ViewStyler.configureScrollView((ScrollView) findViewById(R.id.scrollView), this);

        // All view lookups need the content view set above, so this must stay after
        // setContentView.
        views = new ViewHolder(this);

        // Without any extras, no view is configured and every view keeps its layout defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            final Bundle extras = getIntent().getExtras();

            // Without caller extras, an empty bundle is used so the result Intents always get a
            // non-null bundle to copy.
            if (getIntent().hasExtra(AlertDialogActivity.Builder.EXTRA_EXTRAS)) {
                resultExtras = extras.getBundle(AlertDialogActivity.Builder.EXTRA_EXTRAS);
            } else {
                resultExtras = new Bundle();
            }

            if (getIntent().hasExtra(AlertDialogActivity.Builder.EXTRA_TEXT)) {
                // The message is parsed as HTML, so markup in the text is rendered and literal
                // angle brackets must be escaped.
                views.textView.setText(Html.fromHtml(extras.getString(AlertDialogActivity.Builder.EXTRA_TEXT)));
            }

            if (getIntent().hasExtra(AlertDialogActivity.Builder.EXTRA_TITLE)) {
                views.titleView.setText(extras.getString(AlertDialogActivity.Builder.EXTRA_TITLE));
                views.titleView.setVisibility(View.VISIBLE);
            } else {
                // With no title, the title view is removed from the layout instead of showing
                // empty space.
                views.titleView.setVisibility(View.GONE);
            }

            if (getIntent().hasExtra(AlertDialogActivity.Builder.EXTRA_BTN_NEGATIVE_TEXT)) {
                views.negativeButton.setText(extras.getString(AlertDialogActivity.Builder.EXTRA_BTN_NEGATIVE_TEXT));
                views.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent resultData = new Intent();
                        resultData.putExtras(resultExtras);
                        // The chosen button's code replaces the default cancel result, and the
                        // same caller extras are attached.
                        AlertDialogActivity.this.setResult(AlertDialogActivity.Builder.RESULT_NEGATIVE, resultData);
                        AlertDialogActivity.this.finish();
                    }
                });
            } else {
                // Each button appears only if its text was set, so a dialog built without any
                // button text has no buttons and can only be left with back.
                views.negativeButton.setVisibility(View.GONE);
            }

            if (getIntent().hasExtra(AlertDialogActivity.Builder.EXTRA_BTN_NEUTRAL_TEXT)) {
                views.neutralButton.setText(extras.getString(AlertDialogActivity.Builder.EXTRA_BTN_NEUTRAL_TEXT));
                views.neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent resultData = new Intent();
                        resultData.putExtras(resultExtras);
                        AlertDialogActivity.this.setResult(AlertDialogActivity.Builder.RESULT_NEUTRAL, resultData);
                        AlertDialogActivity.this.finish();
                    }
                });
            } else {
                views.neutralButton.setVisibility(View.GONE);
            }

            if (getIntent().hasExtra(AlertDialogActivity.Builder.EXTRA_BTN_POSITIVE_TEXT)) {
                views.positiveButton.setText(extras.getString(AlertDialogActivity.Builder.EXTRA_BTN_POSITIVE_TEXT));
                views.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent resultData = new Intent();
                        resultData.putExtras(resultExtras);
                        AlertDialogActivity.this.setResult(AlertDialogActivity.Builder.RESULT_POSITIVE, resultData);
                        AlertDialogActivity.this.finish();
                    }
                });
            } else {
                views.positiveButton.setVisibility(View.GONE);
            }
        }

        // Set default result
        Intent resultData = new Intent();
        // The caller's extras go back with a cancel as well, so the caller can tell which request
        // was dismissed.
        resultData.putExtras(resultExtras);
        this.setResult(RESULT_CANCELED, resultData);
    }

    @Override
    protected void onStop() {
        // This reopens the gate in Builder.show once the dialog is closed. A stop while the app
        // only goes to the background leaves the count alone, so each shown dialog counts down once.
        if (isFinishing()) {
            openDialogCount--;
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SystemUiHelper.hideSystemUi(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builder class to create and show an AlertDialog.
     *
     */
    public static class Builder {
        private Context context;
        private Bundle extras;

        /**
         * These keys are shared between Builder and onCreate. Renaming one on only one side
         * silently drops that field.
         */
        private static final String EXTRA_TEXT = "extra.text";
        private static final String EXTRA_TITLE = "extra.title";
        private static final String EXTRA_BTN_POSITIVE_TEXT = "extra.button.positive.text";
        private static final String EXTRA_BTN_NEGATIVE_TEXT = "extra.button.negative.text";
        private static final String EXTRA_BTN_NEUTRAL_TEXT = "extra.button.neutral.text";
        private static final String EXTRA_ICON = "extra.icon";
        /**
         * Bundle for later extras, send back to caller
         */
        public static final String EXTRA_EXTRAS = "extra.extras";

        /**
         * Result code when the positive button was clicked.
         */
        public static final int RESULT_POSITIVE = 1;
        /**
         * Result code when the negative button was clicked.
         */
        public static final int RESULT_NEGATIVE = 2;
        /**
         * Result code when the neutral button was clicked.
         */
        public static final int RESULT_NEUTRAL = 3;
        
        /**
         * Constructor to create new Builder for an AlertDialog.
         *
         * @param context
         *            Context where this AlertDialog lives in.
         */
        public Builder(Context context) {
            this.context = context;
            extras = new Bundle();
        }

        /**
         * Starts the AlertDialog activity for a result. Does nothing while another one is open.
         *
         * @param activity
         *            Activity that launches this AlertDialog.
         *
         * @param resultCode
         *            Request code returned with the result of the AlertDialog.
         */
        public void show(Activity activity, int resultCode) {

            // The counter is static, so this blocks every Builder while any dialog started here
            // has not yet been stopped, not just dialogs from this instance.
            if (openDialogCount > 0) {
                return;
            }
            // The increment happens before the activity starts, so a second show call made right
            // after this one is already refused.
            openDialogCount++;

            Intent intent = new Intent(activity, AlertDialogActivity.class);
            // A copy of the Builder's extras is taken now, so later setter calls on this Builder
            // do not change the dialog already shown.
            intent.putExtras(extras);
            activity.startActivityForResult(intent, resultCode);
        }

        /**
         * Like {@link #show(Activity, int)}, but also passes extras that are sent back with the result.
         */
        public void showWithExtras (Activity activity, int resultCode, Bundle extras) {
            if (openDialogCount > 0) {
                return;
            }
            openDialogCount++;

            Intent intent = new Intent(activity, AlertDialogActivity.class);
            intent.putExtras(this.extras);
            // The caller's bundle goes under its own key and is not merged with the Builder's
            // keys. onCreate copies it into every result Intent.
            intent.putExtra(AlertDialogActivity.Builder.EXTRA_EXTRAS, extras);
            activity.startActivityForResult(intent, resultCode);
        }

        /**
         * Sets the text of this AlertDialog's negative button
         *
         * @param text
         *            Text that be shown in this AlertDialog's negative button.
         *
         * @return Builder for a further specification of this AlertDialog.
         */
        public Builder setNegativeText(String text) {
            extras.putString(EXTRA_BTN_NEGATIVE_TEXT, text);
            return this;
        }

        /**
         * Sets the text of this AlertDialog's neutral button
         *
         * @param text
         *            Text that be shown in this AlertDialog's neutral button.
         *
         * @return Builder for a further specification of this AlertDialog.
         */
        public Builder setNeutralText(String text) {
            extras.putString(EXTRA_BTN_NEUTRAL_TEXT, text);
            return this;
        }

        /**
         * Sets the text of this AlertDialog's positive button
         *
         * @param text
         *            Text that be shown in this AlertDialog's positive button.
         *
         * @return Builder for a further specification of this AlertDialog.
         */
        public Builder setPositiveText(String text) {
            extras.putString(EXTRA_BTN_POSITIVE_TEXT, text);
            return this;
        }

        /**
         * Sets the text of the message of this AlertDialog
         *
         * @param text
         *            Text that be shown in this AlertDialog as message.
         *
         * @return Builder for a further specification of this AlertDialog.
         */
        public Builder setText(String text) {
            extras.putString(EXTRA_TEXT, text);
            return this;
        }

        /**
         * Sets the title of this AlertDialog
         *
         * @param title
         *            Title that be shown in this AlertDialog.
         *
         * @return Builder for a further specification of this AlertDialog.
         */
        public Builder setTitle(String title) {
            extras.putString(EXTRA_TITLE, title);
            return this;
        }

        public Builder setIcon(DialogType icon) {
            extras.putInt(EXTRA_ICON, icon.ordinal());
            return this;
        }
    }

    /**
     * Inner class for holding views of AlertDialogActivity, which can be visible or non-visible.
     *
     */
    private class ViewHolder {
        ImageView iconView;
        TextView textView;
        TextView titleView;
        Button negativeButton;
        Button neutralButton;
        Button positiveButton;

        public ViewHolder(Activity activity) {
            iconView = activity.findViewById(R.id.iv_icon);
            textView = activity.findViewById(R.id.tv_text);
            titleView = activity.findViewById(R.id.tv_title);
            negativeButton = activity.findViewById(R.id.btn_negative);
            neutralButton = activity.findViewById(R.id.btn_neutral);
            positiveButton = activity.findViewById(R.id.btn_positive);
        }
    }
}
