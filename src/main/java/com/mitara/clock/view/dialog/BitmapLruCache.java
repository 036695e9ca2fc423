/*
 * LruCache keyed by drawable resource id. It measures each entry by its bitmap byte count and, on
 * a miss, loads the bitmap from the app's drawable resources.
 */
package com.mitara.clock.view.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.mitara.clock.ClockApp;

class BitmapLruCache extends LruCache<Integer, Bitmap> {
    final BitmapCache owner;

    BitmapLruCache(BitmapCache bitmapCache, int size) {
        super(size);
        owner = bitmapCache;
    }

    protected int byteCount(Integer key, Bitmap value) {
        return value.getByteCount();
    }

    /**
     * The cast requires the resource to be a BitmapDrawable; any other drawable type throws
     * ClassCastException.
     */
    protected Bitmap loadBitmap(Integer key) {
        BitmapDrawable drawable = (BitmapDrawable) (ClockApp.getInstance().getResources()
                .getDrawable(key));
        return drawable.getBitmap();
    }

    @Override
    protected Bitmap create(Integer key) {
        return loadBitmap(key);
    }

    @Override
    protected int sizeOf(Integer key, Bitmap value) {
        return byteCount(key, value);
    }
}
