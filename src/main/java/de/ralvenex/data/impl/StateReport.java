/*
 * Models a device state snapshot that also acts as a parent node, whose items list collects child
 * nodes. It also holds nested base classes for list-style and leaf-style state records. Reading
 * depends on the stream version: fields added in later formats fall back to fixed defaults for
 * older streams, and a few obsolete values are read and dropped. Writing always emits the current
 * layout by walking StateKey.keysInOrder.
 */
package de.ralvenex.data.impl;

import de.telretra.AbstractNode;
import de.telretra.Common;
import de.telretra.Common.IdUsage;
import de.telretra.Common.Sized;
import de.telretra.DataStreamException;
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;
import de.telretra.DataWriter;
import de.telretra.ImmutableArray;
import de.telretra.NodeBase;
import de.telretra.ValueReader;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "unused" })
public final class StateReport extends NodeBase implements DeviceConstants {

	// Reads in a fixed sequence that depends on reader.getVersion(). For example, a version 30
	// stream of type INTERNET_AVAILABILITY reads STYPE and consumes the INTERNET_AVAILABLE
	// boolean. It then leaves geofenceName null and takes CallType.UNKNOWN and
	// ImportanceLevel.UNKNOWN, because 30 is below 38, 47 and 54.
	public StateReport(ValueReader reader) throws ItemReadException {
		super(reader);
		int ver = reader.getVersion();
		// items starts empty here and is exposed live through getChildren.
		items = new ArrayList<AbstractNode>();
		time = reader.readLong(StateKey.STIME);
		// Streams older than version 20 carry no STYPE value, so type defaults to TIMER without
		// consuming anything.
		type = ver < 20 ? TaskType.TIMER : reader.readEnum(StateKey.STYPE, TaskType.class);
		serviceState = reader.readEnum(StateKey.SERVICE_STATE, ServiceState2.class);
		activityState = reader.readEnum(StateKey.ACTIVITY_STATE, ActivityType.class);
		activityConfidence = reader.readByte(StateKey.ACTIVITY_CONFID);
		callState = reader.readEnum(StateKey.CALL_STATE, PhoneCallState.class);
		dataActivity = reader.readEnum(StateKey.DATA_ACTIVITY, DataDirection.class);
		dataConnection = reader.readEnum(StateKey.DATA_CONNECTION, ConnectionState.class);
		roaming = reader.readBoolean(StateKey.ROAMING);
		wifiState = reader.readEnum(StateKey.WIFI_STATE, SupplicantState.class);
		if (ver >= 9 && ver <= 12) {
			reader.readByte(StateKey.WIFI_STATE); // read and discarded for these format versions
		}
		if (type == TaskType.INTERNET_AVAILABILITY && ver > 22 && ver < 38) {
			reader.readBoolean(StateKey.INTERNET_AVAILABLE); // read and discarded for these format versions
		}
		geofenceName = ver < 38 ? null : reader.readTitle(StateKey.GEOFENCE_NAME);
		callType = ver < 47 ? CallType.UNKNOWN : reader.readEnum(StateKey.CALL_TYPE, CallType.class);
		importance = ver < 54 ? ImportanceLevel.UNKNOWN : reader.readEnum(StateKey.IMPORTANCE, ImportanceLevel.class);
	}
	
	// Builds a report from values. activityConfidence is narrowed to a byte, so values outside
	// -128 to 127 wrap; for example, 200 becomes -56.
	public StateReport(long time,
						final TaskType type,
						final ServiceState2 serviceState,
						final ActivityType activityState,
						final int activityConfidence,
						final PhoneCallState callState,
						final DataDirection dataActivity,
						final ConnectionState dataConnection,
						boolean roaming,
						final SupplicantState wifiState,
						final String geofenceName,
						final CallType callType,
						final ImportanceLevel importance) {
		super(null);
		items = new ArrayList<AbstractNode>();
		this.time = time;
		this.type = type;
		this.serviceState = serviceState;
		this.activityState = activityState;
		this.activityConfidence = (byte)activityConfidence;
		this.callState = callState;
		this.dataActivity = dataActivity;
		this.dataConnection = dataConnection;
		this.roaming = roaming;
		this.wifiState = wifiState;
		this.geofenceName = geofenceName;
		this.callType = callType;
		this.importance = importance;
	}

	@Override
	public String getName() {
		return "state";
	}
	
	// Holds "STATE", the upper-cased node name.
	public static final String UPPER_TYPE = "state".toUpperCase();

	public static final StateReport INSTANCE;

	static {
		// A read failure from Common.defaultSink trips the assert only when assertions are
		// enabled; otherwise INSTANCE stays null.
		StateReport _instance = null;
		try {
			_instance = new StateReport(Common.defaultSink);
		} catch (DataStreamException e) {
			assert false;
		}
		INSTANCE = _instance;
	}

	@Override
	public StateReport readFrom(final ValueReader reader)
			throws ItemReadException {
		return new StateReport(reader);
	}

	public final List<AbstractNode> items;

	// Returns the live items list, so changes made through it affect this report directly.
	@Override
	public List<AbstractNode> getChildren() { return items; }

	@Override
	public boolean hasChildren() { return true; }
	
	public ActivityType getActivityState() { return activityState; }
	
	public long getTime() { return time; }
	
	public TaskType getType() { return type; }

	public final long time;
	public final TaskType type;
	public final ServiceState2 serviceState;
	public final ActivityType activityState;
	public final byte activityConfidence;
	public final PhoneCallState callState;
	public final DataDirection dataActivity;
	public final ConnectionState dataConnection;
	public final boolean roaming;
	public final SupplicantState wifiState;
	public final String geofenceName;
	public final CallType callType;
	public final ImportanceLevel importance;
	
