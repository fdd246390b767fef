/*
 * Application base that binds the MirrorLink Common API service on creation, if one is installed,
 * and keeps its interface while connected. Subclasses supply the start and home intents.
 * registerNotificationManager obtains a head-unit notification manager and records it against the
 * caller's listener. unregisterNotificationManager later drops that record and unregisters the
 * manager. While no service is bound, registration returns null and records nothing.
 */
package de.lansavia.clevertanken.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.INotificationListener;
import com.mirrorlink.android.commonapi.INotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCleverTankenApplication extends Application
{

    public abstract Intent createStartIntent(Activity activityToStart);

    public abstract Intent createHomeIntent(Activity activityToStart);

    /** The MirrorLink server's Common API while bound (a head unit is connected), else null. */
    private ICommonAPIService mirrorLinkService;
    /**
     * Holds the managers handed out, keyed by listener, so unregistering can find them;
     * registering the same listener again replaces the earlier entry.
     */
    private final Map<INotificationListener, INotificationManager> notificationManagers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding is asynchronous, so mirrorLinkService stays null until onServiceConnected runs,
        // and registrations made before then return null.
        bindMirrorLinkService();
    }

    /** Binds the Common API of an installed MirrorLink server. */
    private void bindMirrorLinkService() {
        Intent intent = new Intent(ICommonAPIService.ACTION_BIND);
        List<ResolveInfo> services = getPackageManager().queryIntentServices(intent, 0);
        // With no MirrorLink server installed nothing is bound, and because binding happens only
        // here, the service field stays null.
        if (services.isEmpty()) {
            return;
        }
        // The explicit component comes from the first resolved service, so when several servers
        // are installed the first one in the query result is used.
        intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mirrorLinkService = ICommonAPIService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared on disconnect so that later registrations return null instead of calling
                // a dead binder.
                mirrorLinkService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** The head unit's notification service, reporting to the listener; null without a head unit. */
    public INotificationManager registerNotificationManager(Context context, INotificationListener listener) {
        if (mirrorLinkService == null) {
            return null;
        }
        try {
            INotificationManager manager = mirrorLinkService.getNotificationManager(context.getPackageName(), listener);
            if (manager != null) {
                notificationManagers.put(listener, manager);
            }
            return manager;
        } catch (RemoteException e) {
            return null;
        }
    }

    public void unregisterNotificationManager(Context context, INotificationListener listener) {
        // Removing the entry before unregistering means a failing remote call still leaves nothing
        // behind; a listener that was never registered is ignored.
        INotificationManager manager = notificationManagers.remove(listener);
        if (manager != null) {
            try {
                manager.unregister();
            } catch (RemoteException e) {
                // the head unit is gone already
            }
        }
    }
}
