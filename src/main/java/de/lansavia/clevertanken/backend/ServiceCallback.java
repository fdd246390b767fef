package de.lansavia.clevertanken.backend;

/**
 * Result of a backend call: onSuccess with the HTTP status and the parsed body, or onError.
 */
public interface ServiceCallback<T> {

    void onSuccess(int responseCode, T response);

    void onError(BaseService.Error error);
}
