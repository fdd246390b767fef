/*
 * Holds the default value of each connection, latency, sampling, performance-test, geofence and
 * traceroute setting as a public final field, and binds each one to a persisted key. The fields
 * are created first, in declaration order, and the binder field comes last. Its constructor
 * registers each setting field against a ConfigKey, or in one case a literal key, through a helper
 * chosen by the field's kind, and then calls apply(). The keys' text is looked up from string
 * resources when getPrefix() is called. start() asks the binder to notify listeners, stop() saves
 * everything, and setValue sets the enabled flag of a registered setting.
 */
package de.telretra.settings;

import de.telretra.BooleanPreference;
import de.telretra.BooleanSetting;
import de.telretra.Config;
import de.telretra.SelectionBase;
import de.telretra.NetworkMode;
import de.telretra.ConnectionType;
import de.telretra.IntPreference;
import de.telretra.SelectableEnum;
import de.telretra.IntValue;
import de.telretra.Logger;
import de.telretra.LongValue;
import de.telretra.DoublePreference;
import de.telretra.ShortSetting;
import de.telretra.RegexSetting;
import de.telretra.ResourceHelper;
import de.telretra.TextHolder;
import de.garrotec.mc.R;

/**
 * Configuration values together with the keys they are registered under.
 */
public final class Connection {
    /**
     * Boxed Short that unboxes into the ShortSetting for latencyNumberOfServers. Six matches the
     * number of ping server fields, pingServer1 to pingServer6.
     */
    public static final Short defaultServerCount = 6;
    /**
     * Built with the no-argument constructor, so its default comes from BooleanSetting itself
     * rather than from an explicit value as in the four fields below.
     */
    public final BooleanSetting active = new BooleanSetting();
    public final BooleanSetting online = new BooleanSetting(true);
    public final BooleanSetting locsrv2 = new BooleanSetting(false);
    public final BooleanSetting latency = new BooleanSetting(true);
    public final BooleanSetting latencyTls = new BooleanSetting(true);
    /**
     * ShortSetting takes a short, so int literals need the cast. Any default here has to fit in
     * -32768 to 32767.
     */
    public final ShortSetting latencyRepeatInterval = new ShortSetting((short)60);
    /**
     * Defaults to 20 against 60 for the repeat interval above, a third of it; this class attaches
     * no unit to either number.
     */
    public final ShortSetting latencyFlexInterval = new ShortSetting((short)20);
    public final BooleanSetting storeFullBssid = new BooleanSetting();
    /**
     * The allowed values come from Logger.LogLevel.all(), with WARNING as the default.
     */
    public final SelectableEnum logTable = SelectableEnum.of(Logger.LogLevel.allLevels(), Logger.LogLevel.WARNING);
    /**
     * Like every IntValue, LongValue and ShortSetting field, this is registered through
     * DoublePreference; only six of them get explicit bounds in the binder constructor.
     */
    public final IntValue holdDays = new IntValue(30);
    public final IntValue numberOfWifiNbSamples = new IntValue(7);
    //  number of ping measurements
    public final IntValue numberOfPings = new IntValue(10);
    //  ping servers 1-6
    public final TextHolder pingServer1 = new TextHolder("www.google.de");
    public final TextHolder pingServer2 = new TextHolder("www.youtube.de");
    public final TextHolder pingServer3 = new TextHolder("www.facebook.de");
    public final TextHolder pingServer4 = new TextHolder("ping.measure-service.example");
    public final TextHolder pingServer5 = new TextHolder("www.instagram.com");
    public final TextHolder pingServer6 = new TextHolder("");
    /**
     * Starts from defaultServerCount, while tracerouteNumberOfServers has its own literal 6, so
     * changing one default leaves the other as it is.
     */
    public final ShortSetting latencyNumberOfServers = new ShortSetting(defaultServerCount);
    /**
     * Every TextHolder field, URLs and host names alike, is registered through RegexSetting in the
     * binder constructor.
     */
    public final TextHolder urlUploadAws = new TextHolder("https://upload.measure-service.example");
    public final TextHolder urlConfigAws = new TextHolder("https://config.measure-service.example/config");

