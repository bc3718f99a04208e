/*
 * A ServiceConnection whose connect and disconnect callbacks both do nothing, so binding with it
 * triggers no work on either event.
 */
package kr.co.rensafen.library.voip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 서비스 연결을 호출합니다.
 * 
 */
class CallServiceConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
        // no-op
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
        // no-op
	}
}
