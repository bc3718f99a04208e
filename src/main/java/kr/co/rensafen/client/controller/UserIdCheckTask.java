package kr.co.rensafen.client.controller;

import android.content.Intent;
import android.text.TextUtils;

import java.io.StringReader;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class UserIdCheckTask extends BaseNamedItem
{
	boolean checked = false;

	/**
	 * Set to true for any non-null, non-empty response, whether or not it parses; refresh reports
	 * it in the broadcast.
	 */
	boolean resultFound = false;
	
	public UserIdCheckTask()
	{
		
	}

	@Override
	public boolean isEnabled()
	{
		String userIdSearchXmlString = SocialApi.getInstance().checkUserId();
		// A null response skips parsing and the finally block, leaving hasProfileId unchanged.
		if(userIdSearchXmlString!=null)
		{
			if( !userIdSearchXmlString.equals("") )
				resultFound = true;
		
			String userId = "";
			// Defaults to true, so an ok result with no availSearch element stores the user as
			// searchable (1).
			boolean isSerachAvail = true;
			boolean isKeyFound = false;
			boolean isAvailFound = false;
			boolean isResultFound = false;
			boolean resultOk = false;
			
			
			try
	        {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader( userIdSearchXmlString ));
			
				int parseEvent = parser.getEventType();
				
				while ( parseEvent != XmlPullParser.END_DOCUMENT)
				{
					switch(parseEvent)
					{
					case XmlPullParser.START_TAG:
						if( parser.getName().equals("result") )
		    				isResultFound = true;
		    			else if( parser.getName().equals("userid") )
		    				isKeyFound = true;
		    			else if( parser.getName().equals("availSearch") )
		    				isAvailFound= true;
		    			
						break;
		    		// Text is checked against the result flag first, then userid, then
		    		// availSearch, so if flags overlap the earlier one wins.
		    		case XmlPullParser.TEXT:
		    			if( isResultFound )
		    			{
		    				String result = parser.getText();
		    				// Text other than "ok" or "fail" leaves resultOk as it was.
		    				if( result.equals("ok") )
		    					resultOk = true;
		    				else if( result.equals("fail") )
		    					resultOk = false;
		    			}
		    			else if( isKeyFound )
		    			{
		    				userId = TicTocSecurity.getInstance().deobfuscate( parser.getText() );
		    			}
		    			else if( isAvailFound )
		    			{
		    				String search = TicTocSecurity.getInstance().deobfuscate( parser.getText() );
		    				
		    				// Any value other than "Y", compared without case, makes the user
		    				// unsearchable (0).
		    				if( search.equalsIgnoreCase("Y") )
		    					isSerachAvail = true;
		    				else
		    					isSerachAvail = false;
		    			}
		    			break;
		    		case XmlPullParser.END_TAG:
		    			if( parser.getName().equals("result") )
		    				isResultFound = false;
		    			else if( parser.getName().equals("userid") )
		    				isKeyFound = false;
		    			else if( parser.getName().equals("availSearch") )
		    				isAvailFound= false;
		    			break;
					}
					parseEvent = parser.next();
				}
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        }
			finally
			{
            	// Uses whatever values were parsed before an exception, so a failure after result
            	// ok still saves a partial id and flag.
            	if( resultOk )
            	{
	            	DataContainer.profileId = userId;
	            	DataContainer.profileIdSearch = isSerachAvail?1:0;
	            	
	            	SessionManager.getConnection().saveUserState(userId, isSerachAvail?1:0);
	            	
	            	// TextUtils.isEmpty treats null and "" alike. An ok result with an empty id
	            	// still saves it but sets hasProfileId to -1.
	            	if( !TextUtils.isEmpty( userId ) )
	            	{
	            		DataContainer.hasProfileId = 1;
	            		DataContact de = DataContainer.getMyInfo();
	            		if( de!=null )
		    				de.setUserId( userId );
	            	}
	            	else
	            		DataContainer.hasProfileId = -1;
            	}
            	else
            		DataContainer.hasProfileId = -1;
			}
		}
		return false;
	}
	
	@Override
	public void refresh()
	{
		// Marks the check as done in preferences before broadcasting, whatever resultFound is.
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "UserId.Checked", true);
		
		Intent intent = new Intent(EventNames.checkUserIdFinished);
		intent.putExtra("result", resultFound);
		SessionManager.getContext().sendBroadcast(intent);
	}
}
