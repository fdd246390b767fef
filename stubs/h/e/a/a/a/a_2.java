// Stand-in for the AIDL interface of the car maker's "vex" service (package com.vwag.infotainment.aa.vex),
// which hands the SAI address to the app. That service runs only on the phone paired with the car; it is
// not available here. Only the members the app calls; a bind to it fails, as on a phone without it.
package h.e.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    /** Registers the callback that receives the SAI address. */
    void registerCallback(b_2 callback) throws RemoteException;

    /** The binder side of the interface. */
    abstract class Stub extends Binder implements h.e.a.a.a.a_2 {
        private static final String DESCRIPTOR = "h.e.a.a.a.a_2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface of a binder in this process, or null (no proxy for another process here). */
        public static h.e.a.a.a.a_2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof h.e.a.a.a.a_2 ? (h.e.a.a.a.a_2) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
