/*
 * Process-wide singleton that routes call audio over a Bluetooth SCO link through AudioManager.
 * connect first checks isAvailable, which needs an enabled adapter with at least one bonded
 * device, then turns SCO on and sets the connected flag; disconnect undoes this, and finalize
 * calls disconnect. The flag is the only guard against starting or stopping SCO twice.
 */
package kr.co.cymetor.sora.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.Set;

public class BluetoothEnabler {
	
	private static final String TAG = "BluetoothEnabler";
	
	private boolean mBluetoothOn = false;
	private boolean mBluetoothConnected = false;
	
	private AudioManager mAudioManager = null;
	
	private static BluetoothEnabler mBluetoothEnabler;
	
	protected BluetoothEnabler(Context context) {
		
		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static BluetoothEnabler getInstance(Context context) {
		
		// Only the first caller's Context is used; TAG is an interned literal equal to
		// SoraBluetoothEnabler's TAG, so both classes' getInstance lock the same object.
		synchronized (TAG) {
			
			if(mBluetoothEnabler == null) {
				mBluetoothEnabler = new BluetoothEnabler(context);
			}
		}
		
		return mBluetoothEnabler;
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		disconnect();
		super.finalize();
	}
	
	public boolean isAvailable () {
		
		mBluetoothOn = false;
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if(mBluetoothAdapter != null) {
			
			if(mBluetoothAdapter.isEnabled()) {
				Set<BluetoothDevice> mDevices = mBluetoothAdapter.getBondedDevices();
				
				if(mDevices.size() > 0) {
					
					for(BluetoothDevice device : mDevices) {
						mBluetoothOn = true;
					}
				}
			}
		}
		return mBluetoothOn;
	}
	
	public void connect() {
		
		if(!mBluetoothConnected && isAvailable()) {
			
			
			// Blocks the calling thread for 500 ms, as disconnect also does before stopping SCO.
			try { Thread.sleep(500); } catch(Exception ignored) {}
			
			mAudioManager.setBluetoothScoOn(true);
			
			try {
				mAudioManager.startBluetoothSco();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			
			// Set even when startBluetoothSco threw a NullPointerException, since that exception
			// is only printed.
			mBluetoothConnected = true;
			Log.i("BT", "connect");
		}
	}
	
	public void disconnect() {
		
		if(mBluetoothConnected) {
			
			
			try { Thread.sleep(500); } catch (Exception ignored) {}
			
			mBluetoothConnected = false;
			
			try {
				mAudioManager.stopBluetoothSco();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			
			mAudioManager.setBluetoothScoOn(false);
			
			Log.i("BT", "disconnect");
		}
	}
	
	public boolean isConnected() {
		
		return mBluetoothConnected;
	}
}
