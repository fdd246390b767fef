// Stand-in for a MirrorLink head unit, as the MirrorLink server on the phone serves it through the Common API:
// notifications start disabled; setNotificationSupported(true) enables them (reported to the app's listener on
// the main thread), and each notification sent while enabled is kept in `shown` (title, body, action names).
package headunit;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.INotificationListener;
import com.mirrorlink.android.commonapi.INotificationManager;

import java.util.ArrayList;
import java.util.List;

public class HeadUnitStandIn extends ICommonAPIService.Stub {

    public final List<String> shown = new ArrayList<>();
    /** The apps' registered listeners. */
    public final List<INotificationListener> listeners = new ArrayList<>();
    private boolean enabled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public INotificationManager getNotificationManager(String packageName, final INotificationListener listener) {
        listeners.add(listener);
        return new INotificationManager() {
            @Override
            public boolean getNotificationEnabled() {
                return enabled;
            }

            @Override
            public void setNotificationSupported(boolean supported) {
                if (supported != enabled) {
                    enabled = supported;
                    handler.post(() -> {
                        try {
                            if (listeners.contains(listener)) listener.onNotificationEnabledChanged(supported);
                        } catch (RemoteException e) {
                            // listener gone
                        }
                    });
                }
            }

            @Override
            public int sendClientNotification(String title, String body, Uri iconUrl, List<Bundle> actionList) {
                if (!enabled) {
                    return -1;
                }
                StringBuilder entry = new StringBuilder(title).append(" | ").append(body);
                for (Bundle action : actionList) {
                    entry.append(" | ").append(action.getString("ACTION_NAME"));
                }
                shown.add(entry.toString());
                return shown.size();
            }

            @Override
            public void unregister() {
                listeners.remove(listener);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
    }
}
