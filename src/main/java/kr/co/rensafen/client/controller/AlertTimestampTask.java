/*
 * Decides whether to broadcast an alert carried in a "title:content:url" payload. The last alert
 * is kept as one line, "millis:title:content", in a file on external storage. A broadcast is sent
 * when the stored title or content differs from the new one, or when the stored time is more than
 * 21,600,000 ms (six hours) old. After each broadcast attempt the file is rewritten with the
 * current time. isEnabled returns false on every path, so the work is done for its side effects.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class AlertTimestampTask extends BaseNamedItem {

	public AlertTimestampTask(String body) {
		payload = body;
	}

	String payload;

	@Override
	public boolean isEnabled() {
		boolean isEvent = false;
		SessionManager.setReconnectDuration(1740000L);

		String[] split = payload.split(":", 3);
		String title = split[0];
		String content = split[1];
		String customURL = split[2];

		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/tictocAlert.tmp";

		long time = 0;
		String beforeTitle = "";
		String beforeContent = "";
		FileReader reader = null;
		BufferedReader is = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				reader = new FileReader(file);
				is = new BufferedReader(reader);
				String dataTemp = is.readLine();
				is.close();
				if (dataTemp != null) {
					String[] subStr = dataTemp.split(":", 3);

					// A stored line with fewer than three fields ends the check with no alert and
					// leaves the file untouched.
					if (subStr.length < 3) {
						return false;
					}

					time = Long.parseLong(subStr[0]);
					beforeTitle = subStr[1];
					beforeContent = subStr[2];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty stored title (no file or empty line) never counts as a change; then only the
		// age test can fire.
		if (!beforeTitle.equals("")) {
			if (!beforeTitle.equals(title)) {
				isEvent = true;
			}
		}

		if (!beforeContent.equals("")) {
			if (!beforeContent.equals(content)) {
				isEvent = true;
			}
		}

		// With no stored record, time is 0, so the difference is far beyond the limit and the
		// first alert is always sent. The URL is not stored, so a change of URL alone does not
		// trigger a new alert.
		if (System.currentTimeMillis() - time > 21600000L) {
			isEvent = true;
		}

		if (isEvent) {
			try {
				Intent intent = new Intent(EventNames.mainUiControl);
				intent.putExtra("extra.b.item", 600);
				intent.putExtra("extra.value.1", title);
				intent.putExtra("extra.value.2", content);
				intent.putExtra("extra.value.3", customURL);

				SessionManager.getContext().sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					StringBuilder newData = new StringBuilder();
					newData.append(System.currentTimeMillis());
					newData.append(":");
					newData.append(title);
					newData.append(":");
					newData.append(content);
					newData.append("\r\n");

					FileWriter fw = new FileWriter(file);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write(newData.toString());
					bw.flush();
					bw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

}
