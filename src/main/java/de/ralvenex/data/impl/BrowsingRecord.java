/*
 * Holds one browsing test result as a leaf record: the outcome, the connection type, the start and
 * finish times, and parallel per-URL arrays of latency, loading ratio, loading time and download
 * size. A record is built either from a ValueReader, which pulls each key in the same order that
 * writeTo later emits it, or directly from values. writeTo walks BrowsingKey.keysInOrder and maps
 * each key to its field, so the key enum, the reading constructor and writeTo must change
 * together.
 */
package de.ralvenex.data.impl;

import de.telretra.AbstractNode;
import de.telretra.Common;
import de.telretra.Common.Sized;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.Connection;
import de.telretra.ValueReader;
import de.ralvenex.data.impl.StateReport.AbstractStateRecord;
import de.garrotec.data.tool.model.NCmqAppToolDefsI.enActiveTestResult;

@SuppressWarnings("unused")
public class BrowsingRecord extends AbstractStateRecord implements
		DeviceConstants {

	/**
	 * The base class reads first, then every BrowsingKey is read in keysInOrder sequence. Passing
	 * addId false gives the record IdUsage.USE_PARENT.
	 */
	public BrowsingRecord(ValueReader reader) throws ItemReadException {
		super(reader, false, false);
		this.result = reader.readEnum(
				BrowsingKey.RESULT, enActiveTestResult.class);
		this.networkType = reader.readEnum(
				BrowsingKey.NETWORK_TYPE, Connection.class);
		this.timeBegin = reader.readLong(BrowsingKey.TIME_BEGIN);
		this.timeFinish = reader.readLong(BrowsingKey.TIME_FINISH);
		this.urls = reader.readStringArray(BrowsingKey.URL);
		this.latency = reader.readIntArray(BrowsingKey.LATENCY);
		this.loadingRatio = reader.readIntArray(BrowsingKey.LOADING_RATIO);
		this.loadingTime = reader.readIntArray(BrowsingKey.LOADING_TIME);
		this.downloadSize = reader.readIntArray(BrowsingKey.DOWNLOAD_SIZE);
	}

	/**
	 * Builds a record from values without a reader. The arrays are stored as given, and the Long
	 * times are unboxed into primitive fields.
	 */
	public BrowsingRecord(final enActiveTestResult result, final Connection transport,
			 final Long timeBegin, final Long timeFinish,
			 final String[] urls, final int[] latency, final int[] loadingRatio,
			 final int[] loadingTime,
			 final int[] downloadSize) {
		super(null, false, false);
		this.result = result;
		this.networkType = transport;
		this.timeBegin = timeBegin;
		this.timeFinish = timeFinish;
		this.urls = urls;
		this.latency = latency;
		this.loadingRatio = loadingRatio;
		this.loadingTime = loadingTime;
		this.downloadSize = downloadSize;
	}

	@Override
	public String getName() {
		return "act_browsing";
	}

	@Override
	public String getDescription() {
		return "brw";
	}

	public static enum BrowsingKey implements Sized {

		/**
		 * URL uses the int constructor, so it is repeated with maxSize 225. Every other key has
		 * maxSize 0, and LATENCY through DOWNLOAD_SIZE are also repeated.
		 */
		RESULT(false), NETWORK_TYPE(false), TIME_BEGIN(false), TIME_FINISH(false), URL(
				225), LATENCY(true), LOADING_RATIO(true), LOADING_TIME(true), DOWNLOAD_SIZE(
				true);

		@Override
		public int size() {
			return maxSize;
		}

		public static final ImmutableArray LOOKUP = ImmutableArray.of(values());
		public final boolean repeated;
		public final int maxSize;

		/**
		 * Returns a new array on each call, so a caller that changes it cannot alter the order
		 * writeTo uses.
		 */
		public static BrowsingKey[] keysInOrder() {
			return new BrowsingKey[] { RESULT, NETWORK_TYPE, TIME_BEGIN,
					TIME_FINISH, URL, LATENCY, LOADING_RATIO, LOADING_TIME,
					DOWNLOAD_SIZE };
		}

		private BrowsingKey(int maxSize) {
			this.maxSize = maxSize;
			this.repeated = true;
		}

		private BrowsingKey(boolean repeated) {
			this.maxSize = 0;
			this.repeated = repeated;
		}
	}

	public static final BrowsingRecord INSTANCE;

	static {
		// Builds the shared instance by reading from Common.defaultSink. A DataStreamException
		// trips the assert only when assertions are enabled; otherwise INSTANCE stays null.
		BrowsingRecord _instance = null;
		try {
			_instance = new BrowsingRecord(Common.defaultSink);
		} catch (DataStreamException e) {
			assert false;
		}
		INSTANCE = _instance;
	}

	public final enActiveTestResult result;
	public final Connection networkType;
	public final long timeBegin;
	public final long timeFinish;
	public final String[] urls;
	public final int[] loadingRatio;
	public final int[] downloadSize;

	public final int[] latency;
	public final int[] loadingTime;

	/**
	 * Ignores this instance's fields and returns a fresh record read from the reader.
	 */
	@Override
	public AbstractNode readFrom(ValueReader reader) throws ItemReadException {
		return new BrowsingRecord(reader);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public void writeTo(DataWriter writer) throws ItemWriteException {
		// Output order comes from keysInOrder, not from the order of the cases below. Times go
		// through writeReference and URLs through writeKeys.
		for (BrowsingKey key : BrowsingKey.keysInOrder()) {
			switch (key) {
			case RESULT: writer.writeEnum(key, result); break;
			case NETWORK_TYPE: writer.writeEnum(key, networkType); break;
			case TIME_BEGIN: writer.writeReference(key, timeBegin); break;
			case TIME_FINISH: writer.writeReference(key, timeFinish); break;
			case URL: writer.writeKeys(key, urls); break;
			case LATENCY: writer.writeIntArray(key, latency); break;
			case LOADING_RATIO: writer.writeIntArray(key, loadingRatio); break;
			case LOADING_TIME: writer.writeIntArray(key, loadingTime); break;
			case DOWNLOAD_SIZE: writer.writeIntArray(key, downloadSize); break;
			}
		}

	}

}
