/*
 * Enumerates connection kinds and resolves a constant from its exact name, with UNKNOWN for null
 * or unmatched input.
 */
package de.telretra;

public enum Connection {
  CELLULAR, WIFI, BLUETOOTH, ETHERNET, VPN, WIFI_AWARE, LOWPAN, UNKNOWN, NONE;

  public static final ImmutableArray<Connection> ENTRIES = ImmutableArray.of(values());

  public static Connection[] all() {
    return new Connection[] { CELLULAR, WIFI, BLUETOOTH, ETHERNET, VPN, WIFI_AWARE, LOWPAN, UNKNOWN, NONE };
  }

  public static Connection fromName(String name) {
    if (name == null) {
      return Connection.UNKNOWN;
    }
    // Case-sensitive match; names are distinct, so scanning backwards finds the same constant.
    for (int i = ENTRIES.size() - 1; i >= 0; i--) {
      if (name.equals(ENTRIES.get(i).name())) {
        return ENTRIES.get(i);
      }
    }
    return UNKNOWN;
  }
}
