package tqt.weibo.cn.tqtsdk.kit.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

/**
 * 输入输出流相关的工具方法
 */
public final class StreamUtils {

    /**
     * Shared defaults that copyStream substitutes for null arguments; neither holds state.
     */
    private static Canceler defaultCanceler = new NeverCanceled();
    private static StatusCallback defaultCallback = new NoOpCallback();

    /**
     * Close the provided <code>inStreams</code>. Any {@link IOException}s are caught and printed to the log.
     * 
     * @param inStreams
     */
    public static void closeInputStreams(final InputStream... inStreams) {
        if (inStreams != null) {
            for (final InputStream inStream : inStreams) {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Close the provided <code>outStreams</code>. Any {@link IOException}s are caught and printed to the log.
     * 
     * @param outStreams
     */
    public static void closeOutputStreams(final OutputStream... outStreams) {
        if (outStreams != null) {
            for (final OutputStream out : outStreams) {
                if (out != null) {
                    try {
                        out.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copy bytes from the input stream to the output stream until EOF, the end index or cancellation. Callback for
     * status and progress.
     * 
     * @param in
     * @param out
     * @param bufSize
     * @param initalStartIndex number of bytes to skip first
     * @param endIndex
     * @param canateled
     * @param callback
     * @param allToByte read a single byte only
     * @param totalCountStart
     * @param totalCount used to compute progress
     */
    public static boolean copyStream(final InputStream in, final OutputStream out, final int bufSize,
            final Long initalStartIndex, final Long endIndex, final Canceler canateled, final StatusCallback callback,
            final Boolean allToByte, final Long totalCountStart, final Long totalCount) {
        // 设置初始参数
        Long startIndex = initalStartIndex;
        // Nulls become: start 0, never canceled, no-op callback, normal buffer size, counter 0.
        // Neither stream is closed here; the caller owns both.
        Canceler canceler = canateled;
        StatusCallback statusCallback = callback;
        Boolean bytePackageSize = allToByte;
        Long counter = totalCountStart;
        if (startIndex == null) {
            startIndex = 0L;
        }
        if (canceler == null) {
            canceler = defaultCanceler;
        }
        if (statusCallback == null) {
            statusCallback = defaultCallback;
        }
        if (bytePackageSize == null) {
            bytePackageSize = false;
        }
        // bufferSize为每次读取inputStream时的包大小
        int bufferSize = bufSize;
        // Outside byte mode, bufSize must be positive, since it sizes the read buffer.
        if (bytePackageSize) {
            // 强制每次读取inputStream时的包大小为1，用于逐个字节判断
            bufferSize = 1;
        }
        // 读取的总字节数使用Long型变量，避免int溢出
        if (counter == null) {
            counter = 0L;
        }
        try {
            // The number of bytes actually skipped is not checked. counter begins at
            // totalCountStart, not at startIndex, so endIndex counts bytes read after the skip.
            in.skip(startIndex);
        } catch (final IOException e) {
            // Status codes: -6 skip failure or out of memory, -7 canceled, -3 read timeout, -1
            // other read error, -5 write error, 200 done.
            statusCallback.onStatus(-6);
            e.printStackTrace();
            return false;
        }
        int lastProgress = 0;
        int n = 0;
        boolean canceled = false;
        final byte buf[] = new byte[bufferSize];
        while (true) {
            if (canceler.isCanceled()) {
                // onStatus(-7) is called here and again after the loop, so callbacks see it twice.
                statusCallback.onStatus(-7);
                canceled = true;
                break;
            }
            try {
                // The SocketTimeoutException catch must stay before the IOException catch, since
                // it is a subclass.
                n = in.read(buf);
            } catch (final SocketTimeoutException e) {
                e.printStackTrace();
                statusCallback.onStatus(-3);
                return false;
            } catch (final IOException e) {
                e.printStackTrace();
                statusCallback.onStatus(-1);
                return false;
            }
            try {
                // 文件流读完(到文件尾)，这时n == -1
                if (n == -1) {
                    out.flush();
                    break;
                }
                // 读完后本次request所需要的数据，(from byteStart to byteEnd)，这时没有必要再循环读下去了
                if (endIndex != null && counter + n > endIndex) {
                    // Writes only the part up to endIndex, e.g. counter 8, n 5 and endIndex 10
                    // write 2 bytes. The cast fits because endIndex - counter is less than n.
                    out.write(buf, 0, (int) (endIndex - counter));
                    break;
                }
                counter += n;
                out.write(buf, 0, n);
            } catch (final IOException e) {
                statusCallback.onStatus(-5);
                return false;
            } catch (final OutOfMemoryError e) {
                statusCallback.onStatus(-6);
                return false;
            }
            // 逐字节模式下读入一个字节后直接结束
            if (bytePackageSize) {
                // Byte mode stops after the first read, so at most one byte is copied, and the
                // call still reports 200.
                break;
            }
            // 读完后本次request所需要的数据，(from byteStart to byteEnd)，这时没有必要再循环读下去了
            if (endIndex != null && counter >= endIndex) {
                break;
            }
            // 如果不知道总的内容大小，不回调进度
            if (totalCount != null) {
                // 回调当前下载进度
                final int progress = (int) (counter * 100 / totalCount);
                if (lastProgress >= 0 && lastProgress != progress) {
                    // 每5%刷新一次
                    if (progress % 5 == 0) {
                        statusCallback.onProgress(progress);
                    }
                    lastProgress = progress;
                }
            }
        }
        // Reached after EOF, endIndex or byte mode. Success always reports 100 and then 200, even
        // without a totalCount.
        if (canceled) {
            statusCallback.onStatus(-7);
            return false;
        } else {
            // Really finish
            statusCallback.onProgress(100);
            statusCallback.onStatus(200);
        }
        return true;
    }

    /**
     * Read the bytes of the input stream, skipping the first bytes and stopping at the end index. Callback for
     * progress.
     * 
     * @param in
     * @param totalCountStart number of bytes to skip first
     * @param totalCount end index
     * @param callback
     */
    public static byte[] readBytesWithLimit(final InputStream in, final Long totalCountStart, final Long totalCount,
            final ProgressCallback callback) {
        // ret[0] stays empty unless the copy reports 200, so any failure returns an empty array.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final byte[][] ret = {
            new byte[0]
        };
        // Skips totalCountStart bytes, then reads at most totalCount bytes: 100 and 50 return
        // bytes 100 to 149. No total is passed, so progress arrives only as 100 at the end.
        copyStream(in, buffer, 10 * 1024, totalCountStart, totalCount, null,
                new ByteCollectingCallback(ret, buffer, callback), null, null, null);
        closeOutputStreams(buffer);
        return ret[0];
    }

    /**
     * Read all bytes from the input stream until EOF is reached. Callback for progress.
     * 
     * @param in
     * @param callback
     */
    public static byte[] readBytes(final InputStream in, final ProgressCallback callback) {
        // Reads to EOF and leaves in open for the caller.
        return readBytesWithLimit(in, null, null, callback);
    }

}
