package de.tellero.sai.client;

import de.dravozo.ConnectionListener;
import de.dravozo.DataElement;
import de.dravozo.DataListener;
import de.dravozo.DataObject;
import de.dravozo.DravozoException;
import de.dravozo.command.AuthenticateCommand;
import de.dravozo.command.CallCommand;
import de.dravozo.command.CommandCallback;
import de.dravozo.command.CommandProcessor;
import de.dravozo.command.SubscribeCommand;
import de.dravozo.command.UnsubscribeCommand;
import de.dravozo.discovery.DiscoveryListener;
import de.dravozo.discovery.ServiceDescription;
import de.dravozo.transport.impl.DiscoveryJ2SESocket;
import de.tellero.sai.EngineTypes;
import de.tellero.sai.FeedbackData;
import de.tellero.sai.Nav_GuidanceState;
import de.tellero.sai.StatusData;
import de.tellero.sai.TankLevelPrimary;
import de.tellero.sai.TankLevelSecondary;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client of the vehicle's SAI service over the dravoZo protocol. Without an address the service
 * is found by discovery first. Data of the subscribed urls goes to the {@link SAIListener}s.
 */
public class SAIClient implements DataListener {

  public static final String SERVICE_NAME = "SAI";
  public static final String URL_TANK_LEVEL_PRIMARY = "tankLevelPrimary";
  public static final String URL_TANK_LEVEL_SECONDARY = "tankLevelSecondary";
  public static final String URL_ENGINE_TYPES = "engineTypes";
  public static final String URL_GUIDANCE_STATE = "Nav_GuidanceState";
  public static final String URL_START_GUIDANCE = "Nav_StartGuidance";
  public static final String URL_STATUS = "status";
  public static final String URL_FEEDBACK = "feedback";

  private final String address;
  private final SAIConfiguration configuration;
  private final CommandProcessor processor = new CommandProcessor(true);
  private final List<SAIListener> listeners = new CopyOnWriteArrayList<>();

  public SAIClient(String address, SAIConfiguration configuration) {
    this.address = address;
    this.configuration = configuration;
  }

  public SAIClient(SAIConfiguration configuration) {
    this(null, configuration);
  }

  public void addConnectionListener(ConnectionListener listener) {
    processor.addConnectionListener(listener);
  }

  public void addSAIListener(SAIListener listener) {
    listeners.remove(listener);
    listeners.add(listener);
  }

  public void removeSAIListener(SAIListener listener) {
    listeners.remove(listener);
  }

  /**
   * Connects to the given address, or to the first SAI service the discovery finds. The outcome
   * reaches the connection listeners.
   */
  public void connect() {
    if (address != null) {
      processor.connect(configuration.createConnectionConfiguration(address));
      return;
    }
    final DiscoveryJ2SESocket discovery = new DiscoveryJ2SESocket();
    try {
      discovery.discoverServices(new DiscoveryListener() {
        private boolean found;

        @Override
        public synchronized void discoveryEvent(int eventType, final ServiceDescription serviceDescription) {
          if (eventType != 1 || found) {
            return;
          }
          found = true;
          // The discovery is stopped from another thread: cancelDiscovery waits for the thread
          // that calls this listener.
          new Thread(() -> {
            try {
              discovery.cancelDiscovery();
            } catch (IOException e) {
              // the connect goes on
            }
            processor.connect(configuration.createConnectionConfiguration(serviceDescription.getAddress()));
          }, "SAIClient connect").start();
        }

        @Override
        public synchronized void discoveryFinished(boolean success) {
          if (!found) {
            found = true;
            processor.notifyConnectionListeners(CommandProcessor.CONNECTION_FAILED,
                new IOException("No " + SERVICE_NAME + " service found"));
          }
        }
      }, SERVICE_NAME, null, null, true);
    } catch (IOException e) {
      processor.notifyConnectionListeners(CommandProcessor.CONNECTION_FAILED, e);
    }
  }

  public boolean isConnected() {
    return processor.isConnected();
  }

  public void authenticate(String appId, String secret) throws IOException, DravozoException {
    AuthenticateCommand cmd = new AuthenticateCommand();
    cmd.configure(appId, secret);
    cmd.executeSync(processor);
  }

  public void subscribe(String url) throws IOException, DravozoException {
    if (processor.addDataListener(this, url, 0, false)) {
      SubscribeCommand cmd = new SubscribeCommand();
      cmd.configure(url, 0);
      cmd.executeSync(processor);
    }
  }

  public void unsubscribe(String url) throws IOException, DravozoException {
    if (processor.removeDataListener(url, this) != null) {
      UnsubscribeCommand cmd = new UnsubscribeCommand();
      cmd.configure(url);
      cmd.executeSync(processor);
    }
  }

  /**
   * Starts route guidance to a position; the result goes to onStartGuidanceResult.
   */
  public int startGuidance(double latitude, double longitude) throws IOException {
    DataObject args = new DataObject(URL_START_GUIDANCE);
    args.addElement(new DataElement("latitude", latitude, DataElement.TYPE_DOUBLE));
    args.addElement(new DataElement("longitude", longitude, DataElement.TYPE_DOUBLE));
    CallCommand cmd = new CallCommand();
    cmd.configure(args);
    return cmd.executeAsync(processor, new CommandCallback() {
      @Override
      public void onSuccess(int commandId, Object result) {
        SAIListener.Nav_StartGuidanceResultEnumeration value = SAIListener.Nav_StartGuidanceResultEnumeration.NO_DATA;
        int confirmationCode = 0;
        if (result instanceof DataObject) {
          DataElement resultElement = ((DataObject) result).getElement("result");
          DataElement codeElement = ((DataObject) result).getElement("confirmationCode");
          if (resultElement != null && resultElement.hasValue()) {
            value = SAIListener.Nav_StartGuidanceResultEnumeration.valueOf(resultElement.getValueAsString());
          }
          if (codeElement != null && codeElement.hasValue()) {
            confirmationCode = codeElement.getValueAsDouble().intValue();
          }
        }
        for (SAIListener l : listeners) {
          l.onStartGuidanceResult(value, confirmationCode);
        }
      }

      @Override
      public void onFailure(int commandId, DravozoException ex) {
        for (SAIListener l : listeners) {
          l.onStartGuidanceResult(SAIListener.Nav_StartGuidanceResultEnumeration.INTERNAL_ERROR, 0);
        }
      }
    });
  }

  public void disconnect() {
    processor.disconnect();
  }

  public void shutdown() {
    processor.shutdown();
  }

  @Override
  public void onData(DataObject data) {
    for (SAIListener l : listeners) {
      switch (data.getUrl()) {
        case URL_TANK_LEVEL_PRIMARY:
          l.onPrimaryTankLevel(new TankLevelPrimary(data));
          break;
        case URL_TANK_LEVEL_SECONDARY:
          l.onSecondaryTankLevel(new TankLevelSecondary(data));
          break;
        case URL_ENGINE_TYPES:
          l.onEngineTypes(new EngineTypes(data));
          break;
        case URL_GUIDANCE_STATE:
          l.onGuidanceState(new Nav_GuidanceState(data));
          break;
        case URL_STATUS:
          l.onStatusChanged(new StatusData(data));
          break;
        case URL_FEEDBACK:
          l.onFeedback(new FeedbackData(data));
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onDataError(Exception ex) {
    System.err.println("SAIClient: data error: " + ex.getMessage());
  }
}
