package de.lansavia.clevertanken;

/** The build's constants (an Android build generates this class; this build is a release build). */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
