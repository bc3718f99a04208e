// Binder interface of VoipCallService: the calls that the app makes on the bound service, and the
// Stub that the service hands out. The service runs in the app's process, so asInterface gives the
// caller the service's own Stub.
package kr.co.cymetor.sora.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVoipCallService extends IInterface {
	/**
	 * Each method declares RemoteException as binder interfaces require, yet a caller holding the
	 * object from asInterface invokes the Stub's implementation directly, on the caller's own
	 * thread.
	 */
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

	/**
	 * The call reaches the Stub in the same process, so timer is the caller's own array, and
	 * anything the service writes into it is visible to the caller after the call returns.
	 */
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
		/**
		 * This token is shared by attachInterface and queryLocalInterface; if the two strings
		 * differ, asInterface finds nothing and returns null.
		 */
		private static final String DESCRIPTOR = "kr.co.cymetor.sora.service.IVoipCallService";

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
			// returns the Stub itself.
			attachInterface(this, DESCRIPTOR);
		}

		/** The local object of the service, which runs in this process. */
		public static IVoipCallService asInterface(IBinder obj) {
			// A null binder gives null instead of a NullPointerException.
			if (obj == null) return null;
			// For a binder from another process, or one attached under a different descriptor,
			// queryLocalInterface returns null, and so does this method, since no proxy is built.
			return (IVoipCallService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			// The Stub is both the interface object and its binder, so asBinder hands back the
			// same object that asInterface later recovers.
			return this;
		}
	}
}
