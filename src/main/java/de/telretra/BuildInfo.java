package de.telretra;

import android.os.Build;

public abstract class BuildInfo
{

    public static final String osName = System.getProperty("os.name");
    public static final String osVersion = System.getProperty("os.version");

    public static final String androidRelease = Build.VERSION.RELEASE;

    public static final String device = Build.DEVICE;
    public static final String model = Build.MODEL;

    public static final String product = Build.PRODUCT;
    public static final String brand = Build.BRAND;

    public static final String display = Build.DISPLAY;
    public static final String hardware = Build.HARDWARE;

    public static final String buildId = Build.ID;
    public static final String manufacturer = Build.MANUFACTURER;

    public static final String buildUser = Build.USER;
    public static final String buildHost = Build.HOST;

    /** Version of the radio firmware. */
    public static final String radioVersion = Build.getRadioVersion();

    public static final String securityPatch = Build.VERSION.SECURITY_PATCH;
}
