/*
 * Captures a one-time snapshot of 5G and carrier details for a SIM slot by reading the telephony
 * ServiceState and scraping its toString text with named-group regular expressions. The
 * constructor fetches the state, runs one parse helper per field and stores the results in final
 * fields, which the getters expose. Each helper takes the text, a pattern and the group name to
 * read, and returns a sentinel when nothing matches. NR mode is first asked of the ServiceState by
 * reflection and only then scraped from the text.
 */
package de.telretra;

import android.os.Build;
import android.telephony.ServiceState;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NrCellInfo implements Common {

    /**
     * 5G: EN-DC (dual connectivity with LTE) availability.
     */
    public final TriState enDcAvailable;

    /**
     * 5G: Indicates if service on NR is available.
     */
    public final TriState nrAvailable;

    /**
     * 5G: Indicates if DCNR is restricted.
     */
    public final TriState dcNrRestricted;

    /**
     * Indicates CA or not
     */
    public final TriState carrierAggregation;

    /**
     * Cell identity (mCi or mNci)
     */
    public final long cellId;

    /**
     * 5G NR state
     */
    public final RestrictionState nrMode;

    /**
     * XARFCN/Bands
     */
    public final int xarfcn;
    public final int[] bands;


    public NrCellInfo(int simSlot) {
        // Locals hold the defaults because each final field may be assigned only once, after all
        // parsing; they stay as set here when no state is read, e.g. cell id Long.MIN_VALUE and
        // bands null.
        TriState tmpEnDcAvailable = TriState.UNKNOWN;
        TriState tmpNrAvailable = TriState.UNKNOWN;
        TriState tmpDcNrRestricted = TriState.UNKNOWN;
        TriState tmpCarrierAggregation = TriState.UNKNOWN;
        RestrictionState tmpNrMode = RestrictionState.UNKNOWN;
        long tmpCellId = Long.MIN_VALUE;
        int tmpXarfcn = Integer.MIN_VALUE;
        int[] tmpBands = null;
        ServiceState state = null;
        // Both the permission and API level 26 are needed before getServiceState is called;
        // otherwise state stays null and all parsing is skipped.
        if (AppHelper.checkPermission(AppHelper.Permission.READ_PHONE_STATE)) {
            if (Build.VERSION.SDK_INT >= 26) {
                state = AppHelper.getTelephonyManager(simSlot).getServiceState();
            }
        }
        String text = null;
        if (state != null) {
            text = state.toString();
        }
        // Each helper runs find on the whole text, so the first occurrence of a key wins; a key
        // missing from the text yields that helper's miss value, e.g. -1 for cell id, which
        // differs from the Long.MIN_VALUE kept when there is no text at all.
        if (text != null && Build.VERSION.SDK_INT >= 26) {
            String pattern = "(isEnDcAvailable\\s*?\\=\\s*?(?<EnDc>true|false))";
            tmpEnDcAvailable = this.parseBooleanField(text, pattern, "EnDc");
            pattern = "(isNrAvailable\\s*?\\=\\s*?(?<NrAvail>true|false))";
            tmpNrAvailable = this.parseBooleanField(text, pattern, "NrAvail");
            pattern = "(isDcNrRestricted\\s*?\\=\\s*?(?<DcNrRes>true|false))";
            tmpDcNrRestricted = this.parseBooleanField(text, pattern, "DcNrRes");
            // Accepts either field name, so text using either spelling matches.
            pattern = "((isUsingCarrierAggregation|mIsUsingCarrierAggregation)\\s*?\\=\\s*?(?<CA>true|false))";
            tmpCarrierAggregation = this.parseCarrierAggregation(text, pattern, "CA");
            pattern = "((mCi|mNci)\\s*?\\=\\s*?(?<CellID>\\d+))";
            tmpCellId = this.parseCellId(text, pattern, "CellID");
            tmpNrMode = this.parseNrMode(state, text);
            pattern = "((mChannelNumber)\\s*?\\=\\s*?(?<Xarfcn>\\d+))";
            tmpXarfcn = this.parseXarfcn(text, pattern, "Xarfcn");
            // The lazy group stops at the first closing bracket, so the capture is one bracketed
            // list such as [20000, 10000].
            pattern = "(mCellBandwidths\\s*?\\=\\s*?(?<bands>\\[(.*?)\\]))";
            tmpBands = this.parseBands(text, pattern, "bands");
        }
        this.enDcAvailable = tmpEnDcAvailable;
        this.nrAvailable = tmpNrAvailable;
        this.dcNrRestricted = tmpDcNrRestricted;
        this.carrierAggregation = tmpCarrierAggregation;
        this.nrMode = tmpNrMode;
        this.cellId = tmpCellId;
        this.xarfcn = tmpXarfcn;
        this.bands = tmpBands;
    }

    /**
     * Returns NONE for a null state, otherwise the reflected NR status when possible, else the
     * scraped nrState or nrStatus value, UNKNOWN if the text lacks it, and NONE if there is no
     * text or the API level is below 26.
     */
    public final RestrictionState parseNrMode(Object state, String text) {
        if (state == null) {
            return RestrictionState.NONE;
        }
        try {
            // try to get the method == the preferred way
            Method nrStatusMethod;
            try {
                // getDeclaredMethod only sees methods declared on the runtime class itself; if
                // getNrStatus is absent, getNrState is tried, and its failure lands in the outer
                // catch.
                nrStatusMethod = state.getClass().getDeclaredMethod("getNrStatus");
            } catch (Exception ex) {
                nrStatusMethod = state.getClass().getDeclaredMethod("getNrState");
            }
            // setAccessible lets a non-public method be invoked; the int result is mapped through
            // RestrictionState.fromCode.
            nrStatusMethod.setAccessible(true);
            int result = (Integer) nrStatusMethod.invoke(state);
            return RestrictionState.fromCode(result);
        } catch (Exception ex) {
            // nothing
        }
        if (text != null && Build.VERSION.SDK_INT >= 26) {
            // try to get the value manually
            Pattern pattern = Pattern.compile("((nrState|nrStatus)\\s?\\=\\s?(?<nrState>RESTRICTED|NOT_RESTRICTED|CONNECTED|NONE))");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                String group = matcher.group("nrState");
                return RestrictionState.fromName(group);
            }
            return RestrictionState.UNKNOWN;
        }
        return RestrictionState.NONE;
    }

    /**
     * Uses the text match first; only when it yields UNKNOWN is a reflective call attempted, and
     * any exception from it leaves the result UNKNOWN.
     */
    public final TriState parseCarrierAggregation(String string, String pattern, String groupNumber) {
        TriState value = this.parseBooleanField(string, pattern, groupNumber);
        if (value != TriState.UNKNOWN) {
            // ok, parsable
            return value;
        }
        try {
            // try the other way also
            Method nrAvailable = string.getClass().getDeclaredMethod("isUsingCarrierAggregation", new Class[]{null});
            nrAvailable.setAccessible(true);
            String result = (String) nrAvailable.invoke(string, new Object[]{null});
            return TriState.parse(result);
        } catch (Exception ex) {
            // noop
        }
        return TriState.UNKNOWN;
    }

    /**
     * Returns the digits after mCi= or mNci= as a long, or -1 when there is no match or the number
     * overflows, e.g. 20 digits.
     */
    public final long parseCellId(String string, String pattern, String groupNumber) {
        Pattern tmpPattern = Pattern.compile(pattern);
        Matcher matcher = tmpPattern.matcher(string);
        if (matcher.find()) {
            String group = matcher.group(groupNumber);
            if (group.isEmpty()) {
                return -1;
            }
            // ok, now we should have it
            try {
                return Long.parseLong(group);
            } catch (NumberFormatException ex) {
                // noop
            }
        }
        // nothing
        return -1;
    }

    /**
     * The group can only capture true or false, so a match maps straight to TRUE or FALSE and only
     * a miss gives UNKNOWN.
     */
    public final TriState parseBooleanField(String string, String pattern, String groupNumber) {
        Pattern tmpPattern = Pattern.compile(pattern);
        Matcher matcher = tmpPattern.matcher(string);
        if (matcher.find()) {
            String aboolean = matcher.group(groupNumber);
            return (Boolean.parseBoolean(aboolean) ? TriState.TRUE : TriState.FALSE);
        }
        // nothing
        return TriState.UNKNOWN;
    }

    /**
     * Same scheme as parseCellId but int-sized: mChannelNumber=632628 gives 632628, while a value
     * above Integer.MAX_VALUE or no match gives -1.
     */
    public final int parseXarfcn(String string, String pattern, String groupNumber) {
        Pattern tmpPattern = Pattern.compile(pattern);
        Matcher matcher = tmpPattern.matcher(string);
        if (matcher.find()) {
            String group = matcher.group(groupNumber);
            if (group.isEmpty()) {
                return -1;
            }
            // ok, now we should have it
            try {
                return Integer.parseInt(group);
            } catch (NumberFormatException ex) {
                // noop
            }
        }
        // nothing
        return -1;
    }

    public int getXarfcn() {
        return xarfcn;
    }

    public TriState getCarrierAggregation() {
        return carrierAggregation;
    }

    public TriState getDcNrRestricted() {
        return dcNrRestricted;
    }

    public TriState getEnDcAvailable() {
        return enDcAvailable;
    }

    public TriState getNrAvailable() {
        return nrAvailable;
    }

    @Override
    public String toString() {
        return "{endcAvail=" + enDcAvailable + " nrAvail=" + nrAvailable + " dcnrRestr=" + dcNrRestricted + " carrierAggr=" + carrierAggregation + " nr_mode=" + nrMode + " cellID=" + cellId + " bands=" + Arrays.toString(bands) + "}";
    }

    public long getCellId() {
        return cellId;
    }

    public int[] getBands() {
        return bands;
    }

    public RestrictionState getNrMode() {
        return nrMode;
    }

    /**
     * Returns null when the bandwidth list is absent, so callers must handle null bands.
     */
    public final int[] parseBands(String string, String pattern, String groupNumber) {
        Pattern tmpPattern = Pattern.compile(pattern);
        Matcher matcher = tmpPattern.matcher(string);
        if (matcher.find()) {
            String group = matcher.group(groupNumber);
            return this.toIntArray(group);
        }
        // nothing
        return null;
    }

    /**
     * Strips brackets and whitespace and splits on commas: "[20000, 10000]" becomes {20000,
     * 10000}; an entry that fails to parse stays 0, and "[]" or null gives null.
     */
    public final int[] toIntArray(String bandStr) {
        if (bandStr == null || bandStr.equals("[]")) {
            return null;
        }
        String groupResult = bandStr.replaceAll("\\[", "");
        groupResult = groupResult.replaceAll("\\]", "");
        groupResult = groupResult.replaceAll("\\s", "");
        String[] bands = groupResult.split(",");
        int[] bandList = new int[bands.length];
        for (int i = 0; i < bands.length; i++) {
            try {
                bandList[i] = Integer.parseInt(bands[i]);
            } catch (NumberFormatException ex) {
                // noop
            }
        }
        return bandList;
    }

}
