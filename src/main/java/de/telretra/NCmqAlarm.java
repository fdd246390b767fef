package de.telretra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An alarm tick: while the measurement is on, the keep-alive service takes a sample.
 */
public class NCmqAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ServiceController.hasInstance() && ServiceController.getInstance().isActive()) {
            NCmqSrvMgr.startService(NCmqSrvMgr.enSrvType.START_SIMPLE);
        }
    }
}
