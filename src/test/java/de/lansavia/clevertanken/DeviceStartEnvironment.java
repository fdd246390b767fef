package de.lansavia.clevertanken;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import androidx.compose.ui.platform.AndroidUiDispatcher;

import java.lang.reflect.Field;

import javax.inject.Named;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import playstore.PlayBillingService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test environment: a phone creates the manifest's content providers (Picasso's, Facebook's
 * FacebookInitProvider, ...) when the process starts, before the Application's onCreate;
 * Robolectric creates them only on first use unless told to. The Play Store's billing service (the
 * stand-in PlayBillingService) is there before the app starts: the store's bind intent resolves to it
 * and binds it. Compose's UI dispatcher forgets the posts that the loopers' reset dropped
 * (releaseUiDispatcher). Found through META-INF/services.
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

        @Override
        protected Instrumentation pickInstrumentation() {
            return new RoboMonitoringInstrumentation() {
                @Override
                public void callApplicationOnCreate(Application app) {
                    releaseUiDispatcher();
                    Intent bind = new Intent(PlayBillingService.BIND).setPackage(PlayBillingService.PACKAGE);
                    ResolveInfo store = new ResolveInfo();
                    store.serviceInfo = new ServiceInfo();
                    store.serviceInfo.packageName = PlayBillingService.PACKAGE;
                    store.serviceInfo.name = PlayBillingService.COMPONENT.getClassName();
                    shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, store);
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(PlayBillingService.COMPONENT),
                            PlayBillingService.COMPONENT, new PlayBillingService(app));
                    super.callApplicationOnCreate(app);
                }
            };
        }

        /**
         * Compose's UI dispatcher (AndroidUiDispatcher.Main) lives as long as the JVM. A test that ends with a
         * dispatch pending (a snapshot write after its last idle) leaves it marked as posted, but Robolectric's
         * reset drops the main looper's messages and the choreographer's callbacks: the dispatcher would never
         * post again, and the next test's recompositions and frames would never run. Here the loopers are reset
         * and the Application not yet started: the marks are cleared, so its next dispatch posts again and runs
         * what waits.
         */
        private static void releaseUiDispatcher() {
            try {
                Field main = AndroidUiDispatcher.class.getDeclaredField("Main$delegate");
                main.setAccessible(true);
                kotlin.Lazy<?> dispatcher = (kotlin.Lazy<?>) main.get(null);
                if (dispatcher.isInitialized()) {
                    Object instance = ((kotlin.coroutines.CoroutineContext) dispatcher.getValue()).get(kotlin.coroutines.ContinuationInterceptor.Key);
                    for (String posted : new String[] {"scheduledTrampolineDispatch", "scheduledFrameDispatch"}) {
                        Field field = AndroidUiDispatcher.class.getDeclaredField(posted);
                        field.setAccessible(true);
                        field.setBoolean(instance, false);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
