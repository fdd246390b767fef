// Stand-in for the AIDL callback interface of the car maker's "vex" service (see a_2): it is told the address
// of the car's SAI service. Only the members the app uses.
package h.e.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface b_2 extends IInterface {

    /** The SAI service is reachable at the given address. */
    void g8(String address) throws RemoteException;

    /** The binder side of the callback. */
    abstract class a_2 extends Binder implements b_2 {
        private static final String DESCRIPTOR = "h.e.a.a.a.b_2";

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
