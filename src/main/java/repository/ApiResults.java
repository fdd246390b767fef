package repository;

import retrofit2.Response;

/** Results of backend calls handed out through LiveData. */
public final class ApiResults {

    private ApiResults() {
    }

    /**
     * A payment backend answer: the HTTP response (null when no answer came) and its body, for a
     * failed call the error body parsed into the same type (null when it has none).
     */
    public static class PaymentResult<T> {
        private final Response<T> response;
        private final T body;

        public PaymentResult(Response<T> response, T body) {
            this.response = response;
            this.body = body;
        }

        public Response<T> getResponse() {
            return response;
        }

        public T getBody() {
            return body;
        }

        /** The body, as the screens name it. */
        public T getData() {
            return body;
        }
    }
}
