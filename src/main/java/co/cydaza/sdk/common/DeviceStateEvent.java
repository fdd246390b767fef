package co.cydaza.sdk.common;

/** The device booted (on) or shuts down (off). */
public class DeviceStateEvent {
    public final boolean isOn;

    public DeviceStateEvent(boolean isOn) {
        this.isOn = isOn;
    }
}
