// Stand-in for the MirrorLink Common API (AIDL, not on any registry): the entry service a MirrorLink server binds
// out under the action com.mirrorlink.android.service.BIND. Members the app uses.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICommonAPIService extends IInterface {

    String ACTION_BIND = "com.mirrorlink.android.service.BIND";

    /** The notification service for the app, reporting to the listener; null if the head unit has none. */
    INotificationManager getNotificationManager(String packageName, INotificationListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ICommonAPIService {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.ICommonAPIService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface of a binder in this process, or null (no proxy for another process here). */
        public static ICommonAPIService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICommonAPIService ? (ICommonAPIService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
