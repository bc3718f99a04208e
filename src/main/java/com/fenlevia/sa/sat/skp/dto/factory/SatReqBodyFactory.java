/*
 * Picks a request body packet from major and minor code bytes; only the pairs 0x10/0x02, 0x20/0x01
 * and 0x20/0x02 are mapped.
 */
package com.fenlevia.sa.sat.skp.dto.factory;

import com.fenlevia.sa.sat.skp.dto.ISatPacket;
import com.fenlevia.sa.sat.skp.dto.SatReq1002;
import com.fenlevia.sa.sat.skp.dto.SatReq2001;
import com.fenlevia.sa.sat.skp.dto.SatReq2002;

public class SatReqBodyFactory {
	public static ISatPacket create(byte majorCode, byte minorCode) {
		if(majorCode == (byte) 0x10) {
			if(minorCode == (byte) 0x02)  return new SatReq1002();
		}
		else if(majorCode == (byte) 0x20) {
			if(minorCode == (byte) 0x01)  return new SatReq2001();
			else if(minorCode == (byte) 0x02)  return new SatReq2002();
		}
		
		// Any other pair, including a known major byte with an unknown minor byte, ends here with
		// null.
		return null;
	}
}
