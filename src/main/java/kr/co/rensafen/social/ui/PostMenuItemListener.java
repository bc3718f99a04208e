/*
 * Dispatches a choice from a post's context menu. The menu is dismissed first. The selected item's
 * text is then compared with localized strings to choose between a confirm dialog, a direct post
 * update and the report screen.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.os.Bundle;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.social.controller.SocialPrivilegeChecker;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.SocialPost;

class PostMenuItemListener implements MenuDialog.MenuItemSelectListener {
    private final MenuDialog menu;
    private final SocialPost post;
    final SocialSearchPostActivity activity;

    PostMenuItemListener(SocialSearchPostActivity activity, MenuDialog menu, SocialPost post) {
        this.activity = activity;
        this.menu = menu;
        this.post = post;
    }

    @Override
    public void onItemSelected(int position) {
        menu.dismiss();
        String item = menu.getItem2(position);
        // Matching is by displayed text, so an item acts only if its label equals one of these
        // string resources.
        if (activity.getString(R.string.social_dialog_item_notice_on).equals(item)) {
            Bundle args = new Bundle();
            args.putInt("postId", post.getPostId());
            // Notice-on asks for confirmation through dialog 102 with the post id. Notice-off
            // below skips confirmation and sends the update at once.
            activity.showDialog(102, args);
        } else if (activity.getString(R.string.social_dialog_item_notice_off).equals(item)) {
            activity.showLoading();
            post.setState(0);
            SocialTaskQueue.updatePost(post, new NoticeOffMenuCallback(this));
        } else if (activity.getString(R.string.social_dialog_item_modity).equals(item)) {
            // modify has no action here
        } else if (activity.getString(R.string.social_dialog_item_delete).equals(item)) {
            // Delete opens dialog 104 only when the privilege check passes. Otherwise the
            // selection does nothing.
            if (SocialPrivilegeChecker.canManage(activity.privilege, post)) {
                Bundle args = new Bundle();
                args.putInt("postId", post.getPostId());
                activity.showDialog(104, args);
            }
        } else if (activity.getString(R.string.social_report).equals(item)) {
            Intent i = new Intent(activity, SocialReportActivity.class);
            i.putExtra("extra.social.id", activity.socialId);
            i.putExtra("extra.social.id.post", post.getPostId());
            // The report screen's result returns to the activity with request code 202.
            activity.startActivityForResult(i, 202);
        }
    }
}
