/*
 * Obtains a single device location and hands it to the activity, together with the caller's
 * listener and search method. locate checks the location providers and Play services, then
 * connects the API client. On connection, one high-accuracy update is requested and a timer of
 * fixTimeoutMs is started. Whichever comes first wins: a fix in locationListener, or the timer's
 * fallback to last known locations. lastLocation, requestingUpdates, analyticsSent and
 * fixRequestTime are shared between these callbacks. For FESTGELEGTER_ORT and FAVORITEN, the
 * fallback paths report 0,0 instead of failing.
 */
package de.lansavia.clevertanken.tools;

import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.lansavia.clevertanken.BaseCleverTankenActivity;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.BackendCaller;
import de.lansavia.clevertanken.models.enums.SuchMethode;

public class Locator {
	enum Mode {
		NORMAL,
		CACHE
	}

	private LocationManager locationManager = null;
	private GoogleApiClient apiClient = null;
	private BackendCaller.ResultListener callback = null;
	private SuchMethode suchMethode = null;
	private BaseCleverTankenActivity activity = null;
	private boolean requestingUpdates = false;
	/**
	 * Set only by locationListener and never reset, so once a fix arrives, the timer's fallback
	 * does nothing for this instance.
	 */
	private Location lastLocation = null;
	private Mode mode = null;
	/**
	 * 20000 ms, i.e. 20 seconds, before the timer falls back to last known locations.
	 */
	private int fixTimeoutMs = 20000;
	/**
	 * Set in onConnected; both the listener and the timer measure the fix duration from here.
	 */
	private long fixRequestTime;
	private LocationRequest locationRequest;
	/**
	 * Cleared on connect and set after one analytics event, so a fix and a timeout do not both
	 * report one.
	 */
	private boolean analyticsSent;
	private static final String logTag = Locator.class.getSimpleName();


	/**
	 * Static, so it is shared by every Locator for the life of the process; once set, later
	 * connection failures report no location instead of trying resolution again.
	 */
	private static boolean resolutionAttempted = false;

	/**
	 * Builds the client but does not connect it; nothing happens until locate is called.
	 */
	public Locator(BaseCleverTankenActivity activity, BackendCaller.ResultListener callback, SuchMethode suchMethode) {
		this.activity = activity;
		this.callback = callback;
		this.suchMethode = suchMethode;

		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		mode = Mode.NORMAL;
		
		apiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(connectionFailedListener)
				.addApi(LocationServices.API)
				.build();
	}

	public final void locate() {
		int googlePlayServicesAvaiable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		new StringBuilder("googlePlayServicesAvaiable: ").append(googlePlayServicesAvaiable);

		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		new StringBuilder("gps: ").append(gpsEnabled).append(", network: ").append(networkEnabled);

		// With GPS and network both disabled, fixed-place and favourite searches still proceed
		// with 0,0, while other methods get the providers-disabled callback.
		if (!gpsEnabled && !networkEnabled) {
			if (suchMethode == SuchMethode.FESTGELEGTER_ORT || suchMethode == SuchMethode.FAVORITEN)
				activity.onLocationResult(0.0f, 0.0f, callback, suchMethode);
			else
				activity.onLocationProvidersDisabled(callback);
		} else {
			// Unavailable Play services only short-cut fixed-place and favourite searches; other
			// methods still try to connect, and a failure then arrives in
			// connectionFailedListener.
			if (googlePlayServicesAvaiable != ConnectionResult.SUCCESS) {
				new StringBuilder("goole play services not available: ").append(googlePlayServicesAvaiable);
				if (suchMethode == SuchMethode.FESTGELEGTER_ORT || suchMethode == SuchMethode.FAVORITEN)
					activity.onLocationResult(0.0f, 0.0f, callback, suchMethode);
				else
					apiClient.connect();
			} else {
				apiClient.connect();
			}
		}
	}

	private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

		@Override
		public void onConnectionSuspended(int connectionResult) {
			// Clearing the flag stops fixTask from removing updates on a suspended client.
			requestingUpdates = false;
		}

