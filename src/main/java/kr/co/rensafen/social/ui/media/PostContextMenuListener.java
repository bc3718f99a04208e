/*
 * Context-menu listener that PostViewHolder attaches to a post's body text on each bind, keeping a
 * reference to that holder.
 */
package kr.co.rensafen.social.ui.media;

import android.view.ContextMenu;
import android.view.View;

class PostContextMenuListener 
implements 
View.OnCreateContextMenuListener
{
	final PostViewHolder post;
	
	PostContextMenuListener(PostViewHolder post) {
		this.post = post;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}
}
