/*
 * Loads a room's member list from SocialApi, either synchronously, returning null when the API
 * gives no data, or through a SocialUserNameTask that runs the same load off the main thread.
 */
package kr.co.rensafen.social.controller;

import android.os.AsyncTask;

import java.util.ArrayList;

import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialUser;

public class SocialUserLoader {

	public static ArrayList<DataSocialUser> loadUsers(int roomId) {
		ArrayList<DataSocialUser> user = null;
		SocialApi api = SocialApi.getInstance();
		String data = api.getNameList(roomId, -1L);
		if(data != null) {
			user = SocialJsonParser.parseMemberList(data, roomId);
		}
		
		return user;
	}
	
	public static void fetchUsers(int roomId, ResultCallback callback) {
		AsyncTask<Integer, Void, ArrayList<DataSocialUser>> task = createTask(callback);
		// AsyncTask.execute must run on the main thread and each task instance runs only once, so
		// each call creates a new task.
		task.execute(roomId);
	}
	
	public static AsyncTask<Integer, Void, ArrayList<DataSocialUser>> createTask(ResultCallback listener) {
		return new SocialUserNameTask(listener);
	}
}
