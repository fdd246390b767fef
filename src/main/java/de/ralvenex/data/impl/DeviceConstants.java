/*
 * Groups shared constants for device state records: two IPv4 regular expressions and enums that
 * name importance, call, activity, supplicant, battery, plug, connection, data, phone, service and
 * task states. WifiState implements this interface so it can use the patterns without
 * qualification. Enums built from integer codes decode them in a fromValue switch that falls back
 * to an UNKNOWN constant. Several enums publish their constants through a LOOKUP array built from
 * values() in declaration order.
 */
package de.ralvenex.data.impl;

import de.telretra.ImmutableArray;

import java.util.regex.Pattern;

public interface DeviceConstants {

    final static Pattern EXACT_IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
    final static Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");


    /**
     * Constants are declared out of numeric order (325 sits between 125 and 200), so ordinals do
     * not follow value; compare value or use fromValue instead of ordinal order.
     */
    enum ImportanceLevel {

        IMPORTANCE_FOREGROUND(100),
        IMPORTANCE_FOREGROUND_SERVICE(125),
        IMPORTANCE_TOP_SLEEPING(325),
        IMPORTANCE_VISIBLE(200),
        IMPORTANCE_PERCEPTIBLE(230),
        IMPORTANCE_CANT_SAVE_STATE(350),
        IMPORTANCE_SERVICE(300),
        IMPORTANCE_CACHED(400),
        IMPORTANCE_GONE(1000),
        UNKNOWN(-1),
        ;

        final public int value;

        ImportanceLevel(int value) {
            this.value = value;
        }

        public final static ImmutableArray LOOKUP = ImmutableArray.of(values());

        /**
         * Maps a code to its constant by value, not by position: fromValue(325) gives
         * IMPORTANCE_TOP_SLEEPING, while an unlisted code such as 150 gives UNKNOWN.
         */
        public static ImportanceLevel fromValue(int value) {
            switch (value) {
                case 100:
                    return IMPORTANCE_FOREGROUND;
                case 125:
                    return IMPORTANCE_FOREGROUND_SERVICE;
                case 200:
                    return IMPORTANCE_VISIBLE;
                case 230:
                    return IMPORTANCE_PERCEPTIBLE;
                case 300:
                    return IMPORTANCE_SERVICE;
                case 325:
                    return IMPORTANCE_TOP_SLEEPING;
                case 350:
                    return IMPORTANCE_CANT_SAVE_STATE;
                case 400:
                    return IMPORTANCE_CACHED;
                case 1000:
                    return IMPORTANCE_GONE;
                default:
                    return UNKNOWN;
            }
        }
    }


    static enum CallType {

        NONE, RINGTONE, REGULAR_CALL, OTT_CALL, OTT_VIDEO_CALL, UNKNOWN, ;

