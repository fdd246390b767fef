package de.lansavia.clevertanken.backend;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.Consumer;

import backendserver.BackendServer;

/**
 * Test support: starts the stand-in backend and waits for a service callback (answers arrive on
 * the main looper, which is idled while waiting).
 */
public final class BackendCalls {

    /** The stand-in server (BackendPlugin started it before the Application). */
    public static BackendServer server() {
        return BackendServer.start();
    }

    public static final class Result<T> implements ServiceCallback<T> {
        public volatile boolean done;
        public int code;
        public T body;
        public BaseService.Error error;

        @Override
        public void onSuccess(int responseCode, T response) {
            code = responseCode;
            body = response;
            done = true;
        }

        @Override
        public void onError(BaseService.Error error) {
            this.error = error;
            done = true;
        }
    }

    public static <T> Result<T> call(Consumer<ServiceCallback<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        waitFor(() -> result.done);
        return result;
    }

    public static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the stand-in backend");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
