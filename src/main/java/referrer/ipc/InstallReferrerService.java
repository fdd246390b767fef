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

            // The descriptor must match the remote interface token exactly. A local object of
            // another type falls back to a Proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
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
                Bundle bundle2 = null;
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    // A 1 or 0 presence flag comes before the Bundle so that null can be sent. The
                    // reply is read with the same convention.
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else parcel.writeInt(0);
                    // Code 1 selects this method. Flags 0 makes the call wait for the reply.
                    remote.transact(1, parcel, parcel2, 0);
                    // Rethrows any exception the service wrote, before the result is read.
                    parcel2.readException();
                    if (parcel2.readInt() != 0) bundle2 = Bundle.CREATOR.createFromParcel(parcel2);
                    return bundle2;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }


    }



}
