/*
 * Sizes the profile screen once its views have been measured. The image and info panel fill the
 * scroll view minus the body and a 55 dp strip. The grid gets columns about 100 dp wide with 4 dp
 * spacing, and its container height depends on editable. It then stores the collapse offset in
 * selectionMode, fits the name and status around the buttons, marks tab 11 if it is current, loads
 * the album in album mode, fades the root layout in and restores the grid position.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ViewUtils;

class ProfileLayoutUpdater implements Runnable {
    final ProfileActivity activity;

    ProfileLayoutUpdater(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public void run() {
        // Stops if a key view, the adapter or the contact is not bound yet; scrollView,
        // bodyLayout, profileInfoLayout and sideAdapter are used below without a check, so they
        // must already be set.
        if (activity.profileImage == null || activity.gridView == null || activity.mainAdapter == null || activity.mainButtonLayout == null || activity.contact == null || activity.gridLayout == null || activity.smallContactName == null) {
            return;
        }
        int screenWidth = CommonUtils.getScreenWidth();
        int spacing = ViewUtils.dpToPx(activity.getApplicationContext(), 4);
        // Columns are the screen width divided by 100 dp, rounded down; if 100 dp is 300 px, a
        // 1080 px screen gives 3. The screen must be at least 100 dp wide or the next line divides
        // by zero.
        int albumColumnCount = screenWidth / ViewUtils.dpToPx(activity.getApplicationContext(), 100);
        // The item width shares out what is left after columns+1 gaps; with 3 columns and 12 px
        // spacing, (1080 - 12*4) / 3 = 344 px.
        int albumItemWidth = (screenWidth - spacing * (albumColumnCount + 1)) / albumColumnCount;
        int minimumHeight = ViewUtils.dpToPx(activity.getApplicationContext(), 55);
        RelativeLayout.LayoutParams profileImageLayoutParams = (RelativeLayout.LayoutParams) activity.profileImage.getLayoutParams();
        // Example: a 1600 px scroll view, a 600 px body and a 165 px strip give 1600 - 600 - 165 =
        // 835 px.
        int profileImageHeight = activity.scrollView.getHeight() - activity.bodyLayout.getHeight() - minimumHeight;
        profileImageLayoutParams.width = screenWidth;
        profileImageLayoutParams.height = profileImageHeight;
        activity.profileImage.setLayoutParams(profileImageLayoutParams);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) activity.profileInfoLayout.getLayoutParams();
        // This is computed the same way as the image height, so the info panel matches the image.
        int contentHeight = activity.scrollView.getHeight() - activity.bodyLayout.getHeight() - minimumHeight;
        contentLayoutParams.width = screenWidth;
        contentLayoutParams.height = contentHeight;
        activity.profileInfoLayout.setLayoutParams(contentLayoutParams);
        // The column width, spacing and padding all use the values above, so each row holds
        // exactly the computed columns; bottom padding is 0.
        activity.gridView.setColumnWidth(albumItemWidth);
        activity.gridView.setVerticalSpacing(spacing);
        activity.gridView.setHorizontalSpacing(spacing);
        activity.gridView.setPadding(spacing, spacing, spacing, 0);
        // Both adapters get the same item width as the grid cells.
        activity.mainAdapter.setThumbSize(albumItemWidth);
        activity.sideAdapter.setItemSize(albumItemWidth);
        int bottom = activity.mainButtonLayout.getBottom();
        LinearLayout.LayoutParams gridLayout = (LinearLayout.LayoutParams) activity.gridLayout.getLayoutParams();
        // When editable, the grid fills the scroll view minus the part of the body below
        // mainButtonLayout's bottom and minus the small name's height. Otherwise it fills what is
        // left under the image and the body, and the grid is made visible.
        if (activity.editable) {
            gridLayout.height = activity.scrollView.getHeight() - (activity.bodyLayout.getHeight() - bottom) - activity.smallContactName.getHeight();
        } else {
            gridLayout.height = activity.scrollView.getHeight() - profileImageHeight - activity.bodyLayout.getHeight();
            activity.gridView.setVisibility(View.VISIBLE);
        }
        activity.gridLayout.setLayoutParams(gridLayout);
        // Stores image height minus small-name height, for example 835 - 100 = 735.
        // ProfileScrollRestorer scrolls to this offset, and ProfileFlingGestureListener uses it as
        // its album-mode threshold.
        activity.selectionMode = profileImageHeight - activity.smallContactName.getHeight();
        // The maximum width is the gap from the name's left edge to the favorite button, minus the
        // edit button's width and 20 dp, read from the laid-out positions.
        activity.profileName.setMaxWidth(activity.addFavoriteButton.getLeft() - activity.profileName.getLeft() - (activity.editFriendButton.getRight() - activity.editFriendButton.getLeft()) - ViewUtils.dpToPx(activity.getApplicationContext(), 20));
        // The right padding is set to the favorite button's width; the other paddings are kept.
        activity.profileStatus.setPadding(activity.profileStatus.getPaddingLeft(), activity.profileStatus.getPaddingTop(), activity.addFavoriteButton.getRight() - activity.addFavoriteButton.getLeft(), activity.profileStatus.getPaddingBottom());
        // Without both tab buttons, the tab marks, album load and fade-in below are all skipped.
        if (activity.tabLeftButton == null || activity.tabRightButton == null || activity.gridView == null) {
            return;
        }
        // Only tab 11 changes the tab marks; any other tab value leaves the buttons as they are.
        if (activity.currentTab == 11) {
            activity.tabLeftButton.setSelected(false);
            activity.tabLeftSelectedIcon.setVisibility(View.INVISIBLE);
            activity.tabRightButton.setSelected(true);
            activity.tabRightSelectedIcon.setVisibility(View.VISIBLE);
        }
        // In album mode the album is loaded with argument false.
        if (activity.albumPosition == ProfileActivity.MODE_ALBUM) {
            activity.loadAlbum(false);
        }
        // The root layout fades in over 200 ms, and ProfileFadeInListener receives the animation
        // events.
        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fadein);
        fadeIn.setDuration(200);
        fadeIn.setAnimationListener(new ProfileFadeInListener(this));
        activity.findViewById(R.id.layoutParent).startAnimation(fadeIn);
        activity.findViewById(R.id.layoutParent).setVisibility(View.VISIBLE);
        // The grid returns to firstPosition once setup is done.
        activity.gridView.setSelection(activity.firstPosition);
    }
}
