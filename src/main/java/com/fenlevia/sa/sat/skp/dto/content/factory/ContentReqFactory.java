/*
 * Maps a service-type string to a new request content packet by exact, case-sensitive match;
 * CMD_SYNC and CMD_USER both yield ContentReqSync, and unknown types give null.
 */
package com.fenlevia.sa.sat.skp.dto.content.factory;

import com.fenlevia.sa.sat.skp.dto.content.ContentReqMsg;
import com.fenlevia.sa.sat.skp.dto.content.ContentReqSync;
import com.fenlevia.sa.sat.skp.dto.content.ContentReqUic;
import com.fenlevia.sa.sat.skp.dto.content.IContentPacket;

public class ContentReqFactory {
	public static IContentPacket create(String svcType) {
		
		// svcType must be non-null, because equals is called on it.
		if(svcType.equals("CMD_SYNC")) return new ContentReqSync();
		else if(svcType.equals("CMD_ACK")) return new ContentReqMsg();
		else if(svcType.equals("CMD_UIC")) return new ContentReqUic();
		else if(svcType.equals("CMD_USER")) return new ContentReqSync();
			
		else return null;
		
	}
}