	@SuppressWarnings("incomplete-switch")
	@Override
	public void writeTo(DataWriter writer) throws ItemWriteException {
		// Writes the current layout whatever version the report was read from. INTERNET_AVAILABLE
		// appears in keysInOrder but has no case, so the loop writes nothing for it.
		for (StateKey key : StateKey.keysInOrder()) {
			switch (key) {
			case STIME : writer.writeReference(StateKey.STIME, time); break;
			case STYPE : writer.writeEnum(StateKey.STYPE, type); break;
			case SERVICE_STATE : writer.writeEnum(StateKey.SERVICE_STATE, serviceState); break;
			case ACTIVITY_STATE : writer.writeEnum(StateKey.ACTIVITY_STATE, activityState); break;
			case ACTIVITY_CONFID : writer.writeByte(StateKey.ACTIVITY_CONFID, activityConfidence); break;
			case CALL_STATE : writer.writeEnum(StateKey.CALL_STATE, callState); break;
			case DATA_ACTIVITY : writer.writeEnum(StateKey.DATA_ACTIVITY, dataActivity); break;
			case DATA_CONNECTION : writer.writeEnum(StateKey.DATA_CONNECTION, dataConnection); break;
			case ROAMING : writer.writeBoolean(StateKey.ROAMING, roaming); break;
			case WIFI_STATE : writer.writeEnum(StateKey.WIFI_STATE, wifiState); break;
			case GEOFENCE_NAME : writer.writeTag(StateKey.GEOFENCE_NAME, geofenceName); break;
			case CALL_TYPE: writer.writeEnum(StateKey.CALL_TYPE, callType); break;
			case IMPORTANCE: writer.writeEnum(StateKey.IMPORTANCE, importance); break;
			}
		}
	}

	// Each constant's flags come from one of three constructors, and the int form sets maxSize.
	// Only INTERNET_AVAILABLE uses the two-boolean form, which makes it required with optional
	// false; every other key has optional true.
	public static enum StateKey implements Sized {
		STIME 			(false),
		STYPE			(false),
		SERVICE_STATE 	(true),
		ACTIVITY_STATE 	(false),
		ACTIVITY_CONFID (false),
		CALL_STATE		(true),
		DATA_ACTIVITY	(true),
		DATA_CONNECTION (true),
		ROAMING			(false),
		WIFI_STATE		(true),
		INTERNET_AVAILABLE 	(true, false),
		/**
		 * GEOFENCE_NAME is the only key with a non-zero maxSize, 60, which size() reports.
		 */
		GEOFENCE_NAME	(60, true),
		CALL_TYPE		(false),
		IMPORTANCE(false);
		
		

		private StateKey(int maxSize, boolean req) {
			this.required = req;
			this.optional = true;
			this.maxSize = maxSize;
		}
		
		private StateKey(boolean req) {
			this.maxSize = 0; this.required = req; this.optional = true;
		}
		
		private StateKey(boolean req, boolean repeated) {
			this.maxSize = 0; this.required = req; this.optional = repeated;
		}
		
		@Override
		public int size() { return maxSize; }
		public final int maxSize; public final boolean required; public final boolean optional;
		public static final ImmutableArray LOOKUP = ImmutableArray.of(values());
		/**
		 * Lists all fourteen keys in declaration order, as a new array on each call.
		 */
		public static StateKey[] keysInOrder() { return new StateKey[] { STIME, STYPE, SERVICE_STATE, ACTIVITY_STATE, ACTIVITY_CONFID,
				CALL_STATE, DATA_ACTIVITY, DATA_CONNECTION, ROAMING, WIFI_STATE, INTERNET_AVAILABLE, GEOFENCE_NAME, CALL_TYPE, IMPORTANCE }; }
	}
	
	public static abstract class StateRecordBase extends NodeBase {

		public StateRecordBase(ValueReader reader) {
			super(reader);
		}
		
	}
	
	// Base for state records that own child nodes. entries starts empty and getChildren returns it
	// directly, and subclasses cannot override either children method.
	public static abstract class ListStateRecord extends StateRecordBase {

		public ListStateRecord(ValueReader reader) {
			super(reader);
		}
		
		public final List<AbstractNode> entries = new ArrayList<AbstractNode>();

		@Override
		public final List<AbstractNode> getChildren() {
			return entries;
		}

		@Override
		public final boolean hasChildren() { return true; }
		
	}
	
	// Base for leaf state records. It reports no children, and getChildren returns null rather
	// than an empty list. Each record carries an id mode and a keepAll flag fixed at construction.
	public static abstract class AbstractStateRecord extends StateRecordBase {

		public AbstractStateRecord(ValueReader reader, boolean addId, boolean keepAll) {
			super(reader);
			// With addId false, as BrowsingRecord and DownloadRecord pass, the record gets
			// IdUsage.USE_PARENT; true gives USE_ID.
			this.idMode = addId ? IdUsage.USE_ID : IdUsage.USE_PARENT;
			this.keepAll = keepAll;
		}
		
		/**
		 * Takes the IdUsage directly, which allows values such as NONE that the boolean form
		 * cannot produce.
		 */
		public AbstractStateRecord(ValueReader reader, IdUsage useId, boolean keepAll) {
			super(reader);
			this.idMode = useId;
			this.keepAll = keepAll;
		}

		@Override
		public final List<AbstractNode> getChildren() {
			return null;
		}

		@Override
		public final boolean hasChildren() { return false; }

		public final IdUsage idMode;
		public final boolean keepAll;
		
	}
}
