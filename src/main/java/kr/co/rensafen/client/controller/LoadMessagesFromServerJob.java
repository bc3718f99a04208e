/*
 * Pulls messages newer than the room's read time from the server when a hug chat screen is open,
 * the network is up, one of its buttons is pressed, and multi-device use is on. Each message
 * becomes a DataMessage, gets a date separator and is routed by its image type. It is then shown
 * and recorded as the room's last message and read point. Afterwards the room's profile state
 * decides whether the active screen holds sends as pending. Every path returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.MessageDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadMessagesFromServerJob extends BaseNamedItem {

	String roomId;

	public LoadMessagesFromServerJob(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * Runs only while a hug chat room is active, the network is available and the room has loaded
	 * its messages or is loading older ones, or its retry button was pressed.
	 */
	@Override
	public boolean isEnabled() {

		DataRoom room = DataContainer.findRoom(roomId);

		if (ChatRoomHugActivity.getActiveInstance() != null) {

			boolean onLoadingBtnState = ChatRoomHugActivity.getActiveInstance().isLoadingButtonPressed();

			boolean onRetryBtnState = ChatRoomHugActivity.getActiveInstance().isRetryButtonPressed();

			if (SessionManager.isAvailableToNetwork()) {

				if (onLoadingBtnState || onRetryBtnState) {
					String usn = DataContainer.getMyInfo().getUsn();
					int roomType;

					// A room id starting with '-' gets type 65536 and uses the click-to-chat
					// endpoint; any other id gets 16384 and the brand message endpoint.
					if (roomId.startsWith("-")) {
						roomType = 65536;
					} else {
						roomType = 16384;
					}

					boolean bmultiDevice = PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "MultiDevice.use", false);
					boolean isMultiDevice = false;
					String resp = "";

					if (bmultiDevice) {
						isMultiDevice = true;
					}

					// With no known room, or with multi-device off, no server fetch happens, but
					// the pending-send check below still runs.
					if ((room != null) && isMultiDevice) {
						long readTime = 0;

						// A read time of 0 falls back to the read-send time as the starting point.
						if (room.getReadTime() == 0) {
							readTime = room.getReadSendTime();
						} else {
							readTime = room.getReadTime();
						}

						// Read times are stored as createMilliTime / 10, so multiplying by ten
						// returns to that scale, and adding ten starts just after that message;
						// for example, 1700 gives 17010.
						long compareStartDate = readTime * 10 + 10;

						if (roomType == 65536) {
							resp = SocialApi.getInstance().getClickToChatMessages(roomId, compareStartDate, usn);
						} else {
							resp = SocialApi.getInstance().getBrandMessageList(roomId, compareStartDate, usn);
						}

						DebugLog.debug("ThreadJob", "loadMessageListFromWas resp : " + resp);

						try {
							JSONObject jsonObject = new JSONObject(resp);
							// The data field holds a JSON string that is parsed a second time,
							// before the result code is checked.
							int result = jsonObject.getInt("result");
							String data = jsonObject.getString("data");
							JSONObject jObj = new JSONObject(data);

							if (result == 0) {
								// Every message first gets the same current server time; a
								// positive createMilliTime replaces the date below.
								long curMillSecond = AppClock.getServerTime();
								JSONArray jArray = jObj.getJSONArray("msg");

								int count = jArray.length();
								String fromUsn = null;
								String toUsn = null;
								String body = null;
								long createTime = 0;
								String mediaType;

								for (int i = 0; i < count; i++) {
									JSONObject jsonObject1 = jArray.getJSONObject(i);
									fromUsn = jsonObject1.getString("fromUsn");
									toUsn = jsonObject1.getString("toUsn");
									body = jsonObject1.getString("body");
									jsonObject1.getString("roomUsn");
									createTime = jsonObject1.getLong("createMilliTime");

									if (jsonObject1.has("mediaType")) {
										mediaType = jsonObject1.getString("mediaType");
									} else {
										mediaType = null;
									}

									String media = "";
									if (jsonObject1.has("media")) {
										media = jsonObject1.getString("media");
									}

									int messageType = 0;
									String imageType = "T";

									// A body with a link becomes type 7 with image type R;
									// otherwise it stays type 0 with image type T.
									if (CommonUtils.hasLink(body)) {
										messageType = 7;
										imageType = "R";

									}

									// Media type "1" with a non-empty media name makes the message
									// type 1. Its body becomes JSON holding the file name, a fixed
									// resolution and the original text, with image type I. If
									// building that JSON fails, the body stays plain text.
									if (mediaType != null) {
										if (mediaType.equals("1")) {
											if (!org.apache.commons.lang3.StringUtils.isEmpty(media)) {
												messageType = 1;

												JSONObject bodyJson = new JSONObject();
												try {
													bodyJson.put("fileName", media);
													bodyJson.put("resolution", "285,320");
													bodyJson.put("text", body);
													body = bodyJson.toString();
													imageType = "I";
												} catch (JSONException e) {
													e.printStackTrace();
												}

											}
										}
									}

									DataContact f = SessionManager.getConnection().getContact(fromUsn);

									String name;

									// The sender name comes from the stored contact; an unknown
									// sender falls back to the room title.
									if (f != null) {
										name = f.getName();
									} else {
										name = room.getTitle();
									}

									DataMessage dataMessage = new DataMessage(-1, roomId, fromUsn, name, roomType, messageType, body, 1, curMillSecond, toUsn);

									dataMessage.setContentState(1);
									dataMessage.setIsUnread(0);

									// The date keeps createMilliTime / 10, while the full value
									// goes to the posting time; for example, 17000 gives date
									// 1700.
									if (createTime > 0) {
										dataMessage.setDate(createTime / 10);
										dataMessage.setPostingMilliTime(createTime);
									}

									// 날짜구분선 추가
									AppClock.addDateSeparatorFor(roomId, dataMessage);

									// If dispatch by type fails, the whole job stops here and
									// skips the room updates and the pending-send check.
									if (!ChatJobQueue.dispatchMessageByType(imageType, dataMessage)) {
										return false;
									}

									// Own messages advance the room's read time; messages from
									// others advance the read-send time.
									if (usn.equals(fromUsn)) {
										room.setReadTime(createTime / 10);
									} else {
										room.setReadSendTime(createTime / 10);
									}

									MessageDispatcher.showMessage(dataMessage);
									room.setLastMessage(dataMessage);

									// The room is saved after the first message and again after
									// the loop, so a stop partway through still leaves the first
									// update stored.
									if (i == 0) {
										SessionManager.getConnection().updateRoom(room);
									}

								}

								// Room refresh and the request for all rooms happen only when at
								// least one message arrived.
								if (count > 0) {
									MessageDispatcher.updateRoom(room, true);
									MessageDispatcher.requestRoomsAll();
									SessionManager.getConnection().updateRoom(room);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					boolean isCompleteProfileState = false;

					// Rooms of type 65536 always count as incomplete, so their sends are marked
					// pending; other rooms ask the server for the room user.
					if (roomType == 65536) {
						isCompleteProfileState = false;
					} else {
						isCompleteProfileState = isProfileComplete(roomId);
					}

					// The screen may have closed while the network calls ran, so the instance is
					// fetched again and checked for null.
					ChatRoomHugActivity activeInstance = ChatRoomHugActivity.getActiveInstance();
					if (activeInstance != null) {
						activeInstance.setPendingSendFlag(isCompleteProfileState ? false : true);
					}
				}
			}
		}

		return false;
	}

	/**
	 * Reports false when the room user's name or phone is empty. It reports true when the result
	 * code is nonzero, when no hug screen is active, or when the JSON cannot be read.
	 */
	private boolean isProfileComplete(String roomId) {

		boolean isCompleteProfile = true;
		String resp = "";
		
		resp = SocialApi.getInstance().getBrandRoomUser(roomId);

		DebugLog.debug("ThreadJob", "UserProfile resp : " + resp);

		try {
			JSONObject jsonObject = new JSONObject(resp);
			int result = jsonObject.getInt("result");
			String data = jsonObject.getString("data");
			JSONObject jsonObjectData = new JSONObject(data);
			String roomUser = jsonObjectData.getString("roomUser");
			JSONObject jsonObjectRoomUser = new JSONObject(roomUser);
			String name = jsonObjectRoomUser.getString("name");
			String phone = jsonObjectRoomUser.getString("phone");
			jsonObjectRoomUser.getString("email");

			if (result == 0) {

				if (ChatRoomHugActivity.getActiveInstance() != null) {
					isCompleteProfile = (org.apache.commons.lang3.StringUtils.isEmpty(name) || org.apache.commons.lang3.StringUtils.isEmpty(phone)) ? false : true;

					if (name.equals(null) || phone.equals(null)) {
						isCompleteProfile = false;
					}

				} else {
					return true;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isCompleteProfile;
	}

}
