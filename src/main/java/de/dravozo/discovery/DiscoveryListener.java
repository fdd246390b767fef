package de.dravozo.discovery;

/**
 * Receives the services a discovery finds. Event types: 0 = service changed, 1 = service found,
 * 2 = service lost.
 */
public interface DiscoveryListener {

  void discoveryEvent(int eventType, ServiceDescription serviceDescription);

  void discoveryFinished(boolean success);
}
