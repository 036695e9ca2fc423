package com.mitara.clock;

import android.os.IInterface;
import android.os.RemoteException;

public interface TimerClockService2 extends IInterface{
	public void start(long flags) throws RemoteException;
	public boolean isRunning(long flags) throws RemoteException;
	public void pause(long flags) throws RemoteException;
	public void setTime(long time,long flags) throws RemoteException;
	public long getRemainingTime(int flags) throws RemoteException;
	public void stop(long flags) throws RemoteException;
	public void reset(long flags) throws RemoteException;
	public void delete(long flags) throws RemoteException;
	public long getElapsed(long flags) throws RemoteException;
	public boolean isFlagSet(int flags);
}
