/*
 * Wraps one PowerManager wake lock, created at construction, that callers acquire and release. The
 * lock is not reference-counted, so a single releaseLock undoes any number of acquireLock calls.
 */
package kr.co.cymetor.sora.common;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class ScreenWaker {
	
	private static final String TAG = "ScreenWaker";
	
	private PowerManager.WakeLock mWakeLock = null;
	
	public ScreenWaker(Context context) {
		
		PowerManager mPower = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		
		if(mPower != null) {
			
			mWakeLock = mPower.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
			mWakeLock.setReferenceCounted(false);
		}
	}
	
	public ScreenWaker(Context context, int lock) {
		
		PowerManager mPower = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		
		if(mPower != null) {
			
			// lock is passed straight to newWakeLock as its level and flags, with no check.
			mWakeLock = mPower.newWakeLock(lock, TAG);
			mWakeLock.setReferenceCounted(false);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		if(mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.finalize();
	}
	
	/**
	 * Returns false when acquire throws, including when no PowerManager was available and
	 * mWakeLock stayed null.
	 */
	public boolean acquireLock() {
		
		boolean bFlag = false;
		
		try {
			
			mWakeLock.acquire();
			bFlag = true;			
		} catch (Exception e) {
			
			Log.i(TAG, "[acquireLock] EXCEPTION!!!");
			e.printStackTrace();
		}
		
		return bFlag;
	}
	
	public void releaseLock() {
		
		try {
			
			if(mWakeLock.isHeld()) {
				mWakeLock.release();
			}			
		} catch (Exception e) {
			
			Log.i(TAG, "[releaseLock] EXCEPTION!!!");
			e.printStackTrace();
		}
	}
}
