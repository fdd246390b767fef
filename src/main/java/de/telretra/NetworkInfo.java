package de.telretra;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import de.ralvenex.data.impl.DeviceConstants.SupplicantState;

/**
 * Current network facts read from the platform managers.
 */
public final class NetworkInfo {

    /** Transport of the default network. */
    public static Connection currentTransport() {
        final ConnectivityManager cm = AppHelper.getConnectivityManager();
        if (cm == null) return Connection.UNKNOWN;
        final Network network = cm.getActiveNetwork();
        if (network == null) return Connection.NONE;
        final NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        if (caps == null) return Connection.NONE;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return Connection.WIFI;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return Connection.CELLULAR;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return Connection.ETHERNET;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return Connection.VPN;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) return Connection.BLUETOOTH;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) return Connection.WIFI_AWARE;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) return Connection.LOWPAN;
        return Connection.UNKNOWN;
    }

    public static Connection getCurrent() { return currentTransport(); }

    public static boolean isWifiConnected() { return currentTransport() == Connection.WIFI; }

    /** State of the Wi-Fi supplicant, INVALID without a Wi-Fi manager. */
    public static SupplicantState getSupplicantState() {
        final WifiManager wm = AppHelper.getWifiManager();
        final WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return supplicantStateOf(info);
    }

    public static SupplicantState getNetworkType() { return getSupplicantState(); }

    public static SupplicantState supplicantStateOf(WifiInfo info) {
        if (info == null || info.getSupplicantState() == null) return SupplicantState.INVALID;
        try {
            return SupplicantState.valueOf(info.getSupplicantState().name());
        } catch (IllegalArgumentException e) {
            return SupplicantState.INVALID;
        }
    }

    /** MCC+MNC of the network a slot is registered on, null when unknown. */
    public static String getOperatorCode(int slot) {
        return getNetworkOperator(AppHelper.getTelephonyManager(slot));
    }

    public static String getNetworkOperator(TelephonyManager tm) {
        if (tm == null) return null;
        final String op = tm.getNetworkOperator();
        return op == null || op.isEmpty() ? null : op;
    }

    private NetworkInfo() { }
}
