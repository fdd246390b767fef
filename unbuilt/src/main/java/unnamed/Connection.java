package unnamed;

import de.telretra.BoolEntry;
import de.telretra.BoolValue;
import de.telretra.ConfigSection;
import de.telretra.ConfigValue;
import de.telretra.ConnectionPreference;
import de.telretra.ConnectionType;
import de.telretra.EnumEntry;
import de.telretra.EnumValue;
import de.telretra.IntValue;
import de.telretra.Log;
import de.telretra.LongValue;
import de.telretra.NumberEntry;
import de.telretra.ShortValue;
import de.telretra.StringEntry;
import de.telretra.StringResources;
import de.telretra.StringValue;
import de.garrotec.mc.R;

/**
 * Configuration values together with the keys they are registered under.
 */
public final class Connection {
    /**
     * Boxed Short that unboxes into the ShortValue for latencyNumberOfServers. Six matches the
     * number of ping server fields, pingServer1 to pingServer6.
     */
    public static final Short defaultServerCount = 6;
    /**
     * A field becomes part of the section only through its own register call in ConfigBinder. A
     * field added here without one is not bound to any key.
     */
    public final BoolValue active = new BoolValue();
    public final BoolValue online = new BoolValue(true);
    public final BoolValue locsrv2 = new BoolValue(false);
    public final BoolValue latency = new BoolValue(true);
    public final BoolValue latencyTls = new BoolValue(true);
    /**
     * ShortValue takes a short, so int literals need the cast. Any default here has to fit in
     * -32768 to 32767.
     */
    public final ShortValue latencyRepeatInterval = new ShortValue((short)60);
    public final ShortValue latencyFlexInterval = new ShortValue((short)20);
    public final BoolValue storeFullBssid = new BoolValue();
    /**
     * The allowed values come from Log.Level.all(), with WARNING as the default.
     */
    public final EnumValue logTable = EnumValue.of(Log.Level.all(), Log.Level.WARNING);
    public final IntValue holdDays = new IntValue(30);
    public final IntValue numberOfWifiNbSamples = new IntValue(7);
    //  number of ping measurements
    public final IntValue numberOfPings = new IntValue(10);
    //  ping servers 1-6
    public final StringValue pingServer1 = new StringValue("www.google.de");
    public final StringValue pingServer2 = new StringValue("www.youtube.de");
    public final StringValue pingServer3 = new StringValue("www.facebook.de");
    public final StringValue pingServer4 = new StringValue("ping.measure-service.example");
    public final StringValue pingServer5 = new StringValue("www.instagram.com");
    public final StringValue pingServer6 = new StringValue("");
    public final ShortValue latencyNumberOfServers = new ShortValue(defaultServerCount);
    public final StringValue urlUploadAws = new StringValue("https://upload.measure-service.example");
    public final StringValue urlConfigAws = new StringValue("https://config.measure-service.example/config");

    public final BoolValue capSampleBg = new BoolValue(true);
    /**
     * 3,600,000 = 60 * 60 * 1000, one hour in milliseconds. This is exactly the upper bound
     * registered for it in ConfigBinder.
     */
    public final IntValue tmSampleStillMs = new IntValue(60 * 60 * 1000);
    /**
     * 60,000 = 60 * 1000, one minute in milliseconds. The registered range is 100 to 3,600,000.
     */
    public final IntValue tmSampleMotionMs = new IntValue(60 * 1000);
    /**
     * This and the three values below are registered with the range 1 to 1440 (60 * 24).
     */
    public final IntValue tmGpsNoLoc = new IntValue(10);
    public final IntValue tmGpsMaxRun = new IntValue(2);

    public final IntValue tmNetNoLoc = new IntValue(5);
    public final IntValue tmNetMaxRun = new IntValue(10);
    /**
     * Long.MAX_VALUE compares greater than any value stored later. Adding a positive number to it
     * wraps to a negative one.
     */
    public final LongValue int1TmSendResult = new LongValue(Long.MAX_VALUE);
    public final LongValue int1TmSendDisabled = new LongValue();
    public final BoolValue int1ConfigLoad = new BoolValue(true);
    public final BoolValue int1ConfigBlock = new BoolValue(false);
    public final StringValue int1AdUuidVal = new StringValue();
    public final LongValue int1AdUuidTm = new LongValue();
    /**
     * Defaults to -1. It is registered under a plain string instead of a ConfigKey and is disabled
     * at registration.
     */
    public final IntValue internalIoe = new IntValue(-1);
    public final IntValue int1Cells = new IntValue(15);

