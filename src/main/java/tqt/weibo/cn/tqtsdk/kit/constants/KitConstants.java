/*
 * Holds fixed string settings for the kit and one public, non-final static byte array whose
 * reference and contents any code may change at run time.
 */
package tqt.weibo.cn.tqtsdk.kit.constants;

public class KitConstants {
    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    public static final String REDIRECT_URL="http://redirect.example";
    public static final String VERSION_NAME = "1.0";
    public static byte[] permutation = new byte[]{34,49,44,17,52,37,31,58,22,28,15,63,30,48,14,10,16,3,18,19,20,21,8,23,24,
     25,26,27,9,29,12,6,32,33,0,35,36,5,38,39,40,41,42,43,2,45,46,47,13,1,50,51,4,53,54,55,56,57,7,59,60,61,62,11};
}
