/*
 * Hook that adjusts a connection after default headers are set and before the body is written.
 */
package tqt.weibo.cn.tqtsdk.net.download;

import java.net.HttpURLConnection;

public interface ConnectionConfigurer {
	public void configure(HttpURLConnection connection);
}
