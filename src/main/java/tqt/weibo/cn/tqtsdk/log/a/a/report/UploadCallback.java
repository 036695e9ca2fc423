/*
 * Receives an upload's success flag and the session ids it covered.
 */
package tqt.weibo.cn.tqtsdk.log.a.a.report;

import java.util.ArrayList;

/**
 * 上报回调
 * 
 */
interface UploadCallback {
    public void onUploadResult(boolean status, ArrayList dataList);
}
