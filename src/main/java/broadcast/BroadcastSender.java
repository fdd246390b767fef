package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends and receives the app's in-process broadcasts (login changes, drive changes, list updates).
 */
public final class BroadcastSender {

    private static BroadcastSender instance;

    private final LocalBroadcastManager manager;

    private BroadcastSender(Context context) {
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized BroadcastSender getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastSender(context);
        }
        return instance;
    }

    public boolean send(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