    /**
     * A JSON array kept as a single string. Each object carries id, longitude, latitude,
     * maxDistance and expirationDate. The spaces after some commas are valid JSON whitespace. The
     * list is stored and replaced as one StringValue, never entry by entry.
     */
    public final StringValue locations = new StringValue(
            "[{\"id\":\"Germersheim\",\"longitude\":8.36930807537469,\"latitude\":49.2483550437717,\"maxDistance\":924, \"expirationDate\": \"01.11.2022\"},"
            + "{\"id\":\"Rastatt\",\"longitude\":8.17897405973962,\"latitude\":48.862563742896,\"maxDistance\":1163, \"expirationDate\": \"01.11.2022\"},"
            + "{\"id\":\"Sindelfingen\",\"longitude\":8.98979678389798,\"latitude\":48.6988574452094,\"maxDistance\":1183, \"expirationDate\": \"01.11.2022\"},"
            + "{\"id\":\"Untert\u00fcrkheim\",\"longitude\":9.24015145914576,\"latitude\":48.7851766140381,\"maxDistance\":946, \"expirationDate\": \"01.11.2022\"},"
            + "{\"id\":\"W\u00f6rth am Rhein\",\"longitude\":8.28743655645866,\"latitude\":49.0499248540004,\"maxDistance\":1034, \"expirationDate\": \"01.11.2022\"}, "
            + "{\"id\":\"Kamenz_Prof\",\"longitude\":14.0963463132249,\"latitude\":51.299147236297,\"maxDistance\":193, \"expirationDate\": \"01.11.2022\"}, "
            + "{\"id\":\"Kamenz_Nord\",\"longitude\":14.0895108627185,\"latitude\":51.2998341588531,\"maxDistance\":370, \"expirationDate\": \"01.11.2022\"}, "
            + "{\"id\":\"Neu Ulm_Carl\",\"longitude\":10.0403261414971,\"latitude\":48.3931145907948,\"maxDistance\":488, \"expirationDate\": \"01.11.2022\"}, "
            + "{\"id\":\"Neu Ulm_Otto_40\",\"longitude\":10.0321321311625,\"latitude\":48.3752782576163,\"maxDistance\":318, \"expirationDate\": \"01.11.2022\"}, "
            + "{\"id\":\"Neu Ulm_Otto_4\",\"longitude\":10.0376726257218,\"latitude\":48.3853332860447,\"maxDistance\":169, \"expirationDate\": \"01.11.2022\"}, "
            + "{\"id\":\"Neu Ulm_Otto_3\",\"longitude\":10.037716936947,\"latitude\":48.3884123058664,\"maxDistance\":225, \"expirationDate\": \"01.11.2022\"}, "
            + "{\"id\":\"Neu Ulm_Otto_8\",\"longitude\":10.0344664011673,\"latitude\":48.3909060094424,\"maxDistance\":225, \"expirationDate\": \"01.11.2022\"}, "
            + "{\"id\":\"Geofence_Centar\",\"longitude\":21.184589,\"latitude\":44.621230,\"maxDistance\":200, \"expirationDate\": \"01.12.2022\"}]");
    public final BoolValue geofence = new BoolValue(true);
    public final IntValue geofenceNumOfSamples = new IntValue(30);
    public final LongValue geofenceSamplesDelay = new LongValue(60_000L);
    public final ShortValue maxThroughputPeriod = new ShortValue((short)4);
    public final BoolValue performanceTestActive = new BoolValue(false);
    public final BoolValue performanceTestActiveV3 = new BoolValue(true);
    public final StringValue downloadUrl = new StringValue("https://download.measure-app.example/2M");
    public final StringValue uploadUrl = new StringValue("https://upload-bucket.measure-service.example/1gb.bin");
    public final ShortValue performanceTestRepeatTime = new ShortValue((short)14);
    public final ShortValue performanceTestFlexInterval = new ShortValue((short)28);
    /**
     * Long.MIN_VALUE compares below any value stored later. Subtracting a positive number from it
     * wraps to a large positive one.
     */
    public final LongValue int1TmPerfLastExe = new LongValue(Long.MIN_VALUE);
    public final IntValue performanceTestTimeoutConn = new IntValue(5000);
    public final IntValue performanceTestTimeoutRead = new IntValue(10000);

    public final BoolValue trainSamplingActivated = new BoolValue(false);
    public final LongValue trainSamplingDelay = new LongValue(60_000L);
    public final StringValue trainSamplingUrl1 = new StringValue("https://portal.imice.de/api1/rs/status");
    public final StringValue trainSamplingUrl2 = new StringValue("https://iceportal.de/api1/rs/status");
    /**
     * Same Long.MIN_VALUE default as int1TmPerfLastExe.
     */
    public final LongValue int1TrainSamplingNotWorking = new LongValue(Long.MIN_VALUE);

