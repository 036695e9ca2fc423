/*
 * Downloads a URL's body as a string. fetchWithRetry calls executeGet up to retryLimit times and
 * stops at the first non-null result. For each attempt, executeGet builds a fresh
 * DefaultHttpClient with timeouts and the two interceptors, and any exception becomes null.
 */
package com.mitara.clock.weather;

import com.mitara.clock.Logger;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class WeatherHttpClient {

    public String fetchWithRetry(String url) {
        String result = null;
        // With retryLimit 3 there are at most three attempts, and null is returned if all of them
        // fail.
        for (int retryTimes = 0; retryTimes < retryLimit; ++retryTimes) {
            result = executeGet(url);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    public String executeGet(String url) {
        String response = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Milliseconds: 5 s to connect, and 10 s of socket inactivity while reading.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient mHttpClient = new DefaultHttpClient(httpParameters);
            mHttpClient.addRequestInterceptor(new ClientRequestInterceptor(this, mHttpClient));
            mHttpClient.addResponseInterceptor(new GzipResponseInterceptor(this));
            URI uri = new URI(url);
            HttpGet httpGet = new HttpGet(uri);
            HttpResponse httpResponse = mHttpClient.execute(httpGet);
            HttpEntity entity = httpResponse.getEntity();
            // The body is returned whatever the status code; a response with no entity makes
            // EntityUtils throw, which the catch below turns into null.
            response = EntityUtils.toString(entity);
        } catch (Exception e) {
            Logger.log("Excepition", "executeHttpGet", e);
            response = null;
        }
        return response;
    }

    private int retryLimit = 3;
}
