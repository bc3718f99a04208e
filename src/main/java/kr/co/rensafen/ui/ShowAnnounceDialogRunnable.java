/*
 * Shows an announcement made of a title and content, choosing the dialog path by platform version.
 */
package kr.co.rensafen.ui;

import android.os.Bundle;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;

class ShowAnnounceDialogRunnable implements Runnable {
	final MessengerMain activity;
	private final String title;
	private final String content;
	
	ShowAnnounceDialogRunnable(MessengerMain activity, String title, String content) {
		this.activity = activity;
		this.title = title;
		this.content = content;
	}
	
	public void run() {
        // showDialog with a Bundle exists only from API level 8, FROYO, so older versions build a
        // MessageDialog by hand with one confirm button, while newer ones use the activity's
        // dialog 2002 with title and content in the bundle.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
    		MessageDialog announceDialog = new MessageDialog(activity);
    		announceDialog.setTitle(activity.getString(R.string.tictoc) + " " + activity.getString(R.string.announce));
    		announceDialog.setMessage(title + "\n" + content);
    		announceDialog.setNegativeButton(activity.getString(R.string.button_confirm), new AnnounceDialogClickListener(this, announceDialog));
    		announceDialog.show();
        } else {
        	Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
			activity.showDialog(2002, bundle);
        }
	}
}
