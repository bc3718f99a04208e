package kr.co.rensafen.library;

import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.util.IdGenerator;
import kr.co.rensafen.ui.DataContainer;

public class KeyUtil {
	public static String resolveKey(String aid, boolean isBroadcast, boolean obfuscateKey) {

		// This one literal skips both the transform and the broadcast prefix.
		if(aid.equals("room_list_photo_group_no_213")) return aid;
		
		String key = obfuscateKey ? (aid.startsWith("+") ? aid : TicTocSecurity.getInstance().deobfuscate(aid)) : (aid.startsWith("+") ? TicTocSecurity.getInstance().obfuscate(aid) : aid);
		
		if(isBroadcast) return "O_"+key;
		
		return key;
	}
	
	public static String createSessionKey() {
		return "S_"+createUserKey();
	}
	
	public static String getAccountId() {
		return IdGenerator.generate();
	}
	
	public static String createUserKey() {
		return appendUserAndRegion(getAccountId());
	}
	
	public static String createPrefixedKey(String prefix) {
		// The prefix is passed in the country slot, so it lands after the "@", as in
		// id_usn@prefix.
		return buildKey(getAccountId(), prefix);
	}
	
	public static String appendUserAndRegion(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append(id).append("_");
		sb.append(TicTocSecurity.getInstance().obfuscate(DataContainer.getMyInfo().getUsn()));
		sb.append("@").append(RegionManager.getInstance().getCountryIso());
		return sb.toString();
	}
	
	public static String buildKey(String accId, String country) {
		StringBuilder sb = new StringBuilder();
		sb.append(accId).append("_");
		sb.append(TicTocSecurity.getInstance().obfuscate(DataContainer.getMyInfo().getUsn()));
		sb.append("@").append(country);
		return sb.toString();
	}
	
	public static String buildRegionKey(String base) {
		StringBuilder sb = new StringBuilder();
		sb.append(IdGenerator.generate())
			.append("_").append(base).append("@").append(RegionManager.getInstance().getCountryIso());
		return sb.toString();
	}
	
	public static String toVideoFileName(String aid) {
		String vid;
		try {
			// For example, "S_abc_xyz@KR" becomes "abc_xyz@KR", pos is 3 and the name is
			// "abc.mp4"; with no "_", substring throws and the raw aid is returned.
			String tokens = aid.replace("S_", "");
			int pos = tokens.indexOf("_");
			String timePrefix = tokens.substring(0, pos);
			vid = timePrefix+".mp4";
		} catch(Exception e) {
			e.printStackTrace();
			vid = aid;
		}
		
		return vid;
	}
}
