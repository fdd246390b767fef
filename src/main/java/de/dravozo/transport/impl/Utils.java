package de.dravozo.transport.impl;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Address helpers for the socket transport.
 */
final class Utils {

  private Utils() {
  }

  /**
   * The index of the first interface that is up, not loopback, supports multicast and has an IPv6
   * address; 0 if there is none.
   */
  static int getScopeId() {
    try {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces != null && interfaces.hasMoreElements()) {
        NetworkInterface ni = interfaces.nextElement();
        if (!ni.isUp() || ni.isLoopback() || !ni.supportsMulticast()) {
          continue;
        }
        Enumeration<InetAddress> addresses = ni.getInetAddresses();
        while (addresses.hasMoreElements()) {
          if (addresses.nextElement() instanceof Inet6Address) {
            return ni.getIndex();
          }
        }
      }
    } catch (SocketException e) {
      // no interfaces readable
    }
    return 0;
  }

  /**
   * True if the host of an address like socket://[::1]:4000 is an IPv6 literal.
   */
  static boolean isIPv6(String address) {
    if (address == null) {
      return false;
    }
    int start = address.indexOf('[');
    int end = address.indexOf(']');
    return start >= 0 && end > start && address.substring(start + 1, end).contains(":");
  }
}
