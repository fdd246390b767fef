/*
 * Requests a token, optionally forcing a refresh, and an id, and returns each as an untyped Task.
 */
package auth;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {

    Task requestToken(boolean forceRefresh);
    Task getId();

}
