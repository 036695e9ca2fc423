package tqt.weibo.cn.tqtsdk.kit.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils {

    /**
     * Check if external storage is mounted
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns true when external storage is not mounted, or when updateSize is
     * not -1 and not smaller than the available bytes on external storage.
     * 
     * @param updateSize the size to compare with the available space
     */
    public static boolean isExternalSpaceInsufficient(final long updateSize) {
        // Starts as insufficient, so an unmounted card always reports not enough space.
        boolean ifHasUpdateSpace = true;
        boolean mSDCardMountedAndAvailable = false;
        // 判断sd是否可用
        if (isExternalStorageMounted()) {
            mSDCardMountedAndAvailable = true;
        }
        if (mSDCardMountedAndAvailable) {
            // 得到sdcard目录
            final File path = Environment.getExternalStorageDirectory();
            final String filePath = path.getAbsolutePath();
            final StatFs statFs = new StatFs(filePath);
            // 每个block的大小
            final long blockSize = statFs.getBlockSize();
            // 剩余的block数量
            final long availableBlocks = statFs.getAvailableBlocks();
            // -1 means the size is unknown and counts as enough space. An equal size counts as
            // insufficient, e.g. 4096 free bytes and updateSize 4096 give true.
            if (updateSize == -1 || updateSize < availableBlocks * blockSize) {
                ifHasUpdateSpace = false;
            }
        }
        return ifHasUpdateSpace;
    }

    /**
     * Returns true when updateSize is not -1 and not smaller than the available
     * bytes on internal storage.
     * 
     * @param updateSize the size to compare with the available space
     */
    public static boolean isInternalSpaceInsufficient(final Context ctx, final long updateSize) {
        // 得到app目录
        final File filepath = ctx.getFilesDir();
        final String filePath = filepath.getAbsolutePath();
        final StatFs statFs = new StatFs(filePath);
        // 每个block的大小
        final long blockSize = statFs.getBlockSize();
        // 剩余的block数量
        final long availableBlocks = statFs.getAvailableBlocks();
        // Mount state is not checked here; otherwise the rules match the external check. The
        // product is taken in long: 4096-byte blocks times 1,000,000 blocks is 4,096,000,000,
        // beyond int.
        if (updateSize != -1 && updateSize >= availableBlocks * blockSize) {
            return true;
        }
        return false;
    }
}
