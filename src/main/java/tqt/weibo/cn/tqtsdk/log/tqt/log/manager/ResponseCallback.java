/*
 * Download listener that places the response bytes in a caller-supplied one-slot array, so
 * ActionSender can return them. The start and progress events are ignored.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import java.io.File;

import tqt.weibo.cn.tqtsdk.net.download.DownloadListener;

final class ResponseCallback implements DownloadListener {

    /**
     * Shared with the caller; only index 0 is written.
     */
    final Object[] results;

    ResponseCallback(Object[] results) {
        this.results = results;
    }

    @Override
    public void onStart(String urlKey) {

    }

    @Override
    public void onProgress(String urlKey, String target, int percent) {

    }

    /**
     * Overwrites slot 0 on every call, so if this is called more than once, the last call's bytes
     * win. The status code and file are ignored.
     */
    @Override
    public void onResult(String urlKey, String target, int statusCode, byte[] bytes, File file) {
        try {
            results[0] = bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
