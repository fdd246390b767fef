package co.cydaza.sdk.common;

/** The heartbeat alarm fired. */
public class HeartbeatEvent {
}
