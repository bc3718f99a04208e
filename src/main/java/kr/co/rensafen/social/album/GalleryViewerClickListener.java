/*
 * Routes viewer taps to the gallery activity. A tap on the pager flips the bottom bar, close
 * finishes, the left button saves the current item, the center button shares, and the right button
 * opens a dialog or shares, depending on album type. Saving a video shows a cancelable wait dialog
 * and runs SaveVideoTask; saving an image shows dialog 0 and runs SaveImageTask.
 */
package kr.co.rensafen.social.album;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.ui.SocialSearchPostActivity;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;

class GalleryViewerClickListener implements View.OnClickListener {

    final GalleryActivity activity;

    GalleryViewerClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With an empty media source every click except close is ignored, so no branch below that
        // needs an item runs without one.
        if (activity.mediaSource.getCount() <= 0 && v.getId() != R.id.gallery_viewer_close) {
            return;
        }
        switch (v.getId()) {
        case R.id.viewPager:
            // A visible bottom bar goes through toggleBottomLayout and a hidden one through
            // showBottomLayout, so each tap flips the bar.
            if (activity.bottomLayout.getVisibility() == View.VISIBLE) {
                activity.toggleBottomLayout(true, false);
            } else {
                activity.showBottomLayout(true);
            }
            break;
        case R.id.gallery_viewer_close:
            activity.finish();
            break;
        case R.id.gallery_viewer_menu_left_button:
            // The item on the pager's current page decides how it is saved. If it is null, the
            // image branch runs.
            GalleryItem item = activity.mediaSource.getItem(activity.viewPager.getCurrentItem());
            // A type 3 item counts as a video only in album type 3; a type 6 item counts as a
            // video in every album.
            if (activity.albumType == 3
                    && item != null && item.getMediaType() == 3) {
                activity.progressDialog = new WaitDialog(activity);
                activity.progressDialog.show();
                // The back key cancels the wait dialog, but a touch outside it does not.
                activity.progressDialog.setCancelable(true);
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.setOnCancelListener(new ImageLoadCancelListener(this));
                activity.new SaveVideoTask().execute();
            } else if (item != null && item.getMediaType() == 6) {
                activity.progressDialog = new WaitDialog(activity);
                activity.progressDialog.show();
                activity.progressDialog.setCancelable(true);
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.setOnCancelListener(new VideoLoadCancelListener(this));
                activity.new SaveVideoTask().execute();
            } else {
                activity.showDialog(0, null);
                activity.new SaveImageTask().execute();
            }
            break;
        case R.id.gallery_viewer_menu_center_button:
            activity.shareCurrentItem();
            break;
        case R.id.gallery_viewer_menu_right_button:
            // Album 7 opens dialog 1001 and album 0 opens dialog 1003. Album 3 or 6, or a viewer
            // opened from the reply list or post search screen, shares instead. Any other case
            // does nothing.
            if (activity.albumType == 7) {
                activity.showDialog(1001);
            } else if (activity.albumType == 0) {
                activity.showDialog(1003);
            } else if (activity.albumType == 3
                    || activity.albumType == 6
                    || SocialReplyListActivity.class.getName().equals(activity.fromActivity)
                    || SocialSearchPostActivity.class.getName().equals(activity.fromActivity)) {
                activity.shareCurrentItem();
            }
            break;
        }
    }

}
