/*
 * Declares one binder call that sends an optional Bundle and returns an optional Bundle.
 * Stub.asInterface returns a same-process object registered under the descriptor string when one
 * is present. Otherwise it wraps the binder in Proxy, which writes the request into a Parcel, runs
 * transaction code 1 and reads the reply.
 */
package referrer.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements InstallReferrerService{


        public static InstallReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) return null;

            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            // A local object of another type is also wrapped in Proxy.
            if (iInterface == null || !(iInterface instanceof InstallReferrerService)) return new Proxy(iBinder);

            return (InstallReferrerService)iInterface;
        }


        private static class Proxy implements InstallReferrerService {

            private IBinder remote;


            Proxy(IBinder iBinder){
                remote = iBinder;
            }


            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Bundle result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    // An int flag of 1 or 0 says whether a Bundle follows, and the reply uses the
                    // same flag.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else data.writeInt(0);
                    remote.transact(1, data, reply, 0);
                    // Rethrows an exception sent by the remote side before the result is read.
                    reply.readException();
                    if (reply.readInt() != 0) result = Bundle.CREATOR.createFromParcel(reply);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }


    }



}
