/*
 * Derives buffer-size and thread-count hints from the heap limit, the CPU count and Wi-Fi state,
 * shared through one lazily created instance. The counts stay at 1 until init runs, while
 * getBufferSize checks memory and Wi-Fi on every call.
 */
package tqt.weibo.cn.tqtsdk.kit.policy;

import android.content.Context;

import tqt.weibo.cn.tqtsdk.kit.util.NetworkUtils;

public class NetworkPolicy {

    private static final long MAX_MEMORY_THRESHOLD = 100 * 1000 * 1000; // 100MB
    private static final int LARGE_BUFFER_SIZE = 100 * 1024; // 100KB
    private static final int SMALL_BUFFER_SIZE = 10 * 1024; // 10KB
    private static NetworkPolicy sNetworkPolicy = null;
    private int mMaxProcessors = 1;
    private int mAvailableProcessors = 1;
    private int mDefaultProcessors = 1;

    public static synchronized NetworkPolicy getInstance() {
        if (sNetworkPolicy == null) {
            sNetworkPolicy = new NetworkPolicy();
        }
        return sNetworkPolicy;
    }

    public int getAvailableProcessors() {
        return mAvailableProcessors;
    }

    /**
     * Returns 100KB only when the heap limit is at least 100,000,000 bytes and Wi-Fi is connected;
     * otherwise returns 10KB.
     */
    public int getBufferSize(Context context) {
        int bufferSize = SMALL_BUFFER_SIZE;
        if (Runtime.getRuntime().maxMemory() >= MAX_MEMORY_THRESHOLD) {
            if (NetworkUtils.isWifiConnected(context)) {
                bufferSize = LARGE_BUFFER_SIZE;
            }
        }
        return bufferSize;
    }

    public int getDefaultProcessors() {
        return mDefaultProcessors;
    }

    public int getMaxProcessors() {
        return mMaxProcessors;
    }

    /**
     * Example: 8 cores with a heap below the threshold give a default of 4 and a max of 16. With a
     * larger heap the default stays 1 and the max is still 16.
     */
    public void init(Context context) {
        mAvailableProcessors = Runtime.getRuntime().availableProcessors();
        if (Runtime.getRuntime().maxMemory() < MAX_MEMORY_THRESHOLD) {
            if (mAvailableProcessors > 1) {
                mDefaultProcessors = mAvailableProcessors / 2;
            }
        }
        if (mAvailableProcessors < 0) {
            mAvailableProcessors = 1;
        }
        if (mDefaultProcessors < 0) {
            mDefaultProcessors = 1;
        }
        mMaxProcessors = mAvailableProcessors * 2;
    }

}
