/*
 * Holds one immutable record of device, app, OS, SIM and network details, serialized as a keyed
 * item in a versioned data stream. Values come either from the field-by-field constructor, which
 * derives the timezone offset and splits operator codes into MCC and MNC, or from a ValueReader,
 * whose constructor branches on the stream version and fills marker values for fields that older
 * versions lack. writeTo emits every field in Key order, the same order the reader constructor
 * consumes them for the newest versions. Key gives the writer and reader each field's maximum size
 * and optional flag.
 */
package de.telretra;

import java.util.TimeZone;

public final class DeviceInfo extends AbstractNullListEntry {
    
    /**
     * Instance read from Common.defaultSink when the class loads; if that read throws, an enabled
     * assertion fails, and otherwise DEFAULT stays null.
     */
    public static final DeviceInfo DEFAULT;
    static {
        DeviceInfo result;
        try {
            result = new DeviceInfo(Common.defaultSink);
        } catch (DataStreamException ex) {
            assert false;
            result = null;
        }
        DEFAULT = result;
    }
    
    /**
     * Keys for every serialized field: each text key carries a positive maximum length, and each
     * numeric, enum or boolean key has size 0, together with a flag saying whether the value may
     * be absent.
     */
    public enum Key implements Common.Sized {
        PREFIX(5),
        DID(128),
        ADV_UUID(40, true),
        TIME,
        /**
         * Timezone-Offset in hours
         * Number ranges from -128..127
         */
        TZ_OFF(0, true),
        LIB_VERSION(10),
        APP_NAME(30),
        APP_VERSION(30, true),
        OS_VERSION(40, true),
        OS_BUILD(10, true),
        SECURITY_PATCH(0, true),
        HW_DEVICE(20, true),
        HW_MODEL(20, true),
        HW_RADIO(50, true),
        MANUFACTURER(20, true),
        PHONE_NUMBER(128, true),
        IMSI(128, true),
        SIM_MCC(3, true),
        SIM_MNC(3, true),
        DUAL_SIM_MCC(3, true),
        DUAL_SIM_MNC(3, true),
        DEF_VOICE_SLOT(0, true),
        DEF_DATA_SLOT(0, true),
        TAC(8, true),
        BAT_CAP,
        PREF_NET,
        IS_IMPORTED,
        NUM_OF_SIMS(0, true)
        ;
        public final int size;
        
        public final boolean optional;

        @Override
        public int size() {
            return size;
        }
        
        /**
         * Returns a fresh array in declaration order on each call, so callers may modify it; LIST
         * instead wraps values() once and is shared.
         */
        public static Key[] all() {
            return new Key[] {
                PREFIX,
                DID,
                ADV_UUID,
                TIME,
                TZ_OFF,
                LIB_VERSION,
                APP_NAME,
                APP_VERSION,
                OS_VERSION,
                OS_BUILD,
                SECURITY_PATCH,
                HW_DEVICE,
                HW_MODEL,
                HW_RADIO,
                MANUFACTURER,
                PHONE_NUMBER,
                IMSI,
                SIM_MCC,
                SIM_MNC,
                DUAL_SIM_MCC,
                DUAL_SIM_MNC,
                DEF_VOICE_SLOT,
                DEF_DATA_SLOT,
                TAC,
                BAT_CAP,
                PREF_NET,
                IS_IMPORTED,
                NUM_OF_SIMS,
            };
        }
        public static final ImmutableArray LIST = ImmutableArray.of(values());
        /**
         * Keys declared without arguments get size 0 and are mandatory.
         */
        Key() {
            size = 0;
            optional = false;
        }

        /**
         * Size only; the key stays mandatory.
         */
        Key(int len)  {
            size = len;
            optional = false;
        }

        Key(int len, boolean opt)  {
            size = len;
            optional = opt;
        }
        
    }

    /**
     * Reports the item as optional for every instance, whatever its content.
     */
    @Override
    public boolean isOptional() {
        return true;
    }

