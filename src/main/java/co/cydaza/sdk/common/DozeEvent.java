package co.cydaza.sdk.common;

/** The device entered or left doze mode. */
public class DozeEvent {
}
