package kr.co.rensafen.client.controller;

import kr.co.rensafen.ui.MessageDispatcher;
import android.content.Intent;
import android.text.TextUtils;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;

class ProfileUpdateJob extends BaseNamedItem {
	String protocol;

	public ProfileUpdateJob(String protocol) {
		this.protocol = protocol;
	}

	@Override
	public boolean isEnabled() {
		// Limit 4 lets the value keep its own colons: "+821:170:S:hi: there" gives the value "hi:
		// there".
		final String[] array = protocol.split(":", 4);
		String usn = array[0];
		String timeStmp = array[1];
		String type = array[2];
		String value = array[3];
		DataContact item = SessionManager.getConnection().getContact(usn);
		// Nothing changes for an unknown contact or for a timestamp that isRepeated rejects.
		if (item != null && !item.isRepeated(Long.parseLong(timeStmp))) {
			if (type.equals("I")) {
				// Cached files are deleted under the old image name before either branch replaces
				// that name.
				FileManager.deleteCachedFiles(item.getProfileImageName());
				if (value.equals("D")) {
					item.setProfileImageName("thumbnail_default_80");
					SessionManager.getConnection().saveContact(item);
					MessageDispatcher.addContact(item);
					Intent intent = new Intent(EventNames.contactChangeProfile);
					intent.putExtra("contactId", item.getUsn());
					SessionManager.getContext().sendBroadcast(intent);
				} else {
					item.setProfileImageName(value);
					item.setLastUpdateTime(System.currentTimeMillis());
					SessionManager.getConnection().saveContact(item);
					MessageDispatcher.addContact(item);

					TransferItem transfer = new TransferItem();
					transfer.type = 1;
					transfer.title = KeyUtil.resolveKey(value, false, true);
					transfer.filePath = StorageDirectories.getUserProfileDirectory(value) + KeyUtil.resolveKey(value, false, false);
					transfer.address = String.format("q:%s:%s:0\r\n", SessionManager.getUserId(),
							TicTocSecurity.getInstance().obfuscate(transfer.title));
					// On completion the callback looks the contact up by transfer.title, saves it
					// and broadcasts the profile change.
					transfer.addListener(new ProfileUploadCallback(ProfileUpdateJob.this));

					ThreadDownloadManager.receiveFile(transfer);
				}
			} else if (type.equals("S")) {
				item.setProfileStatusMessage(value);
				item.setLastUpdateTime(System.currentTimeMillis());
				// When the changed usn is the user's own, the in-memory own info and its database
				// row get the new status too.
				if (usn.equals(DataContainer.getMyInfo().getUsn())) {
					DataContainer.getMyInfo().setProfileStatusMessage(value);
					SessionManager.getConnection().updateContactDb(DataContainer.getMyInfo());
				}
				SessionManager.getConnection().saveContact(item);
				MessageDispatcher.addContact(item);
				Intent intent = new Intent(EventNames.contactChangeProfile);
				intent.putExtra("contactId", item.getUsn());
				SessionManager.getContext().sendBroadcast(intent);
			} else if (type.equals("N")) { // 친구가 독자적으로 name을 변경함
				// An empty name is ignored and nothing is saved.
				if (TextUtils.isEmpty(value)) {
					return false;
				}

				if (item.isMyUsn()) {
					item.setProfileName(value);
					SessionManager.removeContact(DataContainer.getMyInfo());
				}

				item.setProfileName(value);
				item.setLastUpdateTime(System.currentTimeMillis());
				SessionManager.getConnection().saveContact(item);
				MessageDispatcher.addContact(item);

				if (item.getAddressBookName().equals("")) { // 새로운 연락처일경우에만
					// 다시
					// notify한다
					ChatJobQueue.updateFriendName(usn, item.getName());
				}
				// If the room currently open includes this usn, it is updated, shown again and a
				// login is requested.
				final DataRoom room = SessionManager.getConnection().findRoom(DataContainer.currentRoomID);
				if (room != null && room.isContainsUsn(usn)) {
					MessageDispatcher.updateRoom(room, true);
					MessageDispatcher.showRoom(room);
					MessageDispatcher.requestLogin();
				}

				{
					Intent intent = new Intent(EventNames.contactChangeProfile);
					intent.putExtra("contactId", item.getUsn());
					SessionManager.getContext().sendBroadcast(intent);
				}
			}
		}
		return false;
	}
}