    public final BooleanSetting capSampleBg = new BooleanSetting(true);
    /**
     * 60 * 60 * 1000 is 3,600,000, computed in int arithmetic and well below the int limit. It
     * equals the upper bound later passed to createRanged, so the default sits at the top of its
     * range.
     */
    public final IntValue tmSampleStillMs = new IntValue(60 * 60 * 1000);
    /**
     * 60 * 1000 is 60,000, inside the 100 to 3,600,000 range given to createRanged.
     */
    public final IntValue tmSampleMotionMs = new IntValue(60 * 1000);
    /**
     * These four defaults, 10, 2, 5 and 10, all fall inside the 1 to 1,440 (60 * 24) range that
     * their createRanged calls set.
     */
    public final IntValue tmGpsNoLoc = new IntValue(10);
    public final IntValue tmGpsMaxRun = new IntValue(2);

    public final IntValue tmNetNoLoc = new IntValue(5);
    public final IntValue tmNetMaxRun = new IntValue(10);
    /**
     * Long.MAX_VALUE is the largest long, so until it is replaced no real value can be greater
     * than it; int1TmPerfTest starts the same way.
     */
    public final LongValue int1TmSendResult = new LongValue(Long.MAX_VALUE);
    /**
     * No explicit default; the value is whatever LongValue() starts with, as for int1AdUuidTm.
     */
    public final LongValue int1TmSendDisabled = new LongValue();
    public final BooleanSetting int1ConfigLoad = new BooleanSetting(true);
    public final BooleanSetting int1ConfigBlock = new BooleanSetting(false);
    public final TextHolder int1AdUuidVal = new TextHolder();
    public final LongValue int1AdUuidTm = new LongValue();
    /**
     * Paired with the only registration that uses a literal key string instead of a ConfigKey, so
     * this field has no constant in ConfigKey or in allKeys().
     */
    public final IntValue internalIoe = new IntValue(-1);
    public final IntValue int1Cells = new IntValue(15);

