/*
 * Sends one request's parameters through the shared SocialHttpClient, parses the reply's return
 * code and logs the reply as an error when that code is not 0.
 */
package kr.co.rensafen.f;

import java.io.UnsupportedEncodingException;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialHttpClient;

public class StatisticsSender {
	
	public static void send(StatisticsRequest req) {
		try {
			String result = SocialHttpClient.getInstance().logMessage(req.buildParams());
			int ret = SocialJsonParser.parseReturnCode(result);
			if(ret!=0) {
				DebugLog.error("STATISTICS", "return code : "+ret+" | "+result);
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			DebugLog.info("STATISTICS", "tag : "+req.getTag()+" | usn : "+req.getUsn2()+" | service : "+req.getService()+" | customKey : "+req.getCustomKeyName()+" | type : "+req.getType());
		}   

	}
}
