// Binder interface of VoipCallService. The AIDL source (IVoipCallService.aidl) is missing and there
// is no AIDL compiler here, so this is the interface with the Stub and Proxy that the callers use,
// in the form the AIDL compiler gives.
package kr.co.cymetor.sora.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVoipCallService extends IInterface {
	void init() throws RemoteException;

	void shutdown() throws RemoteException;

	void provisioning(String server, int port, String userName, String password, int isProxy) throws RemoteException;

	void register(String server, int port, String userName, int transport, String password, int expires, String realm) throws RemoteException;

	void unregister() throws RemoteException;

	void makeCall(String remoteUserId, String callId, String remoteMdn, int mediaType, boolean isInvite) throws RemoteException;

	void answerCall(int mediaType) throws RemoteException;

	void endCall(int reason) throws RemoteException;

	void registerListener(CallStateListener stateListener) throws RemoteException;

	void unregisterListener(CallStateListener stateListener) throws RemoteException;

	int getCallState() throws RemoteException;

	boolean isVoipCalling() throws RemoteException;

	boolean usingTelephonyCall() throws RemoteException;

	String getFrom() throws RemoteException;

	String getUIName() throws RemoteException;

	String getIceReport() throws RemoteException;

	int getIceRetryConfig(int eItem) throws RemoteException;

	void setIceRetryConfig(int eItem, int config) throws RemoteException;

	void clearDefault() throws RemoteException;

	int getRegisterState() throws RemoteException;

	String getBuildVersion() throws RemoteException;

	String getBuildDate() throws RemoteException;

	String getBuildTime() throws RemoteException;

	String getSignalingServers() throws RemoteException;

	String getRelayServers() throws RemoteException;

	int getTimerCounts(int[] timer) throws RemoteException;

	int getTimerCount(int index) throws RemoteException;

	boolean setRelayServer(String server, int port) throws RemoteException;

	void setPassword(String password) throws RemoteException;

	int getPacketLossRate() throws RemoteException;

	int getTerminateReason() throws RemoteException;

	void setTerminateReason(int eReason) throws RemoteException;

	boolean GetForceBusyHere() throws RemoteException;

	void SetForceBusyHere(boolean sFlag) throws RemoteException;

	public static abstract class Stub extends Binder implements IVoipCallService {
		private static final String DESCRIPTOR = "kr.co.cymetor.sora.service.IVoipCallService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The local object when the service runs in this process, else a proxy over the binder. */
		public static IVoipCallService asInterface(IBinder obj) {
			if (obj == null) return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IVoipCallService) return (IVoipCallService) local;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_shutdown = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_provisioning = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_makeCall = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_answerCall = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_endCall = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_getCallState = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_isVoipCalling = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_usingTelephonyCall = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_getFrom = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_getUIName = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_getIceReport = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_getIceRetryConfig = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_setIceRetryConfig = IBinder.FIRST_CALL_TRANSACTION + 17;
		static final int TRANSACTION_clearDefault = IBinder.FIRST_CALL_TRANSACTION + 18;
		static final int TRANSACTION_getRegisterState = IBinder.FIRST_CALL_TRANSACTION + 19;
		static final int TRANSACTION_getBuildVersion = IBinder.FIRST_CALL_TRANSACTION + 20;
		static final int TRANSACTION_getBuildDate = IBinder.FIRST_CALL_TRANSACTION + 21;
		static final int TRANSACTION_getBuildTime = IBinder.FIRST_CALL_TRANSACTION + 22;
		static final int TRANSACTION_getSignalingServers = IBinder.FIRST_CALL_TRANSACTION + 23;
		static final int TRANSACTION_getRelayServers = IBinder.FIRST_CALL_TRANSACTION + 24;
		static final int TRANSACTION_getTimerCounts = IBinder.FIRST_CALL_TRANSACTION + 25;
		static final int TRANSACTION_getTimerCount = IBinder.FIRST_CALL_TRANSACTION + 26;
		static final int TRANSACTION_setRelayServer = IBinder.FIRST_CALL_TRANSACTION + 27;
		static final int TRANSACTION_setPassword = IBinder.FIRST_CALL_TRANSACTION + 28;
		static final int TRANSACTION_getPacketLossRate = IBinder.FIRST_CALL_TRANSACTION + 29;
		static final int TRANSACTION_getTerminateReason = IBinder.FIRST_CALL_TRANSACTION + 30;
		static final int TRANSACTION_setTerminateReason = IBinder.FIRST_CALL_TRANSACTION + 31;
		static final int TRANSACTION_GetForceBusyHere = IBinder.FIRST_CALL_TRANSACTION + 32;
		static final int TRANSACTION_SetForceBusyHere = IBinder.FIRST_CALL_TRANSACTION + 33;

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code < TRANSACTION_init || code > TRANSACTION_SetForceBusyHere) return super.onTransact(code, data, reply, flags);
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_init: {
				init();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_shutdown: {
				shutdown();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_provisioning: {
				String server = data.readString();
				int port = data.readInt();
				String userName = data.readString();
				String password = data.readString();
				int isProxy = data.readInt();
				provisioning(server, port, userName, password, isProxy);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_register: {
				String server = data.readString();
				int port = data.readInt();
				String userName = data.readString();
				int transport = data.readInt();
				String password = data.readString();
				int expires = data.readInt();
				String realm = data.readString();
				register(server, port, userName, transport, password, expires, realm);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregister: {
				unregister();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_makeCall: {
				String remoteUserId = data.readString();
				String callId = data.readString();
				String remoteMdn = data.readString();
				int mediaType = data.readInt();
				boolean isInvite = 0 != data.readInt();
				makeCall(remoteUserId, callId, remoteMdn, mediaType, isInvite);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_answerCall: {
				int mediaType = data.readInt();
				answerCall(mediaType);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_endCall: {
				int reason = data.readInt();
				endCall(reason);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerListener: {
				CallStateListener stateListener = 0 != data.readInt() ? CallStateListener.CREATOR.createFromParcel(data) : null;
				registerListener(stateListener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterListener: {
				CallStateListener stateListener = 0 != data.readInt() ? CallStateListener.CREATOR.createFromParcel(data) : null;
				unregisterListener(stateListener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getCallState: {
				int result = getCallState();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_isVoipCalling: {
				boolean result = isVoipCalling();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_usingTelephonyCall: {
				boolean result = usingTelephonyCall();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getFrom: {
				String result = getFrom();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getUIName: {
				String result = getUIName();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getIceReport: {
				String result = getIceReport();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getIceRetryConfig: {
				int eItem = data.readInt();
				int result = getIceRetryConfig(eItem);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_setIceRetryConfig: {
				int eItem = data.readInt();
				int config = data.readInt();
				setIceRetryConfig(eItem, config);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_clearDefault: {
				clearDefault();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getRegisterState: {
				int result = getRegisterState();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_getBuildVersion: {
				String result = getBuildVersion();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getBuildDate: {
				String result = getBuildDate();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getBuildTime: {
				String result = getBuildTime();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getSignalingServers: {
				String result = getSignalingServers();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getRelayServers: {
				String result = getRelayServers();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getTimerCounts: {
				int[] timer = data.createIntArray();
				int result = getTimerCounts(timer);
				reply.writeNoException();
				reply.writeInt(result);
				reply.writeIntArray(timer);
				return true;
			}
			case TRANSACTION_getTimerCount: {
				int index = data.readInt();
				int result = getTimerCount(index);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_setRelayServer: {
				String server = data.readString();
				int port = data.readInt();
				boolean result = setRelayServer(server, port);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setPassword: {
				String password = data.readString();
				setPassword(password);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getPacketLossRate: {
				int result = getPacketLossRate();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_getTerminateReason: {
				int result = getTerminateReason();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_setTerminateReason: {
				int eReason = data.readInt();
				setTerminateReason(eReason);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_GetForceBusyHere: {
				boolean result = GetForceBusyHere();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_SetForceBusyHere: {
				boolean sFlag = 0 != data.readInt();
				SetForceBusyHere(sFlag);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IVoipCallService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void init() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_init, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void shutdown() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_shutdown, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void provisioning(String server, int port, String userName, String password, int isProxy) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(server);
					data.writeInt(port);
					data.writeString(userName);
					data.writeString(password);
					data.writeInt(isProxy);
					remote.transact(Stub.TRANSACTION_provisioning, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void register(String server, int port, String userName, int transport, String password, int expires, String realm) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(server);
					data.writeInt(port);
					data.writeString(userName);
					data.writeInt(transport);
					data.writeString(password);
					data.writeInt(expires);
					data.writeString(realm);
					remote.transact(Stub.TRANSACTION_register, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregister() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_unregister, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void makeCall(String remoteUserId, String callId, String remoteMdn, int mediaType, boolean isInvite) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(remoteUserId);
					data.writeString(callId);
					data.writeString(remoteMdn);
					data.writeInt(mediaType);
					data.writeInt(isInvite ? 1 : 0);
					remote.transact(Stub.TRANSACTION_makeCall, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void answerCall(int mediaType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(mediaType);
					remote.transact(Stub.TRANSACTION_answerCall, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void endCall(int reason) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(reason);
					remote.transact(Stub.TRANSACTION_endCall, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerListener(CallStateListener stateListener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (stateListener != null) { data.writeInt(1); stateListener.writeToParcel(data, 0); } else { data.writeInt(0); }
					remote.transact(Stub.TRANSACTION_registerListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterListener(CallStateListener stateListener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (stateListener != null) { data.writeInt(1); stateListener.writeToParcel(data, 0); } else { data.writeInt(0); }
					remote.transact(Stub.TRANSACTION_unregisterListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getCallState() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getCallState, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isVoipCalling() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_isVoipCalling, data, reply, 0);
					reply.readException();
					boolean result = 0 != reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean usingTelephonyCall() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_usingTelephonyCall, data, reply, 0);
					reply.readException();
					boolean result = 0 != reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getFrom() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getFrom, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getUIName() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getUIName, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getIceReport() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getIceReport, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getIceRetryConfig(int eItem) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(eItem);
					remote.transact(Stub.TRANSACTION_getIceRetryConfig, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setIceRetryConfig(int eItem, int config) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(eItem);
					data.writeInt(config);
					remote.transact(Stub.TRANSACTION_setIceRetryConfig, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void clearDefault() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_clearDefault, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getRegisterState() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getRegisterState, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getBuildVersion() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getBuildVersion, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getBuildDate() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getBuildDate, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getBuildTime() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getBuildTime, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getSignalingServers() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getSignalingServers, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getRelayServers() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getRelayServers, data, reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getTimerCounts(int[] timer) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeIntArray(timer);
					remote.transact(Stub.TRANSACTION_getTimerCounts, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					reply.readIntArray(timer);
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getTimerCount(int index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					remote.transact(Stub.TRANSACTION_getTimerCount, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean setRelayServer(String server, int port) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(server);
					data.writeInt(port);
					remote.transact(Stub.TRANSACTION_setRelayServer, data, reply, 0);
					reply.readException();
					boolean result = 0 != reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setPassword(String password) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(password);
					remote.transact(Stub.TRANSACTION_setPassword, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getPacketLossRate() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getPacketLossRate, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getTerminateReason() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_getTerminateReason, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setTerminateReason(int eReason) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(eReason);
					remote.transact(Stub.TRANSACTION_setTerminateReason, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean GetForceBusyHere() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_GetForceBusyHere, data, reply, 0);
					reply.readException();
					boolean result = 0 != reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void SetForceBusyHere(boolean sFlag) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(sFlag ? 1 : 0);
					remote.transact(Stub.TRANSACTION_SetForceBusyHere, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
