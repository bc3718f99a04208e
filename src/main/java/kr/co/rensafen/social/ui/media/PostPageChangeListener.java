/*
 * Listens to one post's media pager, saving the selected page per post id and passing scroll-state
 * changes to that post's dispatcher.
 */
package kr.co.rensafen.social.ui.media;

import android.support.v4.view.ViewPager;

import kr.co.rensafen.social.ui.data.SocialDataStore;

class PostPageChangeListener  
implements	
ViewPager.OnPageChangeListener
{
	final PostViewHolder post;
	
	PostPageChangeListener(PostViewHolder post) {
		this.post = post;
	}
	
	@Override
	public void onPageSelected(int position) {
		// setupPager reads this value back with getRoomState so a rebound row reopens the same
		// page.
		SocialDataStore.setRoomState(post.postId, position);
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		this.post.actionListener.requestData(2, 5, 9, state);
	}
}
