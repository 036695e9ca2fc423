package tqt.weibo.cn.tqtsdk;

public final class R {
}
