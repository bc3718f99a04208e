/*
 * Result callback for album loads. It puts the returned cursor or list into the activity's current
 * gallery source, then posts either ProfileListUpdater or ProfileEmptyStateUpdater to the UI
 * thread, depending on the source's item count. Result code -1 with null or empty input posts an
 * error toast and resets the source. Every path clears updateSuppressed at the end.
 */
package kr.co.rensafen.ui;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import kr.co.rensafen.social.album.GalleryDataSource;
import kr.co.rensafen.social.album.MessageMediaList;
import kr.co.rensafen.social.album.RemoteAlbumList;
import kr.co.rensafen.social.controller.ResultCallback;

class ProfileDataListener implements ResultCallback {

    final ProfileActivity activity;

    ProfileDataListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int messageResId, Object input, Object data) {
        // The source is read once and used for the count and the reset below; the casts inside the
        // branch read it again.
        GalleryDataSource source = activity.getCurrentSource();
        switch (messageResId) {
            default: {
                if (input != null) {
                    // The input type selects the source type: a Cursor requires a MessageMediaList
                    // and an ArrayList requires a RemoteAlbumList, and a mismatch fails the cast.
                    if (input instanceof Cursor) {
                        ((MessageMediaList) activity.getCurrentSource()).setCursor((Cursor) input);
                    } else if (input instanceof ArrayList) {
                        ((RemoteAlbumList) activity.getCurrentSource()).stopLoading();
                    }
                }
                // The count selects the UI. For example, 0 items shows the empty text, and 5 items
                // refreshes the grid.
                if (source.getCount() > 0) {
                    activity.runOnUiThread(new ProfileListUpdater(this));
                } else {
                    activity.runOnUiThread(new ProfileEmptyStateUpdater(this));
                }
                break;
            }
            // If -1 arrives with non-empty input, the case just breaks and leaves the source and
            // UI unchanged.
            case -1: {
                if (input != null && !TextUtils.isEmpty(input.toString())) {
                    break;
                }
                activity.runOnUiThread(new ProfileErrorReporter(this));
                // The reset runs on this thread after the error runnable has been queued.
                source.reset();
            }
        }
        // This runs on every path, including the early break in the -1 case.
        activity.updateSuppressed = false;
    }

}
