package tqt.weibo.cn.tqtsdk;

/**
 * Resource id constants; the value is fixed by the build and must match the packaged resources.
 */
public final class R$string {
	//app name
	public static final int app_name = 0x7f08001f;
}
