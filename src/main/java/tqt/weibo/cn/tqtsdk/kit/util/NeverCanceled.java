/*
 * Default Canceler in StreamUtils; because it always returns false, a copy runs until it finishes
 * or fails.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

final class NeverCanceled implements Canceler {

    @Override
    public boolean isCanceled() {
        return false;
    }
}
