package referrer.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The install-referrer call to the store's referrer service (here a binder answering as it does). */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerCallTest {

    @Test public void referrerCallRoundTrip() throws Exception {
        Binder store = new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=" + request.getString("package_name"));
                reply.writeNoException();
                reply.writeInt(1);
                answer.writeToParcel(reply, 0);
                return code == 1;
            }
        };
        Bundle request = new Bundle();
        request.putString("package_name", "de.lansavia.clevertanken");
        Bundle answer = InstallReferrerService.Stub.asInterface(store).getInstallReferrer(request);
        assertEquals("utm_source=de.lansavia.clevertanken", answer.getString("install_referrer"));
    }
}
