package de.garrotec.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import de.ralvenex.data.impl.StateReport;
import de.telretra.DataStreamException;
import de.telretra.DataWriter;
import de.telretra.SampleListener;
import de.telretra.ServiceController;
import de.telretra.SystemStateMonitor;
import de.ralvenex.data.impl.DeviceConstants;

/**
 * Call sampler: phone-state broadcasts open and close a call record, which the next state sample
 * carries as CallData.
 */
public class NCsysStateDevCall2 extends BroadcastReceiver implements SampleListener {

    private static SysHelper.SampleRecord current;
    private static SysHelper.SampleRecord finished;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) return;
        final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        final String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        final long now = System.currentTimeMillis();
        synchronized (NCsysStateDevCall2.class) {
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                current = new SysHelper.SampleRecord(finished, false, number == null ? "" : number, now);
                current.setStartTime(now);
                current.setEnabled(true);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && current != null) {
                current.setEndTime(now);
                finished = current;
                current = null;
            }
        }
        if (ServiceController.hasInstance()) {
            ServiceController.getInstance().scheduleSample(now, TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                    ? DeviceConstants.TaskType.CALL_FINISH : DeviceConstants.TaskType.CALL_HOOK);
        }
    }

    @Override
    public void stAddSample(SystemStateMonitor monitor, StateReport report) {
        synchronized (NCsysStateDevCall2.class) {
            final SysHelper.SampleRecord record = current != null ? current : finished;
            if (record != null) {
                monitor.addEvent(report, SysHelper.buildSample(record));
                if (record == finished) finished = null;
            }
        }
    }

    @Override public void stPrepare() { }
    @Override public void stNoSample() { }
    @Override public void stSampleFinish(boolean pause) { }
    @Override public void closingFile(DataWriter writer, long start, long end) throws DataStreamException.StructureWriteException { }
    @Override public void start() { }
    @Override public void stop() { }
}
