/*
 * A dialog that passes list item clicks on to an ItemClickListener, shows and hides a loading
 * view, and detaches its list when it stops.
 */
package kr.co.rensafen.sticker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class StickerPopupDialog extends Dialog implements AdapterView.OnItemClickListener {	
	private ItemClickListener itemClickListener;
	
	private ListView listView;
	private View loadingView;
	
	/**
	 * Mirrors whether loadingView is shown, so hideLoading touches the view only when it is
	 * currently visible.
	 */
	private boolean visible;
	
	public static interface ItemClickListener {
		public void onItemClick2(AdapterView<?> parent, View view, int position, long id);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Clearing the click listener and adapter on stop drops the list's references to them
		// while the dialog is not showing.
		if(listView != null) {
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(itemClickListener != null) {
			itemClickListener.onItemClick2(parent, view, position, id);
		}
	}
	
	/**
	 * hideLoading runs first and resets visible, so the check below always passes and the loading
	 * view is set VISIBLE on each call.
	 */
	public void showLoading() {
		hideLoading();
		
		if(!visible) {
			visible = true;
			
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLoading() {
		if(visible) {
			visible = false;
			
			loadingView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void dismiss() {
		// The platform dismiss is called only while the dialog is showing, so repeated dismiss
		// calls do nothing.
		if(isShowing()) {
			super.dismiss();
		}
	}
	
	protected StickerPopupDialog() {
		super((Context) null);
	}
}
