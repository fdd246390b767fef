/*
 * Exposes the SDK's static entry points: starting and stopping the shared core, reading and
 * changing the user's consent, showing the consent dialog, and forwarding FCM messages and token
 * refreshes. Every call goes either through the single core instance or through the
 * AgreementManager singleton, which loads and saves the agreement state. Declining consent clears
 * the stored flags, broadcasts the withdrawal and then stops the core. The dialog is shown only
 * while the manager reports it as not yet shown, and it marks itself as shown after display.
 */
package co.cydaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.cydaza.sdk.common.TermsStatus;
import co.cydaza.sdk.internal.config.AgreementInfoData;
import co.cydaza.sdk.modules.services.AgreementReceiver;

import com.google.firebase.messaging.RemoteMessage;

import lib.sdk.core.SdkCore;
import lib.sdk.core.SdkDependencies;
import lib.sdk.core.common.fcm.FcmTokenSender;
import lib.sdk.core.common.fcm.ProviderKey;
import lib.sdk.core.common.fcm.ServiceLocator;
import lib.sdk.core.common.ui.AgreeClickListener;
import lib.sdk.core.common.ui.UrlSpanClickListener;
import lib.sdk.core.internal.AppComponent;
import lib.sdk.core.internal.state.AgreementManager;

import support.helpers.AppHelper;

import java.util.Locale;

public final class CydazaSdk {

    /**
     * One core, built when the class loads and shared by every static method; handleMessage reads
     * its handler and message context directly.
     */
    public static final SdkCore core = new SdkCore(new SdkDependencies());

    /**
     * Throws so that the class works only as a holder of static methods and is never instantiated.
     */
    public CydazaSdk() {
        throw new UnsupportedOperationException();
    }

    /**
     * Startup runs on a new background thread for each call, so this returns before the core has
     * started and isStarted read right afterwards may not reflect it yet.
     */
    public static void initialize(Context pContext) {
        new Thread(new SdkCore.StartTask(core, pContext)).start();
    }

    public static void stop(Context context) {
        core.stop(context);
    }

    public static boolean isStarted() {
        return core.isStarted();
    }

    public static boolean isAgreementAccepted(Context context) {
        // True only for ACCEPTED; SHOWN_NOT_ACCEPTED and NOT_ACCEPTED both give false.
        return getAgreementStatus(context) == TermsStatus.ACCEPTED;
    }

    public static void setAgreementAccepted(Context context, boolean isAccepted) {
        if (isAccepted) {
            LogControl.INSTANCE.setLevel(3);
            // The application context is passed so that no activity reference is handed to the
            // singleton.
            AgreementManager.INSTANCE.setAccepted(context.getApplicationContext());
        } else {
            LogControl.INSTANCE.setLevel(4);
            LogControl.INSTANCE.reset();
            AgreementManager agreementManager = AgreementManager.INSTANCE;
            Context applicationContext = context.getApplicationContext();
            // Loading first makes the two flags changed below apply to the stored state rather
            // than to whatever agreementInfo held in memory, so other saved fields are written
            // back unchanged.
            agreementManager.load(applicationContext);
            AgreementInfoData agreementInfo = agreementManager.agreementInfo;
            // Clearing isAgreementShowed undoes the flag that showAgreementDialog sets after
            // displaying, together with the acceptance flag.
            agreementInfo.isAgreementShowed = false;
            agreementInfo.isAgreementAccepted = false;
            agreementManager.save(applicationContext);
            // let the receiver know the agreement was withdrawn
            Intent intent = new Intent(applicationContext, AgreementReceiver.class);
            intent.putExtra("key_agreement_accepted", false);
            applicationContext.sendBroadcast(intent);
            // Stopping comes last, after the cleared flags are saved and the broadcast is sent.
            stop(context.getApplicationContext());
        }
    }

