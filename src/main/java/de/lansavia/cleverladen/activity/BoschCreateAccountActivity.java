/*
 * Lets a logged-in user create an account through the registration helper after accepting the
 * terms, with optional marketing consent. Continue runs proceed, which requires the terms box to
 * be checked before calling performRegistration. A user who is not logged in is offered a
 * registration screen, started by class name, and returning from it re-enters proceed through
 * onActivityResult. Otherwise a blocking progress dialog covers the helper's registration call,
 * and its result picks one of three dialogs, each of which finishes the activity when confirmed or
 * cancelled.
 */
package de.lansavia.cleverladen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.lansavia.cleverladen.tools.BoschRegistrationHelper;
import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;

import theme.AlertDialogs;

import res.Ids;
import res.Layouts;
import res.Strings;

public class BoschCreateAccountActivity extends StyleableActivity {
    /**
     * Views looked up once, after setContentView in onCreate.
     */
    private static class AccountViews {
        final Button continueButton;
        final ImageView closeButton;
        final TextView termsText;
        final CheckBox termsCheckBox;
        final CheckBox marketingCheckBox;

        private AccountViews(Activity activity) {
            continueButton = (Button) activity.findViewById(Ids.button_continue);
            closeButton = (ImageView) activity.findViewById(Ids.close_icon);
            termsText = (TextView) activity.findViewById(Ids.text_terms);
            termsCheckBox = (CheckBox) activity.findViewById(Ids.checkbox_terms);
            marketingCheckBox = (CheckBox) activity.findViewById(Ids.checkbox_marketing);
        }

    }

    private AccountViews views;

