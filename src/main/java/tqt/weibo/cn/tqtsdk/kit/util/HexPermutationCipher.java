/*
 * Turns text into lowercase hex by bit-permuting its UTF-8 bytes, and turns such hex back into
 * text. Both directions call permuteBits with KitConstants.permutation. permuteBits works on
 * 8-byte blocks and fills a short final block with zero bits, which decryptFromHex removes by
 * dropping zero bytes. Empty or null input comes back unchanged, and any exception yields null.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import tqt.weibo.cn.tqtsdk.kit.constants.KitConstants;

public class HexPermutationCipher {

    public static String encryptToHex(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                final byte[] bytesArray = input.getBytes("utf8");
                final ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
                final BufferedOutputStream outStream = new BufferedOutputStream(byteArrayOutput);
                permuteBits(bytesArray, KitConstants.permutation, outStream);
                // The buffered stream must be flushed before toByteArray, or bytes still held in
                // its buffer would be missing.
                outStream.flush();
                final byte[] value = byteArrayOutput.toByteArray();
                byteArrayOutput.close();
                outStream.close();
                final StringBuilder hexStringBuilder = new StringBuilder();
                for (int index = 0; index < value.length; index++) {
                    // Masking maps a negative byte into 0..255, and a single hex digit gets a
                    // leading zero, so byte 0x0A becomes 0a and every byte yields exactly two
                    // characters.
                    final int valueBefore = 0xFF & value[index];
                    final String hexString = Integer.toHexString(valueBefore);
                    final int hexLength = hexString.length();
                    if (hexLength == 1) {
                        hexStringBuilder.append("0" + hexString);
                    } else {
                        hexStringBuilder.append(hexString);
                    }
                }
                input = hexStringBuilder.toString();
            } catch (final Exception ex) {
                ex.printStackTrace();
                input = null;
            }
        }
        return input;
    }

    /*
     * Permute bits according to encryption table
     */
    public static final void permuteBits(final byte[] src, final byte[] dest, final BufferedOutputStream ouput)
            throws IOException {
        final int offsetStart = 0;
        final int offsetEnd = src.length;
        // Each pass writes exactly 8 bytes, so the output length is the source length rounded up
        // to a multiple of 8; for example, 3 input bytes give 8 bytes, or 16 hex characters.
        for (int offset = offsetStart; offset < offsetEnd; offset += 8) {
            byte byteValue = 0;
            for (int i = 0; i < 64; i++) {
                final int index = i;
                // Output bit i takes its source position from dest[63 - i], mirrored to
                // realDesIndex; dest is read at indices 0 to 63, so it needs at least 64 entries.
                final int desIndex = dest[63 - i];
                final int realDesIndex = 63 - desIndex;
                // For example, realDesIndex 10 selects byte offset + 1 and, through the shift of 7
                // - 2, bit mask 0x20 of that byte.
                final int intValue = realDesIndex / 8 + offset;
                int value = 0;
                // Positions past the end of src read as zero; these are the padding bytes that
                // decryptFromHex later drops.
                if (intValue <= src.length - 1) {
                    value = src[intValue] >> 7 - realDesIndex % 8 & 0x01;
                } else {
                    value = 0;
                }
                // Bits fill each output byte from the high end, and after every eighth bit the
                // byte is written and reset.
                final int moveSteps = 7 - index % 8;
                final int realVal = value << moveSteps;
                byteValue = (byte) (byteValue | realVal);

                if (i % 8 == 7) {
                    ouput.write(byteValue);
                    byteValue = 0;
                }
            }

        }
    }

    public static String decryptFromHex(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                // Two hex characters make one byte; an odd length makes the last substring
                // overrun, and non-hex text throws NumberFormatException, so both cases return
                // null.
                final byte[] bytesArray = new byte[input.length() / 2];
                for (int i = 0; i < input.length(); i += 2) {
                    final String currentStr = input.substring(i, i + 2);
                    final int index = i / 2;
                    final int currentValue = Integer.parseInt(currentStr, 16);
                    final byte intByValue = (byte) (0xFF & currentValue);
                    bytesArray[index] = intByValue;
                }
                final ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
                final BufferedOutputStream outStream = new BufferedOutputStream(byteArrayOutput);
                permuteBits(bytesArray, KitConstants.permutation, outStream);
                outStream.flush();
                final byte[] value = byteArrayOutput.toByteArray();
                byteArrayOutput.close();
                outStream.close();
                final ByteArrayOutputStream temp = new ByteArrayOutputStream();
                for (final byte element : value) {
                    // Every zero byte is dropped, not only the padding, so a U+0000 character in
                    // the decoded text is lost.
                    if (element != 0) {
                        temp.write(element);
                    }
                }
                final byte[] tempResult = temp.toByteArray();
                input = new String(tempResult, "utf8");
            } catch (final Exception ex) {
                ex.printStackTrace();
                input = null;
            }
        }
        return input;
    }
}
