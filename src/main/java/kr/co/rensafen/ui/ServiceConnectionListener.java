/*
 * Binds InstallActivity to the remote service. On connect it stores the AIDL interface, registers
 * the activity's service callback, and calls requestConnect when serviceRebound is set. On
 * disconnect it drops the stored interface.
 */
package kr.co.rensafen.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.service.IRemoteService;

class ServiceConnectionListener implements ServiceConnection
{
	final InstallActivity activity;

	ServiceConnectionListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		DebugLog.error(InstallActivity.TAG, "ServiceConnection onServiceConnected!!");
		
		activity.remoteService = IRemoteService.Stub.asInterface(service);
		
		try {
			// A registration failure is only printed, and remoteService stays set.
			activity.remoteService.registerCallback(activity.serviceCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		if (activity.serviceRebound) {
			activity.requestConnect();
			activity.serviceRebound = true;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className)
	{
		DebugLog.error("InstallActivity", "ServiceConnection onServiceDisconnected");
		// Nulling it marks the binding as gone until the next connect.
		activity.remoteService = null;
	}
}
