/*
 * Mutable holder for one fetch's url, code, body, saved file and message.
 */
package tqt.weibo.cn.tqtsdk.net.model;

import java.io.File;

public class FetchResult {
	public String url = "";
	public int code = -1;
	public byte[] body = null;
	public File file = null;
	public String message = null;
}
