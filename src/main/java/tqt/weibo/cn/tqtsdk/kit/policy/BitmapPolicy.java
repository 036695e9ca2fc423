/*
 * Keeps one shared set of image decoding defaults and decodes files with them. init reads the
 * screen size and the heap limit. Below the memory threshold it halves decoded dimensions and
 * keeps the 16-bit RGB_565 format; otherwise it switches to ARGB_8888. getBitmapFromPath reads
 * those fields at call time, so decoding before init uses the field defaults of sample size 1 and
 * RGB_565.
 */
package tqt.weibo.cn.tqtsdk.kit.policy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import tqt.weibo.cn.tqtsdk.kit.util.ScreenUtils;

public class BitmapPolicy {
    /**
     * Decimal bytes (100,000,000), compared with the heap limit from Runtime.maxMemory().
     */
    private static final long MAX_MEMORY_THRESHOLD = 100 * 1000 * 1000; // 100MB
    private static BitmapPolicy sBitmapPolicy = null;
    private int mDefaultReqWidth = 480;
    private int mDefaultReqHeight = 800;
    private int mDefaultInSampleSize = 1;
    private Config mInPreferredConfig = Config.RGB_565;

    public static synchronized BitmapPolicy getInstance() {
        if (sBitmapPolicy == null) {
            sBitmapPolicy = new BitmapPolicy();
        }
        return sBitmapPolicy;
    }

    /**
     * Doubles the sample size while both halved dimensions still exceed the request, so the result
     * is always a power of two. Example: a 4000x3000 image with a 480x800 request gives halves
     * 2000 and 1500. Since 1500/1 > 800 and 2000/1 > 480, the size becomes 2; then 750 < 800 stops
     * the loop.
     */
    public int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes twice: the first pass only fills outWidth and outHeight, and the second decodes the
     * pixels. Returns null for a null path or a file that cannot be decoded.
     */
    public Bitmap getBitmapFromPath(String imagePath, boolean auto) {
        Bitmap bitmap = null;
        if (imagePath != null) {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = mInPreferredConfig;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeFile(imagePath, options);
            if (auto) {
                options.inSampleSize = getDefaultInSampleSize();
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }

    public int getDefaultInSampleSize() {
        return mDefaultInSampleSize;
    }

    public int getDefaultReqHeight() {
        return mDefaultReqHeight;
    }

    public int getDefaultReqWidth() {
        return mDefaultReqWidth;
    }

    public Config getInPreferredConfig() {
        return mInPreferredConfig;
    }

    public void init(Context context) {
        mDefaultReqWidth = ScreenUtils.getScreenWidth(context);
        mDefaultReqHeight = ScreenUtils.getScreenHeight(context);
        if (Runtime.getRuntime().maxMemory() < MAX_MEMORY_THRESHOLD) {
            mDefaultInSampleSize = 2;
            mInPreferredConfig = Config.RGB_565;
        } else {
            mInPreferredConfig = Config.ARGB_8888;
        }
    }

}
