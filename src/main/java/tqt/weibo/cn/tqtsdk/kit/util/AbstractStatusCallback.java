/*
 * Base for status callbacks that discards progress, leaving only onStatus to implement.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

public abstract class AbstractStatusCallback implements StatusCallback {

    @Override
    public void onProgress(final int progress) {
        return;
    }

}