    /**
     * Builds a new instance from the reader instead of filling this one, since every field is
     * final.
     */
    @Override
    public DeviceInfo readFrom(ValueReader reader) throws DataStreamException.ItemReadException {
        return new DeviceInfo(reader);
    }

    @Override
    public String getName() {
        return "file";
    }

    /**
     * Writes every field under its Key in the enum's declaration order, the order the reader
     * constructor reads them for the newest format versions; changing the order on one side alone
     * would misalign every later value.
     */
    @Override
    public void writeTo(DataWriter writer) throws DataStreamException.ItemWriteException {
        writer.writeTag(Key.PREFIX, this.prefix);
        writer.writeTag(Key.DID, this.did);
        writer.writeTag(Key.ADV_UUID, this.advUuid);
        // TIME and SECURITY_PATCH are longs written through writeReference; the reader constructor
        // reads both back with readLong.
        writer.writeReference(Key.TIME, this.time);
        writer.writeByte(Key.TZ_OFF, this.tzOff);
        writer.writeTag(Key.LIB_VERSION, this.libVersion);
        writer.writeKey(Key.APP_NAME, this.appName);
        writer.writeTag(Key.APP_VERSION, this.appVersion);
        writer.writeTag(Key.OS_VERSION, this.osVersion);
        writer.writeTag(Key.OS_BUILD, this.osBuild);
        writer.writeReference(Key.SECURITY_PATCH, this.securityPatch);
        writer.writeTag(Key.HW_DEVICE, this.hwDevice);
        writer.writeTag(Key.HW_MODEL, this.hwModel);
        writer.writeTag(Key.HW_RADIO, this.hwRadio);
        writer.writeTag(Key.MANUFACTURER, this.manufacturer);
        writer.writeTag(Key.PHONE_NUMBER, this.phoneNumber);
        writer.writeTag(Key.IMSI, this.imsi);
        writer.writeTag(Key.SIM_MCC, this.simMcc);
        writer.writeTag(Key.SIM_MNC, this.simMnc);
        writer.writeTag(Key.DUAL_SIM_MCC, this.dualSimMcc);
        writer.writeTag(Key.DUAL_SIM_MNC, this.dualSimMnc);
        // These shorts hold Short.MIN_VALUE when the record was read from a stream that predates
        // them.
        writer.writeShort(Key.DEF_VOICE_SLOT, this.defVoiceSlot);
        writer.writeShort(Key.DEF_DATA_SLOT, this.defDataSlot);
        writer.writeTag(Key.TAC, this.tac);
        writer.writeShort(Key.BAT_CAP, this.batCap);
        writer.writeEnum(Key.PREF_NET, this.prefNet);
        writer.writeBoolean(Key.IS_IMPORTED, this.isImported);
        writer.writeShort(Key.NUM_OF_SIMS, this.numOfSims);
    }

    /**
     * Builds a record from live values: the timezone offset is derived from time, the two operator
     * codes are split into MCC and MNC, and isImported is set true.
     */
    public DeviceInfo(
        String prefix,
        String did,
        String advUuid,
        long time,
        String libVersion,
        String appName,
        String appVersion,
        String osVersion,
        String osBuild,
        long securityPatch,
        String hwDevice,
        String hwModel,
        String hwRadio,
        String manufacturer,
        String phoneNumber,
        String imsi,
        String simOpCode,
        String dualSimOpCode,
        short defVoiceSlot,
        short defDataSlot,
        String tac,
        short batCap,
        NetPrefType prefNet,
        short numOfSims
    ) {
        // No reader is involved, so the base constructor receives null.
        super(null);
        assert (!FxTools.isBlank(prefix));
        // DID must be exactly 128 characters, matching Key.DID's size; like the prefix check, this
        // runs only with assertions enabled.
        assert (did != null && did.length() == 128);
        this.prefix = prefix;
        this.did = did;
        this.advUuid = advUuid;
        this.time = time;
        // The default timezone's offset at time, converted from milliseconds to whole hours with
        // rounding: 5,400,000 ms gives 1.5, which rounds to 2, and the byte cast fits the
        // -128..127 range noted on TZ_OFF.
        this.tzOff = (byte)Math.round(TimeZone.getDefault().getOffset(time)/3600000D);
        this.libVersion = libVersion;
        this.appName = appName;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.osBuild = osBuild;
        this.securityPatch = securityPatch;
        this.hwDevice = hwDevice;
        this.hwModel = hwModel;
        // Empty radio strings are normalized to null.
        this.hwRadio = !FxTools.isEmptyString(hwRadio) ? hwRadio : null;
        this.manufacturer = manufacturer;
        this.phoneNumber = phoneNumber;
        this.imsi = imsi;
        // PlmnUtils splits each operator code into its MCC and MNC parts.
        this.simMcc = (PlmnUtils.getMcc(simOpCode));
        this.simMnc = (PlmnUtils.getMnc(simOpCode));
        this.dualSimMcc = (PlmnUtils.getMcc(dualSimOpCode));
        this.dualSimMnc = (PlmnUtils.getMnc(dualSimOpCode));
        this.defVoiceSlot = defVoiceSlot;
        this.defDataSlot = defDataSlot;
        this.tac = tac;
        this.batCap = batCap;
        this.prefNet = prefNet;
        this.isImported = true;
        this.numOfSims = numOfSims;
    }

