package de.dravozo;

/**
 * Receives the state changes of a connection to a dravoZo server.
 */
public interface ConnectionListener {

  void onConnectionSuccessful(Capabilities capabilities);

  void onConnectionClosed(boolean isGraceful, String msg);

  void onConnectionClosedOnError(Exception ex);

  void onConnectionFailed(Exception ex);

  void onReconnect();

  void onReconnectSuccessful();

  void onDataloss();
}
