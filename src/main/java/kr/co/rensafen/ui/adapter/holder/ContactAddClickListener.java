/*
 * Passes a click on a contact row's add button to the holder's right-button listener, and does
 * nothing while no listener is set.
 */
package kr.co.rensafen.ui.adapter.holder;

import android.view.View;

class ContactAddClickListener implements View.OnClickListener{
	
	final ContactViewHolder holder;
	
	ContactAddClickListener(ContactViewHolder holder){
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		if(holder.clickListener!=null){
			holder.clickListener.onRightButtonClick(v);
		}
	}
}
