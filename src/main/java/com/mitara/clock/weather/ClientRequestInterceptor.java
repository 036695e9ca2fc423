/*
 * Request interceptor that, for each request it processes, registers a new GzipRequestInterceptor
 * built around itself on the DefaultHttpClient it was given.
 */
package com.mitara.clock.weather;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

class ClientRequestInterceptor implements HttpRequestInterceptor {
    final WeatherHttpClient owner;
    final DefaultHttpClient client;
    ClientRequestInterceptor(WeatherHttpClient owner, DefaultHttpClient client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void process(HttpRequest request, HttpContext context){
        client.addRequestInterceptor(new GzipRequestInterceptor(this));
    }
}
