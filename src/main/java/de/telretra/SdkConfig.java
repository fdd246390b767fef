package de.telretra;

/**
 * Whether the measurement runs at all: set by NCmqHelper.start from the user's choice.
 */
public final class SdkConfig {
    public static volatile boolean enabled;

    private SdkConfig() { }
}
