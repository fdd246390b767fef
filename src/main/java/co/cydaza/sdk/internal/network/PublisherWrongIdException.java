package co.cydaza.sdk.internal.network;

/** The backend does not know the app's publisher id. */
public class PublisherWrongIdException extends RuntimeException {
    public PublisherWrongIdException(String message) {
        super(message);
    }
}
