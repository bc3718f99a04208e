/*
 * Saves an edited room title through AsyncTask. Dialog 1 is shown first on the UI thread. The
 * background step reads the edit field, sets the room title and submits the room. On completion
 * the dialog is dismissed and the activity closed.
 */
package kr.co.rensafen.ui;

import android.os.AsyncTask;

import kr.co.rensafen.client.controller.ControllerDispatcher;

class SaveRoomNameTask extends AsyncTask<Void, Void, Void> {
	final ChatRoomSettingEditName	activity;

	SaveRoomNameTask(ChatRoomSettingEditName activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return saveRoomName(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishEditing(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showDialog(1);
	}

	protected Void saveRoomName(Void... params) {
		activity.room.setTitle(activity.nameEditText.getText().toString(), true);
		ControllerDispatcher.submitRoom(activity.room);
		return null;
	}

	protected void finishEditing(Void result) {
		// Any exception from dismissing the dialog or finishing the activity is printed rather
		// than rethrown.
		try {
			activity.dismissDialog(1);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
