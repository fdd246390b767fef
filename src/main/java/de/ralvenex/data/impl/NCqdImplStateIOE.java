/*
 * Carries a single environment value as an immutable state record, built either directly or by
 * reading it from a ValueReader after the superclass constructor has been handed that reader.
 * writeTo emits just the enum under EnvField.ENV, and readFrom returns a new record instead of
 * changing this one.
 */
package de.ralvenex.data.impl;

import de.telretra.Common;
import de.telretra.ImmutableArray;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ValueReader;

public final class NCqdImplStateIOE extends StateReport.AbstractStateRecord {

	public enum enEnv {

		INDOOR,
		OUTDOOR,
		TRAIN,
		BUS,
		CAR,
		OTHER,

	}
	
	public final enEnv environment;
	

	
	public static enum EnvField implements Common.Sized {

		ENV,
		;

		
		
		public final static ImmutableArray LOOKUP = ImmutableArray.of(values());

		@Override
		public int size() {
			return 0;
		}
		
	}

	
	/**
	 * Built once at class load by reading from Common.defaultSink; if reading throws, the assert
	 * fails only when assertions are enabled, otherwise INSTANCE is left null.
	 */
	public static final NCqdImplStateIOE INSTANCE;
	static {
		NCqdImplStateIOE defaultRecord = null;
		try {
			defaultRecord = new NCqdImplStateIOE(Common.defaultSink);
		} catch (DataStreamException e) {
			assert false;
		}
		INSTANCE = defaultRecord;
	}

//-----------------------------------------------------------------------------------------------
	// Construction
//-----------------------------------------------------------------------------------------------

	public NCqdImplStateIOE(enEnv environment) {
		
		super(null, false, false);
		
		this.environment = environment;
		
	}
	
	public NCqdImplStateIOE(ValueReader in) throws DataStreamException.ItemReadException {

		super(in, false, false);
		
		this.environment = in.readEnum(EnvField.ENV, enEnv.class);
		
	}

	@Override
	public NCqdImplStateIOE readFrom(ValueReader in) throws DataStreamException.ItemReadException {
		return new NCqdImplStateIOE(in);
	}

	@Override
	public String getName() {
		return "ioe";
	}
	
	@Override
	public void writeTo(DataWriter out) throws DataStreamException.ItemWriteException {
		out.writeEnum(EnvField.ENV, environment);
	}

}
