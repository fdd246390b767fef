/*
 * Background task that asks agreementSettings.check(false) and, when it returns true, sends the
 * acceptance flag through the terms component. createResetTask builds the one-off task with a
 * fixed tag that MainService schedules. runTask returns 0 after sending and 1 when the check
 * fails, which in GcmNetworkManager's result codes mean success and reschedule.
 */
package co.cydaza.sdk.internal.boot;

import co.cydaza.sdk.internal.BaseTaskService;

import com.google.android.gms.gcm.OneoffTask;

import com.google.android.gms.gcm.TaskParams;

import lib.sdk.core.internal.AppComponent;
import lib.sdk.core.internal.ComponentHolder;
import lib.sdk.core.internal.init.TermsComponent;
import lib.sdk.core.internal.rest.AgreementSettings;

import javax.inject.Inject;

public class ResetAgreementService extends BaseTaskService {

    @Inject public TermsComponent termsSender;
    @Inject public AgreementSettings agreementSettings;

    public static OneoffTask createResetTask() {
        OneoffTask.Builder builder = new OneoffTask.Builder();
        builder.setService(ResetAgreementService.class);
        builder.setTag("ResetAgreementService_Single");
        builder.setRequiredNetwork(0);
        // The task may run any time from 0 to 60 seconds after scheduling.
        builder.setExecutionWindow(0L, 60L);
        return builder.build();
    }

    @Override public final void injectDependencies(ComponentHolder holder) {
        AppComponent appComponent = (AppComponent) holder;
        agreementSettings = appComponent.restApiProvider.get();
        termsSender = appComponent.termsComponentProvider.get();
    }

    @Override public int runTask(TaskParams taskParams) {
        if (agreementSettings.check(false)) {
            termsSender.send(true);
        } else {
            return 1;
        }
        return 0;
    }
}
