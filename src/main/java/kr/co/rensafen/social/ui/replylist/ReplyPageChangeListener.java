/*
 * Relays pager events from ReplyHeaderView. A newly selected page index is saved as the room state
 * for the header's postId, and each scroll-state value is sent through the header's action
 * listener.
 */
package kr.co.rensafen.social.ui.replylist;

import android.support.v4.view.ViewPager;

import kr.co.rensafen.social.ui.data.SocialDataStore;

class ReplyPageChangeListener implements ViewPager.OnPageChangeListener {

	final ReplyHeaderView owner;

	ReplyPageChangeListener(ReplyHeaderView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int position) {
		SocialDataStore.setRoomState(owner.postId, position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int value) {
		owner.actionListener.requestData(5, 5, 21, Integer.valueOf(value) );
	}

}
