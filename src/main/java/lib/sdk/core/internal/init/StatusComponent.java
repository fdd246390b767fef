package lib.sdk.core.internal.init;

import java.util.concurrent.atomic.AtomicBoolean;

import lib.sdk.core.internal.device.DeviceInfo;
import lib.sdk.core.internal.rest.RestManager;

/**
 * The parts of the SDK's initialization, and whether it ran or is running in this process.
 */
public class StatusComponent {
    public static final AtomicBoolean initialized = new AtomicBoolean();
    public static final AtomicBoolean initializing = new AtomicBoolean();

    public final DeviceInfo deviceSetup;
    public final RestManager restManager;
    public final SenderComponent senders;
    public final HeartbeatComponent heartbeat;

    public StatusComponent(DeviceInfo deviceSetup, RestManager restManager, SenderComponent senders, HeartbeatComponent heartbeat) {
        this.deviceSetup = deviceSetup;
        this.restManager = restManager;
        this.senders = senders;
        this.heartbeat = heartbeat;
    }
}
