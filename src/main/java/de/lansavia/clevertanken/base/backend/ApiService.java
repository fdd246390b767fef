package de.lansavia.clevertanken.base.backend;

import android.content.Context;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.ServiceCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A backend service that calls its endpoints through mService and hands each answer to a
 * ServiceCallback through ResponseCallbackAdapter.
 */
public abstract class ApiService<T> extends BaseCleverTankenService<T> {

    protected final T mService;

    public ApiService(Context context, Class<T> type, ITokenInterface tokenInterface) {
        super(context, type, tokenInterface);
        mService = getService();
    }

    protected class ResponseCallbackAdapter<R> implements Callback<R> {
        private final Callback<R> delegate;

        public ResponseCallbackAdapter(ServiceCallback<R> callback) {
            delegate = new DefaultCallback<R>(callback, null);
        }

        @Override
        public void onResponse(Call<R> call, Response<R> response) {
            delegate.onResponse(call, response);
        }

        @Override
        public void onFailure(Call<R> call, Throwable t) {
            delegate.onFailure(call, t);
        }
    }

    /**
     * Reads and writes DateTime values in the given patterns (the first one is used for writing).
     */
    public static class DateTimeFormatAdapter extends DateTimeTypeAdapter {
        public DateTimeFormatAdapter() {
            super();
        }

        public DateTimeFormatAdapter(String... formats) {
            super(formats);
        }
    }
}
