/*
 * Holds one immutable snapshot of five permission values: four granted or not flags and a
 * PermissionState for background location. writeTo stores each value under its Permission
 * constant, and the reading constructor reads the same keys back in the same order. Readers whose
 * version is below 26 skip the background-location read. A shared DEFAULT instance is read from
 * Common.defaultSink when the class loads.
 */
package de.telretra;

/**
 * Attributes:
 * <ul>
 * <li>phone: [boolean]</li>
 * <li>location: [boolean]</li>
 * <li>contacts: [boolean]</li>
 * <li>usageStats: [boolean]</li>
 * <li>backgroundLocation: [PermissionState]</li>
 * </ul>
 * */
import de.telretra.DataStreamException.ItemReadException;
import de.telretra.DataStreamException.ItemWriteException;

@SuppressWarnings("WeakerAccess")
public final class PermissionSet extends AbstractNullListEntry
{
	/**
	 * Each constant is the key that one field is written and read under, and LOOKUP exposes
	 * values() in declaration order as an ImmutableArray.
	 */
	public enum Permission implements Common.Sized
	{
		PHONE, LOCATION, CONTACTS, USAGE_STATS, BACKGROUND_LOCATION;
		
		public static final ImmutableArray<Permission> LOOKUP = ImmutableArray.of(values());
		
		@Override
		public int size()
		{
			return 0;
		}
	}
	
	public final boolean           phone;
	public final boolean           location;
	public final boolean           contacts;
	public final boolean           usageStats;
	public final PermissionState backgroundLocation;
	
	public PermissionSet(boolean phone, boolean location, boolean contacts, boolean usageStats, PermissionState backgroundLocation)
	{
		super(null);
		this.phone = phone;
		this.location = location;
		this.contacts = contacts;
		this.usageStats = usageStats;
		this.backgroundLocation = backgroundLocation;
	}
	
	@Override
	public PermissionSet readFrom(ValueReader reader) throws ItemReadException
	{
		return new PermissionSet(reader);
	}
	
	@Override
	public String getName()
	{
		return "perm";
	}
	
	@Override
	public void writeTo(DataWriter writer) throws ItemWriteException
	{
		// The keys are written in the same order the reading constructor reads them: four
		// booleans, then the enum.
		writer.writeBoolean(Permission.PHONE, phone);
		writer.writeBoolean(Permission.LOCATION, location);
		writer.writeBoolean(Permission.CONTACTS, contacts);
		writer.writeBoolean(Permission.USAGE_STATS, usageStats);
		writer.writeEnum(Permission.BACKGROUND_LOCATION, backgroundLocation);
	}
	
	public PermissionSet(ValueReader reader) throws ItemReadException
	{
		super(reader);
		phone = reader.readBoolean(Permission.PHONE);
		location = reader.readBoolean(Permission.LOCATION);
		contacts = reader.readBoolean(Permission.CONTACTS);
		usageStats = reader.readBoolean(Permission.USAGE_STATS);
		// Background location is only present from version 26 on
		backgroundLocation = reader.getVersion() < 26 ? PermissionState.UNKNOWN : reader.readEnum(Permission.BACKGROUND_LOCATION, PermissionState.class);
	}
	
	/** Instance read from the default source. */
	public static final PermissionSet DEFAULT;
	
	static
	{
		PermissionSet e;
		
		try
		{
			// Common.defaultSink is passed in as the ValueReader.
			e = new PermissionSet(Common.defaultSink);
		}
		catch (DataStreamException ex)
		{
			// If reading throws, runs with assertions enabled fail here with an AssertionError;
			// otherwise DEFAULT is left null.
			assert false;
			e = null;
		}
		
		DEFAULT = e;
	}
}
