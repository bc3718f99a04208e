/*
 * Holds an integer viewer state set by callers; zero counts as idle and any other value as not
 * idle.
 */
package kr.co.rensafen.ui;

import android.content.Context;

public class ViewerStateManager {
	/**
	 * Starts at zero, so a new manager reports idle until setState is called.
	 */
	public int state = 0;
	private Context context;
	private static volatile ViewerStateManager instance = null;
	
	public ViewerStateManager(Context context){
		this.context = context;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public boolean isIdle() {
		return state == 0 ? true : false;
	}
}
