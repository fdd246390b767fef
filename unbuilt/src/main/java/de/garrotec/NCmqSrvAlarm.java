/*
 * An Android service with two start paths. Started with an action, it promotes itself to the
 * foreground with a silent notification. On a plain start it hands work to NCmqActBG on Android
 * 8.0 and later, or to ServiceController.execute() on older versions.
 * startForgroundForNotification switches foreground mode on or off from outside, using the same
 * notification number to show and to cancel.
 */
package de.garrotec;

import de.telretra.AppHelper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.telretra.Log2;

import de.telretra.ServiceController;
import de.garrotec.mq.MCsrvDefsI;

/**
* NCmqSrvAlarm
*/
public class NCmqSrvAlarm extends Service
{
    private static final String TAG = "NCmqSrvAlarm";

    private static final int NOTIFICATION_NUM = 111;
    private static final String NOTIFICATION_ID = "de.garrotec.BG";
    private static final String SRV_NF_START = "SRV_NF_START";

//------------------------------------------------------------------------------

    public static void startForgroundForNotification (boolean en)
    {
        Application app = AppHelper.get();
        // The service started or stopped here is whatever class ServiceController reports, not
        // necessarily this one.
        Class<?> clSrvAlarm = ServiceController.ref().getSrvClass();

        Intent alarmIntent = new Intent(app, clSrvAlarm);
        if (en)
        {
            alarmIntent.setAction(SRV_NF_START);
            // startForegroundService obliges the service to call startForeground soon after it
            // starts. The action set here routes onStartCommand to _nfStarted, which makes that
            // call.
            app.startForegroundService(alarmIntent);
        }
        else
        {
            Object sys = app.getSystemService(NotificationManager.class);
            NotificationManager nm = (NotificationManager)sys;
            nm.cancel(NOTIFICATION_NUM);
            app.stopService(alarmIntent);
        }
    }

//------------------------------------------------------------------------------

    @Override
    public final void onCreate ()
    {
        Logger.debug(TAG, "create");
    }

    @Override
    public final void onDestroy ()
    {
        Logger.info(TAG, "destroy");
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public final void onLowMemory ()
    {
        Logger.info(TAG, "lowMemory");
    }

//------------------------------------------------------------------------------

    @Override
    public final int onStartCommand (Intent intent, int flags, int startId)
    {
        // Without a valid controller nothing runs, but START_STICKY still asks the system to
        // restart the service later.
        if (ServiceController.isValid() == false)
            return START_STICKY;

        // Any non-null action takes this foreground path, not only SRV_NF_START. A sticky restart
        // delivers a null intent, so it falls through to the plain start below.
        if ((intent != null) && (intent.getAction() != null))
        {
            Logger.info(TAG, "Action: %s", intent.getAction());
            _nfStarted();
            return super.onStartCommand(intent, flags, startId);
        }
        Logger.debug(TAG, "start");

        if (MCsrvDefsI.BUILD_IS_OREO)
            NCmqActBG.start(getApplication());
        else
            ServiceController.ref().execute();

        return START_STICKY;
    }

    @Override
    public final IBinder onBind (Intent intent)
    {
        return null;
    }

//------------------------------------------------------------------------------

    @SuppressLint("NewApi")
    private void _nfStarted ()
    {
        Application app = AppHelper.get();

        Object sys = app.getSystemService(NotificationManager.class);
        NotificationManager nm = (NotificationManager)sys;

        // Creating a channel whose ID already exists does not add a second one, so repeated starts
        // reuse the same channel.
        NotificationChannel nc = new NotificationChannel(NOTIFICATION_ID, "MQ2", NotificationManager.IMPORTANCE_LOW);
        nc.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        nc.setShowBadge(false);
        nm.createNotificationChannel(nc);

        Notification.Builder nb = new Notification.Builder(app, NOTIFICATION_ID);
        nb.setSmallIcon(android.R.drawable.arrow_up_float);
        nb.setContentText("MQ2");

        startForeground(NOTIFICATION_NUM, nb.build());
    }

//------------------------------------------------------------------------------
}
