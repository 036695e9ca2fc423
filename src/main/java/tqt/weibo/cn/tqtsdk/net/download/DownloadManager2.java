/*
 * Forwards download requests to Downloader, which runs the whole request on the calling thread.
 * One overload first builds the URL from a mime type, protocol, path and query with UrlBuilder.
 * The other overloads pass a null connection configurer or forward their arguments unchanged. Only
 * the URL-building overload is synchronized, so calls through it run one at a time per instance,
 * while calls to the other overloads can overlap.
 */
package tqt.weibo.cn.tqtsdk.net.download;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

import tqt.weibo.cn.tqtsdk.net.url.UrlBuilder;

public class DownloadManager2{

	/**
	 * Holder idiom: the instance is created on the first getInstance call, with the JVM's
	 * class-initialisation guarantees covering thread safety.
	 */
	private static class SingletonHolder {
		public static DownloadManager2 INSTANCE = new DownloadManager2();
	}
	
	DownloadManager2() {

		
	}
	
	
	public static HashMap headers = null;
	public static byte[] body = null;
	public static int timeout = -1;
	public static boolean verbose = false;
	public static File cacheFile = null;

	
	public static DownloadManager2 getInstance() {
	
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Holds this instance's lock for the entire transfer, because Downloader does not return until
	 * the download has finished.
	 */
	public final synchronized void download(Context context,final String acceptMime, final String protol, final String path, final HashMap query,
            final byte[] body, final int method,
            final boolean overwrite, final File file,
            final DownloadListener listener, final CancelToken cancelToken,
            final boolean checkNetwork){
		String download_url = UrlBuilder.buildUrl(acceptMime, protol, path, query);

		download(context, download_url, body, method, overwrite, file, listener, cancelToken, checkNetwork);
	}
	
	
	public void download(Context context, final String url, final byte[] body,
            final int method, final boolean overwrite, final File file,
            final DownloadListener listener,
            final CancelToken cancelToken, final boolean checkNetwork) {
		download(context, url, body, method, overwrite,file,listener,cancelToken,checkNetwork,null);
	}
	
	
	
    public void download(Context context, final String url, final byte[] body,
            final int method, final boolean overwrite, final File file,
            final DownloadListener listener, final CancelToken cancelToken,
            final boolean checkNetwork, final ConnectionConfigurer connectionConfigurer) {
    	// The method argument arrives as Downloader's code parameter, where any value other than
    	// -1 turns on readContent2Mem.
    	Downloader.download(context,url,body,method,overwrite,file,listener,cancelToken,checkNetwork,connectionConfigurer);
    
    }
}
