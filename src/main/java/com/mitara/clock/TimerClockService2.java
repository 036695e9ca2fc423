/*
 * Binder interface for creating, controlling and persisting timers, each addressed by a long ID;
 * every method may throw RemoteException because calls can cross a process boundary through
 * TimerClockServiceStub.
 */
package com.mitara.clock;

import android.os.IInterface;
import android.os.RemoteException;

public interface TimerClockService2 extends IInterface{
	public void removeTimer(long timerId) throws RemoteException;
	public boolean isTimerRunning(long timerId) throws RemoteException;
	public void startTimer(long timerId) throws RemoteException;
	public void setCountdownTime(long timerId,long countdownTime) throws RemoteException;
	public long createTimer(int type) throws RemoteException;
	public void pauseTimer(long timerId) throws RemoteException;
	public void cancelNotification(long timerId) throws RemoteException;
	public void saveTimer(long timerId) throws RemoteException;
	public long getTimerValue(long timerId) throws RemoteException;
	public boolean restoreTimers(int type) throws RemoteException;
}
