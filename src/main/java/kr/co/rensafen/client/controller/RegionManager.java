/*
 * Maps countries, calling codes and service regions to server addresses, and keeps these maps
 * across runs. getInstance builds one shared object and reloads the maps and the user's country
 * from preferences. The server pushes newer maps through processProtocol as "C" messages (calling
 * code to region) and "D" messages (region and service to host and port); each is saved when its
 * version changes. Country data comes from the bundled countries XML, reordered so the device's
 * SIM, network and locale countries come first. Server lookups resolve a region, build the key
 * "region:service" and prefer an "_SSL" entry.
 */
package kr.co.rensafen.client.controller;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;

import org.xmlpull.v1.XmlPullParser;

public class RegionManager {

	/**
	 * Country entry parsed from the bundled XML. Two entries are equal when their ISO codes match
	 * ignoring case, which lets indexOf find an entry from a probe built with only an ISO.
	 */
	public static class Country {
		public final String	name;
		public final String	iso;
		public final String	callingCode;
		public final String	group;

		public Country(String name, String iso, String callingCode, String group) {
			this.name = name;
			this.iso = iso;
			this.callingCode = callingCode;
			this.group = group;
		}

		public String toString() {
			return name + " (" + iso + ")";
		}

		public boolean equals(Object o) {
			if (o instanceof Country) {
				return ((Country) o).iso.equalsIgnoreCase(iso);
			} else {
				return super.equals(o);
			}
		}
	}
	
	public static enum FileServerType {PRF, MSG, SOCIAL, PF_PRF, PF_MSG, PF_SOCIAL};

	/**
	 * The single shared object, created and reloaded in getInstance and dropped by reset.
	 */
	public static volatile RegionManager	instance = null;

	/**
	 * Region used for this user's server lookups; it starts as "KR" and is recomputed by
	 * setMyCountry.
	 */
	String	region = "KR";
	String callingCode = "+82";
	String countryIso = "KR";
	
	/**
	 * Versions of the last applied maps. A pushed map is applied only when its version differs
	 * from the held one, and 0 is what the client reports before any map has arrived.
	 */
	long regionMapVersion = 0;
	long serverIpMapVersion = 0;
	/**
	 * Keys carry a leading "+" (e.g. "+82"), which is added when the map is parsed and stripped
	 * when it is saved.
	 */
	HashMap<String, String>	callingCodeToRegion = new HashMap<String, String>();
	/**
	 * Keyed "region:service", e.g. "KR:WAS", with "_SSL" appended to the service for the secure
	 * variant. Entries are added or replaced, and only reset removes them.
	 */
	public HashMap<String, ServerInfo>	serverInfoMap = new HashMap<String, ServerInfo>();

	// 46 --> ISO
	HashMap<String, String>	callingCodeToIso = new HashMap<String, String>();

	// ISO --> 46
	HashMap<String, String>	isoToCallingCode = new HashMap<String, String>();
	
	public static class ServerInfo {
		public String	host;
		public int		port;
		public boolean ssl;
		
		ServerInfo(String host, int port) {
			this.ssl = false;
			this.host = host;
			this.port = port;
		}

		public String toString() {
			return host + ":" + port;
		}
	}

	/**
	 * Clears both maps and versions and drops the singleton, so the next getInstance builds a
	 * fresh object and reloads saved state. The country fields of this object are left as they
	 * are.
	 */
	public void reset() {
		regionMapVersion = 0;
		serverIpMapVersion = 0;
		callingCodeToRegion.clear();
		serverInfoMap.clear();
		callingCodeToIso.clear();
		isoToCallingCode.clear();
		instance = null;
	}
	
	public static ServerInfo createServerInfo(String host, int port) {
		return new ServerInfo(host, port);
	}

