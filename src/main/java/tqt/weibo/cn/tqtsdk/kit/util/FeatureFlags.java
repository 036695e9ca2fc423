/*
 * Feature switches for logging, uploads, ads and statistics; every method returns false whatever
 * the context, so nothing is disabled.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.content.Context;

/**
 * 开关
 */
public final class FeatureFlags {
    public static final boolean isLogDisabled(Context context){
        return false;
    }

    public static final boolean isUploadDisabled(Context context){
        return false;
    }

    public static final boolean isAdDisabled(Context context){
        return false;
    }

    public static final boolean isStatDisabled(Context context){
        return false;
    }
}