    /**
     * A JSON array kept as a single string. Each object carries id, longitude, latitude,
     * maxDistance and expirationDate. The spaces after some commas are valid JSON whitespace. The
     * list is stored and replaced as one TextHolder, never entry by entry.
     */
    public final TextHolder locations = new TextHolder(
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
    public final BooleanSetting geofence = new BooleanSetting(true);
    public final IntValue geofenceNumOfSamples = new IntValue(30);
    /**
     * 60_000L uses underscores only as digit separators; it is 60 * 1000, the same default as
     * trainSamplingDelay.
     */
    public final LongValue geofenceSamplesDelay = new LongValue(60_000L);
    public final ShortSetting maxThroughputPeriod = new ShortSetting((short)4);
    public final BooleanSetting performanceTestActive = new BooleanSetting(false);
    public final BooleanSetting performanceTestActiveV3 = new BooleanSetting(true);
    public final TextHolder downloadUrl = new TextHolder("https://download.measure-app.example/2M");
    public final TextHolder uploadUrl = new TextHolder("https://upload-bucket.measure-service.example/1gb.bin");
    /**
     * Here the flex default, 28, is twice the repeat default, 14. This is the reverse of the
     * latency pair, where flex is the smaller value.
     */
    public final ShortSetting performanceTestRepeatTime = new ShortSetting((short)14);
    public final ShortSetting performanceTestFlexInterval = new ShortSetting((short)28);
    /**
     * Long.MIN_VALUE is the smallest long, so no real value is smaller;
     * int1TrainSamplingNotWorking and int1LatencyExec start the same way.
     */
    public final LongValue int1TmPerfLastExe = new LongValue(Long.MIN_VALUE);
    /**
     * The connect and read timeouts are IntValue, while the overall performanceTestTimeout below
     * is a LongValue; both kinds are bound through DoublePreference.
     */
    public final IntValue performanceTestTimeoutConn = new IntValue(5000);
    public final IntValue performanceTestTimeoutRead = new IntValue(10000);

    public final BooleanSetting trainSamplingActivated = new BooleanSetting(false);
    public final LongValue trainSamplingDelay = new LongValue(60_000L);
    public final TextHolder trainSamplingUrl1 = new TextHolder("https://portal.imice.de/api1/rs/status");
    public final TextHolder trainSamplingUrl2 = new TextHolder("https://iceportal.de/api1/rs/status");
    public final LongValue int1TrainSamplingNotWorking = new LongValue(Long.MIN_VALUE);

    public final LongValue int1TmPerfTest = new LongValue(Long.MAX_VALUE);
    public final LongValue performanceTestTimeout = new LongValue(10_000L);
    public final ShortSetting performanceTestUploadSize = new ShortSetting((short)1);
    /**
     * SelectableEnum.of takes the allowed values first and the default second; every
     * SelectableEnum field is registered through IntPreference.
     */
    public final SelectableEnum performanceTestPrefConn = SelectableEnum.of(NetworkMode.VALUES, NetworkMode.ALL);
    public final SelectableEnum int1TmPerfLastConn = SelectableEnum.of(ConnectionType.all(), ConnectionType.NONE);
    /**
     * 172,800,000 is exactly twice the 86,400,000 of performanceTestWaitConn, and 86,400,000 is 24
     * * 60 * 60 * 1000.
     */
    public final LongValue performanceTestWaitLoc = new LongValue(172800000L);
    public final LongValue performanceTestWaitConn = new LongValue(86400000L);

    /**
     * System.currentTimeMillis() runs once, when this Connection is constructed, so each new
     * instance starts from a different value rather than a fixed constant.
     */
    public final LongValue int1LatencyBoost = new LongValue(System.currentTimeMillis());
    public final BooleanSetting latencyBoost = new BooleanSetting(true);
    /**
     * 3,600,000 is 60 * 60 * 1000, the same number as the tmSampleStillMs default.
     */
    public final LongValue latencyBoostDelay = new LongValue(3_600_000L);
    public final LongValue int1LatencyExec = new LongValue(Long.MIN_VALUE);
    public final ShortSetting latencyExecTimespan = new ShortSetting((short)5);

    /**
     * Starts off; the five fields after it hold its accuracy, location age, distance, time and
     * delay values.
     */
    public final BooleanSetting locationBoostEnabled = new BooleanSetting(false);
    public final IntValue locationBoostMaxAccuracy = new IntValue(500);
    /**
     * 1,800,000 is 30 * 60 * 1000, half of latencyBoostDelay. locationBoostMaxTime below is
     * 600,000, or 10 * 60 * 1000.
     */
    public final LongValue locationBoostMaxLocTime = new LongValue(1_800_000L);
    public final LongValue locationBoostDistance = new LongValue(1000L);
    public final LongValue locationBoostMaxTime = new LongValue(600_000L);
    public final LongValue locationBoostDelay = new LongValue(10_000L);

    /**
     * Defaults of 5 and 1 make this repeat and flex pair far smaller than the 60 and 20 of the
     * first latency pair.
     */
    public final ShortSetting latencyV2RepeatInterval = new ShortSetting((short)5);
    public final ShortSetting latencyV2FlexInterval = new ShortSetting((short)1);
    /**
     * 1000 lies within the short range, so the cast keeps the value unchanged.
     */
    public final ShortSetting latencyV2Timeout = new ShortSetting((short)1000);
    public final BooleanSetting latencyV2Wait = new BooleanSetting(true);
    public final BooleanSetting tracerouteEnabled = new BooleanSetting(true);
    public final ShortSetting tracerouteRepeatInterval = new ShortSetting((short)24);
    public final ShortSetting tracerouteFlexInterval = new ShortSetting((short)6);
    public final ShortSetting tracerouteMaxHops = new ShortSetting((short)30);
    /**
     * Same number as performanceTestTimeout, 10_000L, but a separate field bound under its own
     * key, so each can be changed alone.
     */
    public final LongValue tracerouteTimeout = new LongValue(10_000L);
    public final ShortSetting tracerouteNumberOfServers = new ShortSetting((short)6);

    /**
     * Must stay the last instance field. ConfigBinder's constructor reads the fields above, and
     * Java runs field initializers in textual order. If it were declared earlier, it would
     * register null references for every field still below it.
     */
    public final ConfigBinder binder = new ConfigBinder();

    /**
     * Only forwards to the binder's notifyListeners; nothing here registers or loads values, which
     * the binder constructor has already done.
     */
    public void start() {
        binder.notifyListeners();
    }

    /**
     * The setting is looked up in the binder by its object, not by a key, and the flag is passed
     * straight to setEnabled on the result.
     */
    public void setValue(final SelectionBase setting, final boolean value) {
        binder.findSetting(setting).setEnabled(value);
    }

    /**
     * Returns the binder typed only as Config.
     */
    public Config getBinder() { return binder; }

    /**
     * Persists through the binder's saveAll; start and setValue use the same binder, so all three
     * act on one set of registrations.
     */
    public void stop() {
        binder.saveAll();
    }

    /**
     * Each key's text comes from a string resource. KEY is handed to the Config
     * constructor, and every other constant is used by one register call.
     */
    public enum ConfigKey implements Config.Key {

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
        TRACEROUTE_ENABLED(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_ENABLED),
        TRACEROUTE_REPEAT_INTERVAL(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_REPEAT_INTERVAL),
        TRACEROUTE_FLEX_INTERVAL(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_FLEX_INTERVAL),
        TRACEROUTE_MAX_HOPS(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_MAX_HOPS),
        TRACEROUTE_TIMEOUT(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_TIMEOUT),
        TRACEROUTE_NUMBER_OF_SERVERS(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_NUM_OF_SERVERS);

        /**
         * Resource identifier for the key's text, stored as given; the text itself is resolved
         * only in getPrefix.
         */
        public final int resourceId;

        ConfigKey(int resourceId) {
            this.resourceId = resourceId;
        }
        
        /**
         * Resolves the resource on each call instead of caching it, so the text is whatever
         * ResourceHelper returns at that moment.
         */
        @Override
        public String getPrefix() {
            return ResourceHelper.getString(resourceId);
        }

        /**
         * Builds a new array on each call, listing the constants in declaration order, so a caller
         * may change it freely. A constant added to the enum has to be added here too, or it is
         * missing from this list.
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
     * A non-static inner class, so its constructor reaches the enclosing Connection's fields
     * directly, and it can only be created with an enclosing instance.
     */
    public final class ConfigBinder extends Config {

        public ConfigBinder() {
            // KEY goes to the Config super constructor, which Java requires to run before any
            // create call below can pass this.
            super(ConfigKey.KEY);
            // Each create call ties one field to one key, using a helper that follows the field's
            // kind. BooleanSetting uses BooleanPreference, and IntValue, LongValue and
            // ShortSetting use DoublePreference. SelectableEnum uses IntPreference, and TextHolder
            // uses RegexSetting.
            BooleanPreference.create(this, active, ConfigKey.ACTIVE);
            BooleanPreference.create(this, online, ConfigKey.ONLINE);
            BooleanPreference.create(this, locsrv2, ConfigKey.LOCSRV2);
            BooleanPreference.create(this, latency, ConfigKey.LATENCY);
            BooleanPreference.create(this, latencyTls, ConfigKey.LATENCY_TLS);
            DoublePreference.create(this, latencyRepeatInterval, ConfigKey.LATENCY_REPEAT_INTERVAL);
            DoublePreference.create(this, latencyFlexInterval, ConfigKey.LATENCY_FLEX_INTERVAL);
            IntPreference.create(this, logTable, ConfigKey.LOG_TABLE);
            DoublePreference.create(this, holdDays, ConfigKey.HOLD_DAYS);
            BooleanPreference.create(this, storeFullBssid, ConfigKey.STORE_FULL_BSSID);
            RegexSetting.create(this, urlUploadAws, ConfigKey.URL_UPLOAD_AWS);
            RegexSetting.create(this, urlConfigAws, ConfigKey.URL_CNF_AWS);
            DoublePreference.create(this, numberOfWifiNbSamples, ConfigKey.NUMBER_OF_WIFI_NB_SAMPLES);
            DoublePreference.create(this, numberOfPings, ConfigKey.NUMBER_OF_PINGS);
            RegexSetting.create(this, pingServer1, ConfigKey.PING_SERVER1);
            RegexSetting.create(this, pingServer2, ConfigKey.PING_SERVER2);
            RegexSetting.create(this, pingServer3, ConfigKey.PING_SERVER3);
            RegexSetting.create(this, pingServer4, ConfigKey.PING_SERVER4);
            RegexSetting.create(this, pingServer5, ConfigKey.PING_SERVER5);
            RegexSetting.create(this, pingServer6, ConfigKey.PING_SERVER6);
            DoublePreference.create(this, latencyNumberOfServers, ConfigKey.LATENCY_NUMBER_OF_SERVERS);
            BooleanPreference.create(this, latencyBoost, ConfigKey.LATENCY_BOOST);
            DoublePreference.create(this, latencyBoostDelay, ConfigKey.LATENCY_BOOST_DELAY);
            DoublePreference.create(this, latencyExecTimespan, ConfigKey.LATENCY_EXEC_TIMESPAN);
            BooleanPreference.create(this, capSampleBg, ConfigKey.CAP_SAMPLE_BG);
            // createRanged adds lower and upper bounds: here 1000d to 1000d * 60 * 60, that is
            // 1,000 to 3,600,000. The next call uses 100 to 3,600,000, and the four after it use 1
            // to 1,440.
            DoublePreference.createRanged(this, tmSampleStillMs, ConfigKey.TM_SAMPLE_STILL_MS, 1000d, 1000d * 60 * 60);
            DoublePreference.createRanged(this, tmSampleMotionMs, ConfigKey.TM_SAMPLE_MOTION_MS, 100d, 1000d * 60 * 60);
            DoublePreference.createRanged(this, tmGpsNoLoc, ConfigKey.TM_GPS_NO_LOC, 1d, 60d * 24);
            DoublePreference.createRanged(this, tmGpsMaxRun, ConfigKey.TM_GPS_MAX_RUN, 1d, 60d * 24);
            DoublePreference.createRanged(this, tmNetNoLoc, ConfigKey.TM_NET_NO_LOC, 1d, 60d * 24);
            DoublePreference.createRanged(this, tmNetMaxRun, ConfigKey.TM_NET_MAX_RUN, 1d, 60d * 24);
            DoublePreference.create(this, int1TmSendResult, ConfigKey.INT1_TM_SEND_RESULT);
            DoublePreference.create(this, int1TmSendDisabled, ConfigKey.INT1_TM_SEND_DISABLED);
            BooleanPreference.create(this, int1ConfigLoad, ConfigKey.INT1_CONFIG_LOAD);
            BooleanPreference.create(this, int1ConfigBlock, ConfigKey.INT1_CONFIG_BLCK);
            RegexSetting.create(this, int1AdUuidVal, ConfigKey.INT1_AD_UUID_VAL);
            DoublePreference.create(this, int1AdUuidTm, ConfigKey.INT1_AD_UUID_TM);
            // Takes its key as a literal string and disables the returned object right away; it is
            // the only registration that does either.
            DoublePreference.createWithKey(this, internalIoe, "INTERNAL_IOE").setEnabled(false);
            DoublePreference.create(this, int1Cells, ConfigKey.INT1_CELLS);
            DoublePreference.create(this, int1TmPerfTest, ConfigKey.INT1_TM_PERF_TEST);
            DoublePreference.create(this, int1TmPerfLastExe, ConfigKey.INT1_TM_PERF_LAST_EXE);
            DoublePreference.create(this, int1TrainSamplingNotWorking, ConfigKey.INT1_TRAIN_SAMPLING_NOT_WORKING);
            DoublePreference.create(this, int1LatencyBoost, ConfigKey.INT1_LATENCY_BOOST);
            DoublePreference.create(this, int1LatencyExec, ConfigKey.INT1_LATENCY_EXEC);
            IntPreference.create(this, int1TmPerfLastConn, ConfigKey.INT1_TM_PERF_LAST_CONN);
            // The whole JSON list is bound as one text value, so this key holds the complete
            // array.
            RegexSetting.create(this, locations, ConfigKey.LOCATIONS);
            BooleanPreference.create(this, geofence, ConfigKey.GEOFENCE);
            DoublePreference.create(this, geofenceNumOfSamples, ConfigKey.GEOFENCE_NUM_OF_SAMPLES);
            DoublePreference.create(this, geofenceSamplesDelay, ConfigKey.GEOFENCE_SAMPLES_DELAY);
            DoublePreference.create(this, maxThroughputPeriod, ConfigKey.MAX_THROUGHPUT_PERIOD);
            BooleanPreference.create(this, performanceTestActive, ConfigKey.PERFORMANCE_TEST_ACTIVE);
            BooleanPreference.create(this, performanceTestActiveV3, ConfigKey.PERFORMANCE_TEST_ACTIVE_V3);
            RegexSetting.create(this, downloadUrl, ConfigKey.DOWNLOAD_URL);
            RegexSetting.create(this, uploadUrl, ConfigKey.UPLOAD_URL);
            DoublePreference.create(this, performanceTestRepeatTime, ConfigKey.PERFORMANCE_TEST_REPEAT_TIME);
            DoublePreference.create(this, performanceTestFlexInterval, ConfigKey.PERFORMANCE_TEST_FLEX_INTERVAL);
            DoublePreference.create(this, performanceTestTimeout, ConfigKey.PERFORMANCE_TEST_TIMEOUT);
            DoublePreference.create(this, performanceTestUploadSize, ConfigKey.PERFORMANCE_TEST_UPLOAD_SIZE);
            DoublePreference.create(this, performanceTestTimeoutConn, ConfigKey.PERFORMANCE_TEST_TIMEOUT_CONN);
            DoublePreference.create(this, performanceTestTimeoutRead, ConfigKey.PERFORMANCE_TEST_TIMEOUT_READ);
            IntPreference.create(this, performanceTestPrefConn, ConfigKey.PERFORMANCE_TEST_PREF_CONN);
            DoublePreference.create(this, performanceTestWaitLoc, ConfigKey.PERFORMANCE_TEST_WAIT_LOC);
            DoublePreference.create(this, performanceTestWaitConn, ConfigKey.PERFORMANCE_TEST_WAIT_CONN);
            BooleanPreference.create(this, trainSamplingActivated, ConfigKey.TRAIN_SAMPLING_ACTIVATED);
            DoublePreference.create(this, trainSamplingDelay, ConfigKey.TRAIN_SAMPLING_DELAY);
            RegexSetting.create(this, trainSamplingUrl1, ConfigKey.TRAIN_SAMPLING_URL1);
            RegexSetting.create(this, trainSamplingUrl2, ConfigKey.TRAIN_SAMPLING_URL2);
            BooleanPreference.create(this, locationBoostEnabled, ConfigKey.LOCATION_BOOST_ENABLED);
            DoublePreference.create(this, locationBoostMaxAccuracy, ConfigKey.LOCATION_BOOST_MAX_ACCURACY);
            DoublePreference.create(this, locationBoostMaxLocTime, ConfigKey.LOCATION_BOOST_MAX_LOC_TIME);
            DoublePreference.create(this, locationBoostDistance, ConfigKey.LOCATION_BOOST_DISTANCE);
            DoublePreference.create(this, locationBoostMaxTime, ConfigKey.LOCATION_BOOST_MAX_TIME);
            DoublePreference.create(this, locationBoostDelay, ConfigKey.LOCATION_BOOST_DELAY);
            DoublePreference.create(this, latencyV2RepeatInterval, ConfigKey.LATENCY_V2_REPEAT_INTERVAL);
            DoublePreference.create(this, latencyV2FlexInterval, ConfigKey.LATENCY_V2_FLEX_INTERVAL);
            DoublePreference.create(this, latencyV2Timeout, ConfigKey.LATENCY_V2_TIMEOUT);
            BooleanPreference.create(this, latencyV2Wait, ConfigKey.LATENCY_V2_WAIT);
            BooleanPreference.create(this, tracerouteEnabled, ConfigKey.TRACEROUTE_ENABLED);
            DoublePreference.create(this, tracerouteRepeatInterval, ConfigKey.TRACEROUTE_REPEAT_INTERVAL);
            DoublePreference.create(this, tracerouteFlexInterval, ConfigKey.TRACEROUTE_FLEX_INTERVAL);
            DoublePreference.create(this, tracerouteMaxHops, ConfigKey.TRACEROUTE_MAX_HOPS);
            DoublePreference.create(this, tracerouteTimeout, ConfigKey.TRACEROUTE_TIMEOUT);
            DoublePreference.create(this, tracerouteNumberOfServers, ConfigKey.TRACEROUTE_NUMBER_OF_SERVERS);

            // Runs after the last create call, so it acts on every registration made above.
            apply();
        }
    }
}
