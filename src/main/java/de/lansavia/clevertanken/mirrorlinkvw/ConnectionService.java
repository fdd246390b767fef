/*
 * Bound service that opens and keeps a session with an SAI server through SAIClient, reporting
 * most state changes to the app as local broadcasts. bindVexService first tries to bind a vex
 * service whose callback supplies an address for connectSai. If that bind fails, it connects
 * without an address. SAIClient then calls back through ConnectionListener: a successful connect
 * or reconnect triggers authentication, which sets the connected flag, while errors and clean
 * closes run shutdownSai to unbind and reset state. The fields saiClient, connected and
 * serviceConnection are shared between these callbacks and the worker threads that connect and
 * disconnect.
 */
package de.lansavia.clevertanken.mirrorlinkvw;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.dravozo.Capabilities;
import de.dravozo.ConnectionListener;
import de.tellero.sai.client.SAIClient;
import de.tellero.sai.client.SAIConfiguration;

import app.log.DebugLog;

public class ConnectionService extends Service implements ConnectionListener
{
    static final String TAG = ConnectionService.class.getName();



    /**
     * Assigned on a worker thread in connectSai and replaced on each call, so it stays null until
     * the first connect thread runs.
     */
    SAIClient saiClient;

    /**
     * Non-null while a bind is outstanding. shutdownSai unbinds and clears it, and
     * startAndroidAutoService unbinds any earlier one before replacing it.
     */
    private ServiceConnection serviceConnection;

    // SAI implementation

    /**
     * boolean to show connect status of {@link ConnectionService}.
     */
    private boolean connected = false;

    /**
     * boolean to flag shut down {@link ConnectionService}.
     */
    boolean shutDown = false;

    /**
     * boolean to flag {@link ConnectionService} is bound.
     */
    boolean bound;

    /**
     * Service to control the connection to the SAI.
     */
    h.e.a.a.a.a_2 vexService;

    /**
     * Callback whose g8 method receives an address and starts a SAI connection to it.
     */
    h.e.a.a.a.b_2 vexCallback = new h.e.a.a.a.b_2.a_2() {
        @Override
        public void g8(String address) throws RemoteException {
            DebugLog.debug(TAG, "onVexConnected");
            connectSai(address);
        }
    };
    @Override
    public void onDataloss() {
        DebugLog.warn(TAG, "got a dataloss");
    }

    /**
     * Builds and connects the client on a new thread so the caller is not blocked. A null address
     * uses the configuration-only constructor. The service registers as listener before connect()
     * so every connection callback reaches it.
     */
    private void connectSai(final String address) {
        DebugLog.debug(TAG, String.format("connectSAI(%s)", address));

        new Thread(new Runnable() {
            @Override
            public void run() {
                SAIConfiguration config = new SAIConfiguration();

                config.setImmutableOnData(false);
                // After the server closes with bye, the client reconnects, and onReconnect and
                // onReconnectSuccessful then report it and authenticate again.
                config.setReconnectOnCloseByBye(true);
                config.setReconnectDelay(2);

                if (address != null) {
                    saiClient = new SAIClient(address, config);
                } else {
                    saiClient = new SAIClient(config);
                }
                saiClient.addConnectionListener(ConnectionService.this);

                saiClient.connect();
                DebugLog.debug(TAG, "connect()");
            }
        }).start();
    }

    /**
     * Runs on whichever thread delivers the listener callback. connected becomes true only after
     * authenticate returns without throwing; any exception broadcasts an authentication error and
     * shuts the session down.
     */
    private void authenticateSai() {

        DebugLog.debug(TAG, "authenticate()");

        try {
            saiClient.authenticate("YOUR_SAI_APP_ID", "YOUR_SAI_APP_SECRET");

            connected = true;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NOTIFICATION_SAI_CONNECTED"));

            DebugLog.debug(TAG, "authenticated()");

        } catch (Exception ex) {
            DebugLog.error(TAG, "Error authenticating  with message: " + ex.getMessage());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NOTIFICATION_SAI_ERROR_AUTHENTICATION"));

            shutdownSai();
        }
    }

    /**
     * Shuts down the SAI connection and unbinds the vex service.
     */
    private void shutdownSai() {
        DebugLog.debug(TAG, "shutdown()");
        // The guard keeps unbindService from being called with a connection that is not
        // registered, which Android rejects with an exception.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        shutDown = true;
        connected = false;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NOTIFICATION_SAI_SHUTDOWN"));
    }

    /**
     * Binds the {@link h.e.a.a.a.a_2} to establish a connection to the SAI.
     */
    public void bindVexService() {
        // Does nothing when already authenticated and the client still reports a connection;
        // otherwise a fresh bind attempt starts.
        if (!isSaiConnected()) {
            DebugLog.debug(TAG, "connect to SAI()");
            startAndroidAutoService();
        }
    }

