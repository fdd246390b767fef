/*
 * Returns a MAC address string or null. It uses the address from WifiManager's connection info
 * when that is non-null and does not start with 02:00:00. Otherwise it uses the hardware address
 * of the first interface named wlan0, ignoring case. Any exception in that fallback gives null.
 */
package de.telretra;

import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public abstract class MacAddresses {
    public static String get() {
        WifiManager wm = AppHelper.getWifiManager();
        if (wm == null) {
            return null;
        }
        String m_wlan0 = wm.getConnectionInfo().getMacAddress();
        if (m_wlan0 != null && !m_wlan0.startsWith("02:00:00")) {
            return m_wlan0;
        }
        // Fall back to the hardware address of the wlan0 interface
        try {
            NetworkInterface netInterface;
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            do {
                if (!it.hasNext()) {
                    return null;
                }
                netInterface = (NetworkInterface) it.next();
            } while (!"wlan0".equalsIgnoreCase(netInterface.getName()));
            byte[] addr = netInterface.getHardwareAddress();
            if (addr == null || addr.length == 0) {
                return null;
            }
            StringBuilder buf = new StringBuilder(100);
            for (byte aByte : addr) {
                // %02X on a Byte prints negative bytes unsigned, so {0x0A, -1} builds "0A:FF:".
                // The shortened length then drops the trailing colon, giving "0A:FF".
                buf.append(String.format("%02X:", Byte.valueOf(aByte)));
            }
            buf.setLength(buf.length() - 1);
            return buf.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
