/*
 * Starts a VoIP call to the current chat partner when the VoIP status part of a message is
 * clicked. It first checks the message connection and, in a room of type 0, the state of the first
 * member, showing a toast and returning on any failed check. It then fills a ConnectCommand for
 * the SoraEngineDriver singleton with the user's name, the region's SSW address and the session
 * server host and port, and runs it. If the command throws, it shows fails_to_register.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;
import android.widget.Toast;

import java.net.InetSocketAddress;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.library.voip.ConnectCommand;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

/*
 * Handles clicks on the special vs voip message.
 */
public class VoipCallStarter {

	private ChatRoomController controller;
	private View view;

	public VoipCallStarter(ChatRoomController controller,
			View view) {
		this.controller = controller;
		this.view = view;
	}

	public void start() {
		startVoipCall();
	}

	/**
	 * The lock is this instance's monitor, and ChatRoomClickRouter builds a new instance for every
	 * click.
	 */
	private synchronized void startVoipCall() {
		if (!MessageSender.isConnected(false)) {
			MessageDispatcher.showToast(R.string._st_category_store_dialog_error_message,
					Toast.LENGTH_SHORT);
			return;
		}
		DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
		// Only rooms of type 0 check the first member; for other types, or when no room is found,
		// the call goes ahead without member checks.
		if (room != null && room.getType() == 0) {
			DataContact contact = room.getMember(0);
			// A missing member or one without state 1 gets the uninstalled toast. One with both
			// state 1 and state 512 gets the blocked toast.
			if (contact == null
					|| contact.hasState(1) == false) {
				Toast.makeText(controller.getActivity()
						.getApplicationContext(),
						controller.getActivity().getString(
								R.string.send_message_failed_reason_uninstalled),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (contact.hasState(1)
					&& contact.hasState(512)) {
				Toast.makeText(controller.getActivity().getApplicationContext(),
						controller.getActivity().getString(R.string.send_message_failed_reason_blocked),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		boolean success = true;
		ConnectCommand connectCommand = new ConnectCommand(
				controller.getActivity(),
				SoraEngineDriver.getInstance());
		DataContact myInfo = DataContainer.getMyInfo();
		String mmsUsn = myInfo.getUsn();
		String friendUSN = DataContainer.currentRoomID;
		// The friend display name is looked up from the connection by the current room ID, which
		// also serves as the friend's phone number.
		String sessionID = SessionManager.getConnection().getContactName(friendUSN);
		InetSocketAddress addr = RegionManager.getInstance().getSswAddress();
		// The do-while(false) runs its body exactly once and only serves to scope the try block.
		do {
			try {
				connectCommand.setDisplayName(myInfo.getName());
				connectCommand.setServerAddress(addr);
				connectCommand.setDomain("voice.example");
				connectCommand.setFriendPhoneNumber(friendUSN);
				connectCommand.setFriendDisplayName(sessionID);
				connectCommand.setServerAddressText(SessionManager
						.getServerHost());
				connectCommand
						.setServerPort(SessionManager.getServerPort());

				// The PN id is the last two characters of the user's USN, so "1234567" gives "67".
				// A USN shorter than two characters throws inside the try and ends in the
				// fails_to_register toast.
				connectCommand.setPnId(mmsUsn.substring(mmsUsn.length() - 2));
				connectCommand.run();
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		} while (false);

		if (!success) {
			Toast.makeText(
					controller.getActivity().getApplicationContext(),
					controller.getActivity().getString(
							R.string.fails_to_register),
					Toast.LENGTH_SHORT).show();

		}

		// Logged on every path that gets past the checks, whether or not the command succeeded.
		DebugLog.debug("caravan", "Mserver = " + SessionManager.getServerHost()
				+ ":" + SessionManager.getServerPort());

	}

}
