/*
 * Holds one scan of neighboring Wi-Fi networks as a leaf record. It stores parallel arrays of
 * network names, BSSIDs, secondary BSSIDs, BSSID hashes, signal strengths, frequencies, Wi-Fi
 * standards and result times, plus a single result size. Reading adapts to the stream version: it
 * hashes BSSID_H entries for older streams and skips the standards array before version 44.
 * writeTo always emits every key in WifiNeighborsKey.keysInOrder. Unlike the other records, it
 * passes IdUsage.NONE to the base class.
 */
package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.Common.IdUsage;
import de.telretra.Common.Sized;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.DataWriter;
import de.telretra.HashUtil;
import de.telretra.ImmutableArray;
import de.telretra.ValueReader;
import de.telretra.WifiStandard;
import de.ralvenex.data.impl.StateReport.AbstractStateRecord;

@SuppressWarnings({ "unused" })
public final class WifiNeighborsRecord extends AbstractStateRecord implements DeviceConstants {

	public WifiNeighborsRecord(ValueReader reader) throws ItemReadException {
		super(reader, IdUsage.NONE, false);
		this.ssids = reader.readStringArray(WifiNeighborsKey.SSID);
		this.bssids = reader.readStringArray(WifiNeighborsKey.BSSID);
		this.bssid2nd = reader.readStringArray(WifiNeighborsKey.BSSID2ND);
		// BSSID_H is read with readStrings rather than readStringArray. A null or empty result
		// skips the hashing below.
		String[] _bssidH = reader.readStrings(WifiNeighborsKey.BSSID_H);
		// formats before version 43 get their BSSID values hashed here
		if (_bssidH != null && _bssidH.length > 0 && reader.getVersion() < 43) {
			// Each entry is replaced in place with its SHA-512 hex digest of 128 characters, which
			// matches the BSSID_H maxSize of 128. A version 40 stream with two entries ends up
			// with two such digests.
			for (int i = 0; i < _bssidH.length; i++) {
				_bssidH[i] = HashUtil.sha512Hex(_bssidH[i]);
			}
		}
		this.bssidHashes = _bssidH;
		this.rssis = reader.readShortArray(WifiNeighborsKey.RSSI);
		this.frequencies = reader.readShortArray(WifiNeighborsKey.FREQUENCY);
		// Streams before version 44 have no standards array, so the field stays null without a
		// read. Later streams read WIFI_STANDARDS and cast the result.
		this.wifiStandards = reader.getVersion() < 44 ? null : (WifiStandard[])reader.readEnumArray(WifiNeighborsKey.WIFI_STANDARDS, WifiStandard.class);
		this.resultTimes = reader.readLongArray(WifiNeighborsKey.RESULT_TIME);
		this.resultSize = reader.readShort(WifiNeighborsKey.RESULT_SIZE);
	}
	
	// Stores every array as given, without the hashing step that the reading constructor applies.
	public WifiNeighborsRecord(String[] ssids,
			String[] bssids, 
			String[] bssid2nd,
			String[] bssidHashes,
			short[] rssis,
			short[] frequencies,
			WifiStandard[] wifiStandards,
			long[] resultTimes,
			short resultSize) {
		super(null, IdUsage.NONE, false);
		this.ssids = ssids;
		this.bssids = bssids;
		this.bssid2nd = bssid2nd;
		this.bssidHashes = bssidHashes;
		this.rssis = rssis;
		this.frequencies = frequencies;
		this.wifiStandards = wifiStandards;
		this.resultTimes = resultTimes;
		this.resultSize = resultSize;
	}

	@Override
	public String getName() {
		return "wifi_nb";
	}
	
	@Override
	public String getHint() {
		return "nbwifi";
	}
	
	public static final WifiNeighborsRecord INSTANCE;
	
	static {
		WifiNeighborsRecord _instance = null;
		try {
			// A failed read from Common.defaultSink trips the assert only with assertions on;
			// otherwise INSTANCE is null.
			_instance = new WifiNeighborsRecord(Common.defaultSink);
		} catch (DataStreamException e) {
			assert false;
		}
		INSTANCE = _instance;
	}
	
	public final String[] ssids;
	public final String[] bssids;
	public final String[] bssid2nd;
	public final String[] bssidHashes;
	
	public final short[] rssis;
	public final short[] frequencies;
	public final WifiStandard[] wifiStandards;
	public final long[] resultTimes;
	public final short resultSize;

	@Override
	public WifiNeighborsRecord readFrom(final ValueReader reader)
			throws ItemReadException {
		return new WifiNeighborsRecord(reader);
	}
	
	@SuppressWarnings("incomplete-switch")
	@Override
	public void writeTo(DataWriter writer) throws ItemWriteException {
		// Emits keys in keysInOrder sequence, not the alphabetical case order below. bssids,
		// bssid2nd and bssidHashes go through writeKeys, while ssids use writeStringArray.
		// WIFI_STANDARD_UNKNOWN is passed alongside the standards array.
		for (WifiNeighborsKey key : WifiNeighborsKey.keysInOrder()) {
			switch (key) {
			case BSSID : 
				writer.writeKeys(key, bssids);
				break;
			case BSSID_H:
				writer.writeKeys(key, bssidHashes);
				break;
			case BSSID2ND:
				writer.writeKeys(key, bssid2nd);
				break;
			case FREQUENCY:
				writer.writeShortArray(key, frequencies);
				break;
			case RESULT_SIZE:
				writer.writeShort(key, resultSize);
				break;
			case RESULT_TIME:
				writer.writeLongArray(key, resultTimes);
				break;
			case RSSI:
				writer.writeShortArray(key, rssis);
				break;
			case SSID:
				writer.writeStringArray(key, ssids);
				break;
			case WIFI_STANDARDS:
				writer.writeEnumArray(key, wifiStandards, WifiStandard.WIFI_STANDARD_UNKNOWN);
				break;
			}
		}

	}

	public static enum WifiNeighborsKey implements Sized {
		
		/**
		 * The int constructor marks the four string keys as repeated with their own maxSize. The
		 * rest have maxSize 0 and are repeated because each one passes true.
		 */
		SSID(30),
		BSSID(20),
		BSSID2ND(20),
		BSSID_H(128),
		RSSI	(true),
		FREQUENCY (true),
		WIFI_STANDARDS(true),
		RESULT_TIME(true),
		RESULT_SIZE(true)
		;
		
		public static WifiNeighborsKey[] keysInOrder() { return new WifiNeighborsKey[] { SSID, BSSID, BSSID2ND, BSSID_H, RSSI, FREQUENCY, WIFI_STANDARDS, RESULT_TIME, RESULT_SIZE }; }

		@Override
		public int size() {
			return maxSize;
		}
		
		public final static ImmutableArray LOOKUP = ImmutableArray.of(values());
		public final int maxSize;
		public final boolean repeated;
		
		private WifiNeighborsKey(int maxSize) {
			this.maxSize = maxSize;
			this.repeated = true;
		}
		
		private WifiNeighborsKey(boolean repeated) {
			this.maxSize = 0;
			this.repeated = repeated;
		}
	}

}
