/*
 * Maps the device's internet-capable networks to a Technology value. Any Wi-Fi transport wins and
 * yields null. Otherwise a cellular network yields ActivityMapper.fromTelephony for TYPE_MOBILE,
 * and with neither, the result stays Technology.unknown. The telephony and connectivity system
 * services are looked up once in the constructor.
 */
package de.telretra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * nur GSM oder WLAN
 */
public class NetworkTypeDetector extends TrafficRateTracker {

    public List networkList = new ArrayList();
	public final TelephonyManager telephony;
	public final ConnectivityManager connectivity;

    public NetworkTypeDetector(Context c) {
		this.telephony = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        this.connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * default ist connection type "UNKNOWN"
	 *
	 * @return the network type, null bei WLAN
	 */
	public Technology detectNetworkType() {
		Network[] neA = this.connectivity.getAllNetworks();
		Technology conTy = Technology.unknown;

		int cnt = neA.length;
		for (int i = 0; i < cnt; i++) {

			Network ne = neA[i];
			NetworkCapabilities caps = connectivity.getNetworkCapabilities(ne);
			// Networks whose capabilities cannot be read are skipped.
			if (caps == null)
				continue;

			// Only networks that offer internet capability are considered.
			if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
				continue;
			}

			if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {  // WLAN
				conTy = null;
				// Stopping here means no later cellular network can overwrite the null; for
				// example, networks [cellular, Wi-Fi] give null.
				break;  // WIFI Prio
			} else {
				if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
					// Each further cellular network overwrites the earlier value; without a
					// TelephonyManager the previous value, initially unknown, is kept.
					if (telephony != null)
						conTy = ActivityMapper.fromTelephony(telephony, ConnectivityManager.TYPE_MOBILE);
				}

			}
		}

		return conTy;
	}

}
