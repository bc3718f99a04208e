/*
 * Click listener for the delete button of an alarm dialog. It queues deletion of the fragment's
 * selected alarm, clears the selection, redraws the list, schedules an EnabledStateUpdater after
 * 300 ms and dismisses the dialog.
 */
package kr.co.rensafen.social.ui.widget;

import android.os.Handler;
import android.view.View;

import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class ItemDeleteClickListener implements View.OnClickListener {

    final AlarmListFragment outer;

    private final TictocDialog dialog;

    ItemDeleteClickListener(AlarmListFragment fragment, TictocDialog dialog) {
        this.outer = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        SocialTaskQueue.deleteAlarm(outer.selectedAlarm);
        outer.selectedAlarm = null;
        outer.adapter.notifyDataSetChanged();
        // A Handler built with no arguments binds to the looper of the thread handling the click,
        // so the delayed update runs on that same thread.
        new Handler().postDelayed(new EnabledStateUpdater(this), 300);
        dialog.dismiss();
    }
}
