/*
 * Hands the room id, the title, the refresh flag and the activity's useAnimation value back to the
 * caller as a RESULT_OK result, then finishes the activity. When refresh is set, it also starts
 * SocialMain for the same room id with request code 9921, after finish() has already been called.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.Intent;

import kr.co.rensafen.ui.SocialMain;

class FinishWithResultRunnable implements Runnable {
    final SocialCreateRoomActivity activity;
    private final boolean refresh;
    private final int roomId;
    private final String title;

    FinishWithResultRunnable(SocialCreateRoomActivity activity, int roomId, String title, boolean refreshRequested) {
        this.activity = activity;
        this.roomId = roomId;
        this.title = title;
        refresh = refreshRequested;
    }

    @Override
    public void run()
    {
        Intent i = new Intent();
        i.putExtra("extra.social.id", roomId);
        i.putExtra("roomTitle", title);
        i.putExtra("isRefreshed", refresh);
        i.putExtra("extra.social.u.animation", activity.useAnimation);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
        if(refresh)
        {
            Intent o = new Intent(activity, SocialMain.class);
            o.putExtra("extra.social.id", roomId);
            activity.startActivityForResult(o, 9921);
        }
    }
}
