/*
 * Turns a string into its MD5 digest written as uppercase hexadecimal; DeviceInfo uses it to
 * derive a fixed-length device id.
 */
package tqt.weibo.cn.tqtsdk.log.a.a.report;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static String byteToHex(byte b) {
        // Shift binds tighter than &, so the high nibble is (b >> 4) & 0xf, with the mask
        // discarding sign bits. For example, byte 0xAB (-85) gives A, then B.
        String hexdigits = "" + "0123456789ABCDEF".charAt(0xf & b >> 4) + "0123456789ABCDEF".charAt(b & 0xf);
        return hexdigits;
    }

    public static String md5(String enterString) {
        // Null input returns null. If MD5 or UTF-8 is unavailable, the stack trace is printed and
        // the input is returned unhashed.
        if (null != enterString) {
            try {
                MessageDigest alga = null;
                alga = MessageDigest.getInstance("MD5");
                byte[] digesta = null;
                digesta = alga.digest(enterString.getBytes("utf-8"));    //得到一个md5的字节数组,16个字节
                enterString = bytesToHex(digesta);        //转换为16进制的字符串,32个字符
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return enterString;
    }

    // 把字节数组转换为16进制的字符串
    private static String bytesToHex(byte[] bytes) {
        String hs = "";
        for (byte b : bytes) {
            hs = hs + byteToHex(b);
        }
        return hs;
    }
}
