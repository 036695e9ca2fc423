/*
 * Performs one HTTP download synchronously and reports everything through a DownloadListener,
 * using no-op defaults when the listener or cancel token is null. It checks storage and network
 * state first. It then opens a connection with openConnection3, which picks GET or POST and a WAP
 * gateway, an HTTP proxy or a direct link. When a target file is given, bytes go into a
 * '.download' temp file, and an existing temp file is resumed with a Range header.
 * StreamUtils.copyStream moves the body. On success the temp file is moved to the target, or the
 * bytes are returned in memory. Failures report negative codes: -1 no network or I/O error, -2
 * connect timeout, -4 airplane mode, -5 low space, -7 cancelled, -8 storage not mounted.
 */
package tqt.weibo.cn.tqtsdk.net.download;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

import tqt.weibo.cn.tqtsdk.kit.util.Canceler;
import tqt.weibo.cn.tqtsdk.kit.util.FileUtils;
import tqt.weibo.cn.tqtsdk.kit.util.NetworkUtils;
import tqt.weibo.cn.tqtsdk.kit.util.StatusCallback;
import tqt.weibo.cn.tqtsdk.kit.util.StorageUtils;
import tqt.weibo.cn.tqtsdk.kit.util.StreamUtils;

class Downloader   implements Runnable{
	private String url;
	private byte[] body;
	private int code;
	private boolean overwrite;
	private File file;
	private DownloadListener listener;
	private CancelToken cancelToken;
	private Context context;
	private boolean checkNetwork;
	
    /**
     * Used when the caller passes no token; it overrides getCancelled to return false, whatever
     * its field holds.
     */
    private static final CancelToken DEFAULT_CANCEL_TOKEN=new CancelToken(){
		@Override
		public boolean getCancelled() {
			return false;
		}};
		
    /**
     * Used when the caller passes no listener, so callbacks can be invoked without null checks.
     */
    private static final DownloadListener DEFAULT_LISTENER=new DownloadListener(){

		@Override
		public void onStart(String url) {
			
		}

		@Override
		public void onProgress(String url, String resolvedUrl, int progress) {
			
		}

		@Override
		public void onResult(String url, String resolvedUrl, int code,
				byte[] body, File savedFile) {
			
		}
    	
    };
	
	/**
	 * Requests the url and reports progress and the result to the listener.
	 */
	public static void download(Context context, final String url, final byte[] body,final int code,
            final boolean overwrite, final File file, final DownloadListener listener, final CancelToken cancelToken,final boolean checkNetwork){
		download(context, url, body, code, overwrite, file, listener, cancelToken, checkNetwork, null);
	}
	
