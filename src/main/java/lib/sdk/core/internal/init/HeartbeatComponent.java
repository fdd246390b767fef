package lib.sdk.core.internal.init;

import lib.sdk.core.internal.config.ConfigurationStore;

public class HeartbeatComponent {
    public final HeartbeatChecker checker;
    public final JobScheduler jobScheduler;
    public final ConfigurationStore configurationStore;

    public HeartbeatComponent(HeartbeatChecker checker, JobScheduler jobScheduler, ConfigurationStore configurationStore) {
        this.checker = checker;
        this.jobScheduler = jobScheduler;
        this.configurationStore = configurationStore;
    }
}
