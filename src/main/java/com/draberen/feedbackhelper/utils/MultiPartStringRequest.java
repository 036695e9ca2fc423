package com.draberen.feedbackhelper.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose body is a multipart form of files and fields, sent by MultiPartStack; the reply
 * body is handed on as a string.
 */
public abstract class MultiPartStringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** Form field name to file; null for none. */
    public abstract Map<String, File> getFileUploads();

    /** Form field name to text value; null for none. */
    public abstract Map<String, String> getStringUploads();

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // The charset comes from Content-Type; Volley's parser falls back to ISO-8859-1 when
            // none is given.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default.
            body = new String(response.data);
        }
        // Cache headers are parsed so Volley's cache rules apply to the reply.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley's default delivery calls this on the main thread.
        listener.onResponse(response);
    }
}