	/**
	 * checkNetwork also chooses external rather than internal storage for the mount and space
	 * checks below.
	 */
	public static void download(Context context, final String url, final byte[] body, final int code,
            final boolean overwrite, final File file, final DownloadListener listener, final CancelToken cancelToken,final boolean checkNetwork,final ConnectionConfigurer connectionConfigurer){
		
		
		 final CancelToken _cancelToken=cancelToken == null ? DEFAULT_CANCEL_TOKEN:cancelToken;
		 final DownloadListener _listener=listener == null ? DEFAULT_LISTENER:listener;
		 
		 // Fired before any check, so even a rejected request sees onStart followed by onResult.
		 _listener.onStart(url);
		 
		 //check that external storage is mounted
         if (checkNetwork && !StorageUtils.isExternalStorageMounted()) {
         	_listener.onResult(url, url, -8, null, null);
             return;
         }
         
		if (!NetworkUtils.isNetworkAvailable(context)) {
			_listener.onResult(url,url, -1, null, null);
			return;
		}

		if (NetworkUtils.isAirplaneModeOn(context)) {
			_listener.onResult(url,url, -4, null, null);
			return;
		}
		
		
		 // Null means opening failed with an IOException, or a WAP-proxied http URL had no path. A
		 // ProtocolException instead escapes this method as an IllegalArgumentException.
		 final HttpURLConnection connection = openConnection3(context, url,
         		body, connectionConfigurer);
		 
		 if (connection == null) {
			 _listener.onResult(url, url, -1, null, null);
            	return;
            }
		 long contentLength;
         long downloadedBytes = 0;
         InputStream inStrem = null;
         BufferedInputStream bufferedIn = null;
         ByteArrayOutputStream outStream = null;
         BufferedOutputStream bufferedOut = null;
         // Resume a partial download with a Range header
         File downloadFile = null;
         if (file != null) {
             downloadFile = new File(file.getAbsolutePath() + ".download");
             if (downloadFile.exists()) {
                 // Example: 4096 bytes already in the temp file sends 'bytes=4096-', asking only
                 // for the remainder.
                 downloadedBytes = downloadFile.length();
                 connection.setRequestProperty("RANGE", "bytes="
                         + downloadedBytes + "-");
             }
         }
         // Cancellation is polled here and again after the streams open; during the copy it is
         // polled through the Canceler.
         if (_cancelToken.getCancelled()) {
         	_listener.onResult(url, url,-7, null, null);
             connection.disconnect();
             return;
         }
         
         // Connect and get response code
         int responseCode;
         try {
             connection.connect();
             responseCode = connection.getResponseCode();
         } catch (SocketTimeoutException e) {
        	 // A connect timeout reports -2 and, unlike the other failures, passes the target
        	 // file.
        	 _listener.onResult(url, connection.getURL().toString(),-2, null, file);
             return;
         } catch (IOException e) {
             e.printStackTrace();
             _listener.onResult(url, connection.getURL().toString(),-1, null, null);
             connection.disconnect();
             return;
         }

         // Only file downloads stop on codes other than 200 and 206. In-memory requests go on to
         // getInputStream, which may throw for error statuses and produce -1.
         if (responseCode != 200
                 && responseCode != 206 && file != null) {
        	 _listener.onResult(url, connection.getURL().toString(),responseCode, null, null);
             connection.disconnect();
             return;
         }
         // A 200 answer carries the whole body, so earlier partial bytes are discarded
         if (responseCode == 200 && downloadFile != null && downloadedBytes > 0) {
             downloadFile.delete();
             downloadedBytes = 0;
         }
         // Compute total length for download
         String lengthStr = connection.getHeaderField("Content-Length");
         // The expected total includes bytes already on disk: a Content-Length of 6000 after 4096
         // resumed bytes gives 10096. It is -1 when the header is absent.
         contentLength = lengthStr == null ? -1 : Long.parseLong(lengthStr)
                 + downloadedBytes;

         // Check space for downloading
         if (file != null && lengthStr != null) {
             long storageSize = Long.parseLong(lengthStr);
             if (checkNetwork && StorageUtils.isExternalSpaceInsufficient(storageSize)) {
            	 _listener.onResult(url,url, -5, null, null);
                 connection.disconnect();
                 return;
             } else if (!checkNetwork && StorageUtils.isInternalSpaceInsufficient(context,
                     storageSize)) {
            	 _listener.onResult(url,url, -5, null, null);
                 connection.disconnect();
                 return;
             }
             // If the file already exists, return the existing file
             if (file.exists()) {
                 // Without overwrite, an existing regular file is reported as a finished 200 with
                 // no body read. A directory at that path is removed so the download can take its
                 // place.
                 if (!overwrite) {
                     if (file.isFile()) {
                    	 _listener.onProgress(url, url, 100);
                    	 _listener.onResult(url, url, 200, null,
                                 file);
                         return;
                     } else if (file.isDirectory()) {
                         FileUtils.deleteRecursively(file);
                     }
                 } else {
                     // Delete the file for overwriting
                     FileUtils.deleteRecursively(file);
                 }
             }
         }
         // Lets copyStream poll the same token while copying.
         Canceler canceler = new CancelTokenCanceler(_cancelToken);

         try {
             // Open connection input and output streams
             inStrem = connection.getInputStream();
             bufferedIn = new BufferedInputStream(inStrem);
             if (file != null) {
                 // Opened in append mode so new bytes follow those already resumed; after a 200
                 // the old temp file was deleted above, so writing starts from zero.
                 downloadFile = new File(file.getAbsolutePath() + ".download");
                 bufferedOut = new BufferedOutputStream(
                         new FileOutputStream(downloadFile, true));
             } else {
                 outStream = new ByteArrayOutputStream();
                 bufferedOut = new BufferedOutputStream(outStream);
             }

             if (_cancelToken.getCancelled()) {
            	 _listener.onResult(url, url, -7, null,
                         file);
                 return;
             }
             
             // Cleared by the status callback when the copy fails
             final boolean[] succeeded = { true };
             
             // Maps a non-200 copy status to a listener code: -8, -7, -5 and -3 pass through and
             // any other status becomes -1. It then drops the connection and clears the success
             // flag.
             StatusCallback statusCallback = new StatusCallback() {

                 @Override
                 public void onProgress(int progress) {
                	 _listener.onProgress(url, connection.getURL().toString(), progress);
                 }

                 @Override
                 public void onStatus(int status) {
                     if (status == 200) {
                         return;
                     }
                     int downloadCode = -1;
                     switch (status) {
                         case -8:
                             downloadCode = -8;
                             break;
                         case -7:
                             downloadCode = -7;
                             break;
                         case -5:
                             downloadCode = -5;
                             break;
                         case -3:
                             downloadCode = -3;
                             break;
                     }
                     _listener.onResult(url, connection.getURL().toString(), downloadCode, null, null);
                     connection.disconnect();
                     succeeded[0] = false;
                 }
             };

             // True for every code except -1; passed to copyStream as is.
             boolean readContent2Mem = code != -1;
             // Copies in 102400-byte chunks on Wi-Fi and 10240-byte chunks otherwise.
             int bufferSize = NetworkUtils.isWifiConnected(context) ? 102400
                     : 10240;
             
             // Re-read from disk because the temp file may have been deleted after a 200 and then
             // recreated by the append stream; copyStream receives this together with
             // contentLength.
             if (file != null) {
                 if (downloadFile.exists()) {
                     downloadedBytes = downloadFile.length();
                 } else {
                     downloadedBytes = 0;
                 }
             } else {
                 downloadedBytes = 0;
             }
             // write the input stream to output stream
             StreamUtils.copyStream(bufferedIn, bufferedOut,
                     bufferSize, null, null, canceler, statusCallback,
                     readContent2Mem, downloadedBytes, contentLength);
             
             
             // Move file from temp download path to target path
             if (succeeded[0]) {
                 // Stays empty when saving to a file, so file results carry a zero-length body
                 // rather than null.
                 byte[] content = new byte[0];
                 
                 if (file != null) {
                     // Moving only after a copy that reported no failure means an interrupted
                     // download stays under the '.download' name, where the next call resumes it.
                     FileUtils.moveFile(downloadFile, file);
                 } else {
                	 try{
                		 // Any failure turning the buffer into an array leaves content empty
                		 // instead of failing the download.
                		 content=outStream.toByteArray();
                	 }catch(Throwable  e){
                		 
                	 }
                 }
                 _listener.onProgress(url, connection.getURL().toString(), 100);
                 _listener.onResult(url, connection.getURL().toString(), 200, content,
                         file);
                 connection.disconnect();
             }
             
         } catch (IOException e) {
             e.printStackTrace();
             _listener.onResult(url, connection.getURL().toString(), -1, null, null);
             connection.disconnect();
         } finally {
         	
             // Runs on every exit from the try, including the early cancel return, so the streams
             // opened above are always closed.
             if (connection != null) {
                 connection.disconnect();
             }
             StreamUtils.closeInputStreams(inStrem, bufferedIn);
             StreamUtils.closeOutputStreams(bufferedOut, outStream);
         }
	}
	
