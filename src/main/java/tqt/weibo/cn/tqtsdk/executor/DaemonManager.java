/*
 * Holds one process-wide set of background threads, created on the first getInstance call. The
 * constructor starts a background-priority HandlerThread and keeps its Looper and Handler. It then
 * builds a single-thread executor and a fixed pool with one thread per available processor, both
 * making minimum-priority threads. submitToSingle runs tasks one at a time in submission order,
 * while submitToPool runs up to the processor count at once.
 */
package tqt.weibo.cn.tqtsdk.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DaemonManager
{
	private Handler     handler;
	private Looper      looper;
	private static DaemonManager instance = null;
			
	private ExecutorService singleExecutor;
	private ExecutorService poolExecutor;
	
	private DaemonManager()
	{
		handler        = null;
		looper         = null;
		singleExecutor = null;
		poolExecutor   = null;
		
		startHandlerThread();
		
		initSingleExecutor();

		initPoolExecutor();
	}
	
	public static DaemonManager getInstance()
	{
		// Locking on the class around the null check means only one instance, and so one set of
		// threads, is ever built.
		synchronized (DaemonManager.class)
        {
        	if (instance == null)
        	{
        		instance = new DaemonManager();
        	}
        }
        return instance;
	}

	private void startHandlerThread()
	{
		if (handler == null || looper == null)
		{
			HandlerThread thread = new HandlerThread("TaskDaemonManager", Process.THREAD_PRIORITY_BACKGROUND);
			thread.start();
			looper = thread.getLooper();
			handler = new Handler(looper);
		}
	}
	
	private void initSingleExecutor()
	{
		if (singleExecutor == null || singleExecutor.isShutdown())
		{
			singleExecutor = Executors.newSingleThreadExecutor(new ThreadFactory()
			{
				
				@Override
				public Thread newThread(Runnable r)
				{
					Thread thread = new Thread(r);
					thread.setPriority(Thread.MIN_PRIORITY);
					thread.setName("SingleDaemonManager");
					return thread;
				}
			});
		}
	}
	
	private void initPoolExecutor()
	{
		if (poolExecutor == null || poolExecutor.isShutdown())
		{
			poolExecutor = Executors.newFixedThreadPool(
					Runtime.getRuntime().availableProcessors(), new ThreadFactory() 
					{
					
					@Override
					public Thread newThread(Runnable r) 
					{
						Thread thread = new Thread(r);
						thread.setPriority(Thread.MIN_PRIORITY);
						thread.setName("PoolDaemonManager");
						return thread;
					}
			});
		}
	}
	
	public void submitToSingle(Runnable r)
	{
		// submit wraps r in a Future that is dropped here, so an exception thrown by r is held
		// there and does not reach the worker thread.
		singleExecutor.submit(r);
	}
	
	public void submitToPool(Runnable r)
	{
		poolExecutor.submit(r);
	}
}
