package charging;

import de.lansavia.clevertanken.backend.BaseService;

/**
 * Shared result types of the repositories: a ChargingError tells whether a call succeeded (and
 * whether the data came from a cache), a ChargingCallback receives it with the data, and a
 * PaymentResult carries both through LiveData.
 */
public class ChargingCallbacks {

    public interface ChargingCallback<T> {
        void onResult(ChargingError error, T result);
    }

    /**
     * Code and message of a failed call.
     */
    public static class ErrorInfo {
        private final int code;
        private final String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class ChargingError {
        private final boolean success;
        private final boolean cached;
        private final boolean changed;
        private final int code;
        private final String errorTitle;
        private final ErrorInfo error;

        private ChargingError(boolean success, boolean cached, boolean changed, int code, String errorTitle, ErrorInfo error) {
            this.success = success;
            this.cached = cached;
            this.changed = changed;
            this.code = code;
            this.errorTitle = errorTitle;
            this.error = error;
        }

        public static ChargingError success(boolean changed) {
            return successWithCode(0, changed);
        }

        public static ChargingError createSuccess(boolean changed) {
            return success(changed);
        }

        public static ChargingError successWithCode(int code, boolean changed) {
            return new ChargingError(true, false, changed, code, null, null);
        }

        public static ChargingError cachedSuccess(boolean cached, boolean changed) {
            return new ChargingError(true, cached, changed, 0, null, null);
        }

        public static ChargingError error(int code, String title, String message) {
            return new ChargingError(false, false, false, code, title, new ErrorInfo(code, message));
        }

        public static ChargingError failure(int code, String message, String title) {
            return error(code, title, message);
        }

        public static ChargingError fromError(BaseService.Error error) {
            return error != null ? error(error.getCode(), "", error.getMessage()) : error(0, "", null);
        }

        public static ChargingError fromServiceError(BaseService.Error error) {
            return fromError(error);
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isSuccessful() {
            return success;
        }

        public boolean isCached() {
            return cached;
        }

        public boolean isChanged() {
            return changed;
        }

        public int getErrorCode() {
            return code;
        }

        public String getErrorTitle() {
            return errorTitle;
        }

        public ErrorInfo getError() {
            return error;
        }

        public ErrorInfo getErrorInfo() {
            return error;
        }

        @Override
        public String toString() {
            return success ? "success" : "error " + code + ": " + (error != null ? error.getMessage() : null);
        }
    }

    /**
     * A ChargingError with the data it came with.
     */
    public static class PaymentResult {
        private final ChargingError status;
        private final Object data;

        public PaymentResult(ChargingError status, Object data) {
            this.status = status;
            this.data = data;
        }

        public ChargingError getStatus() {
            return status;
        }

        public ChargingError getResponse() {
            return status;
        }

        public ChargingError getError() {
            return status;
        }

        public Object getData() {
            return data;
        }
    }
}
