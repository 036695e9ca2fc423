/*
 * Wraps an HTTP entity so that each getContent call returns a new GZIPInputStream over the wrapped
 * content; it keeps the GzipResponseInterceptor passed in.
 */
package com.mitara.clock.weather;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipEntity extends HttpEntityWrapper {
    @Override
    public InputStream getContent() throws IOException {
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    GzipEntity(GzipResponseInterceptor owner, final HttpEntity entity) {
        super(entity);
        this.owner = owner;
    }
    final GzipResponseInterceptor owner;
}