		@Override
		public void onConnected(Bundle bundle) {
			// The clock and flags are reset before the request, so the timer and listener measure
			// from this connection.
			fixRequestTime = System.currentTimeMillis();
			analyticsSent = false;
			requestingUpdates = true;

			locationRequest = LocationRequest.create();
			// One update at high accuracy, with the interval at 5000 ms and the fastest at 1000
			// ms.
			locationRequest.setNumUpdates(1);
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(5000);
			locationRequest.setFastestInterval(1000);

			// falls back to a last known location if no fix arrives in time
			BackgroundTask<Boolean> background = new BackgroundTask<>(fixTask);
			background.execute(0);

			try {
				// The timer is started before this call, so if missing location permission raises
				// SecurityException, which is swallowed, the timeout still decides the result.
				LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
			} catch (SecurityException e) {
				e.getMessage();
			}
		}
	};

	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			requestingUpdates = false;

			// A first failure with a resolution starts it with request code 1001 and marks the
			// attempt before sending, so a send failure leads to at most one reconnect.
			if (!resolutionAttempted) {
				if (result.hasResolution()) {
					try {
						resolutionAttempted = true;
						result.startResolutionForResult(activity, 1001);
					} catch (IntentSender.SendIntentException e) {
						// If the resolution intent cannot be sent, the connection is retried once;
						// resolutionAttempted is already set, so a further failure reports no location.
						apiClient.connect();
					}
				} else {
					// Marks resolution as attempted, so the next failure takes the reporting
					// branch below.
					GooglePlayServicesUtil.a(result.getErrorCode(), activity, 1001);
					resolutionAttempted = true;
				}
			} else {
				// After an attempt, fixed-place and favourite searches continue with 0,0; other
				// methods get onLocationUnavailable.
				if (suchMethode == SuchMethode.FESTGELEGTER_ORT || suchMethode == SuchMethode.FAVORITEN)
					activity.onLocationResult(0.0f, 0.0f, callback, suchMethode);
				else
					activity.onLocationUnavailable(callback);
			}
		}
	};

	/**
	 * Runs the timeout off the main thread; an interrupted sleep returns false, which skips the
	 * fallback entirely.
	 */
	private BackgroundTask.Callback<Boolean> fixTask = new BackgroundTask.Callback<Boolean>() {

		@Override
		public Boolean doInBackground() throws Exception {
			try {
				Thread.sleep(fixTimeoutMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		public void onPostExecute(Boolean result) {

			// Acts only if the full timeout elapsed and the listener has not stored a fix.
			if (result && lastLocation == null) {

				new StringBuilder("no location fix for mode: ").append(mode);

				if (apiClient != null && locationListener != null) {

					if (suchMethode == SuchMethode.FESTGELEGTER_ORT || suchMethode == SuchMethode.FAVORITEN)
						activity.onLocationResult(0.0f, 0.0f, callback, suchMethode);
					else {
						// This local shadows the field, so the field stays null and a late fix can
						// still be delivered by the listener.
						Location lastLocation = null;
						try {
							Location lastFusedLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
							Location lastGpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							Location lastNetworkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

							// Prefers fused, then GPS, then network. Example: fused and GPS null
							// with a network location present gives the network location; all
							// three null gives onLocationUnavailable.
							lastLocation = lastFusedLocation != null ? lastFusedLocation : (lastGpsLocation != null ? lastGpsLocation : lastNetworkLocation);

							new StringBuilder("lastLocation: ").append(lastFusedLocation);
							new StringBuilder("lastGpsLocation: ").append(lastGpsLocation);
							new StringBuilder("lastNetworkLocation: ").append(lastNetworkLocation);
						} catch (SecurityException e) {
							e.getMessage();
						}

						if (lastLocation != null)
							activity.onLocationResult((float) lastLocation.getLatitude(), (float) lastLocation.getLongitude(), callback, suchMethode);
						else
							activity.onLocationUnavailable(callback);
					}

					// Removes the request and disconnects only while updates are still pending;
					// the flag is cleared after a fix or a suspension.
					if (requestingUpdates) {
						LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);
						apiClient.disconnect();
						requestingUpdates = false;
					}

					// Sends the duration in milliseconds, at least fixTimeoutMs on this path, once
					// per connection.
					if(!analyticsSent){
						long duration = System.currentTimeMillis() - fixRequestTime;
						new StringBuilder("time needed for location fix: ").append(duration);

						String category = activity.getString(R.string.ga_event_category_location);
						String action = activity.getString(R.string.ga_event_action_requested);
						String label = activity.getString(R.string.ga_event_label_duration_in_secs);

						String.format("google analytics hit: [%s, %s, %s, %d]", category, action, label, duration);
						activity.getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(duration).build());

						analyticsSent = true;
					}
				}
			}
		}
	};

	/**
	 * Receives the single requested update and delivers it as the result.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			new StringBuilder("fix received: ").append(location.getLatitude()).append(", ").append(location.getLongitude());

			// Stored before anything else, so a timer firing later sees a fix and does nothing.
			lastLocation = location;
			// Disconnecting ends the request, and clearing requestingUpdates stops the timer from
			// removing updates on a disconnected client.
			apiClient.disconnect();
			requestingUpdates = false;

			long duration = System.currentTimeMillis() - fixRequestTime;
			new StringBuilder("time needed for location fix: ").append(duration);

			String category = activity.getString(R.string.ga_event_category_location);
			String action = activity.getString(R.string.ga_event_action_requested);
			String label = activity.getString(R.string.ga_event_label_duration_in_secs);

			String.format("google analytics hit: [%s, %s, %s, %d]", category, action, label, duration);
			activity.getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(duration).build());

			analyticsSent = true;

			// Latitude and longitude are narrowed from double to float for the activity callback,
			// losing precision beyond roughly seven significant digits.
			activity.onLocationResult((float) location.getLatitude(), (float) location.getLongitude(), callback, suchMethode);
		}
	};
}
