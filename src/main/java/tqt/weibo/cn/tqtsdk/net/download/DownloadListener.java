/*
 * Receives a download's start, its progress up to 100, and its final code, body or file.
 */
package tqt.weibo.cn.tqtsdk.net.download;

import java.io.File;

public interface DownloadListener {
	
	public void onStart(String url);
	public void onProgress(String url,String resolvedUrl, int progress);
	public void onResult(String url, String resolvedUrl,int code, byte[] body, File savedFile);
}
