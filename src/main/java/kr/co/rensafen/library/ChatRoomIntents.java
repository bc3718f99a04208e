/*
 * Builds intents that open the chat room activity, either for an existing room or for a new chat
 * with chosen contacts; both mark the launch as coming from the messenger main screen and clear
 * the activities above the target.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

public class ChatRoomIntents {
	
  public static Intent createRoomIntent(Context context, DataRoom chatRoomData)
  {
	Intent intent = new Intent(context, ChatRoomHugActivity.class);
	intent.putExtra("fromMessengerMain", true);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	intent.putExtra("currentRoomID", chatRoomData.getRoomID());
	return intent;
  }
	
  public static Intent createChatRoomIntent(Context context, List<DataContact> inviteMembers)
  {
    List<DataContact> filteredList = filterNonNull(inviteMembers);

    Intent intent = new Intent(context, ChatRoomHugActivity.class);
    intent.putExtra("fromMessengerMain", true);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // With exactly one non-null contact, that contact's USN is the room ID; zero or several
    // contacts get a fresh ID of own USN, underscore and server time, and the static invite list
    // is replaced with them.
    if (filteredList.size() == 1)
    {
      intent.putExtra("currentRoomID", filteredList.get(0).getUsn());
    }
    else {
      intent.putExtra("currentRoomID", DataContainer.getMyInfo().getUsn() + "_" + 
        AppClock.getServerTimeString());
      DataContainer.inviteContactList = new LinkedList<>();
      DataContainer.inviteContactList.addAll(filteredList);
    }

    return intent;
  }

  /**
   * Keeps the original order and drops null entries; a null list throws.
   */
  public static List<DataContact> filterNonNull(List<DataContact> list)
  {
    List<DataContact> nonNullList = new ArrayList<>();
    for (DataContact contact : list) {
      if (contact != null) {
        nonNullList.add(contact);
      }
    }
    return nonNullList;
  }
}
