// Stand-in for the phone's hidden telephony service interface (device service, not served): the
// two calls the customer-service code makes on the object that TelephonyManager.getITelephony returns.
package com.telephony.internal.aidl;

import android.os.RemoteException;

public interface ITelephony {
	boolean endCall() throws RemoteException;

	void answerRingingCall() throws RemoteException;
}
