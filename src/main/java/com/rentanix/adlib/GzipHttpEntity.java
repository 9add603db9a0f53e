/*
 * Wraps an HTTP entity so its body is gunzipped as it is read.
 */
package com.rentanix.adlib;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipHttpEntity extends HttpEntityWrapper {
    public GzipHttpEntity(HttpEntity entity)
    {
        super(entity);
    }

    @Override
    public final InputStream getContent()
            throws IllegalStateException, IOException
    {
        // Each call opens a new GZIPInputStream, which reads the gzip header at once and throws
        // IOException if the body is not gzip.
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    @Override
    public final long getContentLength()
    {
        // -1 marks the length as unknown, because the wrapped length counts compressed bytes.
        return -1L;
    }
}
