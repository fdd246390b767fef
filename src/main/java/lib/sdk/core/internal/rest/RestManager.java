package lib.sdk.core.internal.rest;

import lib.sdk.core.internal.config.ConfigurationStore;
import lib.sdk.core.internal.device.DeviceInfo;
import lib.sdk.core.internal.state.SdkStatusStore;

public class RestManager {
    public final SdkStatusStore statusStore;
    public final DeviceInfo deviceInfo;
    public final ConfigurationStore configurationStore;
    public final AgreementSettings restApi;

    public RestManager(SdkStatusStore statusStore, DeviceInfo deviceInfo, ConfigurationStore configurationStore, AgreementSettings restApi) {
        this.statusStore = statusStore;
        this.deviceInfo = deviceInfo;
        this.configurationStore = configurationStore;
        this.restApi = restApi;
    }
}
