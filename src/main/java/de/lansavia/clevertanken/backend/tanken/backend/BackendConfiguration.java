/*
 * Holds process-wide build and server switches in static fields, all set together by init. Before
 * init runs, the flags read false and the strings null. BackendUtils reads the campaign values
 * into every request's standard parameters.
 */
package de.lansavia.clevertanken.backend.tanken.backend;

public class BackendConfiguration {

    private static boolean IS_DEBUG;
    private static boolean IS_INSTRUMENTED;
    public static boolean IS_FORCE_LIVE_SERVER;

    public static String CAMPAIGN_SWITCH;
    public static String CAMPAIGN_VERSION;
    private static String VERSION;


    public static String getVersion() {
        return VERSION;
    }

    public static void init(boolean isDebug, String version, boolean isForceLiveServer, String campaignSwitch, String campaignVersion)
    {
        // The short form reuses isDebug as the instrumented flag.
        init(isDebug, isDebug, version, isForceLiveServer, campaignSwitch ,campaignVersion );
    }

    public static boolean isDebug()
    {
        return IS_DEBUG;
    }

    public static boolean isInstrumented()
    {
        return IS_INSTRUMENTED;
    }

    public static boolean isUseBetaServer()
    {
        // The beta server is chosen only for debug builds that are not forced onto the live
        // server. For example, debug true with force false gives true; debug true with force true
        // gives false.
        return IS_DEBUG && !IS_FORCE_LIVE_SERVER;
    }

    public static void init(boolean isDebug, boolean isInstrumented, String version, boolean isForceLiveServer, String campaignSwitch, String campaignVersion)
    {
        IS_DEBUG = isDebug;
        IS_INSTRUMENTED = isInstrumented;
        IS_FORCE_LIVE_SERVER = isForceLiveServer;

        CAMPAIGN_SWITCH = campaignSwitch;
        CAMPAIGN_VERSION = campaignVersion;
        VERSION = version;
    }
}
