/*
 * Encrypts a string with RSA under a public key embedded as Base64 X.509 text and returns the
 * ciphertext as Base64. encryptWithPublicKey parses the key through parsePublicKey on every call,
 * then runs a PKCS#1 v1.5 padded cipher.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 使用内置公钥进行RSA加密，结果为Base64编码的密文
 */
public class RsaUtils {


    public static PublicKey parsePublicKey(final String key) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        // The decoded bytes must be X.509 SubjectPublicKeyInfo, the format X509EncodedKeySpec
        // expects; malformed Base64 makes the Android decoder throw IllegalArgumentException.
        final byte[] keyBytes = android.util.Base64.decode(key.getBytes(), android.util.Base64.DEFAULT);
        final X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509KeySpec);
    }

    public static String encryptWithPublicKey(final String content)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final PublicKey publickey = parsePublicKey(
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6UUawstIk55JIkelCCdgxwpoTo/z5f6M/2Lku/KBroN1T+745vXPswSRfUtvZI+rLnE7/ZJSsYB6nHXbslO9kgV/ysekekUr5SjPcLsNxYQtkhp84CukzmbTvfyfHQbu2R/mBi159ulTRDcXQLKon5pTdc2AHlyxlIA+C1NM14wIDAQAB");
        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publickey);
        // getBytes uses the platform default charset, and because doFinal is called once, the
        // input must fit in one block (key size minus 11 bytes), or IllegalBlockSizeException is
        // thrown.
        final byte[] ciphertext = cipher.doFinal(content.getBytes());
        // Base64.DEFAULT wraps lines, so the returned string can contain newline characters.
        return new String(android.util.Base64.encode(ciphertext, android.util.Base64.DEFAULT));
    }



}
