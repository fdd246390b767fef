package de.dravozo.command;

import de.dravozo.DravozoException;

/**
 * Receives the outcome of a command sent asynchronously.
 */
public interface CommandCallback {

  void onSuccess(int commandId, Object result);

  void onFailure(int commandId, DravozoException ex);
}
