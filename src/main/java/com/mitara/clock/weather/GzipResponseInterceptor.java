/*
 * Response interceptor that checks the response entity's Content-Encoding header for a gzip
 * element, matched without regard to case. If it finds one, it replaces the entity with a
 * GzipEntity wrapping the original, so whatever reads the body later gets the unpacked bytes. A
 * response with no entity, or no encoding header, passes through unchanged.
 */
package com.mitara.clock.weather;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks a gzip-compressed answer while it is read.
 */
class GzipResponseInterceptor implements HttpResponseInterceptor {
    final WeatherHttpClient owner;

    GzipResponseInterceptor(WeatherHttpClient owner) {
        this.owner = owner;
    }

    @Override
    public void process(HttpResponse response, HttpContext context) {
        HttpEntity entity = response.getEntity();
        Header encoding = entity == null ? null : entity.getContentEncoding();
        if (encoding != null) {
            // A header such as "gzip, identity" has several elements. The first gzip match wraps
            // the entity and returns, so the body is wrapped at most once.
            for (HeaderElement element : encoding.getElements()) {
                if ("gzip".equalsIgnoreCase(element.getName())) {
                    response.setEntity(new GzipEntity(this, entity));
                    return;
                }
            }
        }
    }
}
