// Stand-in for the Facebook SDK's web dialog (outside SDK, not served). Only the "apprequests"
// dialog is served: it sends the request to the ids in "to" through GraphStore and completes with
// the request id, or with the service's error.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphStore;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Session session;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle params) {
			this.session = session;
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(this);
		}
	}

	private final Builder builder;

	WebDialog(Builder builder) {
		this.builder = builder;
	}

	public void show() {
		Bundle values = null;
		FacebookException error = null;
		if (!"apprequests".equals(builder.action) || builder.session == null || !builder.session.isOpened()) {
			error = new FacebookOperationCanceledException("Dialog " + builder.action + " closed");
		} else {
			String to = builder.params.getString("to", "");
			try {
				String requestId = GraphStore.invite(builder.session.getAccessToken(), to.split(","));
				values = new Bundle();
				values.putString("request", requestId);
				String[] ids = to.split(",");
				for (int i = 0; i < ids.length; i++) values.putString("to[" + i + "]", ids[i]);
			} catch (FacebookException e) {
				error = e;
			}
		}
		if (builder.listener != null) builder.listener.onComplete(values, error);
	}
}
