/*
 * Holds a public cancelled flag that download code polls through getCancelled.
 */
package tqt.weibo.cn.tqtsdk.net.download;

public class CancelToken {
	public boolean cancelled = false;
	
	public boolean getCancelled() {
		return cancelled;
	}
}
