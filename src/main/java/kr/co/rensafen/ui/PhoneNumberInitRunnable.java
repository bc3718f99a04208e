/*
 * Waits 1.2 seconds, then passes the user's parsed phone number, or a fixed fallback when it is
 * empty, through PhoneNumberFormatter.toE164; failures are only printed.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.PhoneNumberFormatter;

class PhoneNumberInitRunnable implements Runnable {
	final MessengerMain activity;

	PhoneNumberInitRunnable(MessengerMain activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			Thread.sleep(1200);
			String phoneNumber = DataContainer.getMyInfo().getPhoneParseNumber();
			if (org.apache.commons.lang3.StringUtils.isEmpty(phoneNumber)) phoneNumber = "12233444";
			PhoneNumberFormatter.toE164(phoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
