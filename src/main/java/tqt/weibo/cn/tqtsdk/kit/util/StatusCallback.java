package tqt.weibo.cn.tqtsdk.kit.util;

/**
 * Callback that carries status code in addition to progress.
 * 
 */
public interface StatusCallback extends ProgressCallback {
	
	/**
	 * 回调状态码，200表示完成，负数表示出错
	 */
	void onStatus(final int statusCode);

}
