package kr.co.rensafen.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the announcement screen with a fixed data URI.
 */
class OpenAnnounceClickListener implements View.OnClickListener {
    final ProfileEditActivity activity;
    OpenAnnounceClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("TicTocAnnounce://16");
        // The intent is explicit, so the custom scheme only carries data and plays no part in
        // choosing the screen.
        Intent intent = new Intent(activity, TicTocAnnounceActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
