package tqt.weibo.cn.tqtsdk;

public final class R {

	/**
	 * Resource id constants; the value is fixed by the build and must match the packaged resources.
	 */
	public static final class string {
		//app name
		public static final int app_name = 0x7f08001f;
	}
}
