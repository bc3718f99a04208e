/*
 * Callbacks from the pick fragments: onResult gets an Intent and an Activity result code, and
 * onSelectionChanged gets the selection count.
 */
package kr.co.rensafen.ui.group;

import android.content.Intent;
import android.view.View;

public interface PickResultListener {
	public abstract void onResult(View v, Intent intent, int resId);
	public abstract void onSelectionChanged(int selectedCount);
}
