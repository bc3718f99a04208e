/*
 * Handles a two-field "kind:value" notice. Kind "V" stores the server version under
 * "Version.latest" whenever it differs from the installed version name. Kind "N" raises the stored
 * "Notice.lastID" to the given id only if it is larger. Payloads with any other field count are
 * ignored, and the method returns false.
 */
package kr.co.rensafen.client.controller;

import android.content.Context;

import kr.co.rensafen.Common;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.client.api.SessionManager;

class VersionNoticeCheck extends BaseNamedItem {

	public VersionNoticeCheck(String body) {
		payload = body;
	}

	String payload;

	@Override
	public boolean isEnabled() {
		String[] split = payload.split(":");
		String gbn = split[0];
		// split has no limit, so a value containing a colon yields more than two fields and the
		// notice is skipped.
		if (split.length == 2) {
			String value = split[1];
			Context context = SessionManager.getContext();
			if (gbn.equals("V")) {
				// now version
				String nowVersion = Common.getVersionName(context);
				if (nowVersion != null && value != null
						&& !nowVersion.equals(value)) {
					org.apache.maven.artifact.versioning.ArtifactVersion nowBase = new org.apache.maven.artifact.versioning.DefaultArtifactVersion(nowVersion);
					org.apache.maven.artifact.versioning.DefaultArtifactVersion latest = new org.apache.maven.artifact.versioning.DefaultArtifactVersion(value);

					// The value is stored before, and regardless of, the ordering comparison, so
					// an older server version is saved too.
					PrefManager.getInstance().putString(context,
							"Version.latest", value);

					if (nowBase.compareTo(latest) < 0) {
						// NOW 버전이 작으면
					}
				}
			} else if (gbn.equals("N")) {
				int lastID = PrefManager.getInstance().getInt2(context,
						"Notice.lastID", 0);
				// value must be an integer, or NumberFormatException leaves this method. Example:
				// with 5 stored, "N:7" stores 7 and "N:3" leaves 5.
				int updateID = Integer.parseInt(value);
				if (updateID > lastID) {
					PrefManager.getInstance().putInt(context, "Notice.lastID",
							updateID);
				}
			}

		}

		return false;
	}

}
