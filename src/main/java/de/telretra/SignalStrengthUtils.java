/*
 * Turns Android signal, SIM and subscription readings into short, int and long values, using the
 * MIN_VALUE of the type to mark an unavailable reading. SignalStrength getters that the platform
 * may lack are looked up once by reflection and called through invokeIntMethod. detectSimSlot sets
 * multiSim and fills subIdToSlot, which getDefaultDataSlot and getDefaultVoiceSlot read, so
 * detection has to run first; getSimSlot runs it lazily and caches a found slot.
 * updateDualConnectivity reports to the ServiceController whether LTE and NR strengths appear
 * together.
 */
package de.telretra;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SignalStrengthUtils {

    /**
     * Empty argument array shared by every reflective call to a no-argument getter.
     */
    public static final Object[] NO_ARGS = new Object[0];

    /**
     * Reflected SignalStrength getters, null when the platform has no public method of that name;
     * the callers then return the unavailable mark.
     */
    public static final Method gsmDbmMethod;
    public static final Method lteRsrpMethod;
    public static final Method lteRsrqMethod;
    public static final Method lteRssnrMethod;
    public static final Method lteCqiMethod;

    /**
     * Set to true once detectSimSlot has seen more than one active subscription; while it is
     * false, the default data and voice slots are 0.
     */
    public static boolean multiSim;
    /**
     * -1 means no slot is cached yet; getSimSlot caches only values above -1.
     */
    public static int cachedSimSlot = -1;
    /**
     * Maps a subscription id to its SIM slot index; mapSubIdToSlot keeps it at two entries or
     * fewer.
     */
    public static Map subIdToSlot;
    static {
        // getMethods lists public methods only, including inherited ones.
        final Method[] methods = SignalStrength.class.getMethods();

        gsmDbmMethod = SignalStrengthUtils.findMethod(methods, "getGsmDbm");
        lteRsrpMethod = SignalStrengthUtils.findMethod(methods, "getLteRsrp");
        lteRsrqMethod = SignalStrengthUtils.findMethod(methods, "getLteRsrq");
        lteRssnrMethod = SignalStrengthUtils.findMethod(methods, "getLteRssnr");
        lteCqiMethod = SignalStrengthUtils.findMethod(methods, "getLteCqi");

        subIdToSlot = new HashMap<>();
    }

    public static short getGsmDbm(SignalStrength sig) {
        if (sig == null) {
            return Short.MIN_VALUE;
        }
        // Without the getter, the ASU value is converted: 99 means unknown, and asu 15 gives 15 ×
        // 2 − 113 = −83 dBm.
        if (SignalStrengthUtils.gsmDbmMethod == null) { // no getGsmDbm method, convert the ASU value
            int asu = sig.getGsmSignalStrength();
            return asu != 99 ? (short) (asu * 2 - 113) : Short.MIN_VALUE;
        } else {
            int dbm = SignalStrengthUtils.invokeIntMethod(SignalStrengthUtils.gsmDbmMethod, sig);
            // A value of -1 from the reflected getter is treated as unavailable.
            return dbm != -1 ? SignalStrengthUtils.clampToShort(dbm) : Short.MIN_VALUE;
        }
    }

    public static short getLteCqi(SignalStrength sig) {
        // CQI values outside 0..30, and a missing getter, give Short.MIN_VALUE.
        return SignalStrengthUtils.rangeChecked(
                SignalStrengthUtils.clampToShort(SignalStrengthUtils.invokeIntMethod(SignalStrengthUtils.lteCqiMethod, sig)), 0, 30);
    }

    public static short getCqi(CellSignalStrengthLte cssl) {
        return SignalStrengthUtils.rangeChecked(SignalStrengthUtils.toRangedShort(cssl.getCqi()), 0, 30);
    }

    public static short getLteRsrp(SignalStrength sig) {
        return SignalStrengthUtils.clampToShort(SignalStrengthUtils.invokeIntMethod(SignalStrengthUtils.lteRsrpMethod, sig));
    }

    public static short getRsrp(CellSignalStrengthLte cssl) {
        return SignalStrengthUtils.toRangedShort(cssl.getRsrp());
    }

    public static short getLteRsrq(SignalStrength sig) {
        return SignalStrengthUtils.clampToShort(SignalStrengthUtils.invokeIntMethod(SignalStrengthUtils.lteRsrqMethod, sig));
    }

    public static short getRsrq(CellSignalStrengthLte cssl) {
        return SignalStrengthUtils.toRangedShort(cssl.getRsrq());
    }

    public static short getLteRssnr(SignalStrength sig) {
        return SignalStrengthUtils.clampToShort(SignalStrengthUtils.invokeIntMethod(SignalStrengthUtils.lteRssnrMethod, sig));
    }

    public static short getRssnr(CellSignalStrengthLte cssl) {
        return SignalStrengthUtils.toRangedShort(cssl.getRssnr());
    }

    public static short getGsmBitErrorRate(SignalStrength sig) {
        // Bit error rates outside 0..7 give Short.MIN_VALUE.
        return sig == null ? Short.MIN_VALUE : SignalStrengthUtils.rangeChecked((short) sig.getGsmBitErrorRate(), 0, 7);
    }

    public static short getGsmErrorRate(CellSignalStrengthGsm cssg) {
        return cssg == null ? Short.MIN_VALUE : SignalStrengthUtils.rangeChecked((short) cssg.getBitErrorRate(), 0, 7);
    }

    public static int getSimSlot() {
        // Only a found slot is cached; -1 and Integer.MIN_VALUE from detection are retried on the
        // next call.
        if (SignalStrengthUtils.cachedSimSlot > -1) {
            return SignalStrengthUtils.cachedSimSlot;
        }
        SignalStrengthUtils.cachedSimSlot = SignalStrengthUtils.detectSimSlot();
        return SignalStrengthUtils.cachedSimSlot;
    }

    public static CellLocation getCellLocation(int simSlot, TelephonyManager telephonyManager) {

        // Both the fine location permission and a manager are required.
        if (!AppHelper.checkPermission(AppHelper.Permission.ACCESS_FINE_LOCATION) ||
                telephonyManager == null) {
            return null;
        }

        final SubscriptionManager subscriptionManager = AppHelper.getSubscriptionManager();
        // The requested slot is compared with the default subscription's slot only when more than
        // one subscription is active; with a single SIM, the location is returned for any simSlot.
        if (subscriptionManager != null &&
                AppHelper.checkPermission(AppHelper.Permission.READ_PHONE_STATE) &&
                subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
            int defaultSubId = SubscriptionManager.getDefaultSubscriptionId();
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            for (SubscriptionInfo subInfo : subscriptionInfoList) {
                if (subInfo.getSubscriptionId() == defaultSubId) {
                    // When the default subscription sits in another slot, no location is returned;
                    // e.g. a default in slot 1 with simSlot 0 gives null.
                    if (subInfo.getSimSlotIndex() != simSlot) {
                        return null;
                    }
                }
            }
        }

        return telephonyManager.getCellLocation();
    }

    /**
     * Goes through the active subscriptions, records the slot of each subscription and finds the
     * slot of the default subscription
     * @return Integer.MIN_VALUE without a subscription list, 0 for a single SIM, else the slot
     * index of the default subscription or -1
     */
    public static int detectSimSlot() {

        // This stays -1 without a subscription manager, without the phone state permission, or
        // when no active subscription is the default one.
        int simSlot = -1;

        @SuppressLint("MissingPermission") final SubscriptionManager manager = AppHelper.getSubscriptionManager();
        if (manager != null && AppHelper.checkPermission(AppHelper.Permission.READ_PHONE_STATE)) {

            final List<SubscriptionInfo> subscriptionInfoList = manager.getActiveSubscriptionInfoList();
            if (subscriptionInfoList == null) {
                return Integer.MIN_VALUE;
            }

            // A single subscription counts as slot 0 whatever its slot index, and subIdToSlot is
            // left unchanged.
            if (subscriptionInfoList.size() == 1) {
                SignalStrengthUtils.multiSim = false;
                simSlot = 0;
            } else {

                SignalStrengthUtils.multiSim = true;

                // The default subscription id decides the result here, while getDefaultDataSlot
                // and getDefaultVoiceSlot look up the data and voice defaults in the map.
                final int defaultDataSubscriptionId = SubscriptionManager.getDefaultSubscriptionId();

                for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                    SignalStrengthUtils.mapSubIdToSlot(subscriptionInfo.getSubscriptionId(),
                            subscriptionInfo.getSimSlotIndex());
                    // remember the slot of the default subscription
                    if (subscriptionInfo.getSubscriptionId() == defaultDataSubscriptionId) {
                        simSlot = subscriptionInfo.getSimSlotIndex();
                    }
                }
            }
        }

        return simSlot;
    }

    public static void mapSubIdToSlot(int subId, int slot) {
        final int mapSize = SignalStrengthUtils.subIdToSlot.size();

        // Only the first two distinct subscription ids are kept; once two are stored, later ids
        // and changed slots for stored ids are ignored.
        if (mapSize < 2) {
            SignalStrengthUtils.subIdToSlot.put(subId, slot);
        }
    }

    public static short getDefaultDataSlot() {
        // Until detectSimSlot has found more than one subscription, multiSim is false and slot 0
        // is returned.
        if (!SignalStrengthUtils.multiSim) {
            return 0;
        }

        final int defaultDataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
        // A default data subscription not seen by detectSimSlot gives Short.MIN_VALUE.
        if (!SignalStrengthUtils.subIdToSlot.containsKey(defaultDataSubscriptionId)) {
            return Short.MIN_VALUE;
        }
        try {
            Integer slot = (Integer) SignalStrengthUtils.subIdToSlot.get(defaultDataSubscriptionId);
            Objects.requireNonNull(slot);
            return slot.shortValue();
        } catch (NullPointerException npe) {
            return Short.MIN_VALUE;
        }
    }

    public static short getDefaultVoiceSlot() {
        if (!SignalStrengthUtils.multiSim) {
            return 0;
        }

        // Same lookup as for data, keyed by the default voice subscription.
        final int defaultVoiceSubscriptionId = SubscriptionManager.getDefaultVoiceSubscriptionId();
        if (!SignalStrengthUtils.subIdToSlot.containsKey(defaultVoiceSubscriptionId)) {
            return Short.MIN_VALUE;
        }
        try {
            Integer slot = (Integer) SignalStrengthUtils.subIdToSlot.get(defaultVoiceSubscriptionId);
            Objects.requireNonNull(slot);
            return slot.shortValue();
        } catch (NullPointerException npe) {
            return Short.MIN_VALUE;
        }
    }

    public static void updateDualConnectivity(SignalStrength signalStrength) {
        // getCellSignalStrengths exists from Android 10 on, so older versions leave the flag
        // unchanged.
        if (Build.VERSION.SDK_INT < 29) { // < Q
            return;
        }
        final boolean supportsDC;
        boolean hasLte = false;
        boolean hasNr = false;

        final List<CellSignalStrength> cellSignalStrengths = signalStrength.getCellSignalStrengths();
        if (cellSignalStrengths == null || cellSignalStrengths.size() == 0) {
            return;
        }
        for (final CellSignalStrength css : cellSignalStrengths) {
            if (css instanceof CellSignalStrengthLte) {
                hasLte = true;
            } else if (css instanceof CellSignalStrengthNr) {
                hasNr = true;
            }
        }
        // True only when the list holds at least one LTE and at least one NR strength; either one
        // alone reports false.
        supportsDC = hasLte && hasNr;
        ServiceController.getInstance().setDualConnectivity(supportsDC);
    }

    public static short countActiveSims(final TelephonyManager telephonyManager) {
        // getSimState with a slot index exists from Android 8 on; older versions and a null
        // manager give Short.MIN_VALUE.
        if (Build.VERSION.SDK_INT < 26 || telephonyManager == null) { // < Oreo
            return Short.MIN_VALUE;
        }

        // From Android 11 the active modem count replaces the phone count.
        final int phoneCount = (Build.VERSION.SDK_INT < 30) ?
                telephonyManager.getPhoneCount() : telephonyManager.getActiveModemCount();

        int count = 0;
        for (int ii = 0; ii < phoneCount; ii++) {
            // Only slots whose SIM state is READY count, so a present but PIN-locked SIM is not
            // counted.
            if (telephonyManager.getSimState(ii) == TelephonyManager.SIM_STATE_READY) {
                ++count;
            }
        }

        return (short) count;
    }

    public static int normalizeInt(int value) {
        // Integer.MAX_VALUE, the platform's unavailable value, becomes Integer.MIN_VALUE.
        return value == Integer.MAX_VALUE ? Integer.MIN_VALUE : value;
    }

    public static short toShortOrSentinel(int value) {
        // Integer.MAX_VALUE becomes Short.MIN_VALUE; other values are cast to short.
        return value != Integer.MAX_VALUE ? (short) value : Short.MIN_VALUE;
    }

    public static long sanitizeLong(int value, int notAvailableOne, int notAvailableTwo) {
        // Both bounds are exclusive: sanitizeLong(5, 0, 10) gives 5, and sanitizeLong(0, 0, 10)
        // gives Long.MIN_VALUE.
        return (value > notAvailableOne && value < notAvailableTwo && value != Integer.MAX_VALUE ) ?
                (long) value : Long.MIN_VALUE;
    }

    public static long sanitizeLongRange(long value, long notAvailableOne, long notAvailableTwo) {
        // Long.MAX_VALUE becomes Long.MIN_VALUE, and any other value is returned unchanged.
        return value == Long.MAX_VALUE ? Long.MIN_VALUE : value;
    }

    public static int sanitizeInt(int value, int notAvailableOne, int notAvailableTwo) {
        // Same exclusive bounds as sanitizeLong, with Integer.MIN_VALUE as the mark.
        return (value > notAvailableOne && value < notAvailableTwo && value != Integer.MAX_VALUE) ? value : Integer.MIN_VALUE;
    }

    public static short rangeChecked(short value, int notAvailableOne, int notAvailableTwo) {
        // Here both bounds are inclusive: rangeChecked(30, 0, 30) keeps 30, while 31 gives
        // Short.MIN_VALUE.
        return (value > notAvailableTwo || value < notAvailableOne) ? Short.MIN_VALUE : value;
    }

    public static short rangeShort(int value, short notAvailableOne, short notAvailableTwo) {
        // Bounds are inclusive here as well, and they are checked on the int before the cast.
        return (value < notAvailableOne || value > notAvailableTwo) ? Short.MIN_VALUE : (short) value;
    }

    public static short clampToShort(int value) {
        // Integer.MIN_VALUE, the unavailable mark of invokeIntMethod, becomes Short.MIN_VALUE.
        return (short) (value != Integer.MIN_VALUE ? value : Short.MIN_VALUE);
    }

    public static String getOperatorName(TelephonyManager telephonyManager) {
        return telephonyManager.getNetworkOperatorName();
    }

    public static short toDbm(int dbm) {
        short result;
        if(dbm == Integer.MAX_VALUE) {
            result = Short.MIN_VALUE;
        } else {
            // For example, 95 becomes −95.
            result = (short) (dbm > 0 ? -dbm : dbm); // positive values are taken as negative
        }

        // Values below −140 are divided by ten, e.g. −1150 becomes −115; the unavailable mark is
        // excluded from the division.
        if (result < -140 && result != Short.MIN_VALUE) { // values below -140 are taken as scaled by ten
            result /= 10;
        }
        // Anything above −40 dBm counts as unavailable, e.g. −30 gives Short.MIN_VALUE.
        return (result <= -40) ? result : Short.MIN_VALUE;
    }

    public static short toRangedShort(int value) {
        // Both short limits are excluded, so 32767 and −32768 give Short.MIN_VALUE.
        return (value < Short.MAX_VALUE && value > Short.MIN_VALUE) ? (short) value : Short.MIN_VALUE;
    }

    public static int invokeIntMethod(Method method, SignalStrength object) {
        // A missing getter or a missing signal gives Integer.MIN_VALUE without reflection.
        if (method == null || object == null) {
            return Integer.MIN_VALUE;
        }
        try {
            // Any failure of the call or the unboxing, including a null or non-Integer result,
            // gives Integer.MIN_VALUE.
            int v = (Integer) method.invoke(object, SignalStrengthUtils.NO_ARGS);
            return normalizeInt(v);
        } catch (Throwable thr) {
            return Integer.MIN_VALUE;
        }
    }

    public static Method findMethod(Method[] methods, String name) {
        // The first method with the name wins; parameter lists are not compared.
        for (Method m : methods) {
            if (m.getName().equals(name)) {
                return m;
            }
        }

        return null;
    }

    public static Map parseKeyValues(String keyValuesStr) {
        Map pairs = new HashMap();
        // Matches word characters, '=', optional minus signs and more word characters: in
        // "rsrp=-110 rsrq=-9" it finds "rsrp=-110" and "rsrq=-9".
        Matcher m = Pattern.compile("\\w+=[\\-]*\\w+").matcher(keyValuesStr);
        StringArray pr = new StringArray();

        while (m.find()) {
            StringUtils.splitInto(pr, keyValuesStr.substring(m.start(), m.end()), "=");
            // Only a split into exactly two parts is stored, key first; a later duplicate key
            // replaces the earlier value.
            if (pr.size() == 2) {
                pairs.put(pr.get(0), pr.get(1));
            }
        }

        return pairs;
    }

    public static short getShortFromMap(Map map, String key) {
        String valStr = (String) map.get(key);

        // A missing key, a non-numeric value and Integer.MAX_VALUE all give Short.MIN_VALUE.
        if (valStr == null) {
            return Short.MIN_VALUE;
        } else {
            try {
                return toShortOrSentinel(Integer.parseInt(valStr));
            } catch (Throwable thr) {
                return Short.MIN_VALUE;
            }
        }
    }
}