	public static Country[] getCountries() {
		List<Country> countries = loadCountryList();
		if (countries == null) {
			return null;
		}
		
		// Device hints used for ordering; each one counts only if it is a two-letter code found in
		// the list.
		Locale locale = SessionManager.getContext().getResources().getConfiguration().locale;
    	TelephonyManager tm = (TelephonyManager)SessionManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    	String simCountry = tm.getSimCountryIso();
    	String networkCountry = tm.getNetworkCountryIso();
    	String localeCountry = locale.getCountry();
    	
		Country locale_country = null;
		Country sim_country = null;
		Country network_country = null;
		
		if (localeCountry != null && localeCountry.length() == 2) {
			int index = countries.indexOf(new Country(null, localeCountry, null, null));
			// index > 0 leaves an entry that is already first where it is. The moves run locale,
			// then network, then SIM, so the SIM country ends up first. For example, [A,B,C,D]
			// with locale C, network D and SIM B becomes [C,A,B,D], then [D,C,A,B], then
			// [B,D,C,A].
			if (index > 0) {
				locale_country = countries.remove(index);
				countries.add(0, locale_country);
			}
		}
		
		if (networkCountry != null && networkCountry.length() == 2) {
			int index = countries.indexOf(new Country(null, networkCountry, null, null));
			if (index > 0) {
				network_country = countries.remove(index);
				countries.add(0, network_country);
			}
		}
		
		if (simCountry != null && simCountry.length() == 2) {
			int index = countries.indexOf(new Country(null, simCountry, null, null));
			if (index > 0) {
				sim_country = countries.remove(index);
				countries.add(0, sim_country);
			}
		}
		
		return countries.toArray(new Country[0]);
	}
	
	public static Country findDefaultCountry() {
		List<Country> countries = loadCountryList();
		if (countries == null) {
			return null;
		}
		
		Country default_coutry = null;
		Country locale_country = null;
		Country sim_country = null;
		Country network_country = null;
		
		Locale locale = SessionManager.getContext().getResources().getConfiguration().locale;
    	TelephonyManager tm = (TelephonyManager)SessionManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    	String simCountry = tm.getSimCountryIso();
    	String networkCountry = tm.getNetworkCountryIso();
    	String localeCountry = locale.getCountry();
		
		// Later matches overwrite earlier ones, so SIM beats network and network beats locale. The
		// result is null when none of the three is in the list.
		if (localeCountry != null && localeCountry.length() == 2) {
			int index = countries.indexOf(new Country(null, localeCountry, null, null));
			if (index >= 0) {
				locale_country = countries.get(index);
				default_coutry = locale_country;
			}
		}
		
		if (networkCountry != null && networkCountry.length() == 2) {
			int index = countries.indexOf(new Country(null, networkCountry, null, null));
			if (index >= 0) {
				network_country = countries.get(index);
				default_coutry = network_country;
			}
		}
		
		if (simCountry != null && simCountry.length() == 2) {
			int index = countries.indexOf(new Country(null, simCountry, null, null));
			if (index >= 0) {
				sim_country = countries.get(index);
				default_coutry = sim_country;
			}
		}
		
		return default_coutry;
	}

	public static List<Country> loadCountryList() {
		// The XML is parsed anew on every call, and any parse error yields null rather than a
		// partial list.
		XmlResourceParser xpp = SessionManager.getContext().getResources().getXml(R.xml.countries);
		List<Country> countries = null;
		String name = null;
		String iso = null;
		String callingCode = null;
		String group = null;
		
		try {
			countries = new ArrayList<Country>();
			
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (xpp.getEventType()) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Attributes fill only iso, callingCode and group; the display name comes
						// from the element's text event.
						if (xpp.getName().equals("country")) {
							for (int i = 0; i < xpp.getAttributeCount(); i++) {
								String attr_name = xpp.getAttributeName(i);
								String attr_value = xpp.getAttributeValue(i);
								
								if (attr_name.equals("code2")) {
									iso = attr_value;
								} else if (attr_name.equals("callingCode")) {
									callingCode = attr_value;
								} else if (attr_name.equals("group")) {
									group = attr_value;
								}
							}
						}
						break;
					// A country is added at a closing tag once name, ISO and calling code are all
					// set. Those three are then cleared but group is kept, so a country with no
					// group attribute takes the previous one's group.
					case XmlPullParser.END_TAG:
						// end 되는 시점에서 add 한다.
						if (name != null && iso != null && callingCode != null) {
							// replace white space in callingCode value.
							if (callingCode.indexOf((int)' ') != -1) {
								// Spaces are removed so the stored code is a single token, e.g. "1
								// 242" becomes "1242".
								callingCode = callingCode.replaceAll(" ", "");
							}
							
							countries.add(new Country(name, iso, callingCode, group));
						}
						// clear 한다. (group 은 유지)
						name = iso = callingCode = null;
						
						break;
					case XmlPullParser.TEXT:
						name = xpp.getText();
						break;
				}
				
				// The loop advances here and reads the event type again at the top, stopping at
				// END_DOCUMENT.
				xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			countries = null;
		} finally {
			// The parser is closed on both success and failure.
			xpp.close();
		}
		
