package de.dravozo;

/**
 * Receives the data objects a server sends for a subscribed url.
 */
public interface DataListener {

  void onData(DataObject data);

  void onDataError(Exception ex);
}