    /**
     * Same Long.MAX_VALUE default as int1TmSendResult.
     */
    public final LongValue int1TmPerfTest = new LongValue(Long.MAX_VALUE);
    public final LongValue performanceTestTimeout = new LongValue(10_000L);
    public final ShortValue performanceTestUploadSize = new ShortValue((short)1);
    public final EnumValue performanceTestPrefConn = EnumValue.of(ConnectionPreference.all(), ConnectionPreference.ALL);
    public final EnumValue int1TmPerfLastConn = EnumValue.of(ConnectionType.all(), ConnectionType.NONE);
    /**
     * 172,800,000 is 2 x 86,400,000, twice the default of performanceTestWaitConn.
     */
    public final LongValue performanceTestWaitLoc = new LongValue(172800000L);
    public final LongValue performanceTestWaitConn = new LongValue(86400000L);

    /**
     * Evaluated when each Connection is constructed. The default is therefore that instance's
     * creation time in epoch milliseconds, not a fixed constant.
     */
    public final LongValue int1LatencyBoost = new LongValue(System.currentTimeMillis());
    public final BoolValue latencyBoost = new BoolValue(true);
    /**
     * 3,600,000 = 60 * 60 * 1000.
     */
    public final LongValue latencyBoostDelay = new LongValue(3_600_000L);
    /**
     * Same Long.MIN_VALUE default as int1TmPerfLastExe.
     */
    public final LongValue int1LatencyExec = new LongValue(Long.MIN_VALUE);
    public final ShortValue latencyExecTimespan = new ShortValue((short)5);

    public final BoolValue locationBoostEnabled = new BoolValue(false);
    public final IntValue locationBoostMaxAccuracy = new IntValue(500);
    /**
     * 1,800,000 = 30 * 60 * 1000. locationBoostMaxTime below is 600,000 = 10 * 60 * 1000.
     */
    public final LongValue locationBoostMaxLocTime = new LongValue(1_800_000L);
    public final LongValue locationBoostDistance = new LongValue(1000L);
    public final LongValue locationBoostMaxTime = new LongValue(600_000L);
    public final LongValue locationBoostDelay = new LongValue(10_000L);

    public final ShortValue latencyV2RepeatInterval = new ShortValue((short)5);
    public final ShortValue latencyV2FlexInterval = new ShortValue((short)1);
    /**
     * 1000 fits in a short. A default for this field cannot go above 32767.
     */
    public final ShortValue latencyV2Timeout = new ShortValue((short)1000);
    public final BoolValue latencyV2Wait = new BoolValue(true);
    public final BoolValue tracerouteEnabled = new BoolValue(true);
    public final ShortValue tracerouteRepeatInterval = new ShortValue((short)24);
    public final ShortValue tracerouteFlexInterval = new ShortValue((short)6);
    public final ShortValue tracerouteMaxHops = new ShortValue((short)30);
    public final LongValue tracerouteTimeout = new LongValue(10_000L);
    /**
     * Six, like defaultServerCount, but written as its own literal. Changing one does not change
     * the other.
     */
    public final ShortValue tracerouteNumberOfServers = new ShortValue((short)6);

    /**
     * Must stay after every value field. Field initializers run in textual order, and the
     * ConfigBinder constructor reads those fields. If this line moved above them, they would still
     * be null when it ran.
     */
    public final ConfigBinder binder = new ConfigBinder();

    /**
     * Counterpart of stop(): start announces the values to listeners, and stop persists them.
     */
    public void start() {
        binder.notifyListeners();
    }

    /**
     * The boolean is passed to setEnabled on the entry found for setting. It is not assigned as
     * the setting's value.
     */
    public void setValue(final ConfigValue setting, final boolean value) {
        binder.findSetting(setting).setEnabled(value);
    }

    /**
     * Returns the binder typed only as ConfigSection.
     */
    public ConfigSection getBinder() { return binder; }

    public void stop() {
        binder.saveAll();
    }

    /**
     * Each key's text comes from a string resource. KEY is handed to the ConfigSection
     * constructor, and every other constant is used by one register call.
     */
    public enum ConfigKey implements ConfigSection.Key {

        KEY(R.string.NCMQ_SRV_CTRL_PARAM_KEY),
        ACTIVE(R.string.NCMQ_SRV_CTRL_PARAM_ACTIVE),
        ONLINE(R.string.NCMQ_SRV_CTRL_PARAM_ONLINE),
        LOCSRV2(R.string.NCMQ_SRV_CTRL_PARAM_LOCSRV),
        LATENCY(R.string.NCMQ_SRV_CTRL_PARAM_LATENCY),
        LATENCY_TLS(R.string.NCMQ_SRV_CTRL_PARAM_TLS_LATENCY),
        LATENCY_REPEAT_INTERVAL(R.string.NCMQ_SRV_CTRL_LATENCY_REPEAT_INTERVAL),
        LATENCY_FLEX_INTERVAL(R.string.NCMQ_SRV_CTRL_LATENCY_FLEX_INTERVAL),
        LOG_TABLE(R.string.NCMQ_SRV_CTRL_PARAM_LOG_TABLE),
        HOLD_DAYS(R.string.NCMQ_SRV_CTRL_PARAM_HOLD_DAYS),
        STORE_FULL_BSSID(R.string.NCMQ_SRV_CTRL_PARAM_BSSID),
        
