/*
 * Sample listener that, once started, registers a receiver for screen-on, screen-off and
 * user-present broadcasts. It draws on the ScreenTimeTracker singleton: a report for each sample
 * in stAddSample, and a snapshot written when a file closes. The active flag, set by start and
 * cleared by stop, gates both.
 */
package de.telretra;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import de.ralvenex.data.impl.ScreenSampleData;
import de.ralvenex.data.impl.StateReport;

public class ScreenStateSensor extends SampleListenerAdapter {
  public boolean active;
  public BroadcastReceiver screenReceiver;

  @Override
  public void stAddSample( SystemStateMonitor _stateMonitor,StateReport _cNode ) {
    if (!active) return;
    ScreenSampleData ssd = ScreenTimeTracker.INSTANCE.takeReport();
    if (ssd != null){
      _stateMonitor.addEvent( _cNode, ssd);
    }
  }

  @Override
  public void closingFile( DataWriter _writer, long _startTime, long _endTime ) throws DataStreamException.StructureWriteException {
    if (!active) return ;
    ScreenStats screenStats = ScreenTimeTracker.INSTANCE.takeSnapshot();
    if (screenStats != null){
      _writer.writeObject( screenStats );
    }
  }

  @Override
  public void start() {
    screenReceiver = new ScreenStateReceiver();
    IntentFilter filter= new IntentFilter( Intent.ACTION_SCREEN_ON );
    filter.addAction( Intent.ACTION_SCREEN_OFF );
    filter.addAction( Intent.ACTION_USER_PRESENT );
    AppHelper.getApplication().registerReceiver( screenReceiver, filter );
    // The tracker is initialised before active turns on, so stAddSample and closingFile never
    // reach it earlier.
    ScreenTimeTracker.INSTANCE.init();
    active = true;
  }

  @Override
  public void stop() {
    AppHelper.getApplication().unregisterReceiver( screenReceiver );
    active = false;
  }
}
