/*
 * Forwards a tap on a member row's image to the ItemViewBinder with the holder's current position.
 * SocialMemberAdapter makes images unclickable in modes 0 and 3.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.View;

import kr.co.rensafen.library.ItemViewBinder;

class ImageClickListener implements View.OnClickListener {
	final SocialMemberAdapter.MemberViewHolder holder;
	private final ItemViewBinder listener;

	ImageClickListener(final SocialMemberAdapter.MemberViewHolder holder, final ItemViewBinder listener) {
		this.holder = holder;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		listener.bindView(holder.position, holder.image, null);
	}
}