        URL_UPLOAD_AWS(R.string.NCMQ_SRV_CTRL_PARAM_UPLOAD_AWS),
        URL_CNF_AWS(R.string.NCMQ_SRV_CTRL_PARAM_CONFIG),
        NUMBER_OF_WIFI_NB_SAMPLES(R.string.NCMQ_SRV_CTRL_PARAM_MAX_NB_WIFI),
        NUMBER_OF_PINGS(R.string.NCMQ_SRV_CTRL_PARAM_PINGS),
        
        PING_SERVER1(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER1),
        PING_SERVER2(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER2),
        PING_SERVER3(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER3),
        PING_SERVER4(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER4),
        PING_SERVER5(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER5),
        PING_SERVER6(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER6),
        LATENCY_NUMBER_OF_SERVERS(R.string.NCMQ_SRV_CTRL_LATENCY_NUMBER_OF_SERVERS),
        LATENCY_BOOST(R.string.NCMQ_SRV_CTRL_LATENCY_BOOST),
        LATENCY_BOOST_DELAY(R.string.NCMQ_SRV_CTRL_LATENCY_BOOST_DELAY),
        LATENCY_EXEC_TIMESPAN(R.string.NCMQ_SRV_CTRL_LATENCY_EXECUTION_TIMESPAN),
        
        CAP_SAMPLE_BG(R.string.NCMQ_SRV_CTRL_PARAM_CAP_SAMPLE_BG),
        TM_SAMPLE_STILL_MS(R.string.NCMQ_SRV_CTRL_PARAM_TM_SAMPLE_STILL_MS),
        TM_SAMPLE_MOTION_MS(R.string.NCMQ_SRV_CTRL_PARAM_TM_SAMPLE_MOTION_MS),
        TM_GPS_NO_LOC(R.string.NCMQ_SRV_CTRL_PARAM_TM_GPS_NO_LOC_MIN),
        TM_GPS_MAX_RUN(R.string.NCMQ_SRV_CTRL_PARAM_TM_GPS_MAX_RUN_MIN),
        TM_NET_NO_LOC(R.string.NCMQ_SRV_CTRL_PARAM_TM_NET_NO_LOC_MIN),
        TM_NET_MAX_RUN(R.string.NCMQ_SRV_CTRL_PARAM_TM_NET_MAX_RUN_MIN),
        
        INT1_TM_SEND_RESULT(R.string.NCMQ_SRV_CTRL_INT_SEND_RESULT),
        INT1_TM_SEND_DISABLED(R.string.NCMQ_SRV_CTRL_INT_SEND_DISFILE),
        INT1_CONFIG_LOAD(R.string.NCMQ_SRV_CTRL_INT_CONFIG_LOAD),
        INT1_CONFIG_BLCK(R.string.NCMQ_SRV_CTRL_INT_CONFIG_BLOCK),
        INT1_AD_UUID_VAL(R.string.NCMQ_SRV_CTRL_INT_AD_UUID_VAL),
        INT1_AD_UUID_TM(R.string.NCMQ_SRV_CTRL_INT_AD_UUID_TM),
        INT1_CELLS(R.string.NCMQ_SRV_CTRL_INT_CELLS),
        INT1_TM_PERF_TEST(R.string.NCMQ_SRV_CTRL_INT_RUN_PERFORMANCE_TEST),
        INT1_TM_PERF_LAST_EXE(R.string.NCMQ_SRV_CTRL_INT_LAST_RUN_PERFORMANCE_TEST),
        INT1_TRAIN_SAMPLING_NOT_WORKING(R.string.NCMQ_SRV_CTRL_INT_TRAIN_NOT_WORKING),
        INT1_LATENCY_BOOST(R.string.NCMQ_SRV_CTRL_INT_LATENCY_BOOST),
        INT1_LATENCY_EXEC(R.string.NCMQ_SRV_CTRL_INT_LATENCY_EXE),
        INT1_TM_PERF_LAST_CONN(R.string.NCMQ_SRV_CTRL_INT_PERF_LAST_CONN),
        
