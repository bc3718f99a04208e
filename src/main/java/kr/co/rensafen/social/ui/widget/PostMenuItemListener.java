/*
 * Selection listener for a post's option menu. It closes the dialog, then compares the chosen
 * label with localized resource strings to pick the action. The items list must therefore hold
 * exactly the strings the fragment's resources return.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.SocialReportActivity;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.dialog.ListDialog;

class PostMenuItemListener implements ListDialog.ItemSelectListener {

    final SocialNewsFragment outer;

    private final ArrayList items;

    private final Bundle bundle;

    private final SocialPost post;

    PostMenuItemListener(SocialNewsFragment fragment, ArrayList items, Bundle bundle, SocialPost post) {
        this.outer = fragment;
        this.items = items;
        this.bundle = bundle;
        this.post = post;
    }

    @Override
    public void onItemSelected(int position) {
        outer.removeSocialDialog();
        // position must be inside the items list and the entry must be a String, otherwise get or
        // the cast throws.
        String item = (String) items.get(position);
        // Notice-on opens menu 101 and delete opens menu 102 with the same bundle, while
        // notice-off calls deletePost directly. The modify label and unknown labels match no
        // action beyond closing the dialog.
        if (outer.getString(R.string.social_dialog_item_notice_on).equals(item)) {
            outer.showPostMenu(101, bundle);
        } else if (outer.getString(R.string.social_dialog_item_notice_off).equals(item)) {
            outer.deletePost(post);
        } else if (!outer.getString(R.string.social_dialog_item_modity).equals(item)) {
            if (outer.getString(R.string.social_dialog_item_delete).equals(item)) {
                outer.showPostMenu(102, bundle);
            } else if (outer.getString(R.string.social_report).equals(item)) {
                // Report opens SocialReportActivity with the social and post ids, using request
                // code 2 so the result returns to this fragment.
                Intent intent = new Intent(outer.main, SocialReportActivity.class);
                intent.putExtra("extra.social.id", outer.socialId);
                intent.putExtra("extra.social.id.post", post.getPostId());
                outer.startActivityForResult(intent, 2);
            }
        }
    }
}
