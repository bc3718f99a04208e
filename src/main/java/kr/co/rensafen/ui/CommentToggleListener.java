/*
 * Click handler that flips the fragment's status-message view between visible and gone; any other
 * state, invisible included, becomes visible.
 */
package kr.co.rensafen.ui;

import android.view.View;

class CommentToggleListener implements View.OnClickListener
{
	final MoreTabFragment owner;

	CommentToggleListener(MoreTabFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		owner.commentView.setVisibility(owner.commentView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
