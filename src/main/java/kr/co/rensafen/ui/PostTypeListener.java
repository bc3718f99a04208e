/*
 * Post menu listener that starts SocialPostActivity for the owner's room with the chosen post
 * type. It makes the write button visible again on every path: when a type is picked, when
 * category -1 arrives and when the menu is cancelled.
 */
package kr.co.rensafen.ui;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.ui.editor.SocialPostActivity;

class PostTypeListener implements kr.co.rensafen.library.ClubPostMenu.ClubPostMenuListener {
    final SocialMain owner;

    PostTypeListener(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void select(int category) {
        // The intent is built before the category is checked; for -1 it is dropped unused.
        Intent intent = new Intent(owner, SocialPostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra.social.id", owner.roomId);
        // Categories 0, 1, 3, 10 and 11 are passed on as the post type extra. -1 returns without
        // starting anything, and any other value starts the activity with no type extra.
        switch (category) {
            case -1:
                owner.writeButton.setVisibility(View.VISIBLE);
                return;
            case 0:
                intent.putExtra("extra.social.post.type", 0);
                break;
            case 1:
                intent.putExtra("extra.social.post.type", 1);
                break;
            case 3:
                intent.putExtra("extra.social.post.type", 3);
                break;
            case 10:
                intent.putExtra("extra.social.post.type", 10);
                break;
            case 11:
                intent.putExtra("extra.social.post.type", 11);
                break;
            default:
                break;
        }
        // The raw category is written to both the debug log and the log file.
        DebugLog.debug("SOCIAL", "postType : " + category);
        DebugLog.logToFile("SOCIAL", "postType : " + category);
        owner.writeButton.setVisibility(View.VISIBLE);
        owner.startActivity(intent);
    }

    @Override
    public void cancel() {
        owner.writeButton.setVisibility(View.VISIBLE);
    }
}
