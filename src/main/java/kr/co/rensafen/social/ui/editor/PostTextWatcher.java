package kr.co.rensafen.social.ui.editor;

import android.text.Editable;
import android.text.TextWatcher;

import kr.co.rensafen.emoticon.EmoticonManager;

/**
 * Keeps the post button state in step with the text and applies emoticon spans to the range that
 * just changed.
 */
class PostTextWatcher implements TextWatcher {

    final SocialPostActivity activity;

    PostTextWatcher(SocialPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Records the inserted range for afterTextChanged and the background span pass.
        activity.changeStart = start;
        activity.changeCount = count;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (activity.postType) {
            case 0:
                // A written post (type 0, also every non-event edit) enables posting when there is
                // any text or attachment.
                if (s.length() <= 0 && activity.mediaItems.size() <= 0) {
                    activity.setPostMenuEnabled(false);
                } else {
                    activity.setPostMenuEnabled(true);
                }
                break;

            case 10:
                // An event (type 10) is handled only in edit mode. It also needs a non-blank schedule
                // title, unless fromOs overrides. Other post types leave the button as it was.
                if (activity.editMode == 1) {
                    if ((s.length() <= 0 && activity.mediaItems.size() <= 0) || !activity.scheduleSection.hasTitle()) {
                        if (activity.fromOs) {
                            activity.setPostMenuEnabled(true);
                        } else {
                            activity.setPostMenuEnabled(false);
                        }

                    } else {
                        activity.setPostMenuEnabled(true);
                    }
                }
                break;

            default:
                break;
        }

        // The first call records the editor height. An unchanged height requests another layout,
        // and a different one marks the height settled so the check stops.
        if (!activity.heightSettled) {
            int height = activity.contentEditText.getHeight();
            if (activity.lastEditorHeight == 0) {
                activity.lastEditorHeight = height;
            } else if (activity.lastEditorHeight == height) {
                activity.contentEditText.requestLayout();
            } else {
                activity.heightSettled = true;
            }
        }

        // Large insertions are converted to emoticon spans off the UI thread
        if (activity.changeCount > 300) {
            // The watcher is removed so the replacement text set later does not re-enter this
            // method. EmotionSpanUiRunnable adds it back. A 301-character insert takes this path,
            // and 300 does not.
            activity.contentEditText.removeTextChangedListener(activity.contentTextWatcher);
            activity.showDialog(105);

            Thread thread = new Thread(new EmotionSpanRunnable(this, s), "setEmotionSpanAtSocial");
            thread.start();

        } else {
            // Small edits in events (10) and polls (11) get no spans, but large inserts are still
            // processed in the background for every type.
            switch (activity.postType) {
            case 10: {
                return;
            }
            case 11: {
                return;
            }
            }
            EmoticonManager.getInstance().applySpansInRange(s, activity.changeStart, activity.changeCount);
        }
    }
}
