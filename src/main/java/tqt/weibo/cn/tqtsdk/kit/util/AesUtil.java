/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, using a 256-bit key derived from a
 * passphrase, and wraps the result as Base64. encryptToBase64 is the entry point and skips empty
 * input. encryptAes does the cipher work and turns any cryptographic failure into null instead of
 * throwing.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static byte[] encryptAes(String i_SrcData, String i_Key) {
        byte[] encryptedData = null;
        try {
            SecretKeySpec keySpec = null;
            IvParameterSpec ivSpec = null;
            // The key is the SHA-256 digest of the UTF-8 passphrase, so a passphrase of any length
            // yields exactly 32 bytes, an AES-256 key. The same passphrase always gives the same
            // key.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(i_Key.getBytes("UTF-8"));
            byte[] byteKey = new byte[32];
            System.arraycopy(md.digest(), 0, byteKey, 0, byteKey.length);
            SecretKey secretKey = new SecretKeySpec(byteKey, "AES");
            ivSpec = new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
            byte[] raw = secretKey.getEncoded();
            keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] srcData = i_SrcData.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encryptedData = cipher.doFinal(srcData);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException
                | InvalidAlgorithmParameterException e) {
            // Each listed crypto or encoding failure ends in a null result, so callers of
            // encryptAes must check for it.
            encryptedData = null;
        }
        return encryptedData;
    }
    public static String encryptToBase64(String i_SrcData, String i_Key) {
        // When either the text or the key is null or empty, the source text is returned as is, so
        // the result is not always ciphertext.
        if (!TextUtils.isEmpty(i_SrcData) && !TextUtils.isEmpty(i_Key)) {
            try {
                byte[] bytes = encryptAes(i_SrcData, i_Key);
                // Base64.DEFAULT wraps lines every 76 characters and ends the output with a
                // newline.
                i_SrcData = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (Exception e) {

            }
        }
        return i_SrcData;
    }



}
