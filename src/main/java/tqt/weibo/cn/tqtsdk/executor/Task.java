/*
 * Declares one operation that takes no arguments and returns nothing.
 */
package tqt.weibo.cn.tqtsdk.executor;

public interface Task 
{
	public void execute();
}