    /**
     * Reads the fields in stream order and branches on the stream's format version. Fields that a
     * version lacks are not read and get null, Byte.MIN_VALUE or Short.MIN_VALUE instead. Every
     * read consumes the next value, so the sequence of reads must mirror exactly what that version
     * wrote.
     */
    public DeviceInfo(ValueReader reader) throws DataStreamException.ItemReadException {
        super(reader);
        int version = reader.getVersion();

        this.prefix = reader.readTitle(Key.PREFIX);
        this.did = reader.readTitle(Key.DID);
        // ADV_UUID exists from version 7 on.
        this.advUuid = version < 7 ? null : reader.readTitle(Key.ADV_UUID);
        this.time = reader.readLong(Key.TIME);
        // Before version 13 no offset was stored; Byte.MIN_VALUE marks it as unknown.
        this.tzOff = version < 13 ? Byte.MIN_VALUE : reader.readByte(Key.TZ_OFF);
        this.libVersion = reader.readTitle(Key.LIB_VERSION);
        this.appName = reader.readComment(Key.APP_NAME);
        if (version < 8) {
            // older formats carry a second APP_NAME value, which is skipped
            reader.readTitle(Key.APP_NAME);
        }
        // App version is present from version 48.
        this.appVersion = version < 48 ? null : reader.readTitle(Key.APP_VERSION);
        this.osVersion = reader.readTitle(Key.OS_VERSION);
        this.osBuild = reader.readTitle(Key.OS_BUILD);
        this.securityPatch = reader.readLong(Key.SECURITY_PATCH);
        this.hwDevice = reader.readTitle(Key.HW_DEVICE);
        this.hwModel = reader.readTitle(Key.HW_MODEL);
        this.hwRadio = reader.readTitle(Key.HW_RADIO);
        this.manufacturer = reader.readTitle(Key.MANUFACTURER);
        this.phoneNumber = reader.readTitle(Key.PHONE_NUMBER);
        this.imsi = reader.readTitle(Key.IMSI);
        
        // From version 20, MCC and MNC are stored as text; version 50 and later add the second
        // SIM's codes and the default voice and data slots.
        if (version >= 20) {
            this.simMcc = reader.readTitle(Key.SIM_MCC);
            this.simMnc = reader.readTitle(Key.SIM_MNC);
            if (version > 49) {
                this.dualSimMcc = reader.readTitle(Key.DUAL_SIM_MCC);
                this.dualSimMnc = reader.readTitle(Key.DUAL_SIM_MNC);
                this.defVoiceSlot = reader.readShort(Key.DEF_VOICE_SLOT);
                this.defDataSlot = reader.readShort(Key.DEF_DATA_SLOT);
            } else {
                this.dualSimMcc = null;
                this.dualSimMnc = null;
                this.defVoiceSlot = Short.MIN_VALUE;
                this.defDataSlot = Short.MIN_VALUE;
            }
            // TAC follows the SIM fields in every layout from version 20 on.
            this.tac = reader.readTitle(Key.TAC);
        } else {
            // older format versions stored the SIM codes differently
            if (version < 10) {
                // Before version 10 the stream holds no SIM or TAC data at all.
                this.tac = null;
                this.simMnc = null;
                this.simMcc = null;
                this.dualSimMcc = null;
                this.dualSimMnc = null;
                this.defVoiceSlot = Short.MIN_VALUE;
                this.defDataSlot = Short.MIN_VALUE;
            } else if (version < 12) {
                // Versions 10 and 11 keep the operator code under the TAC key; it is cut to 5
                // characters before splitting, so "262011" becomes "26201", and no real TAC is
                // kept.
                String temp = reader.readTitle(Key.TAC);
                if (temp != null && temp.length() > 5)
                    temp = temp.substring(0,5);
                this.simMcc = PlmnUtils.getMcc(temp);
                this.simMnc = PlmnUtils.getMnc(temp);
                this.dualSimMcc = null;
                this.dualSimMnc = null;
                this.defVoiceSlot = Short.MIN_VALUE;
                this.defDataSlot = Short.MIN_VALUE;
                this.tac = null;
            } else if (version < 13) {
                // Version 12 has two values under the TAC key: the operator code first, then the
                // actual TAC.
                String temp = reader.readTitle(Key.TAC);
                this.simMcc = PlmnUtils.getMcc(temp);
                this.simMnc = PlmnUtils.getMnc(temp);
                this.dualSimMcc = null;
                this.dualSimMnc = null;
                this.defVoiceSlot = Short.MIN_VALUE;
                this.defDataSlot = Short.MIN_VALUE;
                this.tac = reader.readTitle(Key.TAC);
            } else {
                // Versions 13 to 19 store MCC and MNC as shorts; PlmnUtils turns them back into
                // code strings, and decoding the MNC uses the MCC decoded just before.
                this.simMcc = PlmnUtils.toCodeString(reader.readShort(Key.SIM_MCC));
                this.simMnc = PlmnUtils.toCodeString(this.simMcc ,reader.readShort(Key.SIM_MNC));
                this.dualSimMcc = null;
                this.dualSimMnc = null;
                this.defVoiceSlot = Short.MIN_VALUE;
                this.defDataSlot = Short.MIN_VALUE;
                this.tac = reader.readTitle(Key.TAC);
            }
        }
        // Battery capacity exists from version 44, preferred network from 45 (otherwise the type
        // for code -1), and SIM count from 62.
        this.batCap = version > 43 ? reader.readShort(Key.BAT_CAP) : Short.MIN_VALUE;
        this.prefNet = (version > 44) ? reader.readEnum(Key.PREF_NET, NetPrefType.class) : NetPrefType.fromCode(-1); 
        // The stored flag is consumed to keep the stream aligned, but isImported is set true
        // whatever it holds.
        reader.readBoolean(Key.IS_IMPORTED);
        this.isImported = true;
        this.numOfSims = version > 61 ? reader.readShort(Key.NUM_OF_SIMS) : Short.MIN_VALUE;
    }
    
    /**
     * Fields mirror Key one to one; text fields may be null, and number fields hold MIN_VALUE when
     * the source stream lacked them.
     */
    public final String prefix;
    public final String did;
    public final String advUuid;
    public final long time;
    public final byte tzOff;
    public final String libVersion;
    public final String appName;
    public final String appVersion;
    public final String osVersion;
    public final String osBuild;
    public final long securityPatch;
    public final String hwDevice;
    public final String hwModel;
    public final String hwRadio;
    public final String manufacturer;
    public final String phoneNumber;
    public final String imsi;
    public final String simMcc;
    public final String simMnc;
    public final String dualSimMcc;
    public final String dualSimMnc;
    public final short defVoiceSlot;
    public final short defDataSlot;
    public final String tac;
    public final short batCap;
    public final NetPrefType prefNet;
    public final boolean isImported;
    public final short numOfSims;

}
