package de.lansavia.clevertanken;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test environment: a phone has its ANDROID_ID before the Application starts, Robolectric has none.
 * Set before each test's Application (from the manifest) is created, since its onCreate reads it.
 */
public class DeviceIdPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }
}
