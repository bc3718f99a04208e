/*
 * ServiceConnection owned by a ServiceManager. On connect it wraps the binder in a Messenger and
 * registers the manager's own Messenger as reply target. It also sends MSG_FORCED if notifyForced
 * was requested before the link existed. Any failure or disconnect clears mService.
 */
package kr.co.rensafen.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

class ServiceLink implements ServiceConnection {
	final ServiceManager manager;
	
	ServiceLink(ServiceManager manager) {
		this.manager = manager;
	}
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		manager.mService = new Messenger(service);

		try {
			Message msg = Message.obtain(null, ServiceManager.MSG_REGISTER_CLIENT);
			msg.replyTo = manager.mMessenger;
			manager.mService.send(msg);
			if(ServiceManager.forced){
				manager.notifyForced();
			}
		} catch (Exception e) {
			// Service가 죽어 있으면...
			manager.mService = null;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		manager.mService = null;
	}
}
