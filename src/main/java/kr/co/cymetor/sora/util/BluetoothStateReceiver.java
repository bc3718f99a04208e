/*
 * Reacts to three system broadcasts. When a Bluetooth connection reaches the connected state, it
 * calls connect on the shared BluetoothEnabler unless AppUtil reports a wired headset. An ACL
 * disconnect calls disconnect. A wired headset plug change is handed to
 * AppUtil.handleHeadSetStatus.
 */
package kr.co.cymetor.sora.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kr.co.cymetor.sora.common.BluetoothEnabler;

class BluetoothStateReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        

        if( BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action) ) {
        	Bundle extras = intent.getExtras();
    		final int state = extras.getInt(BluetoothAdapter.EXTRA_CONNECTION_STATE);
    		// While AppUtil.mHeadSetConnected is set, Bluetooth connection events are ignored;
    		// only STATE_CONNECTED is acted on, and other states fall through.
    		if( !AppUtil.mHeadSetConnected ) {
	    		BluetoothEnabler btEnal = BluetoothEnabler.getInstance(context);
				switch( state ) {
				case BluetoothAdapter.STATE_CONNECTED:
					btEnal.connect();
					break;
				}
    		}
        } else if( BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) ) {
    		// Disconnect runs for any device's ACL link drop, without checking the wired headset
    		// flag.
    		BluetoothEnabler btEnal = BluetoothEnabler.getInstance(context);
    		btEnal.disconnect();
        } else if( Intent.ACTION_HEADSET_PLUG.equals(action) ) {
        	AppUtil.handleHeadSetStatus(context);
        }
    }
}
