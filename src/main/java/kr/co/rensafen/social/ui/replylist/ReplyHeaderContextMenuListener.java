/*
 * Context-menu listener that bindContents attaches to a reply header's contents text; it keeps a
 * reference to the header that created it.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.ContextMenu;
import android.view.View;

class ReplyHeaderContextMenuListener implements View.OnCreateContextMenuListener {
	final ReplyHeaderView replyHeader;
	ReplyHeaderContextMenuListener(ReplyHeaderView replyHeader) {
		this.replyHeader = replyHeader;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		
	}
}
