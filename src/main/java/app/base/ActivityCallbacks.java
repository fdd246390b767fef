package app.base;

import de.lansavia.clevertanken.base.Drive;

/**
 * What a screen hears from ContextAwareManager: the login state and the drive changed.
 */
public interface ActivityCallbacks {

    void onLoginChanged(boolean isLoggedIn);

    void onDriveChanged(Drive drive);
}
