/*
 * Builds random strings from ASCII letters and digits.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import java.util.Random;

public class RandomStrings {

    public static String randomAlphanumeric(final int length) {
        final String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        final int leng = base.length(); // 字符串随机字符的范围
        final Random random = new Random(); // 初始化随机类
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives 0..61, so each of the 62 characters is equally likely; a length of
            // zero or less returns an empty string.
            final int number = random.nextInt(leng);
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}