        LOCATIONS(R.string.NCMQ_SRV_CTRL_GEOFENCE_LOCATION),
        GEOFENCE(R.string.NCMQ_SRV_CTRL_GEOFENCE),
        GEOFENCE_NUM_OF_SAMPLES(R.string.NCMQ_SRV_CTRL_GEOFENCE_NUM_OF_SAMPLES),
        GEOFENCE_SAMPLES_DELAY(R.string.NCMQ_SRV_CTRL_GEOFENCE_DELAY),
        MAX_THROUGHPUT_PERIOD(R.string.NCMQ_SRV_CTRL_THROUGHPUT_TIME),
        PERFORMANCE_TEST_ACTIVE(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TEST_ACTIVE),
        /**
         * The _V3 constant reads its key from the resource named ..._V2. The stored key follows
         * the resource, not the constant name.
         */
        PERFORMANCE_TEST_ACTIVE_V3(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TEST_ACTIVE_V2),
        PERFORMANCE_TEST_REPEAT_TIME(R.string.NCMQ_SRV_CTRL_PERFORMANCE_REPEAT_TIME),
        PERFORMANCE_TEST_FLEX_INTERVAL(R.string.NCMQ_SRV_CTRL_PERFORMANCE_FLEX_INTERVAL),
        PERFORMANCE_TEST_TIMEOUT(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TEST_TIMEOUT),
        PERFORMANCE_TEST_UPLOAD_SIZE(R.string.NCMQ_SRV_CTRL_PERFORMANCE_UPLOAD_SIZE),
        PERFORMANCE_TEST_TIMEOUT_CONN(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TIMEOUT_CONN),
        PERFORMANCE_TEST_TIMEOUT_READ(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TIMEOUT_READ),
        PERFORMANCE_TEST_PREF_CONN(R.string.NCMQ_SRV_CTRL_PERFORMANCE_PREF_CONN),
        PERFORMANCE_TEST_WAIT_LOC(R.string.NCMQ_SRV_CTRL_PERFORMANCE_WAIT_LOC),
        PERFORMANCE_TEST_WAIT_CONN(R.string.NCMQ_SRV_CTRL_PERFORMANCE_WAIT_CONN),
        DOWNLOAD_URL(R.string.NCMQ_SRV_CTRL_PERFORMANCE_DOWNLOAD_URL),
        UPLOAD_URL(R.string.NCMQ_SRV_CTRL_PERFORMANCE_UPLOAD_URL),
        
        TRAIN_SAMPLING_ACTIVATED(R.string.NCMQ_SRV_CTRL_TRAIN_SAMPLING_ACTIVE),
        TRAIN_SAMPLING_URL1(R.string.NCMQ_SRV_CTRL_TRAIN_SAMPLING_URL1),
        TRAIN_SAMPLING_URL2(R.string.NCMQ_SRV_CTRL_TRAIN_SAMPLING_URL2),
        TRAIN_SAMPLING_DELAY(R.string.NCMQ_SRV_CTRL_TRAIN_SAMPLING_DELAY),
        
        LOCATION_BOOST_ENABLED(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_ENABLED),
        LOCATION_BOOST_MAX_ACCURACY(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_MAX_ACCURACY),
        LOCATION_BOOST_MAX_LOC_TIME(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_MAX_LOC_TIME),
        LOCATION_BOOST_DISTANCE(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_DISTANCE),
        LOCATION_BOOST_MAX_TIME(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_MAX_TIME),
        LOCATION_BOOST_DELAY(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_DELAY),
        LATENCY_V2_REPEAT_INTERVAL(R.string.NCMQ_SRV_CTRL_LATENCY_V2_REPEAT_INTERVAL),
        LATENCY_V2_FLEX_INTERVAL(R.string.NCMQ_SRV_CTRL_LATENCY_V2_FLEX_INTERVAL),
        LATENCY_V2_TIMEOUT(R.string.NCMQ_SRV_CTRL_LATENCY_V2_TIMEOUT),
        LATENCY_V2_WAIT(R.string.NCMQ_SRV_CTRL_LATENCY_V2_WAIT),
        /**
         * The TRACEROUTE constants take their keys from the INTERACTIVITY resources. The key text
         * follows the resource names.
         */
        TRACEROUTE_ENABLED(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_ENABLED),
        TRACEROUTE_REPEAT_INTERVAL(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_REPEAT_INTERVAL),
        TRACEROUTE_FLEX_INTERVAL(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_FLEX_INTERVAL),
        TRACEROUTE_MAX_HOPS(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_MAX_HOPS),
        TRACEROUTE_TIMEOUT(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_TIMEOUT),
        TRACEROUTE_NUMBER_OF_SERVERS(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_NUM_OF_SERVERS);

        public final int resourceId;

        ConfigKey(int resourceId) {
            this.resourceId = resourceId;
        }
        
        @Override
        public String getPrefix() {
            // Looked up on every call, so the key is whatever the string resource holds. Editing
            // that resource changes the key.
            return StringResources.getString(resourceId);
        }

