/*
 * Runnable that runs a wrapped task and reposts itself on a Handler, forming a repeating chain.
 * pause makes the next run skip both the task and the repost, which ends the chain. resume only
 * clears the flag, so the caller must post the object again to restart it.
 */
package com.mitara.clock;

import android.os.Handler;

public class PeriodicTask implements Runnable {
	private Handler handler;
	private Runnable task;
	private boolean paused;
	private int intervalMs = 1000;
	private boolean idle = true;
	private boolean started = false;
	
	private PeriodicTask(Handler h, Runnable r, int intervalMs) {
		handler = h;
		task = r;
		this.intervalMs = intervalMs;
	}
	
	/**
	 * Returns null when the handler or the task is null.
	 */
	public static PeriodicTask create(Handler h, Runnable r, int intervalMs) {
		if (h != null && r != null)
			return new PeriodicTask(h, r, intervalMs);
		return null;
	}
	
	public void resume() {
		started = started | true;
		paused = false;
	}
	
	public void pause() {
		paused = true;
		started = started & false;
	}
	
	@Override
	public void run() {
		try {
            idle = false;
            if (!paused) {
                task.run();
                // Example: at 250 ms into a second, remain is 1000 - 250 = 750, so the next run
                // lands on the second boundary.
                if (intervalMs == 1000) {
                	// align the next run with the start of the next second
                	int ms = (int) (System.currentTimeMillis() % 1000);
                	int remain = (intervalMs - ms);
                    handler.postDelayed(this, remain);                	
                } else {
                    handler.postDelayed(this, intervalMs);                	
                }
            }
        } catch (Exception e) {
        }finally {
            idle = true;
        }
    }
	
}
