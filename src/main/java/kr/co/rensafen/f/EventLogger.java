/*
 * Reports three kinds of user action as statistics requests, each with its own fixed tag and key
 * name, sent synchronously on the caller's thread through StatisticsSender.
 */
package kr.co.rensafen.f;

public class EventLogger {

	private static volatile EventLogger instance;
	
	/**
	 * Creates the shared instance on the first call.
	 */
	public static EventLogger getInstance() {
		if(instance==null) {
			instance=new EventLogger();
		}
		return instance;
	}
	
	public void logClubAddFriend(String service, String type, String value) {
		StatisticsSender.send(new StatisticsRequest("club_add_friend", service, "friend_usn", value, type));
	}
	
	public void logStickerDownload(String service, String type, String value) {
		StatisticsSender.send(new StatisticsRequest("sticker_download", service, "sticker_id", value, type));
	}

	public void logClickToTictoc(String service, String url, String type) {
		StatisticsSender.send(new StatisticsRequest("clickToTictoc", service, "url", url, type));		
	}
}
