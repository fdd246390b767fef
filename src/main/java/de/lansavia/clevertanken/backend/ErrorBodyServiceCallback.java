package de.lansavia.clevertanken.backend;

/**
 * Like ServiceCallback, but an error also carries the error body parsed into the response type.
 */
public interface ErrorBodyServiceCallback<T> {

    void onSuccess(int responseCode, T response);

    void onError(BaseService.Error error, T errorBody);
}
