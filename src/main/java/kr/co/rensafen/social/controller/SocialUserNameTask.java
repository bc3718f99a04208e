/*
 * AsyncTask that loads a room's members through SocialUserLoader in the background and passes the
 * list, with a result code, to a ResultCallback on the main thread.
 */
package kr.co.rensafen.social.controller;

import android.os.AsyncTask;

import java.util.ArrayList;

import kr.co.rensafen.social.ui.data.DataSocialUser;

class SocialUserNameTask extends AsyncTask<Integer, Void, ArrayList<DataSocialUser>> {

	private final ResultCallback listener;
	
	SocialUserNameTask(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	protected ArrayList<DataSocialUser> doInBackground(Integer... params) {
		return loadUsersInBackground(params);
	}

	@Override
	protected void onPostExecute(ArrayList<DataSocialUser> result) {
		deliverResult(result);
    }
	
	protected ArrayList<DataSocialUser> loadUsersInBackground(Integer... params) {
        // Names the worker thread with its id; the name stays on the pooled thread after the task
        // ends.
        Thread.currentThread().setName("getSocialUserNameTask-" + Thread.currentThread().getId());
		ArrayList<DataSocialUser> list = SocialUserLoader.loadUsers(params[0]);
		return list;
	}
	
	protected void deliverResult(ArrayList<DataSocialUser> result) {
		if (listener != null) {
			// A null list gives -1 and any list, even empty, gives 0; the list itself goes as
			// params.
			listener.onResult(result != null ? 0 : -1, result, null);
		}
	}
}