        /**
         * Codes 0 to 4 map to the first five constants in order; every other code, negative ones
         * included, gives UNKNOWN, so the result is never null.
         */
        public static CallType fromValue(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return RINGTONE;
                case 2:
                    return REGULAR_CALL;
                case 3:
                    return OTT_CALL;
                case 4:
                    return OTT_VIDEO_CALL;
                default:
                    return UNKNOWN;
            }
        }
    }


    enum ActivityType {

        IN_VEHICLE(20_000),
        ON_BICYCLE(20_000),
        ON_FOOT(40_000),
        STILL(40_000),
        UNKNOWN(60_000),
        TILTING(60_000),
        WALKING(40_000),
        RUNNING(40_000),
        ;

        final public long durationMs;

        private ActivityType(long durationMs) {
            this.durationMs = durationMs;
        }

        public final static ImmutableArray LOOKUP = ImmutableArray.of(values());
        
        public static ImmutableArray getLookup() {
            return LOOKUP;
        }
        

        public long getDurationMs() {
            return this.durationMs;
        }

        /**
         * Only STILL and UNKNOWN count as inactive, so TILTING and every movement kind report
         * true.
         */
        public boolean isActive() {
            return this != STILL && this != UNKNOWN;
        }

        public boolean isFresherThan(long freshnessRange) {
            return System.currentTimeMillis() - this.durationMs <= freshnessRange;
        }
    }

    static enum SupplicantState {
        DISCONNECTED,
        DISABLED,
        INACTIVE,
        SCANNING,
        AUTHENTICATING,
        ASSOCIATING,
        ASSOCIATED,
        FOUR_WAY_HANDSHAKE,
        GROUP_HANDSHAKE,
        COMPLETED,
        DORMANT,
        UNINITIALIZED,
        INVALID,
        ;
        
        public final static ImmutableArray LOOKUP = ImmutableArray.of(values());
        
        public static ImmutableArray getLookup() {
            return LOOKUP;
        }
        
        
    }

    enum BatteryHealth {

        UNKNOWN,

        GOOD,

        OVERHEAT,

        DEAD,

        OVER_VOLTAGE,

        UNSPECIFIED_FAILURE,

        COLD,
        ;
    }

    static enum PlugType {
        AC,
        USB,
        WIRELESS
        ;
        
        public final static ImmutableArray LOOKUP = ImmutableArray.of(values());
    }

    enum BatteryStatus {

        UNKNOWN,

        CHARGING,

        UNCHARGING,

        NOT_CHARGING,

        FULL,
        ;
    }

    static enum ConnectionState {
        DISCONN, CONNECTING, CONNECTED, SUSPENDED
    }

    static enum DataDirection {
        NONE, IN, OUT, INOUT, DORMANT
    }

    static enum PhoneCallState {

        IDLE,
        RINGING,
        OFFHOOK,
        ;                             
        
        public final static ImmutableArray LOOKUP = ImmutableArray.of(values());

        public static ImmutableArray getLookup() {
            return  LOOKUP;
        }
        
        public boolean isOffhook() {
            return this == OFFHOOK;
        }

        public boolean isIdle() {
            return this == IDLE;
        }
    }
 
    static enum ServiceState2 {

        IN_SERVICE,
        OUT_OF_SERVICE,
        EMERGENCY_ONLY,
        POWER_OFF,
        FLIGHT_MODE,
        ;
        
        public final static ImmutableArray LOOKUP = ImmutableArray.of(values());
        
        public static ImmutableArray getLookup() {
            return LOOKUP;
        }
    }

    static enum TaskType {

        /**
         * Only TIMER (1 s), WORKER (10 s), LOCATION (5 s) and WIFI_SCAN (30 s) carry a repeat
         * interval; every other kind uses the no-argument constructor.
         */
        TIMER(1 * 1000), EXTERNAL, NF_SERVICE, NF_BOOST_TECHNOLOGY, NF_BOOST_COVERAGE, CALL_RING, CALL_HOOK,
        CALL_ACTIVE, CALL_FINISH, WORKER(10 * 1000), LOCATION(5 * 1000), THROUGHPUT, INTERNET_AVAILABILITY,
        LATENCY, WIFI_SCAN(30 * 1000), GEOFENCE_ENTRY,  GEOFENCE_EXIT, GEOFENCE_DWELL, GEOFENCE_SAMPLE, TOOL,
        PERFORMANCE, DB_TRAIN, LOCATION_BOOST, TRACEROUTE,
        ;

        final public int intervalMs;

        public final static ImmutableArray LOOKUP = ImmutableArray.of(values());

        
        /**
         * Kinds without an interval store -1, the sentinel that hasInterval and isDue test for.
         */
        private TaskType() {
            this.intervalMs = -1;
        }

        private TaskType(int intervalMs) {
            this.intervalMs = intervalMs;
        }

        public boolean hasInterval() {
            return this.intervalMs != -1;
        }

        /**
         * False for any kind without an interval; otherwise due once nowMs reaches lastRunMs plus
         * the interval, inclusive: WORKER with lastRunMs 5000 is due at nowMs 15000 but not at
         * 14999.
         */
        public boolean isDue(final long lastRunMs, final long nowMs) {
            return this.intervalMs != -1 && nowMs >= (lastRunMs + this.intervalMs);
        }
        
    }

}
