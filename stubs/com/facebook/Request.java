// Stand-in for the Facebook SDK's Graph request (outside SDK, not served). It answers from the
// data that GraphStore keeps, for the account of the session's token.
package com.facebook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.method = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				if (callback != null) callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				List<GraphUser> users = null;
				if (response.getGraphObject() != null) {
					users = new ArrayList<GraphUser>();
					JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
					for (int i = 0; data != null && i < data.length(); i++) {
						users.add((GraphUser) new Response(response.getRequest(), data.optJSONObject(i), null).getGraphObject());
					}
				}
				if (callback != null) callback.onCompleted(users, response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public Callback getCallback() {
		return callback;
	}

	/** Runs the request against the store, calls its callback and returns the response. */
	public Response executeAndWait() {
		// Unlike the SDK, which sends the request to the Graph service over the network, this stub
		// builds the answer from GraphStore in memory.
		Response response = answer();
		if (callback != null) callback.onCompleted(response);
		return response;
	}

	/** The store's answer to the request, without calling its callback. */
	Response answer() {
		Response response;
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String key : parameters.keySet()) params.put(key, String.valueOf(parameters.get(key)));
		try {
			if (session == null || !session.isOpened()) {
				throw new FacebookServiceException(new FacebookRequestError(104, "An access token is required to request this resource."), "");
			}
			JSONObject json = GraphStore.answer(session.getAccessToken(), graphPath, params, method);
			response = new Response(this, json, null);
		} catch (FacebookServiceException e) {
			response = new Response(this, null, e.getRequestError());
		}
		return response;
	}

	public static List<Response> executeBatchAndWait(Request... requests) {
		List<Response> responses = new ArrayList<Response>();
		for (Request r : requests) responses.add(r.executeAndWait());
		return responses;
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		RequestAsyncTask task = new RequestAsyncTask(requests);
		task.execute();
		return task;
	}

	@Override
	public String toString() {
		return "{Request: " + method + " " + graphPath + "}";
	}
}
