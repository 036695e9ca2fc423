/*
 * Adapts a CancelToken to the Canceler interface so stream copying can poll the token's cancelled
 * flag.
 */
package tqt.weibo.cn.tqtsdk.net.download;

import tqt.weibo.cn.tqtsdk.kit.util.Canceler;

final class CancelTokenCanceler implements Canceler {
	final CancelToken cancelToken;
	
	CancelTokenCanceler(CancelToken cancelToken) {
		this.cancelToken = cancelToken;
	}
	
	@Override
	public boolean isCanceled() {
		return cancelToken.getCancelled();
	}
}
