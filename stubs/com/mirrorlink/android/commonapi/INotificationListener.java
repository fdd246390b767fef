// Stand-in for the MirrorLink Common API (AIDL, served by the MirrorLink server on a phone connected to a head
// unit; not on any registry): the app's listener for the head unit's notification state. Members the app uses.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INotificationListener extends IInterface {

    void onNotificationEnabledChanged(boolean enabled) throws RemoteException;

    void onNotificationConfigurationChanged(Bundle config) throws RemoteException;

    void onNotificationActionReceived(int notificationId, int actionId) throws RemoteException;

    abstract class Stub extends Binder implements INotificationListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
