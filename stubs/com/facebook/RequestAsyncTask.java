// Stand-in for the Facebook SDK's background runner of Graph requests (outside SDK, not served).
// As in the SDK, the requests run in the background and their callbacks on the thread that started
// the task (the UI thread).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		for (Request r : requests) responses.add(r.answer());
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (Response r : responses) {
			if (r.getRequest().getCallback() != null) r.getRequest().getCallback().onCompleted(r);
		}
	}
}
