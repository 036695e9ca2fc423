package tqt.weibo.cn.tqtsdk.kit.util;

/**
 * Callback that carries progress in percent.
 * 
 */
public interface ProgressCallback {

	/**
	 * copyStream passes multiples of 5 while reading and 100 on success.
	 */
	void onProgress(final int progress);
}
