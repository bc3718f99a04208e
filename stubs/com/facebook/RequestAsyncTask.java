// Stand-in for the Facebook SDK's background runner of Graph requests (outside SDK, not served).
package com.facebook;

import java.util.List;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		return Request.executeBatchAndWait(requests);
	}
}
