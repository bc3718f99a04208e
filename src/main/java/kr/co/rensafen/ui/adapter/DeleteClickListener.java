/*
 * Forwards a click on an invitation row's delete button to the adapter's delete listener, passing
 * the position that was fixed when this listener was created.
 */
package kr.co.rensafen.ui.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener{
		
		final InvitationUrlAdapter adapter;
		private final int position;
		
		DeleteClickListener(InvitationUrlAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			adapter.deleteListener.onDelete(position);
		}
		
	}
