package com.draberen.updater;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * This class is used to fetch the url stream by the given url.
 */
public class UrlStreamFetcher {

    /**
     * Up to three attempts, made back to back with no delay.
     */
    private static final int RETRY_TIMES = 3;

    /**
     * Get stream of an given url and retry several times if
     * it failed.
     * @param url get stream of an url
     * @return the stream got from the url.
     */
    public InputStream openStreamWithRetry(String url) {
        boolean result = false;
        InputStream inputStream = null;
        if (!TextUtils.isEmpty(url)) {
            // Stops at the first non-null stream and returns null after three failures; an empty
            // url returns null without trying.
            for (int retry = 0; ((retry < RETRY_TIMES) && !result); retry++) {
                inputStream = openStream2(url);
                result = inputStream != null;
            }
        }
        return inputStream;
    }

    /**
     * Returns null on any failure instead of throwing.
     */
    public InputStream openStream2(String url) {
        InputStream input = null;
        try {
            URL updateUrl = new URL(url);

            input = updateUrl.openStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return input;
    }
}
