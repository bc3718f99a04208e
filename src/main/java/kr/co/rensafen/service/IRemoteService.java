/*
 * Binder interface in the AIDL style for a service that clients call across processes: register or
 * unregister an IRemoteServiceCallback, and send a numbered request with up to four string
 * arguments and a force flag. Stub is the service-side base that unpacks incoming transactions and
 * calls the abstract methods. Proxy is the client-side object that packs the same arguments in the
 * same order and transacts them. asInterface picks between the two: the local object when caller
 * and service share a process, otherwise a Proxy over the remote binder.
 */
package kr.co.rensafen.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
	public void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	public void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	public String onService(int msgType, String arg0, String arg1, String arg2, String arg3, boolean force) throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteService {
		/**
		 * Interface token written by every Proxy call and checked by enforceInterface in
		 * onTransact; both sides must carry the same string or the call is rejected.
		 */
		private static final String DESCRIPTOR = "kr.co.rensafen.service.IRemoteService";
		/**
		 * Transaction codes shared by Proxy and onTransact; changing one side without the other
		 * sends calls to the wrong method.
		 */
		static final int TRANSACTION_registerCallback = 1;
		static final int TRANSACTION_unregisterCallback = 2;
		static final int TRANSACTION_onService = 3;

		public Stub() {
			// Registering this object under DESCRIPTOR is what lets queryLocalInterface find it
			// for callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process this returns the Stub itself, so calls skip parceling; across
			// processes it is null and a Proxy is built.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IRemoteService))) {
				return ((IRemoteService) iin);
			}
			return new Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IRemoteService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void registerCallback(IRemoteServiceCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback travels as a null binder, and the Stub side turns it back
					// into null through asInterface.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));

					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					// Rethrows here any exception the service side wrote into the reply.
					_reply.readException();

				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}

			@Override
			public void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));

					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String onService(int msgType, String arg0, String arg1, String arg2, String arg3, boolean force) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Write order must match the read order in onTransact exactly: msgType, arg0
					// to arg3, then force.
					_data.writeInt(msgType);
					_data.writeString(arg0);
					_data.writeString(arg1);
					_data.writeString(arg2);
					_data.writeString(arg3);
					// force travels as an int, 1 or 0, matching the readInt() != 0 test on the
					// Stub side.
					_data.writeInt((force) ? (1) : (0));
					mRemote.transact(Stub.TRANSACTION_onService, _data, _reply, 0);
					_reply.readException();
					// The service's String result, which may be null.
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {

			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				IRemoteServiceCallback _arg0;
				_arg0 = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
				registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				IRemoteServiceCallback _arg0;
				_arg0 = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
				unregisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_onService: {
				data.enforceInterface(DESCRIPTOR);
				int msgType;
				String arg0;
				String arg1;
				String arg2;
				String arg3;
				boolean force;
				
				msgType = data.readInt();
				arg0 = data.readString();
				arg1 = data.readString();
				arg2 = data.readString();
				arg3 = data.readString();
				force = data.readInt() != 0;
							
				String result = onService(msgType, arg0, arg1, arg2, arg3, force);
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}

			// Answers the framework's descriptor query; any other unknown code falls through to
			// Binder's default handling.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}
}
