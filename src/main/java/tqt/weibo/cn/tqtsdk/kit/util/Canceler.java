/*
 * StreamUtils.copyStream polls this before each read and stops once it returns true.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

/**
 * 用于判断是否取消读取
 * 
 */
public interface Canceler {

    boolean isCanceled();

}
