/*
 * Holds one group-chat message plus an optional list of member contacts, and turns it into a
 * colon-separated protocol line chosen by message type. getProtocolMessage reads the sender's own
 * identity from DataContainer and the member list set through a constructor or setContactList. It
 * handles chat, invite, room-info request and two leave forms itself, and delegates every other
 * type to DataMessage.
 */
package kr.co.rensafen.ui.data;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.DataContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹 채팅의 메시지를 저장할 데이터
 */
public class DataMessageGroup extends DataMessage
{
	private static final long serialVersionUID = 58386502738096882L;
	/**
	 * Stays null until a non-null list is supplied. The constructors copy the list into a new
	 * LinkedList, while setContactList keeps the given reference.
	 */
	private List<DataContact> mContactList = null;

	public DataMessageGroup(int idx, String roomId, String senderId, String senderFriendName, int msgType, int contentType, String content, int state, long date, String senderFriendProPicName,
			List<DataContact> list)
	{
		super(idx, roomId, senderId, senderFriendName, msgType, contentType, content, state, date, senderFriendProPicName);

		if (list != null)
		{
			mContactList = new LinkedList<DataContact>();
			mContactList.addAll(list);
		}
	}

	public DataMessageGroup(DataMessage message, List<DataContact> list)
	{
		super(message.getId(), message.getRoomId(), message.getSenderUsn(), message.getName(), message.getMessageType(), message.getContentType(), message.getContent(), message.getState(), message.getDate(), message.getProfileImageName());

		if (list != null)
		{
			mContactList = new LinkedList<DataContact>();
			mContactList.addAll(list);
		}
	}

	/**
	 * SMSG의 기본 메시지에 해당하는 스트링을 리턴함
	 */
	@Override
	public String getProtocolMessage()
	{
		String protocolMsg = "";

		// Cases 16, 48, 32 and 64 dereference this value, so the local user's info must be set
		// before those types are built.
		DataContact myInfo = DataContainer.getMyInfo();

		switch (getMessageType())
		{

		/**
		 * 체팅 메시지를 추출함
		 */
		case 16:
			protocolMsg += ("G:" + getRoomId() + ":" + getDate() + "_" + myInfo.getUsn() + ":" + myInfo.getNamePriotyP() + ":");
			char contentTypeCode = getContentTypeCode(_contentType);
			protocolMsg += "" + contentTypeCode + ":";
			String content = getContent(protocolMsg);

			// For content types other than 0 and 7, the JSON content loses its local srcPath and
			// serverFileName keys. It is re-serialized only if one of them was removed, and on a
			// parse error the content is sent unchanged.
			if(_contentType != 0 && _contentType != 7) {
				try {
					JSONObject jObject = new JSONObject(content);
					boolean needMakeNewContent = false;

					if (jObject.has("srcPath")) {
						jObject.remove("srcPath");
						needMakeNewContent = true;
					}

					if (jObject.has("serverFileName")) {
						jObject.remove("serverFileName");
						needMakeNewContent = true;
					}

					if (needMakeNewContent) {
						content = jObject.toString();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			protocolMsg += content;
			break;

		/**
		 * 방초대 메시지를 추출함
		 */
		case 48:
			protocolMsg += "I:" + getRoomId() + ":" + getDate() + "_" + myInfo.getUsn() + ":" + myInfo.getNamePriotyP();

			if (getContactList() != null)
			{
				for (DataContact contact : getContactList())
				{
					// Each member adds ",usn:name". For example, room r1, date 1000, me u1/Kim and
					// member u2/Lee give "I:r1:1000_u1:Kim,u2:Lee".
					protocolMsg += (",") + contact.getUsn() + ":" + contact.getNamePriotyP();
				}
			}
			break;

		/**
		 * 현재 그룹원에게 방정보를 요청할때 사용
		 */
		case 32:
			protocolMsg += "B:" + getRoomId() + ":" + getDate() + "_" + myInfo.getUsn() + ":" + myInfo.getNamePriotyP();

			if (getContactList() != null)
			{
				for (DataContact contact : getContactList())
				{
					protocolMsg += (",") + contact.getUsn() + ":" + contact.getNamePriotyP();
				}
			}
			break;

		/**
		 * 방 나가기 메시지를 추출함
		 */
		case 64:
			protocolMsg += "E:" + getRoomId() + ":" + getDate() + "_" + myInfo.getUsn();
			break;

		/**
		 * 보낸 사람 기준의 방 나가기 메시지를 추출함
		 */
		case 128:
			// Uses the sender's usn rather than the local user's. If the sender is not a known
			// contact, the result stays the empty string.
			DataContact contact = SessionManager.getConnection().findContactByUsn(getSenderUsn());
			if(contact != null){
				protocolMsg += "E:" + getRoomId() + ":" + getDate() + "_" + contact.getUsn();
			}
			break;

		default:
			protocolMsg = super.getProtocolMessage();
		}

		return protocolMsg;
	}

	public void setContactList(List<DataContact> list)
	{
		mContactList = list;
	}

	public List<DataContact> getContactList()
	{
		return mContactList;
	}

	public String toStringMembers()
	{
		String ret = "";
		if (mContactList != null)
		{
			for (DataContact dc : mContactList)
			{
				// Each usn is followed by a colon, so members u2 and u3 give "u2:u3:". A null or
				// empty list gives "".
				ret += dc.getUsn() + ":";
			}

		}
		return ret;
	}

	@Override
	public String toString()
	{
		String ret = super.toString() + ", ContactList";

		if (getContactList() != null)
		{
			for (DataContact contact : getContactList())
			{
				ret += ":" + contact.getUsn() + "," + contact.getName();
			}
		}
		return ret;
	}

}