        /**
         * Lists every constant in declaration order, so it matches values(). A new constant is
         * missing here until it is added by hand. Each call builds a fresh array.
         */
        public static ConfigKey[] allKeys() {
            return new ConfigKey[] {
            KEY, ACTIVE, ONLINE, LOCSRV2,
            LATENCY, LATENCY_TLS, LATENCY_REPEAT_INTERVAL, LATENCY_FLEX_INTERVAL,
                    LOG_TABLE, HOLD_DAYS, STORE_FULL_BSSID,
            URL_UPLOAD_AWS, URL_CNF_AWS, NUMBER_OF_WIFI_NB_SAMPLES, NUMBER_OF_PINGS,
            PING_SERVER1, PING_SERVER2, PING_SERVER3, PING_SERVER4, PING_SERVER5, PING_SERVER6,
            LATENCY_NUMBER_OF_SERVERS, LATENCY_BOOST, LATENCY_BOOST_DELAY, LATENCY_EXEC_TIMESPAN,
            CAP_SAMPLE_BG, TM_SAMPLE_STILL_MS, TM_SAMPLE_MOTION_MS, TM_GPS_NO_LOC, TM_GPS_MAX_RUN,
                    TM_NET_NO_LOC, TM_NET_MAX_RUN,
            INT1_TM_SEND_RESULT, INT1_TM_SEND_DISABLED, INT1_CONFIG_LOAD, INT1_CONFIG_BLCK,
                    INT1_AD_UUID_VAL, INT1_AD_UUID_TM, INT1_CELLS, INT1_TM_PERF_TEST,
                    INT1_TM_PERF_LAST_EXE, INT1_TRAIN_SAMPLING_NOT_WORKING, INT1_LATENCY_BOOST,
                    INT1_LATENCY_EXEC, INT1_TM_PERF_LAST_CONN,
                    LOCATIONS, GEOFENCE, GEOFENCE_NUM_OF_SAMPLES, GEOFENCE_SAMPLES_DELAY,
                    MAX_THROUGHPUT_PERIOD,
                    PERFORMANCE_TEST_ACTIVE, PERFORMANCE_TEST_ACTIVE_V3, PERFORMANCE_TEST_REPEAT_TIME,
                    PERFORMANCE_TEST_FLEX_INTERVAL,
                    PERFORMANCE_TEST_TIMEOUT, PERFORMANCE_TEST_UPLOAD_SIZE,
                    PERFORMANCE_TEST_TIMEOUT_CONN, PERFORMANCE_TEST_TIMEOUT_READ,
                    PERFORMANCE_TEST_PREF_CONN, PERFORMANCE_TEST_WAIT_LOC, PERFORMANCE_TEST_WAIT_CONN,
                    DOWNLOAD_URL, UPLOAD_URL,
                    TRAIN_SAMPLING_ACTIVATED, TRAIN_SAMPLING_URL1, TRAIN_SAMPLING_URL2,
                    TRAIN_SAMPLING_DELAY, LOCATION_BOOST_ENABLED, LOCATION_BOOST_MAX_ACCURACY,
                    LOCATION_BOOST_MAX_LOC_TIME, LOCATION_BOOST_DISTANCE, LOCATION_BOOST_MAX_TIME,
                    LOCATION_BOOST_DELAY, LATENCY_V2_REPEAT_INTERVAL, LATENCY_V2_FLEX_INTERVAL,
                    LATENCY_V2_TIMEOUT, LATENCY_V2_WAIT, TRACEROUTE_ENABLED,
                    TRACEROUTE_REPEAT_INTERVAL, TRACEROUTE_FLEX_INTERVAL, TRACEROUTE_MAX_HOPS,
                    TRACEROUTE_TIMEOUT, TRACEROUTE_NUMBER_OF_SERVERS
            };
        }
    }

    /**
     * An inner class, not static, because it registers the fields of its enclosing Connection. It
     * exists only together with a Connection instance.
     */
    public final class ConfigBinder extends ConfigSection {

