package de.lansavia.clevertanken.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Subclasses decide which start and home intents shared code builds from an activity.
 */
public abstract class BaseCleverTankenApplication extends Application
{

    public abstract Intent createStartIntent(Activity activityToStart);

    public abstract Intent createHomeIntent(Activity activityToStart);

}
