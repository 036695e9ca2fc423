/*
 * Describes HTTP requests as Bundles, runs them over HttpURLConnection and returns a FetchResult
 * whose code reports the outcome. request, requestWithParams and createRequestBundle write the
 * method, URL, optional post data, byte limit and file-target keys. execute reads these keys back,
 * resolves the URL with toUrl and opens a configured connection through openConnection2, retrying
 * on timeouts. It then streams the body into memory or into a .tqtdownload temp file that is
 * renamed to the target. Early exits become FetchResults through createResult, and execute's
 * finally block closes the streams.
 */
package tqt.weibo.cn.tqtsdk.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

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
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import tqt.weibo.cn.tqtsdk.net.model.FetchResult;
import tqt.weibo.cn.tqtsdk.kit.policy.NetworkPolicy;
import tqt.weibo.cn.tqtsdk.kit.util.FileUtils;
import tqt.weibo.cn.tqtsdk.kit.util.NetworkUtils;
import tqt.weibo.cn.tqtsdk.kit.util.StorageUtils;

public class HttpHelper {
	
	public static Bundle request(String host, String path,
			HashMap<String, String> params, byte[] postData) {
		// Calls requestWithParams with no byte limit and no file target, so the bundle describes
		// an in-memory GET or POST.
		return requestWithParams(host, path, params, postData, -1, false, false, null);
	}

