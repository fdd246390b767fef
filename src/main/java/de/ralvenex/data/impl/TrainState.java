/*
 * Records a train snapshot (train type, time zone, position, GPS status, map tile, speed and
 * server time) as an immutable state record. The reader constructor decodes fields in the same
 * order writeTo emits them, with time zone and GPS status present only in streams whose version is
 * above 51; readFrom just wraps that constructor. INSTANCE is a default record read from
 * Common.defaultSink at class load.
 */
package de.ralvenex.data.impl;

import de.telretra.AbstractNode;
import de.telretra.Common;
import de.telretra.ImmutableArray;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.ValueReader;

//---------------------------------------------------------------------------------------------------------------------
public class TrainState extends StateReport.AbstractStateRecord {
//---------------------------------------------------------------------------------------------------------------------

	public enum TrainField implements Common.Sized {

		/**
		 * The three string fields carry a length of 30, which size() reports; fields built without
		 * a length report 0, and only latitude and longitude are non-mandatory.
		 */
		train_type( true, 30 ),
		tzn( true, 30 ),
		latitude,
		longitude, 
		gps_status( true, 30 ),
		
		tileX( true ),
        tileY( true ),
        speed( true ),
        serverTime( true ),

		;

		


		public final boolean mandatory;
		public final int length;
		public static final ImmutableArray LOOKUP = ImmutableArray.of(values());

		TrainField() {
			this.mandatory = false;
			this.length = 0;
		}

		TrainField(boolean isMandatory) {
			this.mandatory = isMandatory;
			this.length = 0;
		}
	
		TrainField(boolean isMandatory,  int length) {
			this.mandatory = isMandatory;
			this.length = length;
		}

		
		@Override
		public int size() {
			return length;
		}

	}
    
    final public String trainType;
    final public String timeZone;
    final public float latitude;
    final public float longitude;
    final public String gpsStatus;
    final public short tileX;
    final public short tileY;
    final public short speed;
    final public long serverTime;

    final public static TrainState INSTANCE;
    static {
        TrainState defaultRecord = null;
        try {
            defaultRecord = new TrainState(Common.defaultSink);
        } catch (DataStreamException e) {
            // If reading the default fails, INSTANCE stays null unless assertions are enabled.
            assert false;
        }
        INSTANCE = defaultRecord;
    }


//---------------------------------------------------------------------------------------------------------------------
    public TrainState( String trainType, String  timeZone, float latitude, float longitude, String gpsStatus, short tileY,  short tileX, short speed, long serverTime ) {
//---------------------------------------------------------------------------------------------------------------------

        super(null, false, false);
        
        // The parameters list tileY before tileX, the reverse of the field order and of the read
        // and write order, so callers must pass them in that swapped position.
        this.trainType = trainType;
        this.timeZone = timeZone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.gpsStatus = gpsStatus;
        this.tileY = tileY;
        this.tileX = tileX;
        this.speed = speed;
        this.serverTime = serverTime;
        
    }


//---------------------------------------------------------------------------------------------------------------------
    public TrainState(ValueReader in) throws DataStreamException.ItemReadException {
//---------------------------------------------------------------------------------------------------------------------

        super(in, false, false);
        // The stream version gates the optional strings: at version 51 or below timeZone and
        // gpsStatus become null and nothing is read for them, so latitude is read next; from 52 on
        // both are read in their slots.
        int isoUpgrade = in.getVersion();
        this.trainType = in.readTitle( TrainField.train_type ); 
        this.timeZone = isoUpgrade > 51  ? in.readTitle( TrainField.tzn ) : null;
        this.latitude = in.readFloat( TrainField.latitude );
        this.longitude = in.readFloat( TrainField.longitude );
        this.gpsStatus = isoUpgrade > 51 ? in.readTitle( TrainField.gps_status ) : null;
        this.tileX = in.readShort( TrainField.tileX );
        this.tileY = in.readShort( TrainField.tileY );
        this.speed = in.readShort( TrainField.speed );
        this.serverTime = in.readLong( TrainField.serverTime );

    }


    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public AbstractNode readFrom(ValueReader in) throws DataStreamException.ItemReadException {
        return new TrainState( in );
    }

	
	@Override
	public String getName() {
		return "train";
	}

	
	//---------------------------------------------------------------------------------------------------------------------
    @Override
    public void writeTo(DataWriter out) throws DataStreamException.ItemWriteException {
    //---------------------------------------------------------------------------------------------------------------------

        out.writeTag(TrainField.train_type, trainType);
        // Both version-gated strings are written regardless of value, including the null left by a
        // stream of version 51 or below.
        out.writeTag(TrainField.tzn, timeZone);
        out.writeFloat(TrainField.latitude, latitude);
        out.writeFloat(TrainField.longitude, longitude);
        out.writeTag(TrainField.gps_status, gpsStatus);
        // Tile coordinates go out X then Y, matching the reader rather than the constructor's
        // parameter order.
        out.writeShort( TrainField.tileX, tileX );
        out.writeShort( TrainField.tileY, tileY );
        out.writeShort( TrainField.speed, speed );
        out.writeReference(TrainField.serverTime, serverTime);
    }
}
