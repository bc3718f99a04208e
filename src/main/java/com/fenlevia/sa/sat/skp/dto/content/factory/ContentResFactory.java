/*
 * Maps a service-type string read from a server reply to a new response content packet; the match
 * is exact and case-sensitive, and unknown types give null.
 */
package com.fenlevia.sa.sat.skp.dto.content.factory;

import com.fenlevia.sa.sat.skp.dto.content.ContentResFile;
import com.fenlevia.sa.sat.skp.dto.content.ContentResMsg;
import com.fenlevia.sa.sat.skp.dto.content.ContentResSync;
import com.fenlevia.sa.sat.skp.dto.content.ContentResUic;
import com.fenlevia.sa.sat.skp.dto.content.IContentPacket;

public class ContentResFactory {
	public static IContentPacket create(String svcType) {
		
		// CMD_ACK and all three SAC_ types share ContentResMsg, so readers handle them with the
		// same getters; svcType must be non-null.
		if(svcType.equals("CMD_SYNC")) return new ContentResSync();
		else if(svcType.equals("CMD_FILE")) return new ContentResFile();
		else if(svcType.equals("CMD_ACK")) return new ContentResMsg();
		else if(svcType.equals("CMD_UIC")) return new ContentResUic();
		else if(svcType.equals("SAC_STREAM")) return new ContentResMsg();
		else if(svcType.equals("SAC_JSON")) return new ContentResMsg();
		else if(svcType.equals("SAC_XML")) return new ContentResMsg();
		else return null;
		
	}
}