        public ConfigBinder() {
            // KEY is the section's own key, kept apart from the entry keys registered below.
            super(ConfigKey.KEY);
            BoolEntry.register(this, active, ConfigKey.ACTIVE);
            BoolEntry.register(this, online, ConfigKey.ONLINE);
            BoolEntry.register(this, locsrv2, ConfigKey.LOCSRV2);
            BoolEntry.register(this, latency, ConfigKey.LATENCY);
            BoolEntry.register(this, latencyTls, ConfigKey.LATENCY_TLS);
            NumberEntry.register(this, latencyRepeatInterval, ConfigKey.LATENCY_REPEAT_INTERVAL);
            NumberEntry.register(this, latencyFlexInterval, ConfigKey.LATENCY_FLEX_INTERVAL);
            EnumEntry.register(this, logTable, ConfigKey.LOG_TABLE);
            NumberEntry.register(this, holdDays, ConfigKey.HOLD_DAYS);
            BoolEntry.register(this, storeFullBssid, ConfigKey.STORE_FULL_BSSID);
            StringEntry.register(this, urlUploadAws, ConfigKey.URL_UPLOAD_AWS);
            StringEntry.register(this, urlConfigAws, ConfigKey.URL_CNF_AWS);
            NumberEntry.register(this, numberOfWifiNbSamples, ConfigKey.NUMBER_OF_WIFI_NB_SAMPLES);
            NumberEntry.register(this, numberOfPings, ConfigKey.NUMBER_OF_PINGS);
            StringEntry.register(this, pingServer1, ConfigKey.PING_SERVER1);
            StringEntry.register(this, pingServer2, ConfigKey.PING_SERVER2);
            StringEntry.register(this, pingServer3, ConfigKey.PING_SERVER3);
            StringEntry.register(this, pingServer4, ConfigKey.PING_SERVER4);
            StringEntry.register(this, pingServer5, ConfigKey.PING_SERVER5);
            StringEntry.register(this, pingServer6, ConfigKey.PING_SERVER6);
            NumberEntry.register(this, latencyNumberOfServers, ConfigKey.LATENCY_NUMBER_OF_SERVERS);
            BoolEntry.register(this, latencyBoost, ConfigKey.LATENCY_BOOST);
            NumberEntry.register(this, latencyBoostDelay, ConfigKey.LATENCY_BOOST_DELAY);
            NumberEntry.register(this, latencyExecTimespan, ConfigKey.LATENCY_EXEC_TIMESPAN);
            BoolEntry.register(this, capSampleBg, ConfigKey.CAP_SAMPLE_BG);
            // Only the sampling and location timing values get explicit bounds. The two doubles
            // give the range, here 1000 to 3,600,000.
            NumberEntry.register(this, tmSampleStillMs, ConfigKey.TM_SAMPLE_STILL_MS, 1000d, 1000d * 60 * 60);
            NumberEntry.register(this, tmSampleMotionMs, ConfigKey.TM_SAMPLE_MOTION_MS, 100d, 1000d * 60 * 60);
            NumberEntry.register(this, tmGpsNoLoc, ConfigKey.TM_GPS_NO_LOC, 1d, 60d * 24);
            NumberEntry.register(this, tmGpsMaxRun, ConfigKey.TM_GPS_MAX_RUN, 1d, 60d * 24);
            NumberEntry.register(this, tmNetNoLoc, ConfigKey.TM_NET_NO_LOC, 1d, 60d * 24);
            NumberEntry.register(this, tmNetMaxRun, ConfigKey.TM_NET_MAX_RUN, 1d, 60d * 24);
            NumberEntry.register(this, int1TmSendResult, ConfigKey.INT1_TM_SEND_RESULT);
            NumberEntry.register(this, int1TmSendDisabled, ConfigKey.INT1_TM_SEND_DISABLED);
            BoolEntry.register(this, int1ConfigLoad, ConfigKey.INT1_CONFIG_LOAD);
            BoolEntry.register(this, int1ConfigBlock, ConfigKey.INT1_CONFIG_BLCK);
            StringEntry.register(this, int1AdUuidVal, ConfigKey.INT1_AD_UUID_VAL);
            NumberEntry.register(this, int1AdUuidTm, ConfigKey.INT1_AD_UUID_TM);
            // The only entry registered under a plain string. It has no ConfigKey constant, so
            // allKeys() does not contain it. The returned entry is disabled at once.
            NumberEntry.register(this, internalIoe, "INTERNAL_IOE").setEnabled(false);
            NumberEntry.register(this, int1Cells, ConfigKey.INT1_CELLS);
            NumberEntry.register(this, int1TmPerfTest, ConfigKey.INT1_TM_PERF_TEST);
            NumberEntry.register(this, int1TmPerfLastExe, ConfigKey.INT1_TM_PERF_LAST_EXE);
            NumberEntry.register(this, int1TrainSamplingNotWorking, ConfigKey.INT1_TRAIN_SAMPLING_NOT_WORKING);
            NumberEntry.register(this, int1LatencyBoost, ConfigKey.INT1_LATENCY_BOOST);
            NumberEntry.register(this, int1LatencyExec, ConfigKey.INT1_LATENCY_EXEC);
            EnumEntry.register(this, int1TmPerfLastConn, ConfigKey.INT1_TM_PERF_LAST_CONN);
            StringEntry.register(this, locations, ConfigKey.LOCATIONS);
            BoolEntry.register(this, geofence, ConfigKey.GEOFENCE);
            NumberEntry.register(this, geofenceNumOfSamples, ConfigKey.GEOFENCE_NUM_OF_SAMPLES);
            NumberEntry.register(this, geofenceSamplesDelay, ConfigKey.GEOFENCE_SAMPLES_DELAY);
            NumberEntry.register(this, maxThroughputPeriod, ConfigKey.MAX_THROUGHPUT_PERIOD);
            BoolEntry.register(this, performanceTestActive, ConfigKey.PERFORMANCE_TEST_ACTIVE);
            BoolEntry.register(this, performanceTestActiveV3, ConfigKey.PERFORMANCE_TEST_ACTIVE_V3);
            StringEntry.register(this, downloadUrl, ConfigKey.DOWNLOAD_URL);
            StringEntry.register(this, uploadUrl, ConfigKey.UPLOAD_URL);
            NumberEntry.register(this, performanceTestRepeatTime, ConfigKey.PERFORMANCE_TEST_REPEAT_TIME);
            NumberEntry.register(this, performanceTestFlexInterval, ConfigKey.PERFORMANCE_TEST_FLEX_INTERVAL);
            NumberEntry.register(this, performanceTestTimeout, ConfigKey.PERFORMANCE_TEST_TIMEOUT);
            NumberEntry.register(this, performanceTestUploadSize, ConfigKey.PERFORMANCE_TEST_UPLOAD_SIZE);
            NumberEntry.register(this, performanceTestTimeoutConn, ConfigKey.PERFORMANCE_TEST_TIMEOUT_CONN);
            NumberEntry.register(this, performanceTestTimeoutRead, ConfigKey.PERFORMANCE_TEST_TIMEOUT_READ);
            EnumEntry.register(this, performanceTestPrefConn, ConfigKey.PERFORMANCE_TEST_PREF_CONN);
            NumberEntry.register(this, performanceTestWaitLoc, ConfigKey.PERFORMANCE_TEST_WAIT_LOC);
            NumberEntry.register(this, performanceTestWaitConn, ConfigKey.PERFORMANCE_TEST_WAIT_CONN);
            BoolEntry.register(this, trainSamplingActivated, ConfigKey.TRAIN_SAMPLING_ACTIVATED);
            NumberEntry.register(this, trainSamplingDelay, ConfigKey.TRAIN_SAMPLING_DELAY);
            StringEntry.register(this, trainSamplingUrl1, ConfigKey.TRAIN_SAMPLING_URL1);
            StringEntry.register(this, trainSamplingUrl2, ConfigKey.TRAIN_SAMPLING_URL2);
            BoolEntry.register(this, locationBoostEnabled, ConfigKey.LOCATION_BOOST_ENABLED);
            NumberEntry.register(this, locationBoostMaxAccuracy, ConfigKey.LOCATION_BOOST_MAX_ACCURACY);
            NumberEntry.register(this, locationBoostMaxLocTime, ConfigKey.LOCATION_BOOST_MAX_LOC_TIME);
            NumberEntry.register(this, locationBoostDistance, ConfigKey.LOCATION_BOOST_DISTANCE);
            NumberEntry.register(this, locationBoostMaxTime, ConfigKey.LOCATION_BOOST_MAX_TIME);
            NumberEntry.register(this, locationBoostDelay, ConfigKey.LOCATION_BOOST_DELAY);
            NumberEntry.register(this, latencyV2RepeatInterval, ConfigKey.LATENCY_V2_REPEAT_INTERVAL);
            NumberEntry.register(this, latencyV2FlexInterval, ConfigKey.LATENCY_V2_FLEX_INTERVAL);
            NumberEntry.register(this, latencyV2Timeout, ConfigKey.LATENCY_V2_TIMEOUT);
            BoolEntry.register(this, latencyV2Wait, ConfigKey.LATENCY_V2_WAIT);
            BoolEntry.register(this, tracerouteEnabled, ConfigKey.TRACEROUTE_ENABLED);
            NumberEntry.register(this, tracerouteRepeatInterval, ConfigKey.TRACEROUTE_REPEAT_INTERVAL);
            NumberEntry.register(this, tracerouteFlexInterval, ConfigKey.TRACEROUTE_FLEX_INTERVAL);
            NumberEntry.register(this, tracerouteMaxHops, ConfigKey.TRACEROUTE_MAX_HOPS);
            NumberEntry.register(this, tracerouteTimeout, ConfigKey.TRACEROUTE_TIMEOUT);
            NumberEntry.register(this, tracerouteNumberOfServers, ConfigKey.TRACEROUTE_NUMBER_OF_SERVERS);

            // Runs last so that it covers every entry registered above. A register call placed
            // after it would miss this pass.
            apply();
        }
    }
}