    /**
     * Disconnects from the SAI if connected.
     */
    public void disconnectSai() {
        // Only the connected flag is checked, so a session that has connected but not yet
        // authenticated is not disconnected here.
        if (connected) {
            DebugLog.debug(TAG, "disconnect from SAI()");
            DebugLog.debug(TAG, "disconnectSAI()");
            new Thread(new SaiDisconnectRunnable(this)).start();
        }
    }


    public SAIClient getSaiClient() {
        return saiClient;
    }

    /**
     * See if the service is connected and authenticated at the SAI.
     *
     * @return true if connected to SAI. false otherwise.
     */
    public boolean isSaiConnected() {
        // All three must hold: connected is set by authentication, but the client may have dropped
        // the link since.
        return connected && saiClient != null && saiClient.isConnected();
    }

    @Override
    public void onCreate() {
        DebugLog.debug(TAG, "onCreate()");
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        DebugLog.debug(TAG, "onDestroy()");
        super.onDestroy();

        // destroy SAI connection
        DebugLog.debug(TAG, "disconnectSAI()");
        // The disconnect runs on its own thread, while shutdownSai below runs at once, so the
        // shutdown broadcast and flag reset do not wait for it.
        new Thread(new SaiDisconnectRunnable(this)).start();

        // shutdown
        shutdownSai();

        // cleanup
        DebugLog.debug(TAG, "cleanup()");
        // Cleanup starts only when a client exists and still reports a connection at this point.
        if (saiClient != null && saiClient.isConnected()) {
            new Thread(new SaiCleanupRunnable(this)).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * The binder returned from {@link #onBind(Intent)}.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public void onConnectionClosed(boolean cleanSession, String message)
    {
        DebugLog.debug(TAG, "onConnectionClosed()");
        connected = false;

        // A clean close ends the session through shutdownSai. Any other close only broadcasts a
        // disconnect and leaves the client and binding in place.
        if (cleanSession) {
            shutdownSai();
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NOTIFICATION_SAI_DISCONNECT"));
        }
    }

    @Override
    public void onReconnectSuccessful() {
        DebugLog.debug(TAG, "onReconnectSuccessful()");
        // connected was cleared when the link closed, so authentication must run again before
        // isSaiConnected returns true.
        authenticateSai();
    }

    @Override
    public void onConnectionClosedOnError(Exception e) {
        DebugLog.debug(TAG, "onConnectionClosedOnError()");
        shutdownSai();
    }

    @Override
    public void onReconnect() {
        DebugLog.debug(TAG, "onReconnect()");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NOTIFICATION_SAI_RECONNECTING"));
    }

    @Override
    public void onConnectionSuccessful(Capabilities capabilities) {
        DebugLog.debug(TAG, "onConnectionSucecssful()");
        authenticateSai();
    }

    @Override
    public void onConnectionFailed(Exception e) {
        DebugLog.debug(TAG, "onConnectionFailed: " + e.getMessage());

        connected = false;

        // Send connection failed result to application
        Intent intent = new Intent("NOTIFICATION_SAI_CONNECTION_FAILED");
        intent.putExtra("EXTRA_MESSAGE", e.getMessage());

        // A message containing this text causes a retry without an address; any other failure
        // shuts down. Example: a null message skips the retry and takes the shutdown branch.
        if (e.getMessage() != null && e.getMessage().contains("Android Auto")) {

            // connection to SAI failed since no Android Auto connection is possible,
            // try to connect without Android Auto
            intent.putExtra("EXTRA_CONNECTION_FAILED", "Connection failed: no Android Auto connection possible. Try to bind SAI without Android Auto...");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // try to connect to SAI without binding to Android Auto service
            connectSai(null);
        } else {
            intent.putExtra("EXTRA_CONNECTION_FAILED", "Could not establish connection to SAI");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            shutdownSai();
        }
    }

    /**
     * Binds the vex service with a new {@link ServiceConnection}.
     * Connects to the SAI directly if binding fails.
     */
    private void startAndroidAutoService() {
        DebugLog.debug(TAG, "startAndroidAutoService()");
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        serviceConnection = new VexServiceConnection(this);

        // The intent's action is the interface class name, and setPackage limits resolution to one
        // package.
        final Intent intent = new Intent(h.e.a.a.a.a_2.class.getName());
        intent.setPackage("com.vwag.infotainment.aa.vex");
        bound = this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // bindService returns false when no matching service can be bound; the fallback then
        // connects without an address.
        if (!bound) {
            connectSai(null);
        }
    }

    /**
     * Binder handed out to clients of the {@link ConnectionService}.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance, so clients in the same process call its public methods
         * directly.
         */
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }
}