		return countries;
	}

	public static RegionManager getInstance() {
		// Creation and restoreState both run under the class lock, so concurrent first calls get a
		// single object that already has its saved state loaded.
		synchronized (RegionManager.class) {
			if (instance == null) {
				instance = new RegionManager();
				instance.restoreState();
			}

			return instance;
		}
	}

	void restoreState() {
		// Every preference value is read before any processing, because processRegionMap and
		// setMyCountry write the MyCountry keys and would otherwise overwrite the saved values
		// first.
		String updatedRegionMap = PrefManager.getInstance().getString(SessionManager.getContext(), "RegionManager.Region_Map", null);
		String updatedServerIpMap = PrefManager.getInstance().getString(SessionManager.getContext(), "RegionManager.ServerIp_Map", null);
		String myCountry = PrefManager.getInstance().getString(SessionManager.getContext(), "RegionManager.MyCountry", null);
		String myCountryIso = PrefManager.getInstance().getString(SessionManager.getContext(), "RegionManager.MyCountryIso", null);
		String contentRegion = PrefManager.getInstance().getString(SessionManager.getContext(), "RegionManager.ContentRegion", null);
		
		// Saved maps pass through the same version check as pushed ones. A fresh object holds
		// version 0, so a saved map whose version is 0 is not applied.
		if (updatedRegionMap != null) {
			processRegionMap(updatedRegionMap);
		}
		
		if (updatedServerIpMap != null) {
			processServerIpMap(updatedServerIpMap);
		}
		
		if (contentRegion != null) {
			this.contentRegion = contentRegion;
		}
		
		// This comes after the region map so the region for the saved calling code can be
		// resolved.
		if (myCountry != null && myCountryIso != null) {
			setMyCountry(myCountry, myCountryIso);
		}

		// Built last, from the reordered country list.
		buildIsoMappings();
	}

	private void buildIsoMappings() {
		// Uses getCountries' order, so when several countries share a calling code, the device's
		// own country (moved to the front) is the one recorded.
		Country[] countries = getCountries();

		// the first country listed for a key wins
		for (Country country : countries) {
			if (!callingCodeToIso.containsKey(country.callingCode)) {
				callingCodeToIso.put(country.callingCode, country.iso);
			}
		}

		for (Country country : countries) {
			if (!isoToCallingCode.containsKey(country.iso)) {
				isoToCallingCode.put(country.iso, country.callingCode);
			}
		}

	}

	/**
	 * Accepts only a two-letter ISO code, compared ignoring case. Anything else, or a list that
	 * failed to load, gives null.
	 */
	public Country findCountryByCode(String countryCode) {
		List<Country> countries = loadCountryList();

		if (countries == null || countryCode == null || countryCode.length() != 2) {
			return null;
		}

		int index = countries.indexOf(new Country(null, countryCode, null, null));
		if (index >= 0) {
			return countries.get(index);
		} else {
			return null;
		}
	}
	
	/**
	 * Goes from ISO to Country to calling code to region. The result is null when the country is
	 * unknown or its calling code has no region entry.
	 */
	public String getRegionForCountry(String iso) {
		Country country = findCountryByCode(iso);
		if (country == null) {
			return null;
		}
		// 46
		String callingCode = country.callingCode;
		if (callingCodeToRegion != null) {
			return callingCodeToRegion.get(callingCode);
		} else {
			return null;
		}
	}
	
	/**
	 * Compares the argument with each country's calling code and returns the first match. An empty
	 * argument or a failed list gives null.
	 */
	public Country findCountryByIso(String iso) {
		List<Country> countries = loadCountryList();

		if (countries == null || TextUtils.isEmpty(iso)) {
			return null;
		}

		for (Country country : countries) {
			String callingCode = country.callingCode;

			if (!TextUtils.isEmpty(callingCode) && callingCode.equals(iso)) {
				return country;
			}
		}
		
		return null;
	}

	public void saveRegionMap() {
		String payload = serializeRegionMap();
		PrefManager.getInstance().putString(SessionManager.getContext(), "RegionManager.Region_Map", payload);
	}

	/**
	 * Produces "version:region=code,code:region=code" with codes stripped of "+". For example,
	 * {"+82":"KR","+1":"KR","+81":"JP"} at version 7 gives "7:KR=82,1:JP=81", in whatever order
	 * the HashMap iterates. processRegionMap reads the same form back.
	 */
	private String serializeRegionMap() {
		Collection<String> regions = callingCodeToRegion.values();
		HashMap<String, List<String>> regionToCallingCodesMap = new HashMap<String, List<String>>();

		/* region 별로 묶음 만들기 */
		for (String region : regions) {
			// The first pass creates one empty list per distinct region so the second pass can
			// append to it.
			if (!regionToCallingCodesMap.containsKey(region)) {
				regionToCallingCodesMap.put(region, new LinkedList<String>());
			}
		}

		/* callingCode 를 해당 region 에 추가 */
		for (String callingCode : callingCodeToRegion.keySet()) {
			List<String> callingCodeList = regionToCallingCodesMap.get(callingCodeToRegion.get(callingCode));

			if (callingCodeList != null) {
				callingCodeList.add(callingCode.replace("+", ""));
			}
		}

		/* callingCode 집합들을 직렬화 */
		String payload = String.format(Locale.US, "%d", regionMapVersion);
		for (String mapRegion : regionToCallingCodesMap.keySet()) {
			payload += ":" + mapRegion + "=";
			boolean first = true;

			List<String> callingCodeList = regionToCallingCodesMap.get(mapRegion);
			for (String mapCallingCode : callingCodeList) {
				if (first) {
					first = false;
				} else {
					payload += ",";
				}

				payload += mapCallingCode;
			}
		}

		return payload;
	}

	public void saveServerIpMap() {
		String payload = serializeServerIpMap();
		PrefManager.getInstance().putString(SessionManager.getContext(), "RegionManager.ServerIp_Map", payload);
	}

	/**
	 * Produces "version:region,service,host,port:...", e.g. "5:KR,WAS,host,443", the form
	 * processServerIpMap parses. Splitting each key on ':' takes its region and service from the
	 * first two parts.
	 */
	private String serializeServerIpMap() {
		String payload = String.format(Locale.US, "%d", serverIpMapVersion);
		for (String key : serverInfoMap.keySet()) {
			String[] items = key.split(":");
			String mapRegion = items[0];
			String ServiceType = items[1];
			ServerInfo serverInfo = serverInfoMap.get(key);

			payload += ":" + mapRegion + "," + ServiceType + "," + serverInfo.host + "," + serverInfo.port;
		}

		return payload;
	}

	public void sendRegionMapVersion() {
		// Sends the held version, e.g. "!:C:3"; "C" payloads arrive back through processProtocol.
		ChatJobQueue.sendText(String.format(Locale.US, "!:C:%d", regionMapVersion));
	}

	public void sendServerIpMapVersion() {
		// Sends the version followed by the current region, e.g. "!:D:5:KR".
		ChatJobQueue.sendText(String.format(Locale.US, "!:D:%d:%s", serverIpMapVersion, region));
	}

	public void processProtocol(String protocol) {
		// Expects the type letter, one separator, then the payload. For example, "C:3:KR=82" gives
		// type 'C' and payload "3:KR=82". A string shorter than two characters throws.
		char type = protocol.charAt(0);
		String payload = protocol.substring(2);

		switch (type) {
			// 지역 콜링코드 <--> 지역매핑 전달
			case 'C':
				boolean updated = processRegionMap(payload);
				if (updated) {
					saveRegionMap();
				}

				// Runs after every "C" message, changed or not, so the server IP map version goes
				// out only after the region map has been handled and the region recomputed.
				sendServerIpMapVersion();
				break;

			// 지역 <--> 서버 IP 매핑 전달
			case 'D':
				boolean serverIpMapupdated = processServerIpMap(payload);
				if (serverIpMapupdated) {
					saveServerIpMap();
				}

				break;
		}
	}

	public boolean processRegionMap(String payload) {
		boolean updated = true;
		String[] fields = payload.split(":");
		// A non-numeric version throws NumberFormatException to the caller.
		long receivedVersion = Long.parseLong(fields[0]);

		if (receivedVersion == regionMapVersion) {
			updated = false;
		} else {
			// 맵이 업데이트 된 경우

			if (fields.length == 1) {
				updated = false;
			} else {
				for (int i = 1; i < fields.length; i++) {
					String[] regionParts = fields[i].split("=");
					if (regionParts.length != 2) {
						// A field without exactly one '=' returns false at once. Fields before it
						// stay merged, but the version is not advanced.
						return false;
					}

					String region = regionParts[0];
					for (String callingCode : regionParts[1].split(",")) {
						// Entries are merged in, and calling codes absent from the payload keep
						// their old region.
						callingCodeToRegion.put("+" + callingCode, region);
					}
				}

				regionMapVersion = receivedVersion;
				// Recomputes the region for the current calling code against the new map; this
				// also rewrites the MyCountry preferences.
				setMyCountry(callingCode, countryIso);
			}

		}

		return updated;
	}

	public boolean processServerIpMap(String payload) {
		boolean updated = true;
		DebugLog.logToFile("RegionManager", "process_ServerIpMap() protocol :: " + payload);
		DebugLog.error("RegionManager", "process_ServerIpMap() protocol :: " + payload);
		
		String[] fields = payload.split(":");
		// A non-numeric version throws to the caller.
		long receivedVersion = Long.parseLong(fields[0]);

		/* 맵이 업데이트 되지 않은 경우 */
		if (receivedVersion == serverIpMapVersion) {
			updated = false;
		} else {
			// 맵이 업데이트 된 경우
			
			if(fields.length == 1) {
				updated = false;
			}else {
	
				for (int i = 1; i < fields.length; i++) {
					
					// Each entry needs region, service, host and port separated by commas. Fewer
					// parts or a non-numeric port throws, leaving earlier entries merged and the
					// version unchanged.
					String[] parts = fields[i].split(",");
					
					String key = parts[0] + ":" + parts[1];
					String host = parts[2];
					int port = Integer.parseInt(parts[3]);
					ServerInfo serverinfo = new ServerInfo(host, port);
					
					serverInfoMap.put(key, serverinfo);
				}
	
				serverIpMapVersion = receivedVersion;
			}
		}

		return updated;
	}
	
	public void setMyCountry(String callingCode, String countryIso) {
		// The region is looked up in callingCodeToRegion, with resolveRegion falling back to the
		// countryIso field when there is no entry.
		region = resolveRegion(callingCode);
		this.callingCode = callingCode;
		PrefManager.getInstance().putString(SessionManager.getContext(), "RegionManager.MyCountry", this.callingCode);
		this.countryIso = countryIso;
		PrefManager.getInstance().putString(SessionManager.getContext(), "RegionManager.MyCountryIso", this.countryIso);
	}
	
	public String getMyCountryCode() {
		// This is the server region used by the lookups below, not the ISO code.
		return region;
	}

	/* Get callingCode from phone number */
	public String getCallingCodeOfNumber(String phoneNumber) {

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		String myNumberCountryCode = null;
		try {
			
			/* '+' 앞의 문자열을 제거 */
			int posHTTP = phoneNumber.indexOf((int)'+');
			// Text before the first '+' is dropped, e.g. "tel:+8210..." becomes "+8210...". Then a
			// "+00" prefix is turned into "+".
			if(posHTTP > 0) {
				phoneNumber = phoneNumber.substring(posHTTP);
			}
			
			if (phoneNumber.startsWith("+00")) {
				phoneNumber = "+" + phoneNumber.substring(3);
			}

			try {
				// The user's ISO serves as the default region for numbers without '+'. The result
				// is "+" plus the country code, e.g. "+821012345678" gives "+82".
				PhoneNumber phone = phoneUtil.parse(phoneNumber, getCountryIso());

				myNumberCountryCode = "+" + phone.getCountryCode();
			} catch (Exception ex) {
				// If parsing fails, the calling code comes from the number's prefix via
				// getIsoForNumber, and may still be null. An outer failure, such as a null number,
				// leaves the result null.
				myNumberCountryCode = getCallingCodeForIso(getIsoForNumber(phoneNumber));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
		return myNumberCountryCode;
	}

	private InetSocketAddress createServerAddress(String region, String ServiceType) {
		String key = region + ":" + ServiceType;
		ServerInfo serverInfo = serverInfoMap.get(key);

		InetSocketAddress remoteAddress = null;
		try {
			// A missing key leaves serverInfo null; the exception this raises is caught and null
			// is returned.
			remoteAddress = InetSocketAddress.createUnresolved(serverInfo.host, serverInfo.port);
		} catch (RuntimeException e) {

			DebugLog.error("caravan", "Not found server (TYPE=" + ServiceType + ")");

			remoteAddress = null;
		}

		return remoteAddress;
	}
	
	private ServerInfo getServerInfo2(String region, String ServiceType) {
		String key = region + ":" + ServiceType;
		ServerInfo serverInfo = null;	
		
		DebugLog.logToFile("RegionManager", "getServerInfo() key :: " + key);
		DebugLog.error("RegionManager", "getServerInfo() key ::" + key + "_SSL");
		serverInfo = serverInfoMap.get(key + "_SSL");
		if (serverInfo == null) {
			DebugLog.error("RegionManager", "refind getServerInfo() key ::" + key);
			serverInfo = serverInfoMap.get(key);
		}
		//	no mapping server info, try init server info
		if (serverInfo == null) {
			// When neither key exists, preferences are reloaded into the maps and both keys are
			// tried again. If they are still missing, null is returned.
			this.restoreState();
			serverInfo = serverInfoMap.get(key + "_SSL");
			if (serverInfo == null) {
				serverInfo = serverInfoMap.get(key);
			}
		}
		
		if (serverInfo != null) {
			// Sets ssl on the object stored in the map, judged from the port alone: 443 means SSL.
			if (serverInfo.port == 443) {
				serverInfo.ssl = true;
			} else {
				serverInfo.ssl = false;
			}
		}

		return serverInfo;
	}
	
	private String getFileServerKey(FileServerType fileType) {
		// Starts as "MSG_F"; each enum value then sets its own key.
		String key = "MSG_F";
		switch(fileType) {
		case PRF:
			key = "PRF_F";
			break;
		case MSG:
			key = "MSG_F";
			break;
		case SOCIAL:
			key = "SC_F";
			break;
		case PF_PRF:
			key = "PF_PRF_F";
			break;
		case PF_MSG:
			key = "PF_MSG_F";
			break;
		case PF_SOCIAL:
			key = "PF_SC_F";
			break;
		}
		
		return key;
	}

	public ServerInfo getPfScServer() {
		return getServerInfo2(getMyCountryCode(), "PF_SC_F");
	}
	
	public ServerInfo getWebServer() {
		return getServerInfo2(getMyCountryCode(), "WEB");
	}
	
	public ServerInfo getWasServer() {
		return getServerInfo2(getMyCountryCode(), "WAS");
	}
	
	public ServerInfo getHServer() {
		return getServerInfo2(getMyCountryCode(), "H");
	}
	
	public ServerInfo getFileServer(FileServerType fileType) {
		return getServerInfo2(getMyCountryCode(), getFileServerKey(fileType));
	}

	public ServerInfo getWasLocalServer() {
		return getServerInfo2(getMyCountryCode(), "WAS_LOCAL");
	}

	public ServerInfo getWasBrandServer() {
		return getServerInfo2(getMyCountryCode(), "WAS_BRAND");
	}
	
	public ServerInfo getFileServerFor(String region, FileServerType fileType) {
		return getServerInfo2(region, getFileServerKey(fileType));
	}
	
	public ServerInfo getServerByUser(String adid, FileServerType fileType) {
		String RegionCode = "";
		if (adid != null && !adid.equals("")) {
			String[] items = adid.split("@");
			if (items.length > 1) {
				RegionCode = items[1];
				
				if (RegionCode.contains(".")) {
					String[] items2 = RegionCode.split("\\.");
					RegionCode = items2[0];
			    }
				
				return getServerByRegion(RegionCode, fileType);
			}
		}
		
		return getFileServerFor(region, fileType);
	}
	
	public ServerInfo getServerByPhoneNumber(String phoneNumber, FileServerType fileType) {
		String countryCode = callingCode;
		String userRegion = region;
		if (phoneNumber != null && !phoneNumber.equals("")) {
			// If no calling code is found, null is passed to resolveRegion, which then falls back
			// to the user's ISO.
			countryCode = getCallingCodeOfNumber(phoneNumber);
			userRegion = resolveRegion(countryCode);
		}
		
		return getFileServerFor(userRegion, fileType);
	}
	
	public ServerInfo getServerByRegion(String countryCode, FileServerType fileType) {
		// An unknown ISO gives a null calling code, and resolveRegion then falls back to the
		// user's ISO.
		String userCode = isoToCallingCode.get(countryCode);
		String userRegion = resolveRegion(userCode);

		if (userRegion == null) {
			userRegion = getCountryIso();
		}
		
		return getServerInfo2(userRegion, getFileServerKey(fileType));
	}
	
	private String resolveRegion(String callingCode) {
		// callingCode may be null; HashMap returns null for it, and the user's ISO is used
		// instead.
		String userRegion = callingCodeToRegion.get(callingCode);

		if (userRegion == null) {
			userRegion = getCountryIso();
		}
		
		return userRegion;
	}
	
	public ServerInfo getWasLocalServerFor(String adid) {
		String RegionCode = "";
		if (adid != null && !adid.equals("")) {
			String[] items = adid.split("@");
			if (items.length > 1) {
				RegionCode = items[1];
				
				if (RegionCode.contains(".")) {
					String[] items2 = RegionCode.split("\\.");
					RegionCode = items2[0];
			    }
			}
		}
		
		// With no usable adid, RegionCode stays empty, has no calling code, and so resolves to the
		// user's ISO.
		return getServerInfo2(resolveRegion(isoToCallingCode.get(RegionCode)), "WAS_LOCAL");
	}
	
	public InetSocketAddress getSswAddress() {
		InetSocketAddress address = createServerAddress(getMyCountryCode(), "SSW");
		return createServerAddress(getMyCountryCode(), "SSW");
	}

	public String getCountryIso() {
		return this.countryIso;
	}
	
	public String getIsoForNumber(String number) {
		// Prefix search: "+" is added, the number is cut to five characters, and each recursive
		// call drops one more character until a key matches. For example, "821012345678" tries
		// "+8210", then "+821", then "+82". It returns null once the string is empty.
		if (number.length() == 0) {
			return null;
		} else {
			if (!number.startsWith("+")) {
				number = "+" + number;
			}
		}

		if (number.length() > 5) {
			number = number.substring(0, 5);
		}

		if (callingCodeToIso.containsKey(number)) {
			return callingCodeToIso.get(number);
		}

		return getIsoForNumber(number.substring(0, number.length() - 1));
	}
	
	public String getIsoForCallingCode(String callingCode)  {
		return callingCodeToIso.get(callingCode);
	}
	
	public String getCallingCodeForIso(String iso) {
		return isoToCallingCode.get(iso);
	}
	
	public void setCountryByIso(String iso) {
		if(iso != null && !iso.equals("")) {
			// Does nothing for an empty ISO, for the ISO already held, or for one with no known
			// calling code.
			if(countryIso == null || !countryIso.equals(iso)) {
				String callingCode = getCallingCodeForIso(iso);
				if(callingCode != null && !callingCode.equals("")) {
					setMyCountry(callingCode, iso);
				}
			}
		}
	}
	
	String contentRegion;
	public void setContentRegion2(String contentRegion) {
		// On a change, the new value is saved and both sticker singletons are reset; setting the
		// same value again does nothing.
		if (TextUtils.isEmpty(this.contentRegion) || !this.contentRegion.equals(contentRegion)) {
			DebugLog.error("RegionManager", "setContentRegion() myContentRegion :: " + this.contentRegion + ", contentRegion :: " + contentRegion);
			this.contentRegion = contentRegion;
			PrefManager.getInstance().putString(SessionManager.getContext(), "RegionManager.ContentRegion", this.contentRegion);
			
			// 전체 클리어 싱글톤
			kr.co.rensafen.emoticon.StickerManager.reset();
			kr.co.rensafen.storage.resource.StickerManager.clearInstance();
		}
	}
	
	public String getContentRegion() {
		// An unset or empty content region falls back to the country ISO.
		if (contentRegion != null && !contentRegion.equals("")) {
			return contentRegion;
		} else {
			return countryIso;
		}
	}

}
