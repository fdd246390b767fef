/*
 * Holds one download test result as a leaf record: the outcome, the connection type, the start and
 * finish times, the target location, and three long measurements named bytes, dlBest and dlAvg.
 * The reading constructor pulls keys in the same order that writeTo emits them through
 * DownloadKey.keysInOrder. The value constructor maps absent Long inputs to Long.MIN_VALUE, so the
 * primitive fields always hold a number.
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
public class DownloadRecord extends AbstractStateRecord implements
		DeviceConstants {

	/**
	 * URL is read as a single title, unlike the URL array in BrowsingRecord. The three
	 * measurements use readLongValue.
	 */
	public DownloadRecord(ValueReader reader) throws ItemReadException {
		super(reader, false, false);
		this.result = reader
				.readEnum(DownloadKey.RESULT, enActiveTestResult.class);
		this.networkType = reader.readEnum(DownloadKey.NETWORK_TYPE,
				Connection.class);
		this.timeBegin = reader.readLong(DownloadKey.TIME_BEGIN);
		this.timeFinish = reader.readLong(DownloadKey.TIME_FINISH);
		this.url = reader
				.readTitle(DownloadKey.URL);
		this.bytes = reader.readLongValue(DownloadKey.BYTES);
		this.dlBest = reader.readLongValue(DownloadKey.DL_BEST);
		this.dlAvg = reader.readLongValue(DownloadKey.DL_AVG);
	}

	/**
	 * Each null Long becomes Long.MIN_VALUE. For example, a missing bytes count is later written
	 * by writeLong as Long.MIN_VALUE. The directory argument is stored in url.
	 */
	public DownloadRecord(final enActiveTestResult result,
			final Connection transport, final Long timeBegin,
			final Long timeFinish, final Long bytes,
			final String directory, final Long dlBest, final Long dlAvg) {
		super(null, false, false);
		this.result = result;
		this.networkType = transport;
		this.timeBegin = timeBegin == null ? Long.MIN_VALUE : timeBegin;
		this.timeFinish = timeFinish == null ? Long.MIN_VALUE : timeFinish;
		this.url = directory;
		this.bytes = bytes == null ? Long.MIN_VALUE : bytes;
		this.dlBest = dlBest == null ? Long.MIN_VALUE : dlBest;
		this.dlAvg = dlAvg == null ? Long.MIN_VALUE : dlAvg;
	}

	@Override
	public String getName() {
		return "act_download";
	}

	@Override
	public String getDescription() {
		return "dl";
	}

	public static enum DownloadKey implements Sized {

		/**
		 * URL is repeated with maxSize 225. BYTES, DL_BEST and DL_AVG are repeated with maxSize 0,
		 * and the first four keys are not repeated.
		 */
		RESULT(false), NETWORK_TYPE(false), TIME_BEGIN(false), TIME_FINISH(
				false), URL(true, 225), BYTES(true), DL_BEST(true), DL_AVG(true);

		@Override
		public int size() {
			return maxSize;
		}

		public static final ImmutableArray LOOKUP = ImmutableArray.of(values());
		public final boolean repeated;
		public final int maxSize;

		/**
		 * Returns a new array on each call. writeTo follows this order, so DL_BEST is written
		 * before DL_AVG even though the switch lists DL_AVG first.
		 */
		public static DownloadKey[] keysInOrder() {
			return new DownloadKey[] { RESULT, NETWORK_TYPE, TIME_BEGIN,
					TIME_FINISH, URL, BYTES, DL_BEST, DL_AVG };
		}

		private DownloadKey(boolean repeated, int maxSize) {
			this.repeated = repeated;
			this.maxSize = maxSize;
		}

		private DownloadKey(boolean repeated) {
			this.repeated = repeated;
			this.maxSize = 0;
		}
	}

	public static final DownloadRecord INSTANCE;

	static {
		// Reads the shared instance from Common.defaultSink. If that throws, the assert fires only
		// with assertions enabled, and INSTANCE is otherwise left null.
		DownloadRecord _instance = null;
		try {
			_instance = new DownloadRecord(Common.defaultSink);
		} catch (DataStreamException e) {
			assert false;
		}
		INSTANCE = _instance;
	}

	public final enActiveTestResult result;
	public final Connection networkType;
	public final long timeBegin;
	public final long timeFinish;
	public final String url;
	public final long bytes;
	public final long dlBest;
	public final long dlAvg;

	/**
	 * Builds a new record from the reader; this instance's own values play no part.
	 */
	@Override
	public AbstractNode readFrom(ValueReader reader) throws ItemReadException {
		return new DownloadRecord(reader);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public void writeTo(DataWriter writer) throws ItemWriteException {
		for (DownloadKey key : DownloadKey.keysInOrder()) {
			switch (key) {
			case RESULT:
				writer.writeEnum(key, result);
				break;
			case NETWORK_TYPE:
				writer.writeEnum(key, networkType);
				break;
			case TIME_BEGIN:
				writer.writeReference(key, timeBegin);
				break;
			case TIME_FINISH:
				writer.writeReference(key, timeFinish);
				break;
			case URL:
				writer.writeTag(key, url);
				break;
			case BYTES:
				writer.writeLong(key, bytes);
				break;
			case DL_AVG:
				writer.writeLong(key, dlAvg);
				break;
			case DL_BEST:
				writer.writeLong(key, dlBest);
				break;
			}
		}

	}

}
