/*
 * Drives one client connection to a server that speaks an XML request/response protocol. connect()
 * opens a transport, starts an inbound worker thread running run(), waits for an Init status and
 * then runs a protocol command before it reports success to the connection listeners. Each
 * outgoing command gets a unique id, is stored in commandTable and is written as a Req element.
 * The worker matches each Rsp element by that id, then either wakes the blocked caller or invokes
 * the async callback. Data elements go to the subscriptions for their URL or, if that URL has
 * none, to the global listeners, either inline or through the dispatcher thread.
 * setConnectionConfiguration must run before connect(), because it creates the monitor thread that
 * handles async timeouts, non-blocking connects, delayed reconnects and heartbeat loss.
 */
package de.dravozo.command;

import de.dravozo.Capabilities;
import de.dravozo.ConnectionConfiguration;
import de.dravozo.ConnectionListener;
import de.dravozo.DataListener;
import de.dravozo.DataObject;
import de.dravozo.DravozoException;
import de.dravozo.Subscription;
import de.dravozo.markup.DataObjectFactory;
import de.dravozo.markup.StatusFactory;
import de.dravozo.transport.TransportConnection;
import de.dravozo.transport.TransportConnector;
import de.dravozo.transport.TransportManager;
import de.dravozo.transport.impl.TransportConnectionStream;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class CommandProcessor implements Runnable
{
  /**
   * Shared by every instance and incremented only inside the class-locked getUniqueID, so ids
   * start at 1 and never repeat across processors in this JVM.
   */
  static private int uniqueIDCounter = 0;
  
  /**
   * Event codes for notifyConnectionListeners; each one selects which ConnectionListener callback
   * runs, and which teardown, if any, happens first.
   */
  static final public int CONNECTION_SUCCESSFUL = 0;
  static final public int CONNECTION_CLOSED = 1;
  static final public int CONNECTION_CLOSED_BYE = 2;
  static final public int CONNECTION_CLOSEDONERROR = 3;
  static final public int CONNECTION_FAILED = 4;
  static final public int CONNECTION_ONRECONNECT = 5;
  static final public int CONNECTION_ONRECONNECT_SUCCESSFUL = 6;
  static final public int CONNECTION_CLOSEDONKEEPALIVE_TIMEOUT = 7;
  static final public int CONNECTION_DATALOSS = 8;
  
  /**
   * Used as the length of each wait round for sync commands, and as the age limit after which the
   * monitor expires async commands.
   */
  private static final int CMD_TIMEOUT_MS = 10000; // ten seconds
 
  /**
   * Wraps the transport input stream that the parser reads; flushToLogger is called after each
   * handled element or at end of input.
   */
  private LogInputStreamManager logInputStreamManager;
  /**
   * Runs this object's run(); disconnect joins it unless disconnect is itself running on this
   * thread.
   */
  private Thread inboundWorkerThread;
  /**
   * Recreated on every setConnectionConfiguration; it also serves as a ConnectionListener of this
   * processor.
   */
  private ConnectionMonitorThread monitorThread;
  
  /**
   * Also the lock that keeps whole Req elements from interleaving; terminateConnection sets it to
   * null once close succeeds.
   */
  private XMLWriter xmlWriter;
  private XMLParser xmlReader;
  
  // shared informations between worker threads and user thread
  private TransportConnection transportConnection;
  /**
   * Set only for non-stream addresses, so getTransport may return null, or the connector left over
   * from an earlier connection.
   */
  private TransportConnector transportConnector;
  
  private ConnectionConfiguration connectionConfiguration;
  /**
   * Reflects the user's wish to be connected: connect sets it and disconnect clears it. The
   * monitor reconnects only while this is true and isConnected is false.
   */
  private boolean isInConnectedMode;
  /**
   * True only after the protocol handshake in initConnection succeeded; terminateConnection clears
   * it.
   */
  private boolean isConnected;
  /**
   * True whenever no worker loop should run. The constructor and terminateConnection set it, and
   * only run() clears it. The send methods refuse to work while it is true.
   */
  private boolean terminateThread;
  /**
   * Set by the worker when a Status INIT arrives; initConnection polls it.
   */
  private boolean gotInitFromServer;
  /**
   * Fixed at construction. It gates executeAsyncCommandRequest and tells the monitor whether to
   * scan for async timeouts.
   */
  private final boolean supportAsyncCommands;
  /**
   * Set after the first successful handshake and never cleared, so every later success is reported
   * as CONNECTION_ONRECONNECT_SUCCESSFUL.
   */
  private boolean wasConnected;
  /**
   * Once a Bye has been sent or received, this stops the CONNECTION_CLOSEDONERROR event from
   * reaching onConnectionClosedOnError.
   */
  private boolean byeCommandSendOrReceived;

  /**
   * Pending commands keyed by id. The table itself is also the lock for compound get/remove and
   * scan operations, which the monitor uses too.
   */
  private final Hashtable<Integer, ClientCommand> commandTable;
  /**
   * Guarded by synchronizing on the vector itself for add, remove and notification.
   */
  private final Vector<ConnectionListener> connectionListeners;
  
  /**
   * Maps a URL to its subscriptions. Every reader and writer synchronizes on this processor.
   */
  private Map<String, List<Subscription>> subscriptions;
  /**
   * Guarded by this processor's lock, like subscriptions.
   */
  private HashSet<DataListener> globalDataListeners;
  /**
   * Non-null only when the configuration asks for asynchronous data delivery; otherwise data is
   * delivered on the parser thread.
   */
  private DataDispatcherThread dataDispatcherThread;
  
  public CommandProcessor(boolean asyncCommands)
  {
    inboundWorkerThread = null;
    monitorThread = null;
    
    xmlWriter = null;
    xmlReader = null;
    
    transportConnection = null;
    transportConnector = null;
    
    connectionConfiguration = null;
    isInConnectedMode = false;
    isConnected = false;
    // Starting as terminated makes any command sent before a connection fail at once with
    // IOException.
    terminateThread = true;
    
    supportAsyncCommands = asyncCommands;
    byeCommandSendOrReceived = false;
    
    commandTable = new java.util.Hashtable<Integer, ClientCommand>();
    connectionListeners = new java.util.Vector<ConnectionListener>();
    subscriptions = new HashMap<String, List<Subscription>>();
    globalDataListeners = new HashSet<DataListener>();
    
    monitorThread = null;
    dataDispatcherThread = null;
  }
  
  /**
   * Only async commands get a send timestamp, which the monitor compares with CMD_TIMEOUT_MS.
   * Re-adding an in-progress command under its id replaces the entry and restarts that timer.
   */
  private void addCommandToQueue(ClientCommand cmd)
  {
    synchronized (commandTable)
    {
      // For synchronous commands, it is not interesting to know the time
      // when the command was send to the server. This inhibits an additional
      // timer field for each command object.
      if (cmd.isAsync())
        cmd.setTimeSend(System.currentTimeMillis());
      
      commandTable.put(cmd.getID(), cmd);
    }
  }
  
  /**
   * Returns the union of the global listeners and every subscription's listener; the HashSet drops
   * duplicates. It is synchronized on this processor like the subscription mutators, and
   * notifyError uses it.
   */
  private synchronized HashSet<DataListener> allDataListeners() {
    HashSet<DataListener> all = new HashSet<DataListener>();
    all.addAll(globalDataListeners);
    
    ArrayList<List<Subscription>> allSubscriptions = new ArrayList<List<Subscription>>(subscriptions.values());
        
    Iterator<List<Subscription>> subscriptionsIterator = allSubscriptions.iterator();
    
    while (subscriptionsIterator.hasNext()) {
      List<Subscription> currentSubs = subscriptionsIterator.next();
      
      for (Subscription sub : currentSubs) {
        all.add(sub.getDataListener());
      }
    }
    return all;
  }
  
  /**
   * Static synchronized, so it locks the class, not this instance, which keeps ids unique across
   * all processors.
   */
  private static synchronized int getUniqueID()
  {
    return ++uniqueIDCounter;
  }
  
  /**
   * Runs either on the caller of a blocking connect or on the monitor thread. Steps: open the
   * transport, start the parser and writer plus the worker thread, wait for Init, then run the
   * protocol command. Any failure terminates the connection and, unless teardown already happened
   * elsewhere, reports CONNECTION_FAILED. A protocol command that returns without capabilities
   * leaves the connection open, isConnected false and no event sent.
   */
  private void initConnection()
  {
    gotInitFromServer = false;
    byeCommandSendOrReceived = false;
    
    try  {
      // Stream-based connection given directly by the configuration
      if (connectionConfiguration.getAddress().equals("stream")) {
        transportConnection = new TransportConnectionStream(connectionConfiguration.getInputStream(), connectionConfiguration.getOutputStream());
      } else {
        String protocol = TransportManager.extractProtocolScheme(connectionConfiguration.getAddress());
        
        transportConnector = TransportManager.getTransportConnector(protocol);
        
        // Connect automatically       
        transportConnection = transportConnector.open(connectionConfiguration.getAddress(),
                                                      connectionConfiguration.getConnectTimeout());
      }
    }
    catch (Exception sex) {
      // The CONNECTION_FAILED branch of notifyConnectionListeners calls terminateConnection itself
      // before each onConnectionFailed.
      notifyConnectionListeners(CONNECTION_FAILED, sex);
      return;
    }
    
    // Succeeded
    try   {
      xmlReader = new XMLParser();
      
      // Parsing goes through this wrapper so the raw input of each element can be flushed to the
      // logger afterwards.
      logInputStreamManager = new LogInputStreamManager(transportConnection.getInputStream());
      xmlReader.setInput(logInputStreamManager.getInputStream());
      
      xmlWriter = new XMLWriter(transportConnection, 0);
      
      // The worker's run() clears terminateThread as its first step; the wait loop below relies on
      // that.
      inboundWorkerThread = new Thread(this, "de.dravozo.command.CommandProcessor: Inbound worker thread for: " + connectionConfiguration.getAddress());
      inboundWorkerThread.start(); // calls run()
    }
    catch (Exception ex) {
      // Tear down before notifying, so the thread that was just started leaves its loop.
      terminateConnection();
      notifyConnectionListeners(CONNECTION_FAILED, ex);
      return;
    }
    
    // Wait a while for expected status from the server
    int i = 0;
    // At most 100 polls of 100 ms, which is about 10 seconds. An interrupt only shortens one
    // sleep.
    while (gotInitFromServer == false && i < 100) {
      ++i;
      
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException iex) {
      }
      
      // After about one second, terminateThread still being true means the worker never started
      // its loop or the connection has already been torn down, so further waiting is pointless.
      if (i > 10 && terminateThread) {
        // already interrupted, no use in continuing
        break;
      }
    }
    
    if (gotInitFromServer == false)     {
      
      // If terminateThread is already true, whoever tore the connection down has already reported
      // it, so no second event is sent.
      if (terminateThread == false) {
        terminateConnection();
        notifyConnectionListeners(CONNECTION_FAILED, new java.io.IOException("Got no status <Init/> within timeout."));
      }
      
      return;
    }
    
    // We have been connected and now send an protocol command
    ProtocolCommand pcmd = new ProtocolCommand();
    pcmd.configure(1, true);
    
    try {
      pcmd.executeSync(this);
    }
    
    catch (DravozoException ex)     {
      if (terminateThread == false) {
        terminateConnection();
        notifyConnectionListeners(CONNECTION_FAILED, ex);
      }
      
      return;
    }
    catch (IOException ex)     {
      if (terminateThread == false) {
        terminateConnection();
        notifyConnectionListeners(CONNECTION_FAILED, ex);
      }
      
      return;
    }
    
    // Success needs both a live worker and capabilities from the server; any other outcome ends
    // here silently.
    if (terminateThread == false && pcmd.getCapabilities() != null) {
      isConnected = true;
      // Connection has been fully established. Now do some postprocessing.
      
      // set output version
      xmlWriter.setProtocolMajorVersion(pcmd.getCapabilities().getProtocolMajorVersion());
      xmlWriter.setProtocolMinorVersion(pcmd.getCapabilities().getProtocolMinorVersion());
      
      // With wasConnected true, for example on a monitor-driven reconnect, listeners get
      // onReconnectSuccessful instead of onConnectionSuccessful.
      if (wasConnected == false)
        notifyConnectionListeners(CONNECTION_SUCCESSFUL, pcmd.getCapabilities());
      else
        notifyConnectionListeners(CONNECTION_ONRECONNECT_SUCCESSFUL, pcmd.getCapabilities());
      
      wasConnected = true;
    } // End of success postprocessing
  } // end of initConnection
  
  private boolean isInConnectedMode()
  {
    return isInConnectedMode;
  }
  
  /**
   * Wakes every sync command still waiting in the table. Each one then finds itself still queued
   * and fails with STATUS_TIMEOUT. Async commands are not touched here; they remain in the table
   * for the monitor to expire.
   */
  private void notifyAllCommandsInQueue()
  {
    synchronized (commandTable)
    {
      Enumeration<ClientCommand> en = commandTable.elements();
      
      while (en.hasMoreElements())
      {
        ClientCommand cmd = en.nextElement();
        
        try {
          if (cmd.isAsync() == false) {
            synchronized (cmd)
            {
              cmd.notify();
            }
          }
        }
        catch (Exception iex) {
          // Maybe interrupted. This is a normal condition
        }
      }
    }
  }
  
  /**
   * Called by the worker for final responses and by the monitor for timeouts. With STATUS_OK the
   * callback gets a result that depends on the command type: null for subscribe or unsubscribe,
   * the data object, the URL list or the interface. Other types get no call. Any other status
   * gives onFailure with a DravozoException that carries the message only when it is non-empty.
   * Exceptions from the callback are printed so the calling loop keeps running.
   */
  private void notifyAsyncCommandListener(ClientCommand cmd)
  {
    try {
      if (cmd.getCallback() != null)
      {
        if (cmd.getStatus() == ClientCommand.STATUS_OK)
        {
          if (cmd instanceof SubscribeCommand)
            cmd.getCallback().onSuccess(cmd.getID(), null);
          
          else if (cmd instanceof UnsubscribeCommand)
            cmd.getCallback().onSuccess(cmd.getID(), null);
          
          else if (cmd instanceof CallCommand)
            cmd.getCallback().onSuccess(cmd.getID(), ((CallCommand) cmd).getDataObject());
          
          else if (cmd instanceof DirCommand)
            cmd.getCallback().onSuccess(cmd.getID(), ((DirCommand) cmd).getUrlList());
          
          else if (cmd instanceof GetCommand)
            cmd.getCallback().onSuccess(cmd.getID(), ((GetCommand) cmd).getDataObject());
          
          else if (cmd instanceof InterfaceCommand)
            cmd.getCallback().onSuccess(cmd.getID(), ((InterfaceCommand) cmd).getInterface());
        }
        else {
          
          DravozoException ex = null;
          
          if (cmd.getMsg() == null || cmd.getMsg().length() == 0)
            ex = new DravozoException(cmd.getStatus());
          else
            ex = new DravozoException(cmd.getStatus(), cmd.getMsg());
          
          cmd.getCallback().onFailure(cmd.getID(), ex);
        }
      }      
    }
    catch (Exception ex) {
      System.err.println("de.dravozo.command.CommandProcessor: Got back Exception from listener (async command notification). Root cause: " + ex.getMessage());
      ex.printStackTrace();
    }
  }
  /**
   * Clears the listener vector, including the monitor's own registration; used by shutdown.
   */
  private void removeAllConnectionListeners()
  {
    synchronized (connectionListeners)
    {
      if (connectionListeners.isEmpty() == false)
      {
        connectionListeners.removeAllElements();
      }
    }
  }
  
  /**
   * This is synchronized on the writer, so each <Req> element is written and flushed whole,
   * without another request interleaved.
   */
  private void sendCommandRequest(ClientCommand cmd) throws IOException
  {
    // If termination happened after the caller's own check, the request is dropped silently. The
    // already queued command then ends as a timeout, or is expired by the monitor.
    if (terminateThread)
    {
      return;
    }
    
    try
    {
      synchronized (xmlWriter)
      {
        xmlWriter.appendOpenElement("Req");
        // The id attribute is what the worker uses to find the command again when the matching Rsp
        // arrives.
        xmlWriter.appendAttribute("id", cmd.getID().toString());
        
        cmd.writeXML(xmlWriter);
        
        xmlWriter.appendCloseElement();
        xmlWriter.flush();
      }
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
      
      // Only a sender that still sees the connection as up tears it down and reports the error;
      // concurrent failures after that just rethrow.
      if (isConnected())
      {
        terminateConnection();
        notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new IOException("IO error while sending protocol data. Root cause: "
                                                                               + ioe.getMessage()));
      }
      
      throw ioe;
    }
  }
  
  /**
   * Doing get and remove under one lock means a response and a monitor timeout can never both
   * claim the same command. The result is null when the id is absent.
   */
  private ClientCommand takeCommandFromQueue(Integer key)
  {
    // We lock the commandTable in order to not interfere
    // with the connection timeout monitor.
    ClientCommand cmd =  null;
    
    synchronized (commandTable)
    {
      cmd = commandTable.get(key);
      commandTable.remove(key);
      
    }
    
    return cmd;
  }
  
  /**
   * The flags are set first so the worker loop and senders stop, then sync waiters are woken, then
   * the writer and transport are closed. Any exception the worker later gets from the parser goes
   * unreported, because terminateThread is already true. A field is cleared only if its close
   * succeeded. Repeated calls are harmless.
   */
  private void terminateConnection()
  {
    isConnected = false;
    terminateThread = true;
    notifyAllCommandsInQueue();
    
    if (xmlWriter != null)
    {
      try
      {
        xmlWriter.close();
        xmlWriter = null;
      }
      catch (Exception e)
      {
      }
    }
    
   
    if (transportConnection != null) 
    {
      try {
        transportConnection.close();
        transportConnection = null;
      }
      catch (Exception e) {        
      }
    }
  }
  
  /**
   * Removing before adding prevents duplicates; re-adding an existing listener moves it to the end
   * of the notification order.
   */
  public void addConnectionListener(ConnectionListener listener)
  {
    synchronized (connectionListeners)
    {
      connectionListeners.removeElement(listener);
      connectionListeners.addElement(listener);
    }
  }
  
  /**
   * Records the listener for the URL, creating the URL's list on first use. An existing entry for
   * the same listener object only gets its interval updated and keeps its global flag; a mismatch
   * in that flag only logs a warning. The check against existing intervals runs before the update,
   * so it sees the old values.
   */
  public synchronized boolean addDataListener(DataListener listener, String url, int requestedInterval, boolean global) {
    
    Subscription urlSpecificSubscription = null;
    List<Subscription> subs = subscriptions.get(url);
    
    if (subs == null) {
      subs = new ArrayList<Subscription>();
      subscriptions.put(url, subs);
    }
    
    boolean isExicitlyAdded = false;
    
    for (Subscription sub : subs) {
      
      // key level check
      if (sub.getInterval() <= requestedInterval) {
        isExicitlyAdded = true;
      }
      
      // equality check
      if (sub.getDataListener() == listener) {
        
        if(sub.isGlobal() != global) {
          Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Mixing global DataListeners with subscription-bound DataListener is unrecommended.");
        }
        urlSpecificSubscription = sub;
      }
    }
    
    if (urlSpecificSubscription == null) {
      urlSpecificSubscription = new Subscription(url, requestedInterval, listener, global);
      subs.add(urlSpecificSubscription);
    } else {
      urlSpecificSubscription.setInterval(requestedInterval);
    }
    
    // True when no existing subscription already had an interval at or below the requested one, or
    // when the list holds a single entry. Example: existing 500 and a new listener requesting 1000
    // gives size 2 with the flag set, so false; requesting 200 gives true.
    return !isExicitlyAdded || subs.size() < 2;
  }
  
  /**
   * A listener already in the set is ignored, so global subscriptions are added only once per
   * listener.
   */
  public synchronized void addGlobalDataListener(DataListener globalDataListener) {
    
    if (!globalDataListeners.contains(globalDataListener)) {
      globalDataListeners.add(globalDataListener);
      createGlobalSubscriptions(globalDataListener);
    }
    
  }
  
  /**
   * Throws when no configuration has been set. It disconnects first if connect was already
   * requested. A blocking connect runs the whole handshake on the calling thread while holding
   * this processor's lock; otherwise it only signals the monitor thread.
   */
  public synchronized void connect() throws IllegalStateException
  {
    if (connectionConfiguration == null)
    {
      throw new IllegalStateException("No connection configuration set");
    }
    
    if (isInConnectedMode())
    {
      disconnect();
    }
    
    isInConnectedMode = true;
    
    if (connectionConfiguration.isBlockingConnect())
    {
      initConnection();
    }
    else
    {
      monitorThread.connect();
    }
    
  }
  
  /**
   * For each URL whose list holds at least one global subscription, adds one global subscription
   * for the new listener with the first such entry's interval. It iterates over a copy so the add
   * does not break iteration, and the break limits it to one new entry per URL. URLs without a
   * global entry get nothing.
   */
  public synchronized void createGlobalSubscriptions(DataListener globalDataListener) {
    
    for(String url : subscriptions.keySet()){
      List<Subscription> subs = subscriptions.get(url);
      
      for(Subscription sub : new ArrayList<Subscription>(subs)) {
        if(sub.isGlobal()) {
          subs.add(new Subscription(sub.getUrl(), sub.getInterval(), globalDataListener, true));
          break;
        }
      }
    }
  }
  
  /**
   * Not synchronized, and it clears the connected mode first so the monitor will not reconnect.
   * When connected it tries a sync Bye and then always tears down and reports CONNECTION_CLOSED.
   * When not connected it still tears down, which closes what a half-finished initConnection left
   * open.
   */
  public void disconnect()
  {
    isInConnectedMode = false;
    
    if (isConnected())
    {
      // Try to send a 'Bye' to the server. If it does not succeed (maybe it is no
      // longer reachable or the timeout is exhausted), we just disconnect
      // and leave the connection hanging.
      ByeCommand byeCmd = new ByeCommand();
      byeCmd.configure();
      
      try
      {
        // Set before sending, so if the server closes the stream in reaction, the resulting
        // CONNECTION_CLOSEDONERROR does not reach onConnectionClosedOnError.
        byeCommandSendOrReceived = true;
        // Executes the bye command in the waiting context of the user thread.
        byeCmd.executeSync(this);
      }
      catch (Exception ex)
      {
      }
      finally
      {
        // By the time CONNECTION_CLOSED is handled, isConnected is already false, so its handler
        // does not tear down a second time.
        terminateConnection();
        // Inform the listeners about the successful disconnect.
        notifyConnectionListeners(CONNECTION_CLOSED, null);
      }
    }
    else
    {
      terminateConnection();
    }
    
    // When disconnect runs on the worker thread, for example from a listener callback, joining
    // would wait on itself forever, so the join is skipped.
    if (inboundWorkerThread != null && inboundWorkerThread != Thread.currentThread())
    {
      try
      {
        inboundWorkerThread.join();
        inboundWorkerThread = null;
      }
      catch (Exception e)
      {
      }
    }
  }
  
  /**
   * Returns the id at once; the outcome arrives later through the command's callback, from the
   * worker or from a monitor timeout. If the send fails, the IOException propagates but the
   * command stays queued, so the monitor may still report it as timed out.
   */
  public int executeAsyncCommandRequest(ClientCommand cmd) throws IOException
  {
    if (supportAsyncCommands == false)
    {
      throw new RuntimeException("Async command support not enabled while instanciation of this class.");
    }
    
    if (terminateThread)
    {
      throw new IOException("Connection to the server already terminated.");
    }
    
    cmd.setID(new Integer(getUniqueID()));
    
    // Holding the command's lock while it is queued and sent makes the worker's synchronized
    // callback block until this send has finished.
    synchronized (cmd)
    {
      addCommandToQueue(cmd);
      sendCommandRequest(cmd);
    }
    
    return cmd.getID();
  }
  
  /**
   * Blocks until the final response arrives or a wait round times out, then throws
   * DravozoException for any status other than OK.
   */
  public void executeSyncCommandRequest(ClientCommand cmd) throws IOException, DravozoException
  {
    if (terminateThread)
    {
      throw new IOException("Connection to the server already terminated");
    }
    
    cmd.setID(new Integer(getUniqueID()));
    
    // The command lock is held from queueing until wait() releases it, so the worker's notify
    // cannot fire before the caller is waiting.
    synchronized (cmd)
    {
      addCommandToQueue(cmd);
      sendCommandRequest(cmd);
      
      try
      {
        // Guarantees a timeout for the user thread.
        cmd.wait(CMD_TIMEOUT_MS);
      }
      catch (Exception ex)
      {
        System.out.println(ex.getMessage());
      }
      
      // The server reported the command as still in progress: wait again
      while (cmd.getStatus() == ClientCommand.STATUS_IN_PROGRESS)
      {
        cmd.setStatus(ClientCommand.STATUS_ERROR); // Reset to failed for the case
                          // that a new status argument is not successfully
                          // retrieved from the notified command object.
        try
        {
          cmd.wait(CMD_TIMEOUT_MS);
        }
        catch (InterruptedException e)
        {
        }
      }
    }
    
    // retrieve command from queue so that it gets eliminated
    ClientCommand check = takeCommandFromQueue(cmd.getID());
    
    if (check != null)
    {
      // Response has not been notified so we are still in the waiting queue
      cmd.setMsg("No response within command timeout received (cmd: " + cmd.getSignature() + ", id: " + cmd.getID() + ")");
      cmd.setStatus(ClientCommand.STATUS_TIMEOUT);
    }
    
    if (cmd.getStatus() != ClientCommand.STATUS_OK)
    {
      if (cmd.getMsg() == null || cmd.getMsg().length() == 0)
      {
        throw new DravozoException(cmd.getStatus());
      }
      else
      {
        throw new DravozoException(cmd.getStatus(), cmd.getMsg());
      }
    }
  }
  
  /**
   * Returns the internal set itself, not a copy; other code synchronizes on this processor when
   * touching it.
   */
  public HashSet<DataListener> getGlobalDataListeners() {
    return globalDataListeners;
  }
  
  /**
   * Also the live internal map, guarded by this processor's lock.
   */
  public Map<String, List<Subscription>> getSubscriptions()
  {
    return subscriptions;
  }
  
  public TransportConnector getTransport()  {
    return this.transportConnector;
  }
  
  public boolean isConnected()
  {
    return isConnected;
  }
  
  /**
   * Iterates over a copy, so a listener that adds or removes listeners during its callback does
   * not break the loop. The lock stays held throughout, so other threads cannot change the list in
   * the meantime. An exception from one listener is printed and the rest are still notified.
   * Unknown event codes are ignored.
   */
  public void notifyConnectionListeners(int connectionEvent, Object arg)
  {
    synchronized (connectionListeners)
    {
      ArrayList<ConnectionListener> listenersList = new ArrayList<ConnectionListener>(connectionListeners);
      
      for (ConnectionListener listener : listenersList)
      {
        try
        {
          switch (connectionEvent)        {
            case CONNECTION_SUCCESSFUL:
              listener.onConnectionSuccessful((Capabilities) arg);
              break;
              
            case CONNECTION_CLOSED:
              // Teardown runs inside the per-listener loop, but only the first pass finds the
              // connection up, so the rest skip it.
              if (isConnected())
                terminateConnection();
              listener.onConnectionClosed(false, null);
              break;
              
            case CONNECTION_CLOSED_BYE:
              String msg = null;
              
              // The message comes from the Status element the worker passed in; any other argument
              // gives a null message.
              if (arg != null && arg instanceof Status)
                msg = ((Status)arg).getMsg();
              
              listener.onConnectionClosed(true, msg);
              break;
              
            case CONNECTION_CLOSEDONERROR:
              if (isConnected())
                terminateConnection();
              
              // After a Bye, a stream error is expected, so listeners are not told about it.
              if (byeCommandSendOrReceived == false)
                listener.onConnectionClosedOnError((Exception) arg);
              
              break;
              
            // Unlike the error case above, a heartbeat timeout is reported even after a Bye.
            case CONNECTION_CLOSEDONKEEPALIVE_TIMEOUT:
              if (isConnected())
                terminateConnection();
              listener.onConnectionClosedOnError((Exception) arg);
              break;
              
            case CONNECTION_FAILED:
              // Called for every listener without an isConnected guard; repeated teardown is
              // harmless.
              terminateConnection();
              listener.onConnectionFailed((Exception) arg);
              break;
              
            case CONNECTION_ONRECONNECT:
              listener.onReconnect();
              break;
              
            case CONNECTION_ONRECONNECT_SUCCESSFUL:
              listener.onReconnectSuccessful();
              break;
              
            case CONNECTION_DATALOSS:
              listener.onDataloss();
              break;
          }
        }
        catch (Exception ex)
        {
          System.err.println("de.dravozo.command.CommandProcessor: Got back exception from ConnectionListener.on....(). Event number: "
                                + connectionEvent + ". Root cause: " + ex.getMessage());
          ex.printStackTrace();
        }
      } // end of for over all connection listeners
    }
  }
  
  /**
   * A URL present in the subscription map receives data only through its subscriptions, each
   * throttled by needsUpdate, and global listeners are skipped for it. Otherwise every global
   * listener not subscribed to that URL receives the data. Locks are held only while copying, so
   * listeners may subscribe or unsubscribe from inside onData.
   */
  public void notifyDataListeners(DataObject data) {
    try {
   
      // One timestamp for the whole delivery, so every subscription updated by this object records
      // the same time.
      Date updateStart = new Date();     
      // update adapted (interval) listeners
      List<Subscription> adaptedSubscriptions = null;
      synchronized (this) {
        if (subscriptions.containsKey(data.getUrl()))
          adaptedSubscriptions = new ArrayList<Subscription>(subscriptions.get(data.getUrl()));
      }
      if(adaptedSubscriptions != null) 
      {
        // Iterate over a copy taken under the lock the writers hold, since other threads may
        // change the list concurrently
        for (Subscription sub : adaptedSubscriptions)
        {
          
          if (!sub.needsUpdate())
            // don't update this datalistener because of the request interval
          {
            continue;
          }
          try {
            // The update time is recorded before the call, so a listener that throws still counts
            // as updated for its interval.
            sub.setLastUpdate(updateStart);
            sub.getDataListener().onData(data);
          }
          catch (Exception ex)  {
            // we must never stop updating other listeners due to an exception
            System.err.println("CommandProcessor: Got back exception from DataListener.onData(). Root cause: "
                                  + ex.getMessage() + ", url: " + data.getUrl());
            ex.printStackTrace();
          }
            
        }
      }
      else
      {
        //update global data listeners
        ArrayList<DataListener> globalListeners;
        synchronized (this) {
          globalListeners = new ArrayList<DataListener>(globalDataListeners);
        }
        for (DataListener listener : globalListeners)  
        {
          // check if not already updated as subscription bound (preference of adapted (interval) data listeners)
          boolean alreadyUpdated = false;
          // This is checked again for each listener, because a subscription for this URL may have
          // been added since the first lookup.
          List<Subscription> potentialSubscriptions; 
          synchronized (this) {
            potentialSubscriptions = subscriptions.get(data.getUrl());
            if (potentialSubscriptions != null)
              potentialSubscriptions = new ArrayList<Subscription>(potentialSubscriptions);
          }
              
          if (potentialSubscriptions != null) 
          {
            // Iterate over a copy taken under the lock the writers hold, since other threads may
            // change the list concurrently
            for(Subscription sub : potentialSubscriptions) {
              
              if(sub.getDataListener().equals(listener)) {
                alreadyUpdated = true;
                // don't update this global listener because it is already updated as subscription
                break;
              }
            }
          }
              
          if(!alreadyUpdated) {
            // Unlike the subscription branch, an exception here leaves the loop, skips the
            // remaining global listeners and reaches notifyError.
            listener.onData(data);
          }
          
        }
      }
          
    }
    catch (Exception ex) {
      notifyError(ex);
    }
  }
  
  /**
   * Every distinct listener, global or subscription-bound, is told. Example: an IOException whose
   * cause is a DravozoException reaches listeners as that DravozoException. Listener exceptions
   * are printed and do not stop the loop.
   */
  public void notifyError(Exception ex) {
    
    HashSet<DataListener> listeners = allDataListeners();
    
    for (DataListener listener : listeners) {
      try {
        // An DravozoException wrapped as a cause is passed on unwrapped, so listeners see the
        // protocol error rather than the wrapper.
        listener.onDataError(ex.getCause() instanceof DravozoException ? ((DravozoException) ex.getCause()) : ex);
      }
      catch (Exception inner) {
        System.err.println("de.dravozo.command.CommandProcessor: Got back exception from DataListener.onDataError(). Root cause: " + inner);
        inner.printStackTrace();
      }
    }
  }
  
  public void removeConnectionListener(ConnectionListener listener)
  {
    synchronized (connectionListeners)
    {
      connectionListeners.removeElement(listener);
    }
  }
  
  /**
   * Removes the listener's subscriptions for the URL, matched by identity. Despite its name,
   * maxInterval ends up holding the smallest interval among the remaining subscriptions. The
   * result is null if the URL or the listener is unknown, and -1 once the URL's list is empty and
   * removed. Otherwise it returns that smallest remaining interval if it is larger than the
   * removed one. Example: removing 100 and leaving 500 and 1000 returns 500; removing 1000 and
   * leaving 500 returns null.
   */
  public synchronized Integer removeDataListener(String url, DataListener listener) {
    
    List<Subscription> subs = subscriptions.get(url);
    
    if (subs == null) {
      return null;
    }
    
    Integer oldInterval = null, maxInterval = null;
    
    // needed to prevent issues with "for" and "while" ("Fast-Fail" iterator throws ConcurrentModificationException)
    Iterator<Subscription> iterator = subs.iterator();
    
    while (iterator.hasNext()) {
      
      Subscription sub = iterator.next();
      Integer i = sub.getInterval();
      
      if (sub.getDataListener() == listener) {
        oldInterval = i;
        iterator.remove();
        continue; // if we have a hit, there should never be a duplicate
      }
      
      if (maxInterval == null || maxInterval.intValue() > i.intValue()) {
        maxInterval = i;
      }
      
    }
    
    if (subs.size() == 0) {
      subscriptions.remove(url);
      return -1; // unsubscribe was successful (no exceptions encountered)
    }
    
    if (oldInterval == null) {
      return null; // listener was never registered
    }
    
    if (maxInterval == null) {
      return -1; // this was the last listener
    }
    
    if (maxInterval.intValue() > oldInterval.intValue()) {
      return maxInterval;
    } else {
      return null;
    }
  }
  
  /**
   * Removes the listener from the global set and deletes its global subscriptions for every URL.
   * Its URL-bound subscriptions stay and only log a warning. Any URL whose list ends up empty is
   * dropped through the key-set iterator, including lists that were empty before.
   */
  public synchronized void removeGlobalDataListener(DataListener listener) {
    
    globalDataListeners.remove(listener);
    
    Iterator<String> iterator = subscriptions.keySet().iterator();
    
    while(iterator.hasNext()){
      String url = iterator.next(); 
      // This local variable hides the field of the same name, which is why the map is reached
      // through this.
      List<Subscription> subscriptions = this.subscriptions.get(url);
      Iterator<Subscription> subscriptionIterator = subscriptions.iterator();
      
      while(subscriptionIterator.hasNext()){
        
        Subscription sub = subscriptionIterator.next();
        
        if(sub.getDataListener() == listener && sub.isGlobal()) {
          subscriptionIterator.remove(); 
          continue;
        }
         
        if(sub.getDataListener() == listener && !sub.isGlobal()) {
          Logger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "It is not possible to unsubscribe an url-bound data listener: "+ sub.getUrl());
        }   
      }
      
      if(subscriptions.isEmpty()) {
        iterator.remove();
      }
    }
  }
  
  // Entry point for our worker thread
  // - inbound data dispathing
  // - inbound status notifications
  public void run()
  {
    
    // Clearing the flag here is what initConnection's Init polling waits for.
    terminateThread = false;
        
    // Each pass handles one parser event. The loop ends once terminateConnection sets the flag,
    // either from another thread or from one of the error paths below.
    while (terminateThread == false)
    {
      try
      {
        int parseStatus = xmlReader.next();
        
        // end of the protocol input stream
        if (parseStatus == 1)
        {
          logInputStreamManager.flushToLogger();
          
          if (terminateThread == false)
          {
            terminateConnection();
            notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new IOException("Unexcpected END_DOCUMENT event in protocol input stream."));
          }
        }
        else if (xmlReader.isStartTagEvent())
        {
          String tagName = xmlReader.getName();
          
          if (tagName.equals("Dat")) // data object
          {
            
            if (dataDispatcherThread != null)  // Data dispatching in own thread
            {              
              // With a dispatcher thread, the parsed object is only queued, and delivery happens
              // on that thread.
              dataDispatcherThread.addDataObject(DataObjectFactory.createDataObject(xmlReader));
            }
            else  // Data dispatching in parser thread
            {
              DataObject dataObject = DataObjectFactory.createDataObject(xmlReader);
              
              // On the inline path, a configuration that asks for immutable data locks the object
              // before any listener sees it.
              if (connectionConfiguration.isImmutableOnData())
              {
                dataObject.lock();
              }
              
              notifyDataListeners(dataObject);
            }
            
            logInputStreamManager.flushToLogger();
          }
          else if (tagName.equals("Rsp"))
          { // is a command reply
            ClientCommand cmd = null;
            int id = -1;
            String status = null;
            String msg = null;
            
            try
            {
              // A missing or non-numeric id leaves -1, which matches no queued command because ids
              // start at 1.
              id = Integer.parseInt(xmlReader.getAttribute("id"));
            }
            catch (NumberFormatException exNF)
            {
            }
            
            status = xmlReader.getAttribute("status");
            msg = xmlReader.getAttribute("msg");
            
            // Removing the command here keeps a monitor timeout from handling it as well. An
            // unknown id, for example one the monitor already expired, is skipped after logging.
            cmd = takeCommandFromQueue(id);
            
            if (cmd == null)
            {
              logInputStreamManager.flushToLogger();
              continue;
            }
            
            cmd.setMsg(msg);
            
            try
            {
              // A status value the command cannot map is turned into STATUS_ERROR with a message
              // that names the value.
              cmd.setResponseStatus(status);
            }
            catch (IllegalArgumentException iex)
            {
              cmd.setStatus(ClientCommand.STATUS_ERROR);
              cmd.setMsg("Unknown status attribute value in protocol response: " + status);
            }
            
            // Only if no error happend, try to fill into this command object extracted data.
            // Otherwise it does not make sense and would be ignored.
            if (cmd.getStatus() == ClientCommand.STATUS_OK)
            {
              try
              {
                cmd.extractDataFromEnvelopeBody(xmlReader);
              }
              catch (IllegalArgumentException iex)
              {
                cmd.setStatus(ClientCommand.STATUS_ERROR);
                cmd.setMsg("Illegal values, arguments or protocol structure in response. Root cause " + iex.getMessage());
              }
              catch (XMLParserException pex)
              {
                cmd.setStatus(ClientCommand.STATUS_ERROR);
                cmd.setMsg("XML parsing error on connection. Root cause: " + pex.getMessage());
              }
            }
            
            logInputStreamManager.flushToLogger();
                        
            // Re-queueing lets the next response find the command again. For an async command it
            // also restarts the monitor's 10-second timer, because addCommandToQueue stamps a new
            // send time.
            if (cmd.getStatus() == ClientCommand.STATUS_IN_PROGRESS)
            { // Keep the command queued while the server is still processing it
              addCommandToQueue(cmd);
            }
            
            try
            {
              // Sync callers are woken and read the result themselves. Async callbacks run here on
              // the worker thread while the command lock is held, and in-progress replies do not
              // trigger them.
              synchronized (cmd)
              {
                if (cmd.isAsync() == false)
                  cmd.notify();
                else {
                  // Exclude client commands with 'command in progress' status from asynchronous notification.
                  if (cmd.getStatus() != ClientCommand.STATUS_IN_PROGRESS)
                    // inform listener asynchronously (e.g. via callback)
                    notifyAsyncCommandListener(cmd);
                }
              }
            }
            catch (Exception iex)
            {
              // Could be interrupted, which is a normal event
            }
          } // end of command reply branch
          else if (tagName.equals("Status"))
          {
            // Status elements carry connection-level events rather than command results.
            Status status = StatusFactory.createStatus(xmlReader);
            logInputStreamManager.flushToLogger();
            
            switch (status.getStatus())
            {
              case Status.INIT : // init
                gotInitFromServer = true;
                break;
              case Status.BYE : // bye
                // The flag is set before teardown and notification, so the stream error that may
                // follow is not reported as CONNECTION_CLOSEDONERROR to listeners.
                byeCommandSendOrReceived = true;
                
                if (isConnected())
                  terminateConnection();
                
                notifyConnectionListeners(CONNECTION_CLOSED_BYE, status);
                break;
              case Status.HEARTBEAT : // heartbeat
                // Resets the monitor's heartbeat timer so it does not drop the connection.
                if (monitorThread != null) {
                  monitorThread.onHeartbeat();
                }
                break;
              case Status.DATALOSS : // data loss
                notifyConnectionListeners(CONNECTION_DATALOSS, null);
                break;
            }
          }
          else if (tagName.equals("DravozoConnectionFailed"))
          {
            System.out.println("CommandProcessor: received Android Auto connection failed!");
            // A connection-failed element from the server is reported as CONNECTION_FAILED, which
            // also tears the connection down for each listener.
            notifyConnectionListeners(CONNECTION_FAILED, new DravozoException(14, "Could not establish connection to Android Auto!"));
          }
        }
        else
        {
          // consume event
        }
      }
      catch (IOException ioex)
      {
        // Each catch reports only if the connection was not already torn down, so errors caused by
        // an intentional close stay silent. The teardown ends this loop.
        if (terminateThread == false)
        {
          terminateConnection();
          notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new IOException("Connection termination without <Bye/>. Root cause: "
                                                                                 + ioex.getMessage()));
        }
      }
      catch (XMLParserException pex)
      {
        if (terminateThread == false)
        {
          terminateConnection();
          notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new DravozoException(1, "XML parsing error on the connection. Root cause: " + pex.getMessage()));
        }
      }
      catch (IllegalArgumentException iex)
      {
        if (terminateThread == false)
        {
          terminateConnection();
          notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new IllegalArgumentException("Illegal values in protocol data received. Root cause: " + iex.getMessage()));
        }
      }
      catch (Exception ex)
      {
        if (terminateThread == false)
        {
          terminateConnection();
          notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new DravozoException(1, "Got unexpected Exception in main worker thread. Root cause: " + ex.getMessage()));
        }
      }
    }
  }
  
  /**
   * A null argument throws IllegalArgumentException, and a configuration cannot change while
   * connect is in effect. The configuration is stored before the threads are rebuilt because both
   * thread constructors read its address. Old monitor and dispatcher threads are closed and joined
   * before new ones start; a dispatcher is created only for asynchronous data delivery.
   */
  public synchronized void setConnectionConfiguration(ConnectionConfiguration configuration) throws IllegalStateException
  {
    if (configuration == null)
    {
      throw new IllegalArgumentException("The parameter configuration must not be null!");
    }
    else if (isInConnectedMode())
    {
      throw new IllegalStateException("Must be disconnected to set new connection configuration.");
    }
    else
    {
      this.connectionConfiguration = configuration;
    }
    
    // initialize monitor thread
    if (monitorThread != null)
    {
      monitorThread.close();
      monitorThread = null;
    }
    
    monitorThread = new ConnectionMonitorThread(this, supportAsyncCommands);
    
    // Initialize data dispatcher thread
    if (dataDispatcherThread != null)
    {
      dataDispatcherThread.close();
      dataDispatcherThread = null;
    }
    
    if (this.connectionConfiguration.isAsyncOnData())
    {
      dataDispatcherThread = new DataDispatcherThread(this);
    }
  }
  
  /**
   * The worker threads stop first so the monitor cannot reconnect after the disconnect.
   * Subscriptions and connection listeners are cleared; the global listener set is left as it is.
   */
  public void shutdown()
  {
    if (monitorThread != null)
    {
      monitorThread.close();
      monitorThread = null;
    }
    
    if (dataDispatcherThread != null)
    {
      dataDispatcherThread.close();
      dataDispatcherThread = null;
    }
    
    disconnect();
    subscriptions.clear();
    removeAllConnectionListeners();
  }
  
  /**
   * Disconnecting first is required, because setConnectionConfiguration refuses while in connected
   * mode.
   */
  public synchronized void connect(ConnectionConfiguration configuration)
  { 
    if (isInConnectedMode()) {      
      disconnect();
    }
    
    setConnectionConfiguration(configuration);
    isInConnectedMode = true;
    
    if (connectionConfiguration.isBlockingConnect()) {      
      initConnection();     
    } else {
      monitorThread.connect();
    }
  }
  
  /**
   * Removes every global subscription for the URL, leaving globalDataListeners untouched. The
   * result is null for an unknown URL, and -1 once the list is empty and removed. It returns the
   * smallest remaining interval only when a global entry was removed and that interval is at least
   * the last removed one. Example: removing global 200 and leaving 500 returns 500; leaving 100
   * returns null.
   */
  public synchronized Integer removeGlobalDataListener(String url) {
    
    List<Subscription> subs = subscriptions.get(url);
    
    if (subs == null) {
      return null;
    }
    
    Integer oldInterval = null, maxInterval = null;
    
    // needed to prevent issues with "for" and "while" ("Fast-Fail" iterator throws ConcurrentModificationException)
    Iterator<Subscription> iterator = subs.iterator();
    
    while (iterator.hasNext()) {
      
      Subscription sub = iterator.next();
      Integer i = sub.getInterval();
      
      if (sub.isGlobal()) {
        oldInterval = i;
        iterator.remove();
        continue;
      }
      
      if (maxInterval == null || maxInterval.intValue() > i.intValue()) {
        maxInterval = i;
      }
      
    }
    
    if (subs.size() == 0) {
      subscriptions.remove(url);
      return -1; // unsubscribe was successful (no exceptions encountered)
    }
    
    if (maxInterval == null) {
      return -1; // this was the last listener
    }
    
    if (oldInterval != null && maxInterval.intValue() >= oldInterval.intValue()) {
      return maxInterval;
    } else {
      return null;
    }
  }
  
  /**
   * This connection monitor checks periodically all of the following conditions
   *<ul>
   *<li>Does the client receive heartbeats (if configured)?</li>
   *<li>Got all pending commands with asynchronous replys a timeout?</li>
   *<li>Should the client reconnect to the server (if configured)?</li>
   *</ul>
   */
  private class ConnectionMonitorThread implements Runnable, ConnectionListener  {
    
    /**
     * Copied from the processor's async flag; when false, async commands are never expired here.
     */
    private final boolean monitorAsyncTimeouts;
    private final CommandProcessor commandProcessor;
    
    /**
     * Absolute time in milliseconds after which a pending reconnect may run; it only counts while
     * reconnectActive is true.
     */
    private long reconnectTime;
    /**
     * Refreshed by each heartbeat status and after heartbeats are activated; run() compares it
     * with twice the interval.
     */
    private long lastHeartbeatTime;
    /**
     * This thread's own stop flag, separate from the processor's flag of the same name.
     */
    private boolean terminateThread;
    /**
     * Set from connect() on another thread and consumed by the next pass of run().
     */
    private boolean connectNow;
    private boolean reconnectActive;
    
    /**
     * run() waits on this object for at most a second per pass; connect() notifies it so a
     * requested connect starts without that delay.
     */
    private final Object waiter;
    private Thread workerThread;
        
    /**
     * Registering as a connection listener lets this monitor react to closes, failures and
     * successes. The thread name reads the outer configuration, so it must already be set.
     */
    public ConnectionMonitorThread(CommandProcessor processor, boolean monitorAsyncCmdTimeouts) {
      commandProcessor = processor;
      commandProcessor.addConnectionListener(this);
      
      monitorAsyncTimeouts = monitorAsyncCmdTimeouts;
      reconnectActive = false;
      reconnectTime = 0;
      lastHeartbeatTime = System.currentTimeMillis();
      terminateThread = false;
      connectNow = false;
      
      waiter = new Object();
      workerThread = new Thread(this, "de.dravozo.command.CommandProcessor.ConnectionMonitorThread: Connection monitor thread for: " + connectionConfiguration.getAddress());
      workerThread.start();
    }
    
    /**
     * The delay is given in seconds. Example: a delay of 5 sets reconnectTime to now plus 5000 ms;
     * a later trigger pushes the time back further.
     */
    private void triggerReconnect() {
      long now = System.currentTimeMillis();
      reconnectTime = now + (connectionConfiguration.getReconnectDelay() * 1000L);
      reconnectActive = true;
    }
    
    /**
     * Deregisters first so no more events arrive, then interrupts the one-second wait and joins
     * the thread. Repeated calls do nothing.
     */
    public synchronized void close() {
      commandProcessor.removeConnectionListener(this);
      
      if (!terminateThread) {
        terminateThread = true;
        
        try {
          workerThread.interrupt();
          workerThread.join();
          workerThread = null;
        } catch (Exception e) {
        }
      }
    }
    
    /**
     * If the thread is not waiting at the moment of notify, the wakeup is lost, but the flag is
     * still seen on the next pass within about a second.
     */
    public void connect() {
      connectNow = true;
      
      synchronized(waiter) {
        waiter.notify();
      }
    }
    
    @Override
    public void onConnectionClosed(boolean isGraceful, String msg) {
      // A Bye from the server reports isGraceful as true, while a user disconnect reports false
      // and therefore never schedules a reconnect.
      if (isGraceful && connectionConfiguration.isReconnectOnCloseByBye()) {
        triggerReconnect();
      }
    }
    
    @Override
    public void onConnectionClosedOnError(Exception ex) {
      if (connectionConfiguration.isReconnectOnCloseByError()) {
        triggerReconnect();
      }
    }
    
    @Override
    public void onConnectionFailed(Exception ex) {
      if (connectionConfiguration.isReconnectOnConnectionFailure()) {
        triggerReconnect();
      }
    }
    
    /**
     * Runs on whichever thread ran initConnection. If heartbeat activation fails, heartbeats are
     * switched off in the shared configuration, so they are not monitored again until that
     * configuration is changed.
     */
    @Override
    public void onConnectionSuccessful(Capabilities capabilities) {
      if (connectionConfiguration.isUseHeartbeat()) {
        HeartbeatCommand cmd = new HeartbeatCommand();
        cmd.configure(connectionConfiguration.getHeartbeatInterval());
        
        try {
          cmd.executeSync(commandProcessor);
          lastHeartbeatTime = System.currentTimeMillis();
        } catch (Exception e) {
          // Heartbeats could not be activated, so stop monitoring them.
          connectionConfiguration.setUseHeartbeat(false);
        }
      }
    }
    
    public void onHeartbeat() {
      lastHeartbeatTime = System.currentTimeMillis();
    }
    
    @Override
    public void onReconnect() {
      // Not used here
    }

    @Override
    public void onReconnectSuccessful() {
      // A re-established connection needs the heartbeat activated again.
      onConnectionSuccessful(null);
    }
    
    @Override
    public void onDataloss() {
      // Not used here
    }
    
    /**
     * Each pass waits up to one second, then expires old async commands, runs a requested connect,
     * runs a due reconnect and checks for heartbeat loss. Connect and reconnect run initConnection
     * on this thread, so monitoring pauses until the handshake ends.
     */
    public void run() {
      
      Vector<ClientCommand> timeoutVector = new Vector<ClientCommand>();
      
      while (!terminateThread) {
        try {

          try {
            synchronized(waiter) {
              waiter.wait(1000);
            }
          }
          catch (java.lang.InterruptedException iex) {
            // normal exception
          }
          
          long now = System.currentTimeMillis();

          //check if we must monitor timeouts in async command communication
          if (monitorAsyncTimeouts == true) {
            // First we check for timeouts in the asynchronous model
            int i;
            
            // Expired commands are removed while the table lock is held so the worker cannot also
            // deliver them, but callbacks run only after the lock is released. Example: a command
            // sent at t=0 expires on the first pass after t=10000.
            synchronized(CommandProcessor.this.commandTable) {
              timeoutVector.removeAllElements();
              Enumeration<ClientCommand> en = CommandProcessor.this.commandTable.elements();
              
              while (en.hasMoreElements() && terminateThread == false) {
                ClientCommand cmd = en.nextElement();
                
                if (cmd.isAsync() && (terminateThread || cmd.getTimeSend() + CMD_TIMEOUT_MS < now)) {
                  // prevent simultaneous response, data dispatching etc. on this command 
                  // in order to prevent multiple callbacks
                  CommandProcessor.this.commandTable.remove(cmd.getID());
                  cmd.setMsg("No response within command timeout received");
                  cmd.setStatus(ClientCommand.STATUS_TIMEOUT);
                  // Many listeners could be registered and this could last some time.
                  // So do outside locking of command table.
                  timeoutVector.addElement(cmd);
                }
              }      
            } // end of synchronized for access to CommandProcessor´s command table      
            
            // notify the async command listeners
            for (i = 0; i < timeoutVector.size(); ++i) {
              notifyAsyncCommandListener(timeoutVector.elementAt(i));
            }
          } // End of asynchronous model timeout handling
          
          // a connect was requested
          if (connectNow) {
            // Cleared before connecting, so a connect() requested during this attempt causes
            // another attempt on the next pass.
            connectNow = false;
            commandProcessor.initConnection();
          }
          
          // Check if reconnect is due
          if (reconnectActive && now > reconnectTime) {
            reconnectActive = false;
            
            // The reconnect is skipped if the user has disconnected meanwhile or the connection is
            // already up again.
            if (commandProcessor.isInConnectedMode() == true && commandProcessor.isConnected() == false)
            {
              notifyConnectionListeners(CONNECTION_ONRECONNECT, null);
              commandProcessor.initConnection();
            }
          }
          
          // Check if we must disconnect the server because there were no heartbeats for a while
          if (connectionConfiguration.isUseHeartbeat() && commandProcessor.isConnected() == true) {
                        
            // Allow twice the heartbeat interval before giving up on the connection.
            if (now > lastHeartbeatTime + (connectionConfiguration.getHeartbeatInterval() * 2000L)) {
              commandProcessor.terminateConnection();
              commandProcessor.notifyConnectionListeners(CONNECTION_CLOSEDONERROR,
                  new DravozoException(1,
                      "Did not receive an <Status/> heartbeat within the double timeout."));
            }
          }
        } catch (Exception e) {
          // The exception is printed and the loop continues, so one failing pass does not end
          // monitoring.
          System.err.println("de.dravozo.command.CommandProcessor.ConnectionMonitorThread: Got unexpected exception in run(). Root cause: " + e.getMessage());
        }
      }
    } // END OF METHOD
  } // END OF CLASS
  
  /**
   * Dispatches received data objects to the data listeners in a dedicated worker thread.
   */
  private class DataDispatcherThread implements Runnable  
  {
    private final CommandProcessor commandProcessor;
    /**
     * Holds objects in arrival order. The vector also acts as the monitor for wakeups from the
     * parser thread.
     */
    private final Vector<DataObject> dataQueue;
    private Thread workerThread;
    private boolean terminateThread;
    
    /**
     * The thread starts at once, and its name reads the outer configuration, which
     * setConnectionConfiguration assigns before creating this.
     */
    public DataDispatcherThread(CommandProcessor processor) {
      commandProcessor = processor;
      terminateThread = false;
      dataQueue = new Vector<DataObject>();
      workerThread =
          new Thread(this, "de.dravozo.command.CommandProcessor.DataDispatcherThread: data dispatcher thread for: "
                              + connectionConfiguration.getAddress());
      workerThread.start();
    }
    
    /**
     * Called on the parser thread; the notify lets the dispatcher deliver before its 100 ms wait
     * runs out.
     */
    public void addDataObject(DataObject dat) {
      synchronized (dataQueue) {
        dataQueue.addElement(dat);
        dataQueue.notify();
      }
    }
    
    /**
     * Objects still queued when the flag is set are not delivered, because the drain loop checks
     * the flag before each one.
     */
    public synchronized void close() {
      if (terminateThread == false) {
        
        synchronized (dataQueue) {
          dataQueue.notify();
        }
        
        terminateThread = true;
        
        try {
          workerThread.interrupt();
          workerThread.join();
          workerThread = null;
        } catch (Exception e) {
        }
      }
    }
    
    /**
     * Each pass waits up to 100 ms, then drains the queue in arrival order. Listeners are called
     * outside the queue lock, so the parser thread can keep adding while delivery runs. This
     * thread is the only one that removes elements, so reading and removing the head cannot race.
     */
    public void run() {
      
      while (!terminateThread) {
        
        try {
          
          try {
            synchronized (dataQueue) {
              dataQueue.wait(100);
              // we risk that a new data object could be added
              // but the criterion of our exit condition is already
              // fullfilled. And the subsequent notification on the datalist
              // gets lost. Negligible.
            }
          } catch (java.lang.InterruptedException iex) {
            // normal exception
          }
          
          while ((terminateThread == false) && (dataQueue.isEmpty() == false)) {
            // remove the first element and notify on it
            DataObject data = dataQueue.elementAt(0);
            dataQueue.removeElementAt(0);
            commandProcessor.notifyDataListeners(data);
          }
        } catch (Exception e) {
          System.err.println("de.dravozo.command.CommandProcessor.DataDispatcherThread: Got unexpected exception in run(). Root cause: " + e.getMessage());
        }
      }
    } // END OF METHOD
  } // END OF CLASS
}
