/*
 * Handles the post's overflow menu. The selected label is compared against string resources to
 * choose among five actions: turning the notice on or off, editing, deleting and reporting.
 * Turning the notice on and deleting go through activity dialogs carrying the post id. Turning it
 * off updates the post directly, and editing and reporting start other screens.
 */
package kr.co.rensafen.social.ui.replylist;

import android.content.Intent;
import android.os.Bundle;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.social.controller.SocialLauncher;
import kr.co.rensafen.social.controller.SocialPrivilegeChecker;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.SocialReportActivity;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.MediaMessage;

class PostMenuListener implements MenuDialog.MenuItemSelectListener {

	final SocialReplyListActivity activity;
	private final SocialPost post;
	private final MenuDialog menu;

	PostMenuListener(SocialReplyListActivity activity, MenuDialog menu,
			SocialPost post) {
		this.activity = activity;
		this.menu = menu;
		this.post = post;
	}

	@Override
	public void onItemSelected(int pos) {
		// The menu is dismissed before the item is read, so every choice closes it, even one that
		// matches no branch.
		menu.dismiss();
		
		// Matching is by displayed text, so each branch depends on the menu having been filled
		// with these same string resources.
		String menuItem = menu.getItem2(pos);
		
		if (activity.getString(R.string.social_dialog_item_notice_on).equals(menuItem)) {
			Bundle args = new Bundle();
			args.putInt("postId", post.getPostId());
			activity.showDialog( 304, args);
			
		} else if (activity.getString(R.string.social_dialog_item_notice_off).equals(menuItem)) {
			activity.showLoading();
			// The state is set on the shared post object before the request. NoticeOffCallback
			// then handles both outcomes.
			post.setState(0);
			SocialTaskQueue.updatePost(post,
					new NoticeOffCallback(this, post));
			
		} else if (activity.getString(R.string.social_dialog_item_modity).equals(menuItem)) {
			boolean hasAttach = false;
			boolean hasVideo = false;
			boolean hasPhoto = false;
			// Scans every media item: type 10 sets hasAttach, 1 sets hasPhoto and 11 sets
			// hasVideo. Any other type sets none of them.
			for (MediaMessage item : post.getMediaItems()) {
				switch( item.getType() ) {
				case 10:
					hasAttach = true;
					break;
				case 1:
					hasPhoto = true;
					break;
				case 11:
					hasVideo = true;
					break;
				}
			}
			// The editor receives the post's room and id, whether the post is currently the notice
			// (state 1), and the three media flags.
			SocialLauncher.openPostEditor(activity, 0, 
					post.getRoomId(), post.getPostId(), post.getState() == 1, 
					hasAttach, hasVideo, hasPhoto);
		} else if ( activity.getString(R.string.social_dialog_item_delete).equals(menuItem) ) {
			// The delete confirmation is shown only when the activity's privilege allows managing
			// this post. Otherwise the choice does nothing.
			if( SocialPrivilegeChecker.canManage(activity.privilege, post) ) {
				Bundle args = new Bundle();
				args.putInt( "postId", post.getPostId() );
				activity.showDialog( 306, args );
			}
		} else if( activity.getString(R.string.social_report).equals(menuItem) ) {
			Intent intent = new Intent( activity, SocialReportActivity.class );
			// The report uses the activity's room and post ids, not the menu's post object, and
			// its result returns under request code 1002.
			intent.putExtra("extra.social.id", activity.roomId);
			intent.putExtra( "extra.social.id.post", activity.postId);
			activity.startActivityForResult(intent, 1002);
		}
	}
}
