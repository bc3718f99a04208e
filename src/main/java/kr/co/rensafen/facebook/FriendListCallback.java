/*
 * Turns the friends Graph response into a list for the caller of FacebookManager.loadFriends.
 * onCompleted reads the JSON "data" array and creates FacebookFriend objects through the manager,
 * since they are inner-class instances. A parse failure of the array itself clears the saved token
 * instead of reporting.
 */
package kr.co.rensafen.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds FacebookFriend items from the friends response, sorts them by name and returns them with
 * code 100, or a null list when the request failed.
 */
class FriendListCallback implements Request.GraphUserListCallback {
	final FacebookManager manager;
    private final ResultCallback callback;

    
    FriendListCallback(FacebookManager manager, final ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    
    @Override
	public void onCompleted(List<GraphUser> result, Response response) {
        List<FacebookManager.FacebookFriend> friends = new LinkedList<FacebookManager.FacebookFriend>();
	    
        try {
        	GraphObject graph = response.getGraphObject();
        	// With no graph (the request failed) or no inner JSON, the callback gets a null list.
        	if (graph == null) {
        		DebugLog.error(manager.logTag, "[load friend] graph was null..");
        		this.callback.onResult(-1, null, null);
            } else {
            	JSONObject jsonObject = graph.getInnerJSONObject();
            	
            	if (jsonObject != null) {
        	    	JSONArray jsonArray = null;
		            
		            // data is parsed from its string form, so a value that is not a JSON array
		            // throws JSONException and lands in the catch below.
		            jsonArray = new JSONArray(jsonObject.getString("data"));
		            
		            for(int i = 0; i < jsonArray.length(); i++) {
		            	JSONObject obj = jsonArray.getJSONObject(i);
		            	
		            	// manager.new is needed because FacebookFriend is an inner class bound to
		            	// a FacebookManager instance.
		            	FacebookManager.FacebookFriend item = manager.new FacebookFriend();
		            	if(obj.has("id"))  item.id = obj.getString("id");
		            	if(obj.has("name")) item.name = obj.getString("name");
		            	if(obj.has("picture")) item.pictureUrl = obj.getString("picture");
		            	
		            	// 구분하기 위해, picture 의 JSON 에서 data => url순으로 query 된 데이터에서 field 를 구분하여 값을 획득한다.
		                try {
		                    // picture arrives nested, e.g. {"data":{"url":"..."}}: the first parse
		                    // keeps the data object's text, the second keeps its url. If either
		                    // parse fails, the exception is only printed and pictureUrl keeps the
		                    // text reached so far, so a plain URL string or an empty default
		                    // passes through unchanged.
		                    JSONObject jsonData = new JSONObject(item.pictureUrl);
		                    if(jsonData.has("data")) {
		                        item.pictureUrl = jsonData.getString("data");
		                    }

                            // parse http url
                            try {
                                JSONObject jsonHttpURL = new JSONObject(item.pictureUrl);
                                if(jsonHttpURL.has("url")) item.pictureUrl = jsonHttpURL.getString("url");
                            } catch(Exception e) { e.printStackTrace(); }
		                    
		                } catch(Exception e) { e.printStackTrace(); }
		                
		                friends.add(item);
		            }
		            
		            // Uses FacebookFriend.compareTo, which orders by name with a Collator for the
		            // default locale.
		            Collections.sort(friends);
			    	
			    	//returns list
		            this.callback.onResult(100, friends, null);
            	} else {
            		// Without a Graph error the code stays -1 and the message stays empty; the
            		// callback gets that code with a null list.
            		int errorCode = -1;
                    String errorMsg = "";
                    if(response != null && response.getError() != null) {
                        errorCode = response.getError().getErrorCode();
                        errorMsg = response.getError().getErrorMessage();
                    }
                    
                    String str = "error code : " + errorCode + ", error msg : " + errorMsg;

                    DebugLog.info("facebook", str);
                    DebugLog.logToFile("facebook", str);
                    DebugLog.error(manager.logTag, "[load friend] jsonObject was null..");
                    this.callback.onResult(errorCode, null, null);
            	}
            }
		} catch (JSONException e) {
			// A missing or malformed data field clears the stored token, id and email, and on this
			// path the callback is never called.
			manager.saveToken(0, null);
			
			e.printStackTrace();
		}
    }
}
