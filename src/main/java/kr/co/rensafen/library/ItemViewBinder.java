/*
 * Fills the view for list item index inside its parent.
 */
package kr.co.rensafen.library;

import android.view.View;
import android.view.ViewGroup;

public interface ItemViewBinder {
	public void bindView(int index, View view, ViewGroup parent);
}
