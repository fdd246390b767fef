package de.lansavia.clevertanken;

import javax.inject.Named;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test environment: a phone creates the manifest's content providers (Picasso's, Facebook's
 * FacebookInitProvider, ...) when the process starts, before the Application's onCreate;
 * Robolectric creates them only on first use unless told to. Found through META-INF/services.
 */
public class DeviceStartEnvironment extends AndroidSandbox.TestEnvironmentSpec {
    public DeviceStartEnvironment() {
        super(WithProviders.class);
    }

    public static class WithProviders extends AndroidTestEnvironment {
        public WithProviders(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                             ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] plugins) {
            super(runtimeSdk, compileSdk, shadowProviders, plugins);
            setInstallContentProviders(true);
        }
    }
}
