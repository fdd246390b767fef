package de.dravozo;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds connection settings for either an address or a pair of streams. The address "stream" marks
 * a stream configuration, and the reconnect setters test for exactly that string. An address-based
 * configuration created with the address "stream" therefore ignores reconnect settings too.
 */
public class ConnectionConfiguration {

// contains any valid server address
private final String address;

// true, if a reconnect should be done after an Error Message
private boolean reconnectOnCloseByError;

// contains the delay between two reconnect attempts in sec
private int reconnectDelay;

// true, if a reconnect should be done recv BYE (class sent it)
private boolean reconnectOnCloseByBye;

// true, if a reconnect should be done, when no connection at all
private boolean reconnectOnConnectionFailure;

// true, if heartbeat messages are send to the server, when a period was defined
private boolean useHeartbeat;

// defines the heartbeat interval in sec
private int heartbeatInterval;

// true, if client should wait until connection has been established
private boolean blockingConnect;

// timeout for connect attempts
private int connectTimeout;

// contains the connection input and output stream
private final InputStream inputStream;
private final OutputStream outputStream;

// true, if data event messages should be sended asynchronously
private boolean asyncOnData;

// true, if data event messages should be sended immutable
private boolean immutableOnData;


// ******************************************
// * CONSTRUCTOR
// ******************************************

// Constructor: for regular values
public ConnectionConfiguration(String address)  {
  // Null is rejected here because the reconnect setters call address.equals and would otherwise
  // throw NullPointerException.
  if(address == null) {
    throw(new IllegalArgumentException("The parameter address must not be null!"));
  }
  this.address = address;
  // Defaults: no reconnection, with a 10 s delay between attempts. Heartbeat is off, with a 10 s
  // interval. Connect is blocking and the timeout is 0, meaning the default. ON_DATA callbacks are
  // asynchronous, and data is not copied.
  this.reconnectOnCloseByError = false;
  this.reconnectDelay = 10;
  this.reconnectOnCloseByBye = false;
  this.reconnectOnConnectionFailure = false;
  this.useHeartbeat = false;
  this.heartbeatInterval = 10;
  this.blockingConnect = true;
  this.connectTimeout = 0;
  this.inputStream = null;
  this.outputStream = null;
  this.asyncOnData = true;
  this.immutableOnData = false;
}


// Constructor: only for stream connection
public ConnectionConfiguration(InputStream inputStream, OutputStream outputStream)  {
  // The literal "stream" is what getAddress reports and what the reconnect setters compare
  // against, so reconnection always stays off for this configuration. The streams are stored as
  // given, and this class never opens or closes them.
  this.address = "stream";
  this.reconnectOnCloseByError = false;
  this.reconnectDelay = 10;
  this.reconnectOnCloseByBye = false;
  this.reconnectOnConnectionFailure = false;
  this.useHeartbeat = false;
  this.heartbeatInterval = 10;
  this.blockingConnect = true;
  this.connectTimeout = 0;
  this.inputStream = inputStream;
  this.outputStream = outputStream;
  this.asyncOnData = true;
  this.immutableOnData = false;
}



// ******************************************
// * METHODS
// ******************************************

/**
 * Returns the address for connection.
 * @return The address, or "stream" for a stream connection
 */
public String getAddress() {
  return(address);
}

/**
 * Gets the timeout for connection attempts in seconds.
 * @return The timeout (0 = default value)
 */
public int getConnectTimeout() {
  return connectTimeout;
}

/**
 * Returns the interval for send Heartbeat messages (in seconds).
 * @return The interval for send Heartbeat messages
 */
public int getHeartbeatInterval() {
  return heartbeatInterval;
}

/**
 * Only used for stream connections.
 * @return The inpustream for stream connection
 */
public InputStream getInputStream() {
  return(inputStream);
}

/**
 * Only used for stream connections.
 * @return The outpustream for stream connection
 */
public OutputStream getOutputStream() {
  return(outputStream);
}

/**
 * Returns the delay between 2 reconnection attempts in seconds
 * This is only important, if isReconnectOnCloseByBye, isReconnectOnCloseByError or isReconnectOnConnectionFailure is true.
 * @return The delay between 2 reconnection attempts
 */
public int getReconnectDelay() {
  return reconnectDelay;
}

/**
 * Returns true, if asynchronous callback notification is turned on for ON_DATA events.
 * @return true, if asynchronous callback notification is turned on for ON_DATA events
 */
public boolean isAsyncOnData() {
  return asyncOnData;
}

/**
 * Returns true, if a blocking call should wait
 * until the connection has been established.
 * @return True, if default value "true" is set for blocking method calls.
 */
public boolean isBlockingConnect() {
  return(blockingConnect);
}

/**
 * Returns true, if OnData event callback should create a copy of the underlying data structure before sending
 * data to callback listeners. In this way, data is immutable, because the source data structure can not be manipulated by the client.
 * Please note, that performance can be lower due to this protection.
 *
 * @return True, if OnData event callback should create a copy of the underlying data structure before sending data to callback listeners.
 */
public boolean isImmutableOnData() {
  return immutableOnData;
}

/**
 * Returns true, if an automatic reconnection should be done, when the connection has been closed by the server
 * (the server has send a BYE to the client).
 * @return True, if an automatic reconnection should be done, when the connection has been closed by the server (the server has send a BYE to the client)
 *
 * @see #setReconnectOnCloseByBye
 */
public boolean isReconnectOnCloseByBye() {
  return reconnectOnCloseByBye;
}

/**
 * Returns true, if an automatic reconnection should be done, when the connection has been closed by an error.
 * @return True, if an automatic reconnection should be done, when the connection has been closed by an error
 *
 * @see #setReconnectOnCloseByError
 */
public boolean isReconnectOnCloseByError() {
  return reconnectOnCloseByError;
}

/**
 * Returns true, if an automatic reconnection should be done, when the connection could not be made without any error.
 * @return True, if an automatic reconnection should be done, when the connection could not be made without any error.
 *
 * @see #setReconnectOnConnectionFailure
 */
public boolean isReconnectOnConnectionFailure() {
  return reconnectOnConnectionFailure;
}

/**
 * Returns true, if Heartbeat messages are send to the server.
 * @return True, if Heartbeat messages are send to the server.
 */
public boolean isUseHeartbeat() {
  return useHeartbeat;
}

/**
 * Turns on asynchronous callback notification only for data events.
 *
 * Default: true
 *
 * @param asyncOnData Turns on asynchronous callback notification only for data events
 */
public void setAsyncOnData(boolean asyncOnData)  {
  this.asyncOnData = asyncOnData;
}

/**
 * If this parameter is set to true, a blocking call should wait until the
 * connection has been established. If it is set to false, a call returns immediately.
 * Default value is true.
 * @param blocking <code>false</code> if connection is non-blocking, <code>true</code> if connection is blocking.
 */
public void setBlockingConnect(boolean blocking) {
  this.blockingConnect = blocking;
}

/**
 * Sets the timeout for connection attempts in seconds.
 * @param connectTimeout (0 = default value)
 */
public void setConnectTimeout(int connectTimeout) {
  this.connectTimeout = connectTimeout;
}

/**
 * Sets the interval for send hearbeat messages. Default: 10s. Max: 60s. Min:1s
 * @param heartbeatInterval The interval between hearbeat messages. Parameter is between [1,60]
 */
public void setHeartbeatInterval(int heartbeatInterval) {
  // The range is inclusive: 1 and 60 are accepted, while 0 and 61 throw. When the check throws,
  // the previous interval is kept.
  if(heartbeatInterval < 1 || heartbeatInterval>60) {
    throw(new IllegalArgumentException("The heartbeat interval has to be between [1, 60] seconds."));
  }
  this.heartbeatInterval = heartbeatInterval;
}

/**
 * Specifies, that OnData event callback should create a copy of the underlying data structure before sending
 * data to callback listeners. In this way, data is immutable, because the source data structure can not be manipulated by the client.
 * Please note, that performance can be lower due to this protection.
 * Default value is false.
 *
 * @param Immutable <code>true</code> to specify, that OnData event callback should be immutable, else <code>false</code>
 */
public void setImmutableOnData(boolean Immutable)  {
  this.immutableOnData = Immutable;
}

/**
 * Sets the delay between two reconnection attempts in seconds.
 * Default value is 10s.
 * @param reconnectDelay delay in seconds, between two reconnection attempts
 */
public void setReconnectDelay(int reconnectDelay) {
  // No range check is made here; any int is stored as given.
  this.reconnectDelay = reconnectDelay;
}

/**
 * Turns on/off an automatic reconnection if the connection has been closed by the server (the server has send a BYE to the client).
 * Default value is false. If the configuration was created for a stream connection, this method does nothing.
 * @param reconnect <code>true</code> if the connection is to be reconnected, if the connection is closed by the server
 */
public void setReconnectOnCloseByBye(boolean reconnect) {
  // Exact, case-sensitive comparison with "stream". For a stream configuration the call is ignored
  // and the flag stays false.
  if(!this.address.equals("stream"))
  this.reconnectOnCloseByBye = reconnect;
}

/**
 * Turns on/off an automatic reconnection after an error has occurred.
 * Default value is false. If the configuration was created for a stream connection, this method does nothing.
 * @param reconnect <code>true</code> if the connection is to be reconnected, if the connection is closed by an error
 */
public void setReconnectOnCloseByError(boolean reconnect) {
  // Same "stream" guard as setReconnectOnCloseByBye.
  if(!this.address.equals("stream"))
  this.reconnectOnCloseByError = reconnect;
}

/**
 * Turns on/off an automatic reconnection after a connection failure.
 * Default value is false. If the configuration was created for a stream connection, this method does nothing.
 * @param reconnect <code>true</code> if it is tried to reconnect if the connection failed.
 */
public void setReconnectOnConnectionFailure(boolean reconnect) {
  // Same "stream" guard as setReconnectOnCloseByBye.
  if(!this.address.equals("stream"))
  this.reconnectOnConnectionFailure = reconnect;
}

/**
 * Turns on/off of sending Heartbeat messages with a fitting period.
 * @param use <code>true</code>, if heartbeat messages are to be send to the server.
 */
public void setUseHeartbeat(boolean use) {
  this.useHeartbeat = use;
}

// shows useful information about this configuration
@Override
public String toString() {
  // Lists only some settings; the reconnect flags and the ON_DATA options are not included.
  StringBuffer b = new StringBuffer();
  b.append("[ConnectionConfiguration to address: ").append(address);
  b.append("\nreconnectDelay: ").append(getReconnectDelay());
  b.append("\nheartbeatInterval").append(getHeartbeatInterval());
  b.append("\nconnectTimeout").append(getConnectTimeout());
  b.append("\nblockingConnect").append(isBlockingConnect());
  b.append("\nUseHeartbeat").append(isUseHeartbeat());
  b.append("]");
  return b.toString();
}

}
