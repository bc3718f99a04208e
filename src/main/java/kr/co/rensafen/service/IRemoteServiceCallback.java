/*
 * Binder interface through which the service pushes messages back to registered clients, each a
 * numeric type with one string. Stub unpacks the call on the receiving side and invokes
 * messageCallback. Proxy, held by the sender, sends it as a one-way transaction, so the sender
 * does not wait for the receiver to finish handling it.
 */
package kr.co.rensafen.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
	public void messageCallback(int msgType, String msg) throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteServiceCallback {
		private static final String DESCRIPTOR = "kr.co.rensafen.service.IRemoteServiceCallback";
		static final int TRANSACTION_messageCallback = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteServiceCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IRemoteServiceCallback))) {
				return ((IRemoteServiceCallback) iin);
			}
			return new Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IRemoteServiceCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void messageCallback(int msgType, String msg) throws RemoteException {
				Parcel data = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					data.writeInt(msgType);
					data.writeString(msg);

					// With FLAG_ONEWAY and a null reply parcel the call returns once it is queued,
					// and no exception thrown by the receiver can come back to the sender.
					mRemote.transact(TRANSACTION_messageCallback, data, null, IBinder.FLAG_ONEWAY);

				} finally {
					data.recycle();
				}

			}

		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {

			case TRANSACTION_messageCallback:
				data.enforceInterface(DESCRIPTOR);

				int msgType = data.readInt();
				String msg = data.readString();

				// No reply is written because one-way callers supply none.
				messageCallback(msgType, msg);

				return true;

			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

}
