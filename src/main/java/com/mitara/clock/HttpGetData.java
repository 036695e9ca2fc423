/*
 * Opens a stream to a URL with URL.openStream, returning null instead of throwing when that fails.
 * executeHttpGetWithRetry calls it up to ten times in a row, with no pause between tries, and
 * returns the first non-null stream or null.
 */
package com.mitara.clock;

import java.io.InputStream;
import java.net.URL;

public class HttpGetData {
    private static final int RETRY_TIMES = 10;

    public InputStream executeHttpGetWithRetry(String url) {
        InputStream response = null;
        int retry_sleep = 0;
        while (retry_sleep < RETRY_TIMES) {
             retry_sleep = retry_sleep + 1;
             response = executeHttpGet(url);
             if (response != null) {
                 break;
             }
        }
        return response;
    }

    public InputStream executeHttpGet(String url) {

        InputStream is = null;

        try {
            URL ur = new URL(url);
            is = ur.openStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }
}
