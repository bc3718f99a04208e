/*
 * Picks this user's server host and port from a list of ranges in a
 * "divCount:step,host,port:step,host,port" payload. Steps add up into upper bounds, and the user's
 * bucket is the last four digits of their usn modulo divCount. The chosen host and port are
 * applied to the session and socket and saved, with the raw payload, encrypted to c_base.dat. The
 * service manager, if present, is then stopped and reinitialised.
 */
package kr.co.rensafen.client.controller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.socket.SocketManager;
import kr.co.rensafen.library.AesHexCipher;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.DataContainer;

class BaseConfigUpdater extends BaseNamedItem {

	public BaseConfigUpdater(String body) {
		this.payload = body;
	}

	String payload;

	@Override
	public boolean isEnabled() {

		int keyTmp = 0;
		// LinkedHashMap keeps insertion order, so the loop below visits the bounds in the rising
		// order in which they were summed.
		HashMap<Integer, String[]> baseDataPack = new LinkedHashMap<Integer, String[]>();
		Iterator<Integer> keys;
		try {
			String[] split = payload.split(":", 2);
			if (split.length < 2) {
				return false;
			}
			int divCount = Integer.parseInt(split[0]);
			split = split[1].split(":");
			int prefix = 0;
			for (String basePart : split) {
				// Each part's first number is added to a running total, e.g. parts "30,a,1:40,b,2"
				// give keys 30 and 70 mapped to [a,1] and [b,2].
				prefix += Integer.parseInt(basePart.split(",", 2)[0]);

				basePart = basePart.split(",", 2)[1];

				String[] tmp = basePart.split(",");

				baseDataPack.put(prefix, tmp);
			}

			String myUsn = DataContainer.getMyInfo().getUsn();
			myUsn = myUsn.substring(myUsn.length() - 4);
			// Example: usn ending "1234" with divCount 100 gives usnKey 34.
			int usnKey = Integer.parseInt(myUsn) % divCount;

			// The loop stops at the first bound strictly greater than usnKey, so 34 picks key 70
			// above, and a value equal to a bound goes to the next range. If no bound is greater,
			// keyTmp is left at the last bound, which then takes everything above it.
			for (keys = baseDataPack.keySet().iterator(); keys.hasNext();) {

				keyTmp = keys.next();

				if (usnKey < keyTmp)
					break;
			}
		} catch (Exception e) {
			// Any parse error returns before the session, socket or file are changed.
			e.printStackTrace();
			return false;
		}
		
		
		String[] baseData;

		baseData = baseDataPack.get(keyTmp);

		String host = baseData[0];

		int port = Integer.parseInt(baseData[1]);

		SessionManager.setServerHost(host);
		SessionManager.setServerPort(port);
		SocketManager.setIpPort(host, port);
		// The file holds "key:host:port!payload" plus CRLF, encrypted with AesHexCipher under a
		// fixed key string. The old file is deleted and recreated first. If encryption fails, the
		// file is left empty.
		StringBuilder fileName = new StringBuilder();
		fileName.append(StorageDirectories.getDataDirectory());
		fileName.append("c_base.dat");

		File file = new File(fileName.toString());
		try {
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}

			String inData = null;
			try {
				StringBuilder baseDataTmp = new StringBuilder();
				baseDataTmp.append(keyTmp);
				baseDataTmp.append(":");
				baseDataTmp.append(host);
				baseDataTmp.append(":");
				baseDataTmp.append(port);
				baseDataTmp.append("!");
				baseDataTmp.append(payload);
				baseDataTmp.append("\r\n");

				String msg = baseDataTmp.toString();
				inData = AesHexCipher.encrypt("ENCRYPTION_KEY_PLACEHOLDER", msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (inData != null) {
				FileOutputStream os;
				try {
					os = new FileOutputStream(file, false);
					os.write(inData.getBytes());
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The restart happens after the new host and port are set on the session and socket.
		if (SessionManager.getServiceManager() != null) {
			SessionManager.getServiceManager().StopService();
			SessionManager.getServiceManager().Initialize();
		}
		
		return false;
	}

}
