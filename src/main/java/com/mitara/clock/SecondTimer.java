/*
 * Per-second callback scheduler built on one shared TickThread. schedule adds the task to the
 * static set and starts or wakes the thread, and cancel removes it. finish clears all tasks and
 * stops the thread. The thread reads tasks, paused, stopped and lock, so these statics are shared
 * with it.
 */
package com.mitara.clock;

import java.util.LinkedHashSet;
import java.util.Set;

public class SecondTimer {

	/**
	 * Keeps insertion order, so callbacks are posted in the order they were scheduled; membership
	 * goes by callback, since TimerTask equality uses only the callback.
	 */
	static Set tasks = new LinkedHashSet();
	static long currentSecond = 0;

	static boolean stopped = false;
	static boolean paused = false;
	static private Thread ticker;

	static Object lock = new Object();

	private TimerTask task;

	private SecondTimer(Runnable callback) {
		task = new TimerTask(0, callback);
	}

	public static SecondTimer create(Runnable runnable) {
		return new SecondTimer(runnable);
	}

	/**
	 * Resuming notifies lock to wake the thread if it is waiting.
	 */
	public static void setPaused(boolean value) {
		paused = value;
		if (!paused) {
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	public static void finish() {
		Logger.log("SecondTimer", "finish called");
		if (tasks != null && !tasks.isEmpty()) {
			Logger.log("SecondTimer", "finish clear:" + tasks.size());
			synchronized (tasks) {
				tasks.clear();
			}
		}
		if (ticker != null) {
			stopped = true;
			// On an already started thread, start only notifies lock, so the thread wakes,
			// finishes its current pass and then sees stopped and exits.
			ticker.start();
			ticker = null;
		}
	}

	public static boolean isPaused() {
		return paused;
	}

	public void cancel() {
		if (tasks != null && tasks.contains(task)) {
			synchronized (tasks) {
				tasks.remove(task);
			}
			Logger.log("SecondTimer", "cancel remove:" + task.hashCode());
		}
	}

	public void schedule() {
		if (tasks != null && !tasks.contains(task)) {
			synchronized (tasks) {
				tasks.add(task);
			}
			Logger.log("SecondTimer", "reset add:" + task.hashCode());
			if (ticker == null) {
				ticker = new TickThread();
				stopped = false;
				paused = false;
			}
			ticker.start();
		}
	}

	public boolean isScheduled() {
		return tasks != null && tasks.contains(task);
	}

}
