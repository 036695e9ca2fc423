/*
 * Request interceptor that asks the server for gzip-compressed responses. A request that already
 * carries an Accept-Encoding header keeps it as it is, so an encoding the caller chose is not
 * overwritten.
 */
package com.mitara.clock.weather;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks the server for a gzip-compressed answer.
 */
class GzipRequestInterceptor implements HttpRequestInterceptor {
    final ClientRequestInterceptor owner;

    GzipRequestInterceptor(ClientRequestInterceptor owner) {
        this.owner = owner;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
