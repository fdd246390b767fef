/*
 * Checks network reachability off the main thread by opening a TCP connection with a 1.5 second
 * timeout, then passes true or false to the listener on the main thread. Creating an instance
 * starts the check at once.
 */
package de.telretra;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

    public class ConnectivityCheckTask extends AsyncTask<Void, Void, Boolean> {
        public ConnectivityListener listener;

        public ConnectivityCheckTask(ConnectivityListener listener) {
            this.listener = listener;
            // The listener is assigned before execute, so it is ready when onPostExecute runs;
            // AsyncTask refuses a second execute, so each instance checks once.
            this.execute();
        }

        // Internet is considered reachable if a TCP connection to a public DNS server succeeds.
        @Override
        public Boolean doInBackground(Void... params) {
            try {
                Socket socket = new Socket();
                // The host and port can be overridden with the netcheck.dns.host and
                // netcheck.dns.port system properties.
                SocketAddress socketAddress = new InetSocketAddress(System.getProperty("netcheck.dns.host", "8.8.8.8"), Integer.getInteger("netcheck.dns.port", 53));
                // Any connect failure, including the 1500 ms timeout, ends in the catch and yields
                // false.
                socket.connect(socketAddress, 1500);
                socket.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            listener.onResult(result);
        }

        public interface ConnectivityListener {
            void onResult(Boolean connected);
        }
    }
