package de.lansavia.clevertanken;

import sharedres.AppIcons;

import de.lansavia.clevertanken.base.tools.ToolBarAction;

/**
 * Holds the toolbar action for switching between cl/ct.
 */
public abstract class ClTankSwitchHolder {
  /**
   * Created once when the class is initialized. Every caller gets this same instance, so any state
   * changed on it is visible to all callers.
   */
  private static final ToolBarAction switchAction =
     new ToolBarAction("switch", "Switch to cl/ct", AppIcons.switchIcon);

  /**
   * Returns the single static cl/ct switch action.
   * @return the static toolbar action.
   */
  public static final ToolBarAction getSwitchAction() {
    return switchAction;
  }
}
