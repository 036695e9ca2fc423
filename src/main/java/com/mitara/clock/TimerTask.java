/*
 * Value holder pairing a callback with the second it was last posted for. Equality and hash use
 * only the callback, so a TimerTask in SecondTimer's set is identified by its Runnable.
 */
package com.mitara.clock;

public class TimerTask {
	private long timestamp;
	private Runnable callback;

	public TimerTask(long timestamp, Runnable callback) {
		super();
		this.timestamp = timestamp;
		this.callback = callback;
	}

	public Runnable getCallback() {
		return callback;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TimerTask other = (TimerTask) obj;
		if (this.callback == null) {
			if (other.callback != null) {
				return false;
			}
		} else if (!this.callback.equals(other.callback))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: two tasks with the same Runnable and timestamps 0 and 5 are equal and hash
		// alike, so changing the timestamp never changes set membership.
		result = prime * result + ((callback == null) ? 0 : callback.hashCode());
		return result;
	}
}
