/*
 * Defines one HTTP exchange over an OkHttp RealConnection: request headers and an okio Sink body
 * go out, response headers come back as a Response.Builder, and the body is read through an okio
 * Source.
 */
package net.mellebex;

import okio.Sink;
import okio.Source;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

/**
 * An HTTP request/response stream.
 */
public interface HttpStream {
    Sink createRequestBody(Request request, long contentLength);

    void writeRequestHeaders(Request request);

    void flushRequest();

    void finishRequest();

    Response.Builder readResponseHeaders(boolean expectContinue);

    Source openResponseSource(
            Response response);

    void cancel();

    long reportedContentLength(Response response);

    RealConnection getConnection();
}
