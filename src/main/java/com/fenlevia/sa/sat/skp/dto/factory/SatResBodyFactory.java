/*
 * Picks a response body packet from the major and minor code bytes of a received header;
 * SeTerminalService's receive thread calls it once per frame.
 */
package com.fenlevia.sa.sat.skp.dto.factory;

import com.fenlevia.sa.sat.skp.dto.ISatPacket;
import com.fenlevia.sa.sat.skp.dto.SatRes1002;
import com.fenlevia.sa.sat.skp.dto.SatRes1004;
import com.fenlevia.sa.sat.skp.dto.SatRes2001;
import com.fenlevia.sa.sat.skp.dto.SatRes2002;

public class SatResBodyFactory {
	public static ISatPacket create(byte majorCode, byte minorCode) {
		if(majorCode == (byte) 0x10) {
			if(minorCode == (byte) 0x02)  return new SatRes1002();
			else if(minorCode == (byte) 0x04)  return new SatRes1004();
		}
		else if(majorCode == (byte) 0x20) {
			if(minorCode == (byte) 0x01)  return new SatRes2001();
			else if(minorCode == (byte) 0x02)  return new SatRes2002();
		}
		
		// Unmapped pairs such as 0x10/0x01 or 0x30/0x02 reach this line and yield null.
		return null;
	}
}
