package de.lansavia.clevertanken.mirrorlink.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.mirrorlink.android.commonapi.INotificationListener;
import com.mirrorlink.android.commonapi.INotificationManager;

import de.lansavia.clevertanken.base.BaseCleverTankenApplication;
import app.log.DebugLog;
import de.lansavia.clevertanken.notification.NotificationSender;

/**
 * Service handling the mirror link notifications, show them in the headunit of the car.
 */
public class MirrorLinkNotificationService extends IntentService {

    /** Logging tag. */
    private static final String TAG = MirrorLinkNotificationService.class.getSimpleName();

    /** Manager for the MirrorLink notification management. */
    private INotificationManager mNotificationManager;

    /** Manager to listen to notification state events. */
    private INotificationListener mNotificationListener = new INotificationListener.Stub() {

        // Only logged. Actions pressed on the head unit have no effect here.
        @Override
        public void onNotificationActionReceived(final int requestId, final int actionId) throws RemoteException {
            Log.d(TAG,"onNotificationActionReceived()");
        }

        @Override
        public void onNotificationConfigurationChanged(final Bundle config) throws RemoteException {
            Log.d(TAG,"onNotificationConfigurationChanged()");

        }

        @Override
        public void onNotificationEnabledChanged(final boolean enabled) throws RemoteException {
            Log.d(TAG,String.format("onNotificationEnabledChanged(%s)", enabled ? "true" : "false"));

            // Either branch drops the pending timeout. On enable, the notification is shown 1000
            // ms later on delayHandler, and onDestroy cancels that post.
            if(enabled) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNotifications(false);
                    }
                }, 1000);
            }
            else {
                // Disabled notifications end the request: its state is reported as false and the
                // service stops.
                timeoutHandler.removeCallbacks(timeoutRunnable);
                if(mNotificationToShow!=null) {
                    NotificationSender.updateRequestState(MirrorLinkNotificationService.this, mNotificationToShow.getInt("extra.request.id"),
                            false);
                }
                stopSelf();
            }
        }
    };

    /** Request or notification to show. */
    private Bundle mNotificationToShow;

    /** Handler delaying the display of the notification after notifications got enabled. */
    private final Handler delayHandler = new Handler();

    /** Handler for the timeout of the notification handling. */
    private final Handler timeoutHandler = new Handler();

    /** Timeout of the dispatch of the notification/request. */
    private final Runnable timeoutRunnable = new Runnable() {
        // Runs 5000 ms after onHandleIntent unless removed first, and shows the notification with
        // timeOut set to true.
        @Override
        public void run() {
            Log.d(TAG,"timeout()");
            showNotifications(true);
        }
    };

    /**
     * Default constructor.
     */
    public MirrorLinkNotificationService() {
        super("MirrorLinkNotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ((BaseCleverTankenApplication)this.getApplicationContext()).unregisterNotificationManager(this, mNotificationListener);
        timeoutHandler.removeCallbacks(timeoutRunnable);
        delayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * super.onStartCommand is not called, so IntentService's worker never receives the intent.
     * onHandleIntent runs here on the calling thread, and START_STICKY is returned only for
     * intents carrying a non-null "extra.data" bundle.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.d(TAG,"onStartCommand()");
        if(intent!=null && intent.hasExtra("extra.data") && intent.getBundleExtra("extra.data")!=null) {
            onHandleIntent(intent);
            return Service.START_STICKY;
        }

        return Service.START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Log.d(TAG,"onHandleIntent");
        // The timeout is posted before registering, so a stalled registration still ends in
        // showNotifications(true) after 5 s.
        if(intent!=null && intent.hasExtra("extra.data") && intent.getBundleExtra("extra.data")!=null) {
            // add timeout for the notification handling
            timeoutHandler.postDelayed(timeoutRunnable, 5000L);

            // register manager to show notifications
            mNotificationToShow = intent.getBundleExtra("extra.data");
            // onDestroy unregisters the same listener instance.
            mNotificationManager = ((BaseCleverTankenApplication)this.getApplicationContext()).registerNotificationManager(this,mNotificationListener);

            // notification could not be handled
            if(mNotificationToShow==null) {
                Log.d(TAG,"no mNotificationToShow available!");
                timeoutHandler.removeCallbacks(timeoutRunnable);
                stopSelf();
                return;
            }

            // notification not supported or no notification management
            if(mNotificationManager==null) {
                Log.d(TAG,"no notification support available!");
                timeoutHandler.removeCallbacks(timeoutRunnable);
                NotificationSender.updateRequestState(MirrorLinkNotificationService.this, mNotificationToShow != null ? mNotificationToShow.getInt("extra.request.id") : 0,
                        false);
                stopSelf();
                return;
            }

            // check if notifications can be sent and send notification
            try {
                // If notifications are already enabled, the notification is shown at once (which
                // reports its own state) and the timeout is removed. The bundle is cleared by then,
                // so the false state goes to request id 0, which receivers ignore.
                if(mNotificationManager.getNotificationEnabled()) {
                    showNotifications(false);
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    NotificationSender.updateRequestState(MirrorLinkNotificationService.this, mNotificationToShow != null ? mNotificationToShow.getInt("extra.request.id") : 0,
                            false);
                    stopSelf();
                    return;
                }
            }
            catch (RemoteException e) {
                // If the state cannot be read, the code falls through and tries to enable
                // notifications.
                DebugLog.error(TAG,"Could not read notification state");
            }

            // enable notifications and wait for the state change
            try {
                // After this, either the listener's enabled callback or the 5 s timeout finishes
                // the request.
                mNotificationManager.setNotificationSupported(true);
            }
            catch (RemoteException e) {
                DebugLog.error(TAG,"Could not enable notifications");
            }
        }
    }

    /**
     * Shows a notification on the MirrorLinkServer of the Headunit.
     *
     * @param timeOut <code>true</code> if notification has been time out, <code>false</code> otherwise.
     */
    private void showNotifications(final boolean timeOut) {
        // mNotificationToShow is cleared after sending, so a second call sends nothing but still
        // stops the service. The icon defaults to 0.
        Log.d(TAG,"showNotifications()");
        // show notification(s)
        if(mNotificationToShow!=null) {
            new NotificationSender(((BaseCleverTankenApplication)getApplicationContext()),
                    mNotificationManager).showNotification(mNotificationToShow.getInt("extra.request.id"),
                    timeOut,
                    mNotificationToShow.getString("extra.title"),
                    mNotificationToShow.getString("extra.message"),
                    mNotificationToShow.getInt("extra.icon", 0),
                    NotificationSender.NotificationAction.fromBundle(mNotificationToShow, "extra.positive"),
                    NotificationSender.NotificationAction.fromBundle(mNotificationToShow, "extra.negative"),
                    null);
            mNotificationToShow = null;
        }

        // stop service
        stopSelf();
    }
}
