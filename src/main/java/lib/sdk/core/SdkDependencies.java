package lib.sdk.core;

import android.content.Context;

import lib.sdk.core.internal.AppComponent;

import support.helpers.AppHelper;

/**
 * What the core is built from: the component of the app's context and the push message handler.
 */
public class SdkDependencies {

    public AppComponent component(Context context) {
        return AppHelper.getComponent(context.getApplicationContext());
    }

    public MessageHandler messageHandler() {
        return new MessageHandler(this);
    }
}
