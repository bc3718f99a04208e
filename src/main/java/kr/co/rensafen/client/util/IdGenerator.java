package kr.co.rensafen.client.util;

import kr.co.rensafen.client.datamanager.AppClock;

/**
 * Makes the id part of user, session and room keys from the server time. The value only rises, so
 * two calls never give the same id.
 */
public class IdGenerator {

	private static long lastId = 0L;

	public static synchronized String generate() {
		long id = AppClock.getServerTime();
		if (id <= lastId) {
			id = lastId + 1;
		}
		lastId = id;
		return String.valueOf(id);
	}
}
