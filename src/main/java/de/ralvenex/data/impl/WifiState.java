/*
 * Models a Wi-Fi connection snapshot as an immutable state record: network names and identifiers,
 * addresses, signal, link speed, frequency, supplicant state and Wi-Fi standard. The reader
 * constructor decodes fields in the order writeTo emits them and adjusts for older stream
 * versions, while the direct constructor stores its arguments as given. validateIp, backed by the
 * anchored pattern inherited from DeviceConstants, filters the IPv4 string only on the read path.
 * toToolData copies a subset into a tool data object.
 */
package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.HashUtil;
import de.telretra.ImmutableArray;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ValueReader;
import de.telretra.WifiStandard;
import de.garrotec.data.tool.model.NCmqAppToolData;
import de.garrotec.data.tool.model.NCmqAppToolWifiData;

import java.util.regex.Matcher;

public final class WifiState extends StateReport.AbstractStateRecord

        implements DeviceConstants {

    public enum WifiField implements Common.Sized {

        /**
         * Every constant ends up mandatory: the length constructor forces true and the others pass
         * true explicitly; size() returns the length, which is 0 for the numeric and enum fields.
         */
        SSID( 30 ),
        BSSID( 20 ),
        BSSID2ND( 20 ),
        BSSID_H( 128 ),
        IP4( 16 ),
        IP6( 20 ),
        RSSI( true ),
        LINK_SPEED( true ),
        FREQUENCY( true ),
        SUPP_STATE( true ),
        WIFI_STANDARD(true);

        public final int length;
        public final boolean mandatory;

        WifiField(int length) {
            this.length = length;
            this.mandatory = true;
        }

        WifiField(boolean mandatory) {
            this.length = 0;
            this.mandatory = mandatory;
        }

        public static final ImmutableArray LOOKUP = ImmutableArray.of(values());

        @Override
        public int size() {
            return this.length;
        }

    }


    final public static WifiState INSTANCE;

    static {
        WifiState defaultRecord = null;
        try {
            defaultRecord = new WifiState(Common.defaultSink);
        } catch (DataStreamException e) {
            // A read failure leaves INSTANCE null when assertions are disabled.
            assert false;
        }
        INSTANCE = defaultRecord;
    }

    // State Data
    final public String ssid;
    final public String bssid;
    final public String bssid2nd;
    final public String bssidHex;
    final public String ip4;
    final public String ip6;
    final public short rssi;
    final public short linkSpeed;
    final public short frequency;
    final public SupplicantState suppState;
    final public WifiStandard wifiStandard;

//-----------------------------------------------------------------------------------------------
    // Construction
//-----------------------------------------------------------------------------------------------

    public WifiState(String ssid, String bssid, String bssid2nd, String bssidHex, String ip4, String ip6, short rssi, short linkSpeed,
                     short frequency, SupplicantState suppState, WifiStandard wifiStandard) {

        super( null, false, false);

        this.ssid = ssid;
        this.bssid = bssid;
        this.bssid2nd = bssid2nd;
        this.bssidHex = bssidHex;
        this.ip4 = ip4;
        this.ip6 = ip6;
        this.rssi = rssi;
        this.linkSpeed = linkSpeed;
        this.frequency = frequency;
        this.suppState = suppState;
        this.wifiStandard = wifiStandard;

    }

    public WifiState(ValueReader in) throws DataStreamException.ItemReadException {

        super( in, false, false);

        this.ssid = in.readTitle( WifiField.SSID );
        this.bssid = in.readTitle( WifiField.BSSID );
        // Streams before version 32 have no second BSSID; it becomes null and nothing is read for
        // it.
        this.bssid2nd = in.getVersion() >= 32 ? in.readTitle( WifiField.BSSID2ND ) : null;
        String bssidVal = in.readLabel( WifiField.BSSID_H );
        // Below version 43 the value read is passed through HashUtil.sha512Hex before being kept;
        // from 43 on it is kept as read, so a version 40 stream is hashed here and a version 43
        // stream is not.
        this.bssidHex  = (in.getVersion() < 43) ? HashUtil.sha512Hex( bssidVal) : bssidVal;
        // Anything that is not an exact dotted quad is replaced by null here, so a malformed
        // stored address does not survive a read.
        this.ip4 = validateIp( in.readName( WifiField.IP4) );
        this.ip6 = in.readSummary( WifiField.IP6 );
        this.rssi = in.readShort( WifiField.RSSI );
        this.linkSpeed = in.readShort( WifiField.LINK_SPEED );
        this.frequency = in.readShort( WifiField.FREQUENCY );
        this.suppState = in.readEnum( WifiField.SUPP_STATE, SupplicantState.class );
        // Before version 44 nothing is read and the standard defaults to WIFI_STANDARD_UNKNOWN
        // instead of null.
        this.wifiStandard = in.getVersion() >= 44 ? in.readEnum(WifiField.WIFI_STANDARD, WifiStandard.class) : WifiStandard.WIFI_STANDARD_UNKNOWN;

    }

    @Override
    public WifiState readFrom(ValueReader in) throws DataStreamException.ItemReadException {
        return new WifiState( in );
    }

    @Override
    public String getName() {
        return "wifi";
    }


    public NCmqAppToolData toToolData() {

        // Only SSID, IPv4, RSSI, link speed and frequency are carried over; BSSIDs, IPv6,
        // supplicant state and standard are left out.
        NCmqAppToolWifiData result = new NCmqAppToolWifiData();

        result.setSsid( this.ssid );
        result.setIp4( this.ip4 );
        result.setRssi( this.rssi );
        result.setSpeed( this.linkSpeed );
        result.setFreq( this.frequency );

        return result;
    }


    @Override
    public void writeTo(DataWriter out) throws DataStreamException.ItemWriteException {

        // Writes every field in the reader's order regardless of value, including the
        // version-gated ones, even for records read from old streams.
        out.writeTag( WifiField.SSID, this.ssid );
        out.writeTag( WifiField.BSSID, this.bssid );
        out.writeTag( WifiField.BSSID2ND,this.bssid2nd );
        out.writeTag( WifiField.BSSID_H, this.bssidHex );
        out.writeString( WifiField.IP4, this.ip4 );
        out.writeComment( WifiField.IP6, this.ip6 );
        out.writeShort( WifiField.RSSI, this.rssi );
        out.writeShort( WifiField.LINK_SPEED, this.linkSpeed );
        out.writeShort( WifiField.FREQUENCY,this.frequency );
        out.writeEnum( WifiField.SUPP_STATE, this.suppState );
        out.writeEnum( WifiField.WIFI_STANDARD, this.wifiStandard );

    }

    // Returns the address only if it is a well-formed IPv4 address, else null.
    public final String validateIp(String ip4) {

        if (ip4 == null) {
            return null;
        }

        final Matcher matcher = EXACT_IP_PATTERN.matcher(ip4);
        if (!matcher.matches()) {
            return null;
        }

        return ip4;

    }

}
