// Stand-in for the survey SDK's waypoint call (the SDK is not on a reachable registry): sends the
// event name to the survey's waypoint URL on a background thread.
package de.daltalix.android.qdslib;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class QdsInappWayPointTask {
	private static final String TAG = QdsInappWayPointTask.class.getSimpleName();
	private final String waypointUrl;
	private final String event;

	public QdsInappWayPointTask(String waypointUrl, String event) {
		this.waypointUrl = waypointUrl;
		this.event = event;
	}

	public void execute() {
		new Thread(() -> {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(waypointUrl).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(("event=" + event).getBytes(StandardCharsets.UTF_8));
				}
				Log.d(TAG, "waypoint " + event + ": " + connection.getResponseCode());
				connection.disconnect();
			} catch (Exception e) {
				Log.e(TAG, "waypoint " + event + " not sent: " + e.getMessage());
			}
		}).start();
	}
}
