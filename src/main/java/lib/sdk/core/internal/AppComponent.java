package lib.sdk.core.internal;

import android.content.Context;

import co.cydaza.sdk.R;
import co.cydaza.sdk.internal.network.TokenUploader;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import lib.sdk.core.binder.LocalBinder;
import lib.sdk.core.common.fcm.FcmTokenSender;
import lib.sdk.core.common.fcm.ProviderKey;
import lib.sdk.core.common.log.LogConfig;
import lib.sdk.core.internal.config.ConfigurationStore;
import lib.sdk.core.internal.device.DeviceInfo;
import lib.sdk.core.internal.init.HeartbeatChecker;
import lib.sdk.core.internal.init.HeartbeatComponent;
import lib.sdk.core.internal.init.IdfaSender;
import lib.sdk.core.internal.init.JobScheduler;
import lib.sdk.core.internal.init.SenderComponent;
import lib.sdk.core.internal.init.StatusComponent;
import lib.sdk.core.internal.init.TermsComponent;
import lib.sdk.core.internal.init.TermsSender;
import lib.sdk.core.internal.init.TokenComponent;
import lib.sdk.core.internal.rest.AgreementSettings;
import lib.sdk.core.internal.rest.RestManager;
import lib.sdk.core.internal.state.AgreementManager;
import lib.sdk.core.internal.state.SdkStatusStore;
import lib.sdk.core.internal.state.SettingsProvider;
import lib.sdk.core.internal.storage.SharedPreferenceStore;

/**
 * The SDK's object graph for one app context: each part made once and handed out by its provider
 * or, for {@code @Inject} fields, by type.
 */
public final class AppComponent implements ComponentHolder {
    public final Context context;
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public final Provider<AgreementManager> agreementManagerProvider;
    public final Provider<StatusComponent> statusComponentProvider;
    public final Provider<AgreementSettings> restApiProvider;
    public final Provider<TermsComponent> termsComponentProvider;
    public final Provider<SettingsProvider> settingsProviderProvider;
    public final Provider<MessageSender> messageSenderProvider;
    public final Provider<LocalBinder> localBinderProvider;
    public final Provider<HeartbeatComponent> heartbeatComponentProvider;
    public final Provider<Map<ProviderKey, Object>> fcmTokenSenderProvider;

    public AppComponent(Context context) {
        this.context = context;
        SharedPreferenceStore store = put(SharedPreferenceStore.class,
                new SharedPreferenceStore(context.getSharedPreferences("cydaza_sdk", Context.MODE_PRIVATE)));
        TermsComponent terms = put(TermsComponent.class, new TermsComponent(store));
        SdkStatusStore status = put(SdkStatusStore.class,
                new SdkStatusStore(store, context.getString(R.string.__cydaza_sdk_publisher_id)));
        DeviceInfo device = put(DeviceInfo.class, new DeviceInfo(context));
        ConfigurationStore config = put(ConfigurationStore.class, new ConfigurationStore(store));
        AgreementSettings restApi = put(AgreementSettings.class, new AgreementSettings(context, status, device));
        TokenUploader uploader = put(TokenUploader.class, new TokenUploader(restApi, store));
        FcmTokenSender fcm = put(FcmTokenSender.class, new FcmTokenSender(context, uploader, store));
        TokenComponent token = put(TokenComponent.class, new TokenComponent(terms, fcm));
        SettingsProvider settings = put(SettingsProvider.class, new SettingsProvider(context, terms));
        MessageSender sender = put(MessageSender.class, new MessageSender(new TaskScheduler(context)));
        HeartbeatComponent heartbeat = put(HeartbeatComponent.class, new HeartbeatComponent(
                new HeartbeatChecker(status, terms, sender), new JobScheduler(context, terms), config));
        put(StatusComponent.class, new StatusComponent(device, new RestManager(status, device, config, restApi),
                new SenderComponent(new IdfaSender(settings, device, restApi), token,
                        new TermsSender(terms, token, restApi)), heartbeat));
        put(LocalBinder.class, new LocalBinder());
        put(LogConfig.class, new LogConfig());
        put(AgreementManager.class, AgreementManager.INSTANCE);

        agreementManagerProvider = provider(AgreementManager.class);
        statusComponentProvider = provider(StatusComponent.class);
        restApiProvider = provider(AgreementSettings.class);
        termsComponentProvider = provider(TermsComponent.class);
        settingsProviderProvider = provider(SettingsProvider.class);
        messageSenderProvider = provider(MessageSender.class);
        localBinderProvider = provider(LocalBinder.class);
        heartbeatComponentProvider = provider(HeartbeatComponent.class);
        Map<ProviderKey, Object> senders = Collections.singletonMap(ProviderKey.defaultKey(), fcm);
        fcmTokenSenderProvider = () -> senders;
    }

    private <T> T put(Class<T> type, T instance) {
        instances.put(type, instance);
        return instance;
    }

    private <T> Provider<T> provider(Class<T> type) {
        return () -> type.cast(instances.get(type));
    }

    /**
     * Sets each {@code @Inject} field of the target, of its class and its superclasses, to the
     * instance of the field's type.
     */
    public void inject(Object target) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Inject.class)) {
                    continue;
                }
                Object value = instances.get(field.getType());
                if (value == null) {
                    throw new IllegalStateException("Nothing to inject into " + field);
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
