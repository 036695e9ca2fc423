/*
 * Volley hands every request to performRequest, but only MultiPartStringRequest instances are
 * written here by hand over an HttpURLConnection. Text fields go first, then files, with each part
 * framed by a per-request boundary. The reply is wrapped as an Apache HttpResponse, so Volley's
 * network code can read its status, body and headers as for any other request.
 */
package com.draberen.feedbackhelper.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a MultiPartStringRequest's files and fields as a multipart/form-data body (PUT or POST);
 * any other request goes through HurlStack as usual.
 */
public class MultiPartStack extends HurlStack {

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        if (!(request instanceof MultiPartStringRequest))
            return super.performRequest(request, additionalHeaders);
        MultiPartStringRequest multiPart = (MultiPartStringRequest) request;
        // The nanoTime suffix gives each request its own boundary string.
        String boundary = "----MultiPart" + System.nanoTime();
        HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        // Every method other than PUT is sent as POST, GET and DELETE included.
        connection.setRequestMethod(request.getMethod() == Request.Method.PUT ? "PUT" : "POST");
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        // These are added after the request's own headers, so Volley's additional headers win when
        // both give the same name.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet())
            connection.addRequestProperty(header.getKey(), header.getValue());
        // setRequestProperty replaces any Content-Type added above, so the boundary header always
        // holds.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setDoOutput(true);
        // Chunk length 0 picks the default, so the body streams without its total length being
        // known first.
        connection.setChunkedStreamingMode(0);
        OutputStream out = connection.getOutputStream();
        try {
            if (multiPart.getStringUploads() != null)
                for (Map.Entry<String, String> field : multiPart.getStringUploads().entrySet()) {
                    // A field part has no filename, only its name and a UTF-8 text type.
                    writePartHeader(out, boundary, field.getKey(), null, "text/plain; charset=UTF-8");
                    out.write(field.getValue().getBytes("UTF-8"));
                    out.write("\r\n".getBytes("UTF-8"));
                }
            if (multiPart.getFileUploads() != null)
                for (Map.Entry<String, File> file : multiPart.getFileUploads().entrySet()) {
                    writePartHeader(out, boundary, file.getKey(), file.getValue().getName(), "application/octet-stream");
                    InputStream in = new FileInputStream(file.getValue());
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                    } finally {
                        in.close();
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
            // The closing delimiter is the boundary with two trailing dashes; a request with no
            // parts still gets it.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return toHttpResponse(connection);
    }

    private static void writePartHeader(OutputStream out, String boundary, String name, String fileName,
            String type) throws IOException {
        // For name log and file a.zip this yields: form-data; name="log"; filename="a.zip".
        String disposition = "form-data; name=\"" + name + "\"" + (fileName == null ? "" : "; filename=\"" + fileName + "\"");
        out.write(("--" + boundary + "\r\nContent-Disposition: " + disposition + "\r\nContent-Type: " + type
                + "\r\n\r\n").getBytes("UTF-8"));
    }

    /** The reply in the form Volley's network layer reads. */
    private static HttpResponse toHttpResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // getResponseCode returns -1 when the reply is not valid HTTP; that is turned into an
        // IOException for Volley.
        if (status == -1)
            throw new IOException("no response code");
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), status, connection.getResponseMessage()));
        BasicHttpEntity entity = new BasicHttpEntity();
        // HttpURLConnection gives the body of a 4xx or 5xx reply only through getErrorStream,
        // which may be null when there is no body.
        entity.setContent(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        entity.setContentLength(connection.getContentLength());
        entity.setContentType(connection.getContentType());
        response.setEntity(entity);
        // The null key holds the status line and is skipped; of a repeated header only the first
        // value is kept.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
            if (header.getKey() != null)
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
        return response;
    }
}