	/**
	 * Returns a configured connection, with any POST body already written, or null when an
	 * IOException occurs.
	 */
	private static HttpURLConnection openConnection3(Context context,
            String url, byte[] body, ConnectionConfigurer configurer) {
        HttpURLConnection connection = null;
        try {
            String method = "GET";
            // An empty body counts as no body, so the request becomes a GET.
            if (body != null && body.length != 0) {
                method = "POST";
            } else {
                body = null;
            }
            // Replaces the process-wide HTTPS socket factory on every call, before the connection
            // is opened.
            CertificateTrust.install();
            // Behind a WAP proxy, plain http URLs are rewritten to a fixed gateway address and the
            // original host goes in X-Online-Host; https URLs connect directly.
            if (NetworkUtils.isWapProxy(context)) {
                int startIndex = url.startsWith("https") ? 8 : 7;
                if (url.startsWith("https")) {
                    connection = (HttpURLConnection) new URL(url)
                            .openConnection();
                } else {
                    int urlEnd = url.indexOf('/', startIndex);
                    if (urlEnd == -1) {
                        return null;
                    }
                    StringBuffer buffer = new StringBuffer("http://10.0.0.172")
                            .append(url.substring(urlEnd));

                    connection = (HttpURLConnection) new URL(buffer.toString())
                            .openConnection();
                    connection.setRequestProperty("X-Online-Host",
                            url.substring(startIndex, urlEnd));
                }
            } else {
                // Connects directly when the proxy host is empty or the port is -1, otherwise
                // through an HTTP proxy.
                String hostPort[] = NetworkUtils.getProxyHostPort(context);
                String host = hostPort[0];
                int port = Integer.parseInt(hostPort[1]);
                if (host == null || host.length() == 0 || port == -1) {
                    connection = (HttpURLConnection) new URL(url)
                            .openConnection();
                } else {
                    InetSocketAddress addr = new InetSocketAddress(host, port);
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                    connection = (HttpURLConnection) new URL(url)
                            .openConnection(proxy);
                }
            }
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
            } else {
                connection.setDoOutput(false);
            }
            connection.setDoInput(true);
            // Fifteen-second connect and read limits; a connect timeout becomes -2 in download,
            // while a read timeout during the copy lands in its IOException handler as -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "*, */*");
            connection.setRequestProperty("accept-charset", "utf-8");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // Runs after the defaults so the configurer can override them, and before the body is
            // written, while headers can still be changed.
            if (configurer != null) {
                configurer.configure(connection);
            }

            if (body != null) {
                OutputStream out = connection.getOutputStream();
                writeBody(out, body);
                out.flush();
                out.close();
            }
        } catch (ProtocolException e1) {
            e1.printStackTrace();
            // A ProtocolException is rethrown unchecked and escapes download.
            throw new IllegalArgumentException();
        } catch (IOException e2) {
            e2.printStackTrace();
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        return connection;
    }

	 /**
	  * Writes in slices of at most 8192 bytes: 20000 bytes go out as 8192, 8192 and 3616; an empty
	  * array writes nothing.
	  */
	 private static void writeBody(OutputStream out, byte[] body)
	            throws IOException {
	        final int contentLength = body.length;
	        int left = contentLength;
	        int bufferSize = 8192;
	        int position = 0;
	        while (left > 0) {
	            if (left < bufferSize) {
	                bufferSize = left;
	            }
	            out.write(body, position, bufferSize);
	            position += bufferSize;
	            left -= bufferSize;
	        }
	    }

	@Override
	public void run() {
		// Runs the static download with this object's fields and no connection configurer.
		download(context, url, body, code, overwrite, file, listener, cancelToken, checkNetwork);
	}
}
