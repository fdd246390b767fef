package de.telretra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After a boot or an app update, starts the keep-alive service again while the measurement is on.
 */
public class NCmqBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ServiceController.hasInstance() && ServiceController.getInstance().isActive()) {
            NCmqSrvMgr.startService(NCmqSrvMgr.enSrvType.START_BOOT);
        }
    }
}
