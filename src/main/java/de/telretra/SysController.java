/*
 * Drives periodic sampling into daily files. The constructor builds a fixed, ordered list of
 * sample listeners, which start, stop and notifyClosingFile walk in that order. collectSample
 * rotates the DailyFile and opens or creates the sample file, then drains queued log records and
 * asks SystemStateMonitor for a StateReport. It adds SIM card data when the SIM signature has
 * changed and writes the report only when it qualifies. processPendingFiles lets listeners finish
 * each earlier .nq2 file, then zips it to .nz2 and deletes it.
 */
package de.telretra;

import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.location.LocationServices;

import de.ralvenex.data.impl.GpsData;
import de.ralvenex.data.impl.NCqdImplStateIOE;
import de.ralvenex.data.impl.ScreenSampleData;
import de.ralvenex.data.impl.SimCardData;
import de.ralvenex.data.impl.StateReport;
import de.ralvenex.data.impl.DeviceConstants;
import de.garrotec.sys.NCsysStateDevCall2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SysController{
  
  public static final Map APP_NAMES;
  static {
    HashMap map = new HashMap();
    map.put( "com.whatsapp", "WhatsApp" );
    map.put( "com.microsoft.office", "Office" );
    map.put( "com.linkedin.android", "LinkedIn" );
    map.put( "com.booking.dcl", "*" );
    map.put( "com.gsma.mwcapp.account", "*" );
    APP_NAMES = map;
  }


  public final DailyFile dailyFile;
  /**
   * Filled by addRecord and drained by collectSample, both under this object's lock.
   */
  public final ObjectArray pendingSamples;
  /**
   * Persists the last SIM signature so an unchanged SIM set is not written again after a restart;
   * cleared whenever a new sample file is created.
   */
  public final SerialStore signatureStore;
  public final ImmutableArray<SampleListener> sampleListeners;
  public final GeofenceHelper geofenceHelper;
  /**
   * Null until read back from signatureStore.
   */
  public String lastSignature;
  public NCqdImplStateIOE.enEnv env;

  public SysController( String _prefix ) {
    dailyFile = new DailyFile( _prefix );
    pendingSamples = ObjectArray.of( LogRecord.class );
    signatureStore = new SerialStore( "NCsysCtrl" );
    geofenceHelper = GeofenceHelper.getInstance(AppHelper.getApplication(), LocationServices.getGeofencingClient(AppHelper.getApplication()));
    ObjectArray listeners = ObjectArray.of( SampleListener.class );
    listeners.add( SystemStateMonitor.getInstance() );
    listeners.add( new NCsysStateDevCall2() );
    // Any Throwable while building FusedLocationSampler swaps in GpsLocationTracker, so exactly one of
    // the two is present.
    try{
      listeners.add( new FusedLocationSampler() );      
    }catch (Throwable t){
      Log2.logWarning( "NCsysCtrl", t.getMessage()  );
      listeners.add( new GpsLocationTracker() );      
    }
    listeners.add( new CellStateMonitor() );
    listeners.add( new TrafficSampler() );
    listeners.add( new WifiStateSampler() );
    listeners.add( ActivityStateMonitor.getInstance() );
    listeners.add( new SensorSampler() );
    listeners.add( BatteryStatusSampler.getInstance() );
    listeners.add( LatencyTester.INSTANCE );
    listeners.add( ThroughputTester.INSTANCE );
    listeners.add( new ScreenStateSensor() );
    // The audio monitor is added only on API level 31 and above.
    if( Build.VERSION.SDK_INT >= 31 ) {
      listeners.add( new AudioStateMonitor() );
    }
    listeners.add( PerformanceTester.INSTANCE );
    listeners.add( TrainSampler.INSTANCE );
    listeners.add( Traceroute.INSTANCE );
    sampleListeners = listeners.toImmutable();
  }
  
  public void addRecord( Logger.LogRecord _record ) {
    // These checks run only when assertions are enabled.
    assert _record != null;
    assert !_record.level.isError();
    LogRecord logRecord = new LogRecord( _record );
    synchronized( pendingSamples ) {
      pendingSamples.add( logRecord );
    }
  }

  public DataWriter openSampleFile() throws DataStreamException.WriterCreateException,
                                         DataStreamException.StructureWriteException,
                                         DataStreamException.ItemWriteException
  {
    // Needs dailyFile.rotateFile to have run first, or getFile returns null.
    File file = dailyFile.getFile();
    long lastDay = dailyFile.getLastDay();
    DataWriter result;
    if( file.exists() ) {
      result = BinaryStore.openForAppend( file );
    } else {
      String hardware = BuildInfo.hardware;
      String vendor = BuildInfo.manufacturer;
      // Drops a leading vendor name: hardware "AbcX1" with vendor "Abc" gives "X1".
      String name = hardware.startsWith(vendor) ? hardware.substring(vendor.length()) : hardware;
      String did = ServiceController.getInstance().getDeviceId();
      String advUuid = ServiceController.getInstance().getAdvUuid();
      short tzOffset = ServiceController.getInstance().getTzOffset();
      String appVersion = getAppVersion();
      SignalStrengthUtils.getSimSlot();
      short dataSlot = SignalStrengthUtils.getDefaultDataSlot();
      short voiceSlot = SignalStrengthUtils.getDefaultVoiceSlot();
      short activeSims = SignalStrengthUtils.countActiveSims(AppHelper.getPrimaryTelephonyManager());
      DeviceInfo deviceInfo = new DeviceInfo( dailyFile.getPrefix(),
                                              did,
                                              advUuid,
                                              lastDay,
                                              "6.5.3",
                                              AppHelper.getAppName(),
                                              appVersion,
                                              BuildInfo.osVersion,
                                              BuildInfo.androidRelease,
                                              parseDate(),
                                              name,
                                              BuildInfo.model,
                                              BuildInfo.radioVersion,
                                              vendor,
                                              ActivityMapper.getMnc(0),
                                              ActivityMapper.getPhoneNumber(0),
                                              ActivityMapper.getMcc(0),
                                              ActivityMapper.getMcc(1),
                                              voiceSlot,
                                              dataSlot,
                                              ActivityMapper.getSimState(0),
                                              tzOffset,
                                              NetPrefType.fromCode(ServiceController.getInstance().getNetPrefCode()),
                                              activeSims
      );
      lastSignature = null;
      // Forgetting the signature makes the next addStateSamples write SIM data into the new file.
      signatureStore.clear();
      result = BinaryStore.create( file, deviceInfo );
      // From API 26 on, the permission set is the first object written after the file is created.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AppHelper.getApplication();
        boolean readPhoneState = AppHelper.checkPermission(AppHelper.Permission.READ_PHONE_STATE);
        boolean accessCoarseLocation = AppHelper.checkPermission(AppHelper.Permission.ACCESS_COARSE_LOCATION);
        boolean requestDeviceStats = AppHelper.checkPermission(AppHelper.Permission.PACKAGE_USAGE_STATS);
        PermissionState bgLocation = PermissionState.forSdk( Build.VERSION.SDK_INT, AppHelper.checkPermission(AppHelper.Permission.ACCESS_BACKGROUND_LOCATION) );
        PermissionSet permissionSet = new PermissionSet(
            readPhoneState,
            accessCoarseLocation,
            false,
            requestDeviceStats,
            bgLocation
        );
        result.writeObject(permissionSet);
      }

    }
    return result;
  }
  
  public String buildSignature() {
    // Operator name, MCC and IMSI of slot 0, then of slot 1 when a second telephony manager
    // exists, joined with no separator; a null part appends "null".
    StringBuilder result = new StringBuilder( 100 );
    result.append( ActivityMapper.getOperatorName(0) );
    result.append( ActivityMapper.getMcc(0 ) );
    result.append( ActivityMapper.getImsi(0 ) );
    if(AppHelper.getSecondaryTelephonyManager() != null){
      result.append( ActivityMapper.getOperatorName(1) );
      result.append( ActivityMapper.getMcc(1 ) );
      result.append( ActivityMapper.getImsi(1 ) );
    }
    return result.toString();
  }
  
  ////////////////////////
  // Accessors

  public ImmutableArray<SampleListener> getSampleListeners() {
    return sampleListeners;
  }

  public GeofenceHelper getGeofenceHelper() {
    return geofenceHelper;
  }

  public String getAppVersion() {
    StringBuilder result = new StringBuilder( );
    try {
      // versionName "2.1" with versionCode 45 gives "2.1.45"; a package that cannot be found gives
      // "UNKNOWN".
      String verName = AppHelper.getApplication().getBaseContext().getPackageManager().getPackageInfo( AppHelper.getApplication().getBaseContext().getPackageName(), 0 ).versionName;
      int verCode = AppHelper.getApplication().getBaseContext().getPackageManager().getPackageInfo( AppHelper.getApplication().getBaseContext().getPackageName(), 0 ).versionCode;
      result.append( verName ).append( "." ).append( verCode );
    } catch( PackageManager.NameNotFoundException nnfe ) {
      result.append( "UNKNOWN" );
    }
    return result.toString();
  }

  public List getGeofences() {
    return geofenceHelper.getActiveLocations();
  }

  public NCqdImplStateIOE.enEnv getEnv() {
    return env;
  }

  ////////////////////////
  // Public methods

  public boolean isLocationAvailable() {
    return geofenceHelper.hasPendingLocations();
  }

  public boolean processPendingFiles() {
    // Returns true when at least one file was zipped.
    boolean result = false;
    File currentFile = dailyFile.getFile();
    String path = currentFile.getParent();
    // Scans the directory of today's file; today's file itself is skipped below.
    List pendingFiles = FxTools.findFiles( path, ".nq2", false );
    for( int i=0; i < pendingFiles.size(); i++ ) {
      File nqFile = (File) pendingFiles.get( i );
      if( !nqFile.equals( currentFile ) ) {
        // A timestamp of 0 or less skips the closing notification, but the file is still zipped.
        long lastDay = ActivityMapper.fileTimestamp(nqFile);
        // Closing time is one day (86,400,000 ms) after the file's day start.
        long closing = lastDay + 24*3600*1000;
        if (lastDay > 0){
          try{
            DataWriter writer = openIfExists( nqFile );
            if (writer != null){
              notifyClosingFile(writer, lastDay, closing);
              // flush also closes the reopened writer, as in collectSample.
              writer.flush();
            }
          } catch( Throwable thr ) {
            Log2.logWarning( "NCsysCtrl", FxTools.describeThrowable( thr ) );
          }
        }
        File zipFile = FxTools.changeExtension( nqFile, ".nz2" );
        try {
          FxTools.zip( zipFile, nqFile );
          result = true;
        } catch( Throwable thr ) {
          Log2.logError( "NCsysCtrl", thr );
        } finally {
          // The .nq2 file is deleted whether or not zipping succeeded.
          FxTools.deleteRecursive( nqFile );
        }
      }
    }
    return result;
  }

  public void registerListener() {
    SystemStateMonitor.getInstance().prepareSamplers(this);
  }
  
  public void unregisterListener() {
    SystemStateMonitor.getInstance().notifyNoSample( this );
  }
  
  public void start() {
    // A listener that fails to start is logged, and the rest still start.
    for( SampleListener listener : sampleListeners ) {
      try{
        listener.start();
      } catch( Throwable thrown ) {
        Object[] arg ={FxTools.stackTraceToString( thrown )};
        Log2.logError( "NCsysCtrl", "Starting device: %s", arg );
      }
    }
    // Geofences come back under the device key only when the service allows it; otherwise they are
    // disabled.
    if (ServiceController.getInstance().isAllowed()) geofenceHelper.restoreGeofences(ServiceController.getInstance().getDeviceKey());
    else geofenceHelper.disableGeofences();
  }
  
  public void stop() {
    // Unlike start, an exception here propagates, and later listeners are not stopped.
    for( SampleListener listener : sampleListeners ) {
      listener.stop();
    }
  }
  
  public void setFixedDay( boolean fixed ) {
    dailyFile.setFixed( fixed );
  }

  public boolean collectSample( long sampleTime, DeviceConstants.TaskType trigger) throws DataStreamException.WriterCreateException,
                                                                      DataStreamException.StructureWriteException,
                                                                      DataStreamException.ItemWriteException
  {
    long start = System.currentTimeMillis();
    // True when a fresh file is about to be created for the day.
    boolean result = dailyFile.rotateFile();
    
    // Appends to today's file if it exists; otherwise creates it with a device header.
    DataWriter writer = openSampleFile();
    boolean discard = false;
    try {
    
    synchronized( pendingSamples ) {
      // Records stop being written once more than 10,000 ms have passed since sampleTime; clear()
      // still empties the queue, so any records left unwritten are dropped.
      for( int i = 0; i < pendingSamples.size() && System.currentTimeMillis() - sampleTime <=  10000; i++ ) {
        writer.writeObject( (AbstractNode) pendingSamples.get( i ) );
      }
      pendingSamples.clear();
    }
    // Get sample data from system
    StateReport eventNode = SystemStateMonitor.getInstance().createSample(this, sampleTime, trigger);
    addStateSamples(eventNode);

    final int INTERVAL = 10000;
    // onSamplesReady is called before the env node is added and before any screen sample is
    // removed.
    if (ServiceController.getInstance().isToolReady()) ServiceController.getInstance().onSamplesReady(eventNode.getChildren());
    // Once setEnv has set a non-null value, every later report gets an environment node.
    if (env != null) eventNode.getChildren().add(new NCqdImplStateIOE(env));
    long dt = System.currentTimeMillis() - sampleTime;
    long sfAddSample = System.currentTimeMillis()-start;
    // discard true marks the report for writing. With sampleTime 0 and a current time of 4,000, dt
    // is 4,000, so the report is written; with dt 12,000 only the timings are logged.
    if (dt < INTERVAL) {
      discard = true;
    }
    // Location-boost reports ignore timing and are written only if a GpsData child is present.
    if (eventNode.getType() == DeviceConstants.TaskType.LOCATION_BOOST) {
      discard = false;
      for (int i = 0; i < eventNode.getChildren().size(); i++){
        if (eventNode.getChildren().get(i) instanceof GpsData) discard = true;
      }
    }
    // When rotateFile reported a fresh file, the first ScreenSampleData child is left out of the
    // report.
    if (result) {
      for (int i = 0; i < eventNode.getChildren().size(); i++){
        if (eventNode.getChildren().get(i) instanceof ScreenSampleData){
          eventNode.getChildren().remove(i);
          break;
        }
      }
    }

    if (discard) {
      try{
        writer.writeObject( eventNode );

      }catch (Throwable throwable){
        Object []tmplist = {FxTools.stackTraceToString(throwable)};
        Log2.logError("NCsysCtrl", "Error writing sample of %s:",  tmplist);
      }
    } else {
      Object[] tmp = {dt, sfAddSample};
      Log2.logInfo("NCsysCtrl", "sample dt: %d sfAddSample time: %d",  tmp);
    }
    } finally {
      // flush closes the streams; it runs in finally so a failed write does not leave them open.
      writer.flush();
    }
    // Skipped when any earlier step threw; otherwise it is told whether the report was written.
    SystemStateMonitor.getInstance().notifySampleFinish(this, discard);
    return result;
  }

  public void setEnv(NCqdImplStateIOE.enEnv _env){
    env = _env;
  }

  ////////////////////////
  // Helper methods

  public void notifyClosingFile( DataWriter writer,
                                  long startTime,
                                  long endTime )
  {
    // Each listener's failure is logged, so the remaining listeners still write to the file.
    for( SampleListener listener : sampleListeners ) {
      try{
        listener.closingFile( writer, startTime, endTime );
      }catch (Throwable thrown){
        Object[] arg = {  FxTools.stackTraceToString( thrown )};
        Log2.logError( "NCsysCtrl", "Error closing file: %s", arg );
      }
    }
  }

  public DataWriter openIfExists( File _file ) throws DataStreamException.WriterCreateException {
    DataWriter result = null;
    if( _file.exists() ) {
      result = BinaryStore.openForAppend( _file );
    }
    return result;
  }

  /**
   * Parses the security patch text in yyyy-MM-dd form as midnight in the default time zone; null
   * or unparsable text gives 0.
   */
  public long parseDate() {
    long result;
    try {
      String securityPatch = BuildInfo.securityPatch;
      if (securityPatch == null) return 0;
      SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd", Locale.ROOT );
      Date date = sdf.parse( securityPatch );
      result = date.getTime();
    } catch( Throwable thr ) {
      Log2.logError( "NCsysCtrl", thr );
      result = 0;
    }
    return result;
  }
  
  public void addStateSamples( StateReport stateReport ) {
    // Read from the store whenever lastSignature is null, that is at first use and after a new
    // file cleared both.
    if (lastSignature == null) {
      lastSignature = signatureStore.readAs( String.class );
    }
    String newSignature = buildSignature();
    if( newSignature == null) {
      lastSignature = "";
    } else if( !newSignature.equals( lastSignature ) ) {
      lastSignature = newSignature;
      signatureStore.write(lastSignature);
      addSimCardSample( stateReport, 0, ActivityMapper.getMcc(0 ), ActivityMapper.getMnc(0), ActivityMapper.getPhoneNumber(0));
      if(AppHelper.getSecondaryTelephonyManager() != null){
        addSimCardSample( stateReport, 1, ActivityMapper.getMcc(1), ActivityMapper.getMnc(1), ActivityMapper.getPhoneNumber(1) );
      }
    }
  }
  
  public void addSimCardSample(StateReport stateReport, int slot, String mcc, String mnc, String phone) {
    // A slot without an MCC adds no SimCardData.
    if (mcc == null) return ;
    stateReport.getChildren().add( new SimCardData( (byte)slot, mcc, mnc, phone ) );
    SignalStrengthUtils.detectSimSlot();

  }

  public void setUserId(String userId) {
    geofenceHelper.updateGeofences(userId);
  }
}
