package lib.sdk.core.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import co.cydaza.sdk.CydazaSdk;

/**
 * The agreement dialog's agree button: stores the acceptance and closes the dialog.
 */
public class AgreeClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    public AgreeClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        CydazaSdk.setAgreementAccepted(activity, true);
        dialog.dismiss();
    }
}
