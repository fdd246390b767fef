package lib.sdk.core.internal.state;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import co.cydaza.sdk.common.TermsStatus;
import co.cydaza.sdk.internal.config.AgreementInfoData;
import co.cydaza.sdk.modules.services.AgreementReceiver;

/**
 * Whether the agreement was shown and accepted, kept in the "cydaza_sdk_agreement" preferences.
 */
public final class AgreementManager {
    public static final AgreementManager INSTANCE = new AgreementManager();

    public AgreementInfoData agreementInfo;

    private AgreementManager() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("cydaza_sdk_agreement", Context.MODE_PRIVATE);
    }

    public synchronized void load(Context context) {
        SharedPreferences stored = preferences(context);
        AgreementInfoData info = new AgreementInfoData();
        info.isAgreementShowed = stored.getBoolean("is_agreement_showed", false);
        info.isAgreementAccepted = stored.getBoolean("is_agreement_accepted", false);
        agreementInfo = info;
    }

    public synchronized void save(Context context) {
        preferences(context).edit()
                .putBoolean("is_agreement_showed", agreementInfo.isAgreementShowed)
                .putBoolean("is_agreement_accepted", agreementInfo.isAgreementAccepted)
                .commit();
    }

    private AgreementInfoData info(Context context) {
        if (agreementInfo == null) {
            load(context);
        }
        return agreementInfo;
    }

    public synchronized boolean isShown(Context context) {
        return info(context).isAgreementShowed;
    }

    public synchronized boolean isAgreementAccepted(Context context) {
        return info(context).isAgreementAccepted;
    }

    public synchronized TermsStatus getStatus(Context context) {
        AgreementInfoData info = info(context);
        return info.isAgreementAccepted ? TermsStatus.ACCEPTED
                : info.isAgreementShowed ? TermsStatus.SHOWN_NOT_ACCEPTED : TermsStatus.NOT_ACCEPTED;
    }

    /**
     * Stores the agreement as shown and accepted and lets the SDK's receiver know.
     */
    public void setAccepted(Context context) {
        synchronized (this) {
            load(context);
            agreementInfo.isAgreementShowed = true;
            agreementInfo.isAgreementAccepted = true;
            save(context);
        }
        context.sendBroadcast(new Intent(context, AgreementReceiver.class).putExtra("key_agreement_accepted", true));
    }
}
