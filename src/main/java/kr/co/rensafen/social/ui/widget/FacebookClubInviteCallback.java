package kr.co.rensafen.social.ui.widget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Takes the friend list JSON and sends a club request to the first entry that has an id.
 */
class FacebookClubInviteCallback implements ResultCallback
{

	/**
	 * Main handler
	 */
	final ShareHandler handler;

	/**
	 * Default constructor.
	 * @param handler
	 */
	FacebookClubInviteCallback(final ShareHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onResult(int resultCode, Object response, Object extra)
	{

		// response must be a JSONObject or the cast throws. Without "data" no request is sent.
		JSONObject obj = (JSONObject) response;
		if(obj.has("data"))
		{
			JSONArray result = null;
			try
			{
				result = obj.getJSONArray("data");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			JSONObject user = null;
			String id = "";
			// Stops at the first entry whose "id" reads without error. If none does, id keeps its
			// initial value and the request is still sent.
			for (int i = 0; i < result.length(); i++)
			{					
				try
				{
					user = result.getJSONObject(i);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				try
				{
					id = user.getString("id");
					break;
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					continue;
				}
			}
			// send request via facebook dialog
			FacebookManager.getInstance().postLink(id, "invite to club", "http://club.example",new FacebookInviteDoneCallback(this));
		}
	}
}
