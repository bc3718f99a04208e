/*
 * Searches a chat room's messages for a query off the UI thread and shows them in
 * MessageSearchActivity. The background step asks the session connection for matches in the room.
 * The post-execute step replaces the result list, closes dialog 90, refreshes the adapter and
 * shows a summary.
 */
package kr.co.rensafen.ui;

import android.os.AsyncTask;
import android.view.View;

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.data.DataMessage;

class SearchMessageTask extends AsyncTask {
	final MessageSearchActivity activity;
	private final String query;

	SearchMessageTask(MessageSearchActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}
	@Override
	protected Object doInBackground(Object... arg0) {
		return searchMessages((Void[])arg0);
    }

	@Override
	protected void onPostExecute(Object result) {
		showResults((LinkedList)result);
    }

    protected LinkedList<DataMessage> searchMessages(Void... params) {
        // The worker thread is named with its id, for example searchMessageTask-42.
        Thread.currentThread().setName("searchMessageTask-" + Thread.currentThread().getId());
        return SessionManager.getConnection().getMessagesBetween(activity.roomId, query);
    }
    
	protected void showResults(LinkedList<DataMessage> result) {
		super.onPostExecute(result);
		activity.resultMessages.clear();
		activity.resultMessages.addAll(result);
		try {
			activity.dismissDialog(90);
		} catch (Exception e) {
			// Ignore
		}
		activity.resultAdapter.notifyDataSetChanged();
		activity.resultSummary.setVisibility(View.VISIBLE);
		// The summary string is filled with the query and the number of matches.
		String summary = activity.getString(R.string.message_search_summary, query, activity.resultMessages.size());
		activity.resultSummary.setText(summary);
	}
}
