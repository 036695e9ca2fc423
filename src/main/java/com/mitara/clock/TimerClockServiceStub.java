/*
 * Server side of the timer Binder interface: subclasses implement the TimerClockService2
 * operations, and onTransact unpacks each incoming call and packs its reply. Transaction codes 1
 * to 10 each check the interface token, read the arguments in the order the caller wrote them,
 * call the matching method, and write a no-exception header followed by any result. Unknown codes
 * go to Binder's default handling.
 */
package com.mitara.clock;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TimerClockServiceStub extends Binder implements TimerClockService2 {

	public TimerClockServiceStub() {
		 // Registers this object under the descriptor, so a same-process queryLocalInterface call
		 // returns it directly instead of a proxy.
		 attachInterface(this, "com.mitara.clock.ITimerClockService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
			throws RemoteException {
		 long flags;
		 switch (code) {
		 	// The descriptor query is answered with the interface name alone, without an interface
		 	// check.
		 	case 1598968902:
		 		reply.writeString("com.mitara.clock.ITimerClockService");
		 		return true; 
		 	case 1:
		 		// enforceInterface rejects a parcel whose token does not name this interface and
		 		// throws before any argument is read.
		 		data.enforceInterface("com.mitara.clock.ITimerClockService");
		 		// flags carries the long result for codes 1 and 5.
		 		flags = createTimer(data.readInt());
	             reply.writeNoException();
	             reply.writeLong(flags);
	             return true;
		 	case 2:
		 		data.enforceInterface("com.mitara.clock.ITimerClockService");
	            removeTimer(data.readLong());
	            reply.writeNoException();
	            return true;
		 	case 3:
		 		data.enforceInterface("com.mitara.clock.ITimerClockService");
	            startTimer(data.readLong());
	            reply.writeNoException();
	            return true;
		 	case 4:
		 		data.enforceInterface("com.mitara.clock.ITimerClockService");
	            pauseTimer(data.readLong());
	            reply.writeNoException();
	            return true;
		 	case 5:
		 		data.enforceInterface("com.mitara.clock.ITimerClockService");
	            flags = getTimerValue(data.readLong());
	            reply.writeNoException();
	            reply.writeLong(flags);
	            return true;
	        case 6:
	            data.enforceInterface("com.mitara.clock.ITimerClockService");
	            // The timer ID is read before the countdown time, so callers must write them in
	            // that order.
	            setCountdownTime(data.readLong(), data.readLong());
	            reply.writeNoException();
	            return true;
	        case 7:
	            data.enforceInterface("com.mitara.clock.ITimerClockService");
	            boolean result = isTimerRunning(data.readLong());
	            reply.writeNoException();
	            // Parcels carry the boolean as an int, 1 for true and 0 for false.
	            reply.writeInt(result ? 1 : 0);
	            return true;
	        case 8:
	        	data.enforceInterface("com.mitara.clock.ITimerClockService");
	        	cancelNotification(data.readLong());
	            reply.writeNoException();
	            return true;
	        case 9:
	        	data.enforceInterface("com.mitara.clock.ITimerClockService");
	        	saveTimer(data.readLong());
	            reply.writeNoException();
	            return true;
	        case 10:
	        	data.enforceInterface("com.mitara.clock.ITimerClockService");
	            boolean isFlagSet = restoreTimers(data.readInt());
	            reply.writeNoException();
	            reply.writeInt(isFlagSet ? 1 : 0);
	            return  true;
		 	default:
                return super.onTransact(code, data, reply, flag);
		 }
	}

}
