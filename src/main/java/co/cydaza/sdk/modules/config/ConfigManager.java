package co.cydaza.sdk.modules.config;

import android.content.Context;

import co.cydaza.sdk.common.SdkComponent;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SdkComponent.create(context);
    }
}
