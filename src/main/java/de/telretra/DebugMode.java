package de.telretra;

public final class DebugMode {
    public static boolean isEnabled() { return FxaApplication.isDebugBuild(); }

    private DebugMode() { }
}
