package api;

/**
 * Result types of the charging provider's calls: a Callback gets a Status (success, or the
 * RequestError that ended the call) with the data.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public interface Callback<T> {
        void onResult(Status status, T data);
    }

    /** A failed call: HTTP status (0 without one), the provider's error code and its message. */
    public static class RequestError {
        private final int code;
        private final String errorCode;
        private final String message;

        public RequestError(int code, String errorCode, String message) {
            this.code = code;
            this.errorCode = errorCode;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }
    }

    public static final class Status {
        private static final Status SUCCESS = new Status(null);
        private final RequestError error;

        private Status(RequestError error) {
            this.error = error;
        }

        public static Status success() {
            return SUCCESS;
        }

        public static Status failure(RequestError error) {
            return new Status(error);
        }

        public boolean isSuccess() {
            return error == null;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public RequestError getError() {
            return error;
        }
    }
}
