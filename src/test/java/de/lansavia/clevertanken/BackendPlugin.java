package de.lansavia.clevertanken;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import backendserver.BackendServer;

/**
 * Test environment: on a phone the backend is up before the app starts. The stand-in backend is
 * started (and the app pointed at it) before each test's Application is created, since its
 * onCreate builds the backend services and loads the app-config and plugs.
 */
public class BackendPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        BackendServer.start();
    }
}
