/*
 * Process-wide singleton that hands out bitmaps by resource id from an LruCache sized from the
 * device memory class. getBitmap reads through the cache and loads and stores a bitmap on a miss;
 * clearCache empties it.
 */
package com.mitara.clock.view.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.mitara.clock.ClockApp;
import com.mitara.clock.Logger;

public class BitmapCache {
    private LruCache cache;
    private static BitmapCache instance;

    private BitmapCache() {
        ActivityManager manager = (ActivityManager) ClockApp.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes and the limit is in bytes, matching
        // BitmapLruCache.sizeOf. For example, 64 gives 64 * 1048576 / 8 = 8388608 bytes.
        int memorySize = manager.getMemoryClass();
        Logger.log("ClockBitmapCache", "memory cache:" + memorySize);
        // Only 1/8 of the memory class is used for cache.
        cache = new BitmapLruCache(this, 1024 * 1024 * memorySize / 8);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap getBitmap(int resId) {
        Logger.log("ClockBitmapCache", "key:" + resId + ",totalSize:" + cache.size() + ","
                + "hitCount:" + cache.hitCount() + ",missCount:" + cache.missCount() + ","
                + "create:" + cache.createCount());
        // On a miss, LruCache.get calls BitmapLruCache.create, which loads and stores the bitmap.
        // The decode below runs only if that returns null.
        Bitmap bitmap = (Bitmap) cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(ClockApp.getInstance().getResources(), resId);
            cache.put(resId, bitmap);
        }
        return bitmap;
    }

    public void clearCache() {
        cache.evictAll();
    }
}