    /**
     * Shared by all three result dialogs in performRegistration, so confirming any of them closes
     * the activity.
     */
    private final DialogInterface.OnClickListener finishOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            finish();
        }
    };

    /**
     * Paired with setCancelable(true) on the result dialogs, so dismissing them with back or an
     * outside touch also closes the activity.
     */
    private final DialogInterface.OnCancelListener finishOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(final DialogInterface dialog) {
            finish();
        }
    };

    /**
     * Inner (non-static) class so onClick can call the activity's startActivity; the URL opens
     * through ACTION_VIEW in whichever app handles it.
     */
    private class UrlClickableSpan extends ClickableSpan {

        private final String url;

        private UrlClickableSpan(String url) {
            this.url = url;
        }


        @Override
        public void onClick(View widget) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        /**
         * Replaces the default drawing without calling super, so the link keeps the surrounding
         * text color but is drawn underlined and bold.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }

    }


    private void showRegistrationDialog() {
        AlertDialogs.create(this, new AlertDialog.Builder(this)
                .setTitle(Strings.error)
                .setMessage(Strings.registration_required)
                .setPositiveButton(Strings.register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The class is looked up by name at runtime. If it is not present,
                        // createIntentForClass returns null and the button only closes the dialog.
                        Intent intentLogin = createIntentForClass("de.lansavia.clevertanken.activities.user.RegisterActivity");
                        if (null != intentLogin) {
                            intentLogin.putExtra("extra.close.on.save", true);
                            intentLogin.putExtra("extra.mode", 1);
                            // Request code 653 is the value onActivityResult matches in order to
                            // retry proceed.
                            startActivityForResult(intentLogin, 653);
                        }
                    }
                })
                .setNegativeButton(Strings.cancel, null)
                .create()).show();
    }

    /**
     * Entry point for both the Continue button and the return from the registration screen.
     * Without the terms box checked, it only shows an error dialog and nothing is sent.
     */
    private void proceed() {
        if (isTermsAccepted())
            performRegistration(isMarketingAccepted());
        else
            AlertDialogs.create(this, new AlertDialog.Builder(this)
                    .setTitle(Strings.error)
                    .setMessage(Strings.accept_terms_required)
                    .setPositiveButton(Strings.confirm, null)
                    .create()).show();
    }

    /**
     * Each link covers the first place its localized phrase appears in the terms text; a phrase
     * that the text lacks simply stays plain.
     */
    private void setupTermsText(TextView termsText) {
        String termsRaw = getString(Strings.terms_text);
        SpannableString termsSpan = new SpannableString(termsRaw);
        applyLink(termsSpan, Strings.terms_of_use, "https://legal.example/static/termsofuse-de.pdf");
        applyLink(termsSpan, Strings.privacy_policy, "https://legal.example/static/privacypolicy-de.pdf");
        termsText.setText(termsSpan);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The login check runs on every attempt, so returning from the registration screen while still
     * not logged in shows the registration dialog again.
     */
    private void performRegistration(boolean agreedToMarketing) {
        if (!BoschRegistrationHelper.isUserLoggedIn(this)) {
            showRegistrationDialog();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(Strings.creating_account));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot leave the dialog while the request runs; onComplete
        // dismisses it before showing any result dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
        BoschRegistrationHelper.registerBosch(this, agreedToMarketing, new BoschRegistrationHelper.RegistrationCallback() {
            @Override
            public void onComplete(final BoschRegistrationHelper.Result result) {
                progressDialog.dismiss();
                // Both failure results share one message. Every other result value falls to
                // default, is treated as success and is tracked in analytics.
                switch (result) {
                    case FINISH_REGISTRATION:
                        AlertDialogs.create(BoschCreateAccountActivity.this,
                                new AlertDialog.Builder(BoschCreateAccountActivity.this)
                                        .setTitle(Strings.finish_registration_title)
                                        .setMessage(Strings.finish_registration_message)
                                        .setPositiveButton(Strings.confirm, finishOnClickListener)
                                        .setCancelable(true)
                                        .setOnCancelListener(finishOnCancelListener)
                                        .create()).show();
                        break;
                    case BOSCH_REGISTRATION_FAILED:
                    case GENERIC_LOGIN_FAILED:
                        AlertDialogs.create(BoschCreateAccountActivity.this,
                                new AlertDialog.Builder(BoschCreateAccountActivity.this)
                                        .setTitle(Strings.error)
                                        .setMessage(Strings.registration_failed)
                                        .setPositiveButton(Strings.confirm, finishOnClickListener)
                                        .setCancelable(true)
                                        .setOnCancelListener(finishOnCancelListener)
                                        .create()).show();
                        break;
                    default:
                        AnalyticsManager.trackEventWithCategory(getString(Strings.analytics_category_account), getString(Strings.analytics_action_create_account), getString(Strings.analytics_label_create_account));
                        AlertDialogs.create(BoschCreateAccountActivity.this, new AlertDialog.Builder(BoschCreateAccountActivity.this)
                                .setTitle(Strings.account_created_title)
                                .setMessage(Strings.account_created_message)
                                .setPositiveButton(Strings.confirm, finishOnClickListener)
                                .setCancelable(true)
                                .setOnCancelListener(finishOnCancelListener)
                                .create()).show();
                        break;
                }
            }
        });
    }

    private void applyLink(SpannableString span, int sourceRes, String url) {
        String key = getString(sourceRes);
        int start = span.toString().indexOf(key);
        if (start > -1) {
            span.setSpan(new UrlClickableSpan(url), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Catches only ClassNotFoundException; a null return tells the caller the class is not
     * available.
     */
    private Intent createIntentForClass(String className){
        try {
            Class theClass = Class.forName(className);
            return new Intent(this, theClass);
        } catch (ClassNotFoundException ignored) {}
        return null;
    }

    /**
     * The result code is ignored, so any return from request 653, even a cancel, re-runs proceed
     * and its checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 653)
            proceed();
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_create_account);
        views = new AccountViews(this);
        // isTermsAccepted and isMarketingAccepted read the check boxes at click time rather than
        // from stored state.
        setupTermsText(views.termsText);
        views.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed();
            }
        });
        views.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, BoschCreateAccountActivity.class);
    }

    private boolean isTermsAccepted() {
        return views.termsCheckBox.isChecked();
    }

    private boolean isMarketingAccepted() {
        return views.marketingCheckBox.isChecked();
    }

    @Override
    protected Integer getTitleResId() {
        return Strings.create_account_title;
    }

}
