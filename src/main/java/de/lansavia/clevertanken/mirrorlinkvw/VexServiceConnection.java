package de.lansavia.clevertanken.mirrorlinkvw;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.DebugLog;

/**
 * Connection to the vex service: registers the {@link ConnectionService}'s callback, which then
 * receives the SAI address. Without a usable vex service the SAI is connected without an address.
 */
class VexServiceConnection implements ServiceConnection {

    private final ConnectionService service;

    VexServiceConnection(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        DebugLog.debug(ConnectionService.TAG, "onServiceConnected(" + name + ")");
        service.vexService = h.e.a.a.a.a_2.Stub.asInterface(binder);
        try {
            if (service.vexService != null) {
                service.vexService.registerCallback(service.vexCallback);
            } else {
                service.vexCallback.g8(null);
            }
        } catch (RemoteException e) {
            DebugLog.error(ConnectionService.TAG, "vex service failed: " + e.getMessage());
            try {
                service.vexCallback.g8(null);
            } catch (Exception e2) {
                DebugLog.error(ConnectionService.TAG, "connect without address failed: " + e2.getMessage());
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DebugLog.debug(ConnectionService.TAG, "onServiceDisconnected(" + name + ")");
        service.vexService = null;
    }
}
