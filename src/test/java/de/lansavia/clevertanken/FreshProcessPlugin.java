package de.lansavia.clevertanken;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test environment: each test is a new process on a phone, but Robolectric keeps library statics
 * between tests. The AndroidViewModelFactory singleton holds the first test's Application, so a
 * later test's AndroidViewModels (e.g. InAppPurchaseViewModel) would read that Application's
 * managers; it is dropped before each Application is created.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
