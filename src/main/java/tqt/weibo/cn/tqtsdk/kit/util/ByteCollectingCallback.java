/*
 * Gathers a read's bytes for StreamUtils.readBytesWithLimit: progress goes to an optional
 * callback, and status 200 copies the shared buffer into the result holder.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import java.io.ByteArrayOutputStream;

final class ByteCollectingCallback extends AbstractStatusCallback {
    /**
     * One-slot out-parameter; it is set only on status 200, so after a failed read the caller
     * keeps the empty array it placed there.
     */
    final byte[][] result;
    final ByteArrayOutputStream buffer;
    final ProgressCallback callback;

    ByteCollectingCallback(final byte[][] ret, final ByteArrayOutputStream bufferStream, final ProgressCallback callback) {
        this.result = ret;
        this.buffer = bufferStream;
        this.callback = callback;
    }

    @Override
    public void onProgress(final int value) {
        if (callback != null) {
            callback.onProgress(value);
        }
    }

    @Override
    public void onStatus(final int statusCode) {
        if (statusCode == 200) {
            result[0] = buffer.toByteArray();
        }
    }
}
