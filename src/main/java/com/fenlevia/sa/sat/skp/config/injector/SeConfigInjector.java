/*
 * Gathers the text of child elements inside the current config section into a map, then on the
 * section's end tag copies the needed keys into SeConfig and empties the map for the next section.
 */
package com.fenlevia.sa.sat.skp.config.injector;

import com.fenlevia.sa.sat.skp.config.SeConfig;
import com.fenlevia.sa.sat.skp.util.SeHost;
import com.fenlevia.sa.sat.skp.util.exception.SeTerminalException;

import java.util.LinkedHashMap;

public class SeConfigInjector {
	
	/**
	 * Keyed by child element name in insertion order; a repeated name overwrites the earlier
	 * value.
	 */
	private LinkedHashMap<String, String> tempMap = new LinkedHashMap<String, String>();
	
	public void collectConfigValue(SeConfigParser parser) throws SeTerminalException {
		SeConfigTag temp = parser.getOpenTag();

		// The section element itself is skipped because isValid matches its own name, so only its
		// children are stored. nextText leaves the parser on the child's end tag, and the loader's
		// next step moves past it, so child end tags never trigger injection.
		if (temp != null && !temp.isValid(parser.getTagName())) {
			String key   = parser.getName();
			String value = parser.nextText();
			tempMap.put(key, value);
		}
	}
	
	public void injectConfigValue(SeConfigParser parser, SeConfig config) {
		SeConfigTag temp = parser.getOpenTag();
		if (temp != null) {

			switch (temp) {
				case Server :
					// The settings rensafen.server.host and rensafen.cs.port point the terminal at this machine.
					String ip   = System.getProperty("rensafen.server.host", tempMap.get("server-ip"));
					// If the property is unset the XML value is used; a missing or non-numeric
					// port makes Integer.parseInt throw NumberFormatException.
					String port = System.getProperty("rensafen.cs.port", tempMap.get("server-port"));
					config.setSeHost(new SeHost(ip, Integer.parseInt(port)));
					break;
				case PushProvider :
					String registerKeyUrl = tempMap.get("register-key-url");
					String messageResultUrl = tempMap.get("message-result-url");
					String modifyConfigUrl = tempMap.get("modify-config-url");
					String messageSearchUrl = tempMap.get("search-message-url");
					config.setRegisterKeyUrl(registerKeyUrl);
					config.setMessageResultUrl(messageResultUrl);
					config.setModifyConfigUrl(modifyConfigUrl);
					config.setSearchMessageUrl(messageSearchUrl);
					break;
				case CommonHeader :
					config.setCompany    (tempMap.get("company"));
					config.setVersion    (tempMap.get("version"));
					// Byte.parseByte throws on a missing or non-numeric req-type, while
					// Boolean.parseBoolean gives false for anything but a case-insensitive true,
					// including null.
					config.setReqType    (Byte.parseByte(tempMap.get("req-type")));
					config.setEncryption (Boolean.parseBoolean(tempMap.get("encryption")));
					break;
				case Local : 
					String downloadFolder = tempMap.get("download-folder");
					config.setFileDownloadFolder(downloadFolder);
					break;
				default :
					break;
			}
			tempMap.clear();

		}
	}
}