    /**
     * Returns the shown dialog, or null when the agreement is already marked shown or the activity
     * is finishing, so callers must handle null. The dialog is not cancelable, so it closes only
     * through the agree button or the "not now" link listeners.
     */
    public static Dialog showAgreementDialog(final Activity context) {
        if (!AgreementManager.INSTANCE.isShown(context)) {

            if (context.isFinishing()) {
                // should not try to show because activity is finishing
                return null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root because the AlertDialog hosts the view.
            View view = inflater.inflate(R.layout.__cydaza_sdk_dialog_agreement, null);
            builder.setView(view);
            // let's make an important message from dialog
            builder.setCancelable(false);
            // The dialog is created before the views are wired because the cancel-link span and
            // the agree button listener both need this instance.
            AlertDialog dialog = builder.create();

            TextView message = ((TextView) view.findViewById(R.id.message));
            message.setText(context.getString(R.string.__cydaza_sdk_dialog_message));

            TextView link1 = ((TextView) view.findViewById(R.id.privacy_policy));
            // important step for Html.fromHtml() - providing links clickability
            link1.setMovementMethod(LinkMovementMethod.getInstance());
            // Builds an anchor whose href is the policy URL string resource and whose text is the
            // privacy policy label.
            link1.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>", context.getString(
                    R.string.__cydaza_sdk_url_policy), context.getString(
                    R.string.__cydaza_sdk_dialog_privacy_policy))));

            TextView link2 = ((TextView) view.findViewById(R.id.terms_conditions));
            // important step for Html.fromHtml() - providing links clickability
            link2.setMovementMethod(LinkMovementMethod.getInstance());
            link2.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>", context.getString(
                    R.string.__cydaza_sdk_url_terms), context.getString(
                    R.string.__cydaza_sdk_dialog_terms_and_conditions))));

            TextView link = ((TextView) view.findViewById(R.id.link_cancel));
            // important step for Html.fromHtml() - providing links clickability
            link2.setMovementMethod(LinkMovementMethod.getInstance());
            // The href "cancel" is only a marker; the loop below swaps every URLSpan for an
            // UrlSpanClickListener bound to the dialog, so a tap reaches that listener instead of
            // opening the href. The label is upper-cased in the device locale.
            Spanned html = Html.fromHtml(String.format("<a href=\"%s\">%s</a>", "cancel",
                    context.getString(
                            R.string.__cydaza_sdk_dialog_not_now).toUpperCase(Locale.getDefault())));
            SpannableStringBuilder spannable = new SpannableStringBuilder(html);
            URLSpan[] spans = spannable.getSpans(0, html.length(), URLSpan.class);
            // Each replacement copies the original span's start, end and flags before the original
            // is removed, so the clickable range and behaviour at its edges stay the same.
            for (URLSpan span : spans) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                int flags = spannable.getSpanFlags(span);

                // replace original span with custom one
                spannable.setSpan(new UrlSpanClickListener(dialog, span), start, end, flags);
                spannable.removeSpan(span);
            }

            link.setText(spannable);
            // Without a LinkMovementMethod the replacement span would not receive clicks.
            link.setMovementMethod(LinkMovementMethod.getInstance());

            Button agreeButton = (Button) view.findViewById(R.id.buttonAgree);
            agreeButton.setOnClickListener(new AgreeClickListener(context, dialog));
            dialog.show();

            // The shown flag is persisted only after show() returns; acceptance itself is left to
            // the agree button listener.
            AgreementManager agreementManager = AgreementManager.INSTANCE;
            agreementManager.load(context);
            agreementManager.agreementInfo.isAgreementShowed = true;
            agreementManager.save(context);
            return dialog;
        }
        return null;
    }

    public static TermsStatus getAgreementStatus(Context context) {
        return AgreementManager.INSTANCE.getStatus(context);
    }

    public static boolean handleMessage(RemoteMessage remoteMessage) {
        // Passes the message together with the core's shared message context and returns whatever
        // the handler reports.
        return core.messageHandler.handle(core.messageContext, remoteMessage);
    }

    public static void handleNewFcmToken(Context context) {
        // Requires the component from AppHelper to be an AppComponent, otherwise the cast throws;
        // the sender is resolved under the default provider key.
        AppComponent appComponent = (AppComponent) AppHelper.getComponent(context.getApplicationContext());
        ((FcmTokenSender) ServiceLocator.resolve(appComponent.fcmTokenSenderProvider.get(),
                ProviderKey.defaultKey())).send();
    }
}
