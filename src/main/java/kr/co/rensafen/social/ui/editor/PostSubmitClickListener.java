/*
 * Builds and queues the post when tapped, then finishes the editor with RESULT_OK without waiting
 * for the upload. The activity builds the content from the usePush extra. The content is wrapped
 * in a PostSender with the tracked tag ids and stored on the activity before SocialUploadManager
 * receives it.
 */
package kr.co.rensafen.social.ui.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.controller.PostSender;
import kr.co.rensafen.social.controller.SocialUploadManager;
import kr.co.rensafen.social.ui.data.ContentItem;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class PostSubmitClickListener implements View.OnClickListener {

    private final Bundle extras;

    private final SocialPostActivity activity;

    PostSubmitClickListener(SocialPostActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {
        // Turns off the "pref.charge.network.show" preference before sending.
        PrefManager.getInstance().putBoolean(activity, "pref.charge.network.show", false);

        // Bundle.getBoolean returns false when the extra is absent.
        boolean usePush = extras.getBoolean("usePush");
        ContentItem content = activity.buildContentItem(usePush);
        // Keeping the sender on the activity lets PostLifecycleListener cancel it later.
        activity.postSender = PostSender.create(activity.tagTracker.getTagIds(), content, null, true);

        SocialUploadManager.getInstance().enqueue(activity.postSender);

        // Only post-kind submissions clear the shared lastSearchText.
        if (activity.isPostKind()) {
            SocialDataStore.lastSearchText = "";
        }

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
