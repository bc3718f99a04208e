/*
 * Singleton that turns Bluetooth SCO audio on and off through AudioManager, gated by isAvailable
 * (enabled adapter with at least one bonded device) and a connected flag that makes repeated
 * connect or disconnect calls do nothing. Unlike BluetoothEnabler, it neither pauses nor catches
 * exceptions around the SCO calls.
 */
package kr.co.cymetor.sora.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;

import java.util.Set;

public class SoraBluetoothEnabler {
	
	private static final String TAG = "BluetoothEnabler";
	
	private boolean mBluetoothOn = false;
	private boolean mBluetoothConnected = false;
	
	private AudioManager mAudioManager = null;
	
	private static SoraBluetoothEnabler mBluetoothEnabler;
	
	protected SoraBluetoothEnabler(Context context) {
		
		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static SoraBluetoothEnabler getInstance(Context context) {
		
		// TAG equals BluetoothEnabler's literal, so the two singletons share one lock; only the
		// first Context is used.
		synchronized (TAG) {
			
			if(mBluetoothEnabler == null) {
				mBluetoothEnabler = new SoraBluetoothEnabler(context);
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
			
			mAudioManager.setBluetoothScoOn(true);
			mAudioManager.startBluetoothSco();
			
			// Set last, so if startBluetoothSco throws the flag stays false and connect can be
			// tried again.
			mBluetoothConnected = true;
		}
	}
	
	public void disconnect() {
		
		if(mBluetoothConnected) {
			
			// Cleared first, so a throw from stopBluetoothSco still leaves the object marked
			// disconnected.
			mBluetoothConnected = false;
			
			mAudioManager.stopBluetoothSco();
			mAudioManager.setBluetoothScoOn(false);
			
		}
	}
	
	public boolean isConnected() {
		
		return mBluetoothConnected;
	}
}
