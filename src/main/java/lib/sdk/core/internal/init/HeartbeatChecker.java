package lib.sdk.core.internal.init;

import lib.sdk.core.internal.MessageSender;
import lib.sdk.core.internal.state.SdkStatusStore;

public class HeartbeatChecker {
    public final SdkStatusStore sdkState;
    public final TermsComponent preferences;
    public final MessageSender messageSender;

    public HeartbeatChecker(SdkStatusStore sdkState, TermsComponent preferences, MessageSender messageSender) {
        this.sdkState = sdkState;
        this.preferences = preferences;
        this.messageSender = messageSender;
    }
}
