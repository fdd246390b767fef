package de.tellero.sai.client;

import de.dravozo.ConnectionConfiguration;

/**
 * Connection settings of a {@link SAIClient}, applied to the configuration of each connect.
 */
public class SAIConfiguration {

  private boolean immutableOnData;
  private int reconnectDelay = 10;
  private boolean reconnectOnCloseByBye;

  public void setImmutableOnData(boolean immutableOnData) {
    this.immutableOnData = immutableOnData;
  }

  public void setReconnectDelay(int reconnectDelay) {
    this.reconnectDelay = reconnectDelay;
  }

  public void setReconnectOnCloseByBye(boolean reconnectOnCloseByBye) {
    this.reconnectOnCloseByBye = reconnectOnCloseByBye;
  }

  ConnectionConfiguration createConnectionConfiguration(String address) {
    ConnectionConfiguration configuration = new ConnectionConfiguration(address);
    configuration.setImmutableOnData(immutableOnData);
    configuration.setReconnectDelay(reconnectDelay);
    configuration.setReconnectOnCloseByBye(reconnectOnCloseByBye);
    return configuration;
  }
}
