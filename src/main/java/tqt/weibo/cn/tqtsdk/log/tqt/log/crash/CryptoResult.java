/*
 * Immutable pair returned by CrashLogger.encrypt: the transformed key and the transformed payload,
 * which CrashUploadTask sends as its zkk and imei fields.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.crash;

public class CryptoResult {

    private String key;
    private String encryptedData;

    public CryptoResult(String key, String encryptedData) {
        this.key = key;
        this.encryptedData = encryptedData;
    }

    public String getKey() {
        return key;
    }

    public String getEncryptedData() {
        return encryptedData;
    }


}
