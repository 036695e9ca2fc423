/*
 * Background thread that drives SecondTimer by sleeping to each second boundary and, early in each
 * second, posting every scheduled callback to the main handler. It waits on SecondTimer.lock while
 * paused or with no tasks. Once the thread is running, start serves as its wake-up call.
 */
package com.mitara.clock;

import java.util.Iterator;

public class TickThread extends Thread {
	// callbacks are only posted while more than this many ms remain in the current second
	private static final int COMPENSATION_STEP = (int) (1000 * 0.6);

	@Override
	public void run() {
		while (!SecondTimer.stopped && !this.isInterrupted()) {
			synchronized (SecondTimer.lock) {
				if (SecondTimer.paused || SecondTimer.tasks.isEmpty()) {
					try {
						SecondTimer.lock.wait();
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			final long now = System.currentTimeMillis();
			SecondTimer.currentSecond = now / 1000;
			// Example: at 250 ms into a second, delta is 750, above the 600 threshold, so
			// callbacks are posted and the thread sleeps 750 ms. At 700 ms, delta is 300, so that
			// second's callbacks are skipped and the thread sleeps to the boundary.
			final int delta = 1000 - (int) (now % 1000);

			if (delta > COMPENSATION_STEP) {
				synchronized (SecondTimer.tasks) {
					for (Iterator iterator = SecondTimer.tasks.iterator();
							iterator.hasNext();) {
						final TimerTask timerTask = (TimerTask) iterator.next();
						timerTask.setTimestamp(SecondTimer.currentSecond); 
						ClockApp.getMainHandler().post(timerTask.getCallback());
					}
				}
			}
			
			try {
				Thread.sleep(delta);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		Logger.log("SecondTimer", "SecondThread finished");
	}
	
	@Override
	public synchronized void start() {
		final State state = this.getState();
		if (state == State.NEW) {
			super.start();
		} else {
			synchronized (SecondTimer.lock) {
				SecondTimer.lock.notify();
			}
		}
	}
}