	public static Bundle requestWithParams(String host, String path,
			HashMap<String, String> params, byte[] postData, int limit, boolean is2File, 
			boolean overWrite, File file) {
		// Query pairs follow the map's iteration order. The URI uses the default port (-1), and
		// any failure while building is printed and returns null, so callers must check the
		// bundle.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		if (params != null) {
			Set<String> keys = params.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				String key = it.next();
				String value = params.get(key);
				parameters.add(new BasicNameValuePair(key, value));
			}
		}
		Bundle bundle = null;
		try {
			String query = URLEncodedUtils.format(parameters, "UTF-8");
			URI uri = URIUtils.createURI("http", host, -1, path, query, null);
			URL url = uri.toURL();
			bundle = createRequestBundle(url.toString(), postData, limit, is2File,
					overWrite, file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	public static Bundle createRequestBundle(String url,
			byte[] postData, int limitBytes, boolean toFile, boolean dlReplace,
			File file) {
		Bundle bundle = new Bundle();
		// The method depends only on postData: null means GET, and anything else means POST, even
		// an empty array.
		String method = (postData == null) ? "GET" : "POST";
		bundle.putString("http_method", method);
		bundle.putString("http_url", url);
		if (postData != null) {
			// A copy is stored, so later changes the caller makes to postData do not alter the
			// request.
			byte[] temp = new byte[postData.length];
			System.arraycopy(postData, 0, temp, 0, postData.length);
			bundle.putByteArray("http_post_data", temp);
		}

		// A zero or negative limit is left out, and execute reads a missing limit as -1, meaning
		// no limit.
		if (limitBytes > 0) {
			bundle.putInt("limit_bytes", limitBytes);
		}
		// dlReplace and file are stored only when toFile is set.
		if (toFile) {
			bundle.putBoolean("2file", true);
			bundle.putBoolean("dl_replace", dlReplace);
			bundle.putSerializable("file", file);
		}
		return bundle;
	}

	/**
	 * Picks a proxy or a direct connection, sets the method, timeouts and headers, asks to resume
	 * partial downloads and writes any post body. A ProtocolException is rethrown as a plain
	 * IOException so execute's IOException handling covers it.
	 */
	private static HttpURLConnection openConnection2(Bundle bundle, String method, URL url, Context context)
			throws IOException {
		HttpURLConnection connection = null;
		try {
			byte[] postData = null;
			if (bundle.containsKey("http_post_data")) {
				postData = bundle.getByteArray("http_post_data");
			} 
			// 判断是否通过代理访问网络，适配wap环境下。
			if (NetworkUtils.isWapProxy(context)) {
				String host = url.toString();
				//判断是否https链接， 
				int start = host.startsWith("https") ? 8 : 7;
				//如果是非https， 则通过代理访问
				if (start == 7) {
					// For a URL with no path after the host, the host runs to the end of the URL.
					int end = host.indexOf('/', start);
					if (end == -1) {
						end = host.length();
					}
					// 自定义代理的ip
					StringBuffer proxyString = new StringBuffer("http://10.0.0.172");
					// Keeps everything from the first slash after the host. If the host part ends
					// at index 20, substring(20) gives the path and query, and substring(7, 20)
					// goes to X-Online-Host, including any port.
					proxyString.append(host.substring(end));
					URL proxyUrl = new URL(proxyString.toString());
					connection = (HttpURLConnection) proxyUrl.openConnection();
					connection.setRequestProperty("X-Online-Host",
							host.substring(start, end));
				} else {
					connection = (HttpURLConnection) url.openConnection();
				}
			} else {
				// 通过其它渠道链接网络，如wifi
				String[] proxyHost = NetworkUtils.getProxyHostPort(context);
				String host = proxyHost[0];
				int port = Integer.parseInt(proxyHost[1]);
				// 判断是否需要通过代理访问
				if (host != null && host.length() != 0 && port != -1) {
					InetSocketAddress address = new InetSocketAddress(host, port);
					Proxy proxy = new Proxy(Proxy.Type.HTTP, address);
					connection = (HttpURLConnection) url.openConnection(proxy);
				} else {
					connection = (HttpURLConnection) url.openConnection();
				}
			}

			connection.setRequestMethod(method);
			if (method.equals("POST")) {
				connection.setDoOutput(true);
			} else {
				connection.setDoOutput(false);
			}

			connection.setDoInput(true);
			// A timeout here shows up in execute as the SocketTimeoutException that it retries.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);

			connection.setRequestProperty("Accept", "*, */*");
			connection.setRequestProperty("accept-charset", "utf-8");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			if (bundle.getBoolean("2file", false)) {
				File file = (File) bundle.getSerializable("file");
				File tmp = new File(file.getAbsolutePath() + ".tqtdownload");
				// When a partial temp file exists, only the bytes after its current length are
				// requested; a 206 reply then makes execute append to it.
				if (tmp.exists()) {
					connection.setRequestProperty("RANGE", "bytes=" + tmp.length() + "-");
				}
			}

			// Each retry in execute calls this method again, so the post body is written again on
			// every attempt.
			if (postData != null) {
				OutputStream os = connection.getOutputStream();
				os.write(postData);
				os.flush();
				os.close();
			}

			return connection;
		} catch (ProtocolException e) {
			e.printStackTrace();
			throw new IOException();
		}
	}

	/**
	 * Uses the http_host/http_path/http_get_args keys first and falls back to http_url, returning
	 * null when neither is present. URI and URL errors are printed and rethrown as
	 * IllegalStateException, which execute does not catch.
	 */
	public static URL toUrl(Bundle bundle) {
		try {
			URL url = null;
			if (bundle.containsKey("http_host")) {
				String host = bundle.getString("http_host");
				String path = bundle.getString("http_path");
				HashMap<String, String> getArgs = new HashMap<String, String>();
				if (bundle.containsKey("http_get_args")) {
					getArgs = (HashMap<String, String>) bundle
							.getSerializable("http_get_args");
				}
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				if (getArgs != null) {
					Set<String> keys = getArgs.keySet();
					for (Iterator<String> it = keys.iterator(); it.hasNext();) {
						String key = it.next();
						String value = getArgs.get(key);
						parameters.add(new BasicNameValuePair(key, value));
					}
				}

				String query = URLEncodedUtils.format(parameters, "UTF-8");
				URI uri = URIUtils.createURI("http", host, -1, path, query, null);
				url = uri.toURL();
			} else if (bundle.containsKey("http_url")) {
				url = new URL(bundle.getString("http_url"));
			}
			return url;
		} catch (URISyntaxException e2) {
			e2.printStackTrace();
			throw new IllegalStateException();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			throw new IllegalStateException();
		}
	}

	private static FetchResult buildErrorResult(Bundle bundle, int code) {
		    return createResult(bundle, code);
	}
	
	/**
	 * Runs the request synchronously on the calling thread. Result codes: 1 when no network is
	 * reported or an IOException reaches the outer catch, 4 for unmounted storage or a failed
	 * write, 11 for too little space, 3 for a status other than 200 or 206, 0 on success.
	 */
	public static FetchResult execute(Bundle bundle, Context context) {
		FetchResult result = null;

		if (!NetworkUtils.isNetworkAvailable(context)) {
			result = createResult(bundle, 1);
			return result;
		}
		
		HttpURLConnection connection = null;
		InputStream inputOrigin = null;
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			int limitBytes = -1;
			if (bundle.containsKey("limit_bytes")) {
				limitBytes = bundle.getInt("limit_bytes");
			}
			boolean toFile = bundle.getBoolean("2file", false);
			boolean toSD = false;
			long expectedLength = -1;
			
			File file = null;
			boolean calculated = false;
			boolean dlReplace = false;

			if (toFile) {
				file = (File) bundle.getSerializable("file");
				toSD = bundle.getBoolean("2sd", false);
				if (bundle.containsKey("download_length")) {
					expectedLength = bundle.getLong("download_length");
				}
				dlReplace = bundle.getBoolean("dl_replace", false);
			}

			if (file == null && toFile) {
				// A file download without a file is thrown to the caller and is not turned into a
				// result code.
				throw new IllegalArgumentException();
			}
			
			if (toSD) {
				if (!StorageUtils.isExternalStorageMounted()) {
					return createResult(bundle, 4);
				} else {
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					StatFs stats = new StatFs(path);
					long blockSize = stats.getBlockSize();
					long blocks = stats.getAvailableBlocks();
					// Free space is available blocks times block size. For example, 1000 blocks of
					// 4096 bytes give 4,096,000, so an expectedLength of 4,096,000 or more returns
					// 11; an unknown length (-1) skips the check.
					if (expectedLength != -1 && expectedLength >= blockSize * blocks) {
						return createResult(bundle, 11);
					}
				}
			}

			if (toFile) {
				// With dlReplace the old target is removed so it is fetched again. Without it, an
				// existing regular file counts as already downloaded, and a directory at that path
				// is deleted.
				if (dlReplace) {
					if (file.exists()) {
						if (file.isFile()) {
							file.delete();
						}  else if (file.isDirectory()) {
							FileUtils.deleteRecursively(file);
						}
					}
				} else {
					if (file.exists()) {
						if (file.isFile()) {
							// if file exists and not replace the old one
							calculated = true;
						} else if (file.isDirectory()) {
							FileUtils.deleteRecursively(file);
						}
					}
				}
			}

			String method = bundle.getString("http_method");
			URL url = toUrl(bundle);
			
			// A kept existing file is returned as success without any network request.
			if (toFile && calculated) {
				result = new FetchResult();
				result.url = url.toString();
				result.file = file;
				result.code = 0;
				fillResultBundle(result, bundle);
				return result;
			}

			File tmp = null;
			if (toFile) {
				tmp = new File(file.getAbsolutePath() + ".tqtdownload");
			}

			ByteArrayOutputStream baos = null;
			
			// At most four attempts are made, and each timeout adds one to retries. If all four
			// time out, the loop ends with responseCode still at its 500 default, so the status
			// check below returns 3.
			int retries = 0;
			int maxretries = 4;
			int responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
			
			long tmpLength = 0;

			// retry the connection on socket timeouts
			while (retries < maxretries) {
				connection = openConnection2(bundle, method, url, context);
				if (toFile) {// support resume.
					if (tmp.exists()) {
						tmpLength = tmp.length();
					}
				}
				try {
					// Only timeouts are retried; any other IOException from connect or
					// getResponseCode goes to the outer catch and gives code 1.
					connection.connect();
					responseCode = connection.getResponseCode();
					// Setting retries past maxretries is what ends the loop once a response
					// arrives.
					retries = maxretries + 1;
				} catch (SocketTimeoutException e) {
					if (retries < maxretries) {
						retries++;
						connection.disconnect();
						connection = null;
						closeStreams(new InputStream[]{ inputOrigin, input }, new OutputStream[]{ output });
					} else {
						connection.disconnect();
						connection = null;
						closeStreams(new InputStream[]{ inputOrigin, input }, new OutputStream[]{ output });
						return buildErrorResult(bundle, 6);
					}
				}
			}
			
			if (responseCode != HttpURLConnection.HTTP_OK
					&& responseCode != HttpURLConnection.HTTP_PARTIAL) {
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
				closeStreams(new InputStream[]{ inputOrigin, input }, new OutputStream[]{ output });
				return buildErrorResult(bundle, 3);
			}

			if (toFile) {
				tmp = new File(file.getAbsolutePath() + ".tqtdownload");
				// A 206 reply appends to the partial temp file; a 200 reply truncates it so the
				// full body starts at byte zero.
				output = new BufferedOutputStream(new FileOutputStream(tmp,
						responseCode == HttpURLConnection.HTTP_PARTIAL));
			} else {
				baos = new ByteArrayOutputStream();
				output = new BufferedOutputStream(baos);
			}

			inputOrigin = connection.getInputStream();
			input = new BufferedInputStream(inputOrigin);

			NetworkPolicy policy = NetworkPolicy.getInstance();

			int bufferSize = policy.getBufferSize(context);
			int bytesRead = 0;
			int bytesReaded = 0;
			// A positive limit caps the buffer: with a policy size of 4096 and limitBytes 512,
			// each read uses 512 bytes.
			byte[] b = new byte[(limitBytes == -1 || limitBytes >= bufferSize) ? bufferSize : limitBytes];

			if (toFile) {
				// The length is read again after the stream opened: a 200 reply has just emptied
				// the temp file, so tmpLength becomes 0, while a 206 reply keeps the resumed
				// length.
				if (tmp.exists()) {
					tmpLength = tmp.length();
				}
			}

			long length = -1;
			String lengthField = connection.getHeaderField("Content-Length");
			if (lengthField != null) {
				// Adding the resumed bytes makes length cover the whole file rather than just this
				// response.
				length = Long.parseLong(lengthField) + tmpLength;
			}

			while ((bytesRead = input.read(b)) != -1) {
				try {
					output.write(b, 0, bytesRead);
					bytesReaded += bytesRead;
					// The limit is checked against tmpLength, which counts every byte read plus
					// any resumed data.
					tmpLength += (long) bytesRead;
					// For example, with limitBytes 1000 and two full 512-byte reads, tmpLength
					// reaches 1024 and the loop stops, keeping all 1024 bytes.
					if (limitBytes != -1 && tmpLength >= (long) limitBytes) {
						break;
					}
				} catch (IOException e1) {
					// A failed write returns code 4; the finally block still closes the streams.
					return createResult(bundle, 4);
				}
			}
			try {
				output.flush();
			} catch (IOException e1) {
				return createResult(bundle, 4);
			}

			byte[] dataBytes = null;
			if (!toFile) {
				dataBytes = baos.toByteArray();
			}

			if (toFile) {
				// The temp file takes the target's name only after the whole body, or the part up
				// to the limit, has been flushed.
				tmp.renameTo(file);
			}

			result = new FetchResult();
			result.url = connection.getURL().toString();
			if (toFile) {
				result.file = file;
			} else {
				result.body = dataBytes;
			}
			// message holds the response's Date header, or null if the server sent none.
			result.message = connection.getHeaderField("Date");
			result.code = 0;
			fillResultBundle(result, bundle);
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			// IOExceptions from reading or from opening the temp file end here as code 1, with the
			// URL filled in when a connection exists.
			result = new FetchResult();
			if (connection != null) {
				result.url = connection.getURL().toString();
			}
			result.code = 1;
			fillResultBundle(result, bundle);
			if (connection != null) {
				connection.disconnect();
			}
		} finally {
			// Runs after every return inside the try as well, closing whichever streams were
			// opened.
			closeStreams(new InputStream[]{ inputOrigin, input }, new OutputStream[]{ output });
		}

		return result;
	}

	private static void fillResultBundle(FetchResult result, Bundle argsBundle) {
		Bundle tmp = new Bundle();
		// Puts the result's file under "file" and its body under "http_bytes_data" in a new
		// Bundle, each only when present.
		if (result.file != null) {
			tmp.putSerializable("file", result.file);
		}
		if (result.body != null) {
			tmp.putByteArray("http_bytes_data", result.body);
		}
	}

	private static void closeStreams(InputStream[] inputs, OutputStream[] outputs) {
		if (inputs != null) {
			// A close failure is printed and the loop moves on, so each non-null stream gets its
			// own close attempt; null arrays and entries are skipped.
			for (InputStream io : inputs) {
				if (io != null) {
					try {
						io.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (outputs != null) {
			for (OutputStream io : outputs) {
				if (io != null) {
					try {
						io.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static FetchResult createResult(Bundle bundle, int code) {
		// Only the code is assigned here, and the other fields keep whatever FetchResult starts
		// with.
		FetchResult result = new FetchResult();
		result.code = code;
		fillResultBundle(result, bundle);
		return result;
	}
}
