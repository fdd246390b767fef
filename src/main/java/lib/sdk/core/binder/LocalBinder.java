package lib.sdk.core.binder;

import android.os.Binder;

/**
 * The binder the main service hands to the core when bound in the same process.
 */
public class LocalBinder extends Binder {
}
