/*
 * File helpers for deleting directory trees, moving and copying files, and reading or writing
 * whole files in memory. A copy reads the full source into a byte array through StreamUtils and
 * writes it to the destination. moveFile uses that copy when a rename fails. Errors are printed
 * and swallowed, so callers see no exception.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Children are deleted before their directory, because a non-empty directory cannot be
     * deleted. If listFiles returns null, the directory is left in place.
     */
    public static void deleteRecursively(File f) {
        if(f == null) return;
        if (f.isFile()) {
            f.delete();
        } else {
            File[] files = f.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
                f.delete();
            }
        }
    }

    public static void moveFile(File src, File dst) {
        // Does nothing when the destination exists, so an existing file is never overwritten. When
        // the rename fails, the source is copied and stays where it was.
        if (!dst.exists() && !src.equals(dst)) {
            if (!src.renameTo(dst)) {
                copyFile(src, dst);
            }
        }
    }

    public static void writeBytes(byte[] data, File dst) {
        try {
            dst.createNewFile();
            BufferedOutputStream out = new BufferedOutputStream(
                    new FileOutputStream(dst));
            out.write(data);
            StreamUtils.closeOutputStreams(out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static byte[] readBytesRange(File src, Long offset, Long limit,
                                        ProgressCallback callback) {
        byte[] data = null;
        BufferedInputStream fin = null;
        try {
            fin = new BufferedInputStream(new FileInputStream(src));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file yields an empty array rather than null.
            return new byte[0];
        }
        data = StreamUtils.readBytes(fin, callback);
        StreamUtils.closeInputStreams(fin);
        return data;
    }

    public static byte[] readBytes(File src, ProgressCallback callback) {
        return readBytesRange(src, null, null, callback);
    }

    public static void copyFile(File src, File dst) {
        if (!dst.exists() && !src.equals(dst)) {
            try {
                // The destination is created empty before writeBytes runs. The whole source is
                // held in memory, so a large file costs its full size in heap.
                dst.createNewFile();
                writeBytes(readAllBytes(src), dst);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static byte[] readAllBytes(File src) {
        return readBytes(src, null);
    }
}
