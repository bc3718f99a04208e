/*
 * Parses the photo query result that FacebookManager.loadPhotos requests and passes FacebookEntry
 * items to the caller's ResultCallback. onCompleted walks the "data" array, and each row whose
 * fields all read successfully becomes one entry, in response order. A row where any read throws
 * JSONException is skipped, with only its stack trace printed.
 */
package kr.co.rensafen.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an FQL photo response into FacebookEntry items and hands them to the callback with code
 * 200, or a null list to it when the request failed.
 */
class PhotoLoadCallback implements Request.Callback {
	final FacebookManager manager;
    private final ResultCallback callback;

    
    PhotoLoadCallback(FacebookManager manager, final ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
	public void onCompleted(Response response) {
        DebugLog.info("facebook.loadPhotos", "Result: " + response.toString());
        List<FacebookEntry> list = new LinkedList<FacebookEntry>();
        GraphObject graph = response.getGraphObject();
        // With no graph (the request failed) or no inner JSON, the outcome is logged and the
        // callback gets a null list, which tells the failure.
        if (graph == null) {
            DebugLog.error(manager.logTag, "[load photo] graph was null..");
            this.callback.onResult(-1, null, null);
        } else {
            JSONObject jsonObject = graph.getInnerJSONObject();
            
            if (jsonObject != null) {
            	JSONArray jsonArray = null;
                try {
                    // When data is missing or not an array, jsonArray stays null, the loop runs
                    // zero times, and the callback still gets code 200 with an empty list.
                    jsonArray = jsonObject.getJSONArray("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                for(int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                	JSONObject obj = null;
                	
                	String id = null;
                	String thumbnailImageUrl = null;
                	String largeImageUrl = null;
                	String caption = null;                	
                	long createTime = 0;
                	
                	try {
                		obj = jsonArray.getJSONObject(i);
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
                    try {
                    	id = obj.getString("pid");
                    	thumbnailImageUrl = obj.getString("src_small");    
                    	if (thumbnailImageUrl != null) {
                            // Replaces every "_t.jpg" with "_a.jpg", e.g. x_t.jpg becomes x_a.jpg;
                            // URLs without it are unchanged.
                            thumbnailImageUrl = thumbnailImageUrl.replace("_t.jpg", "_a.jpg");
                        }              	

                    	largeImageUrl = obj.getString("src_big");
                    			
                    	caption = obj.getString("caption");
                    	// created is read as a long; if it cannot be read that way, the row is
                    	// dropped along with the values already read for it.
                    	createTime = obj.getLong("created");
                    	
                        // Added only after all five reads succeed, so no entry holds partial data.
                        list.add(new FacebookEntry(id, thumbnailImageUrl, largeImageUrl, caption, createTime));
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                
                //returns list
                this.callback.onResult(200, list, null);
            } else {
                // Without a Graph error the code stays -1 and the message stays empty; the code
                // reaches the callback with a null list.
                int errorCode = -1;
                String errorMsg = "";
                if(response != null && response.getError() != null) {
                    errorCode = response.getError().getErrorCode();
                    errorMsg = response.getError().getErrorMessage();
                }
                
                String str = "error code : " + errorCode + ", error msg : " + errorMsg;

                DebugLog.info("facebook", str);
                DebugLog.logToFile("facebook", str);
                DebugLog.error(manager.logTag, "[load photo] jsonObject was null..");
                this.callback.onResult(errorCode, null, null);
            }
        }
    }
}
