/*
 * Default StatusCallback in StreamUtils, used when none is passed; it ignores every call.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

final class NoOpCallback implements StatusCallback {

    @Override
    public void onProgress(final int progress) {
    }

    @Override
    public void onStatus(final int stauts) {
    }
}
