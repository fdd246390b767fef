package net.mellebex;

import iostream.ByteSink;
import iostream.ByteSource;

import okhttp3.A_2;
import okhttp3.internal.connection.RealConnection;
import okhttp3.y_2;

/**
 * An HTTP request/response stream.
 */
public interface HttpStream {
    /**
     * contentLength is a long for the same reason.
     */
    ByteSink createRequestBody(y_2 request, long contentLength);

    void writeRequestHeaders(y_2 request);

    void flushRequest();

    void finishRequest();

    A_2.a_2 readResponseHeaders(boolean expectContinue);

    ByteSource openResponseSource(
            A_2 response);

    void cancel();

    /**
     * Returns a long, so body lengths beyond the int range are kept.
     */
    long reportedContentLength(A_2 response);

    RealConnection getConnection();
}
