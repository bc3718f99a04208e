/*
 * Fills chat rooms with a fixed table of sample messages given as {type, content} pairs. When no
 * room is selected it loads every contact's one-to-one room; otherwise it loads only the selected
 * contact's room. For each room it finds or creates the room, hands the table to the owner's
 * insertMessagesToRoom, stores the returned last message on the room and saves the room. Changes
 * to the progress dialog are posted to the activity with runOnUiThread: a SetProgressMaxTask or
 * ResetProgressMaxTask first, and a DismissProgressTask at the end.
 */
package kr.co.rensafen;

import android.text.TextUtils;

import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

class SampleMessageLoader implements Runnable {
	/**
	 * Gives access to the activity for posting UI tasks, and is passed through to
	 * insertMessagesToRoom.
	 */
	private final ChatRoomController controller;
	/**
	 * Package-visible so the posted progress tasks can reach owner.progressDialog through this
	 * loader.
	 */
	final ChatDebugCommands owner;
	
	SampleMessageLoader(ChatDebugCommands commands, ChatRoomController chatController) {
		owner = commands;
		controller = chatController;
	}

	@Override
	public void run() {
		// The try/finally makes the dismiss run on every exit; caught exceptions are only printed.
		try {
			// each entry: {message type, content}
			String[][] data = {
					{String.valueOf(0), "\ud750\uc73c\ubbf8"},
					{String.valueOf(0), "\ub3d9\ud574\ubb3c\uacfc \ubc31\ub450\uc0b0\uc774 \ub9c8\ub974\uace0 \ub2f3\ub3c4\ub85d"},
					{String.valueOf(1), "{\"fileName\":\"139641483756_35099B88EAC1FFFA38F3509F9234D9C53BA53F@KR\",\"ofn\":\"htm_200911051849570107000001070100-001\",\"thumbId\":\"80306\",\"resolution\":\"229,320\",\"ext\":\"jpg\",\"srcPath\":\"/mnt/sdcard/DCIM/G/htm_200911051849570107000001070100-001.jpg\",\"size\":1626337}"},
					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(6), "{\"fileName\":\"139641492858_35099B88EAC1FFFA38F3509F9234D9C53BA53F@KR.mp4\",\"ofn\":\"20130318_180525.mp4\",\"thumbnail\":\"V_T_139641492858_35099B88EAC1FFFA38F3509F9234D9C53BA53F@KR\",\"size\":25093782}"},

					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(3), "{\"fileName\":\"139641519153_35099B88EAC1FFFA38F3509F9234D9C53BA53F@KR\",\"ofn\":\"20140402_140636.wav\",\"duration\":4,\"size\":61484}"},
					{String.valueOf(0), "\ub0b4\uc77c\ub85c \ud64d\ud558\ub124"},
					{String.valueOf(17), "{\"nametype\":\"3\",\"title\":\"\uc57c\uc0dd\ud654\",\"nametype\":3,\"thumbnail\":\"http://image.melon.com/cm/album/images/022/44/822/2244822_th120.jpg\",\"name\":\"Melon\",\"actiontype\":1,\"actionname\":\"Play\",\"meta-info\":[{\"installurl\":\"market://details?id=com.iloen.melon\",\"executeurl\":\"melonapp://play?cid=4543502&ctype=1&menuid=54020101\",\"os\":\"android\"},{\"installurl\":\"https://itunes.apple.com/kr/app/id415597317\",\"executeurl\":\"meloniphone://play?cid=4543502&ctype=1&menuid=54020101\",\"os\":\"ios\"}],\"msg\":\"\ubc15\ud6a8\uc2e0\",\"url\":\"http://m.melon.com/cds/common/mobile/openapigate_dispatcher.htm?type=song&cid=4543502&menuId=54020101\",\"size\":\"\"}"},

					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(17), "{\"title\":\"[Crayon Pop] \ud06c\ub808\uc6a9\ud31d '\uc5b4\uc774' Uh-ee M/V\",\"thumbnail\":\"http://i1.ytimg.com/vi/yyDG3BQRdDY/default.jpg\",\"type\":\"video\",\"link\":\"http://www.youtube.com/watch?v=yyDG3BQRdDY&feature=youtube_gdata\",\"name\":\"youtube\"}"},

					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(17), "{\"nametype\":\"4\",\"title\":\"[\ud0d0\uc564\ud0d0\uc2a4] \uc544\uba54\ub9ac\uce74\ub178(T)/Hot, Ice \uc120\ud0dd\uac00\ub2a5!\",\"nametype\":4,\"thumbnail\":\"http://i.011st.com/t/200/ab/0/4/5/3/3/7/1010045337_L300.jpg\",\"name\":\"11st\",\"actiontype\":2,\"actionname\":\"11st\",\"meta-info\":[{\"installurl\":\"market://details?id=com.elevenst\",\"executeurl\":\"http://www.11st.co.kr/product/SellerProductDetail.tmall?method=getSellerProductDetail&prdNo=1010045337\",\"os\":\"android\"},{\"installurl\":\"https://itunes.apple.com/kr/app/11beonga/id397938216\",\"executeurl\":\"http://www.11st.co.kr/product/SellerProductDetail.tmall?method=getSellerProductDetail&prdNo=1010045337\",\"os\":\"ios\"}],\"msg\":\"1,900\",\"url\":\"http://www.11st.co.kr/product/SellerProductDetail.tmall?method=getSellerProductDetail&prdNo=1010045337\",\"size\":\"\"}"},

					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(17), "{\"nametype\":\"6\",\"title\":\"\ucd5c\ucd08 \uacf5\uac1c \uc624\ub80c\uc9c0\uceac\ub77c\uba5c \ub9ac\uc9c0 1\uc704 \uacf5\uc57d \ube44\ud2c0\uc988\ucf54\ub4dc 3D\",\"nametype\":6,\"thumbnail\":\"http://image.tving.com/upload/cms/cais/CAIS0200/S005310942.jpg\",\"extra\":\"S005310942\",\"name\":\"Tving\",\"actiontype\":4,\"actionname\":\"Tving\",\"meta-info\":[{\"installurl\":\"market://details?id=net.cj.cjhv.gs.tving\",\"executeurl\":\"http://m.tving.com/clip/S005310942?type=1\",\"os\":\"android\"},{\"installurl\":\"https://itunes.apple.com/kr/app/tving-for-iphone/id400101401\",\"executeurl\":\"http://m.tving.com/clip/S005310942?type=1\",\"os\":\"ios\"}],\"msg\":\"\ube44\ud2c0\uc988\ucf54\ub4dc 3D\",\"url\":\"http://m.tving.com/clip/S005310942?type=1\",\"size\":\"\"}"},


					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(4), "{\"fileName\":\"139641508619_35099B88EAC1FFFA38F3509F9234D9C53BA53F@KR\",\"description\":\"37.560908, 126.987705\",\"longitude\":126.987705,\"latitude\":37.560908}"},
					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(5), "{\"phoneNumber\":\"\",\"email\":\"dev@company.example\",\"name\":\"\uac1c\ubc1c\uc2e4\"}"},
					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(25), "{\"ofn\":\"new \u3134\u3134 3\",\"sz\":\"379\",\"ct\":\"F\",\"ext\":\"html\",\"sfn\":\"139641603899_35099B88EAC1FFFA38F3509F9234D9C53BA53F@KR\"}"},

					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},

					{String.valueOf(7), "(\ubc84\ub7ed)(\uad81\uae08)(\ud798\ub4e4\uc5b4)\u314b\u314b\u314b\u314b\u314b\u314b"},
					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(33), "A:4593:-1:PS_1_413960675acfd68e1396416396097_0_6_0_500_0@KR:T:"},

					{String.valueOf(0), "\ub09c\ub098\ub2c8\ub098\ub2c8\ub098\ub2c8\ub09c\ub098\ub2c8\ub098\ub2c8\ub098"},
					{String.valueOf(9), "(\uc2a4\ud2f0\ucee4_\uc0c9\uc0c9\uad34\ubb3c)\ud5ec\ub85c\uc6b0:sticker_tictoc1.hello.0.png:T:\u3134\u3134\u3134\u3134"},

					{String.valueOf(0), "\uc9c0\uae08 \uc774 \uc21c\uac04 \ub9c8\ubc95\ucc98\ub7fc"},
					{String.valueOf(0), "\uc548\ub155 \uc77c\uc694\uc77c\uc5d0 \ub098\ud0c0\ub09c \uc0ac\ub78c"}
			};
			
			// Read into a local once, so the branch choice and the lookup below both use the same
			// value.
			String currentRoomID = DataContainer.currentRoomID;
			// 선택된 채팅방 없이 전체 선택일 경우 전채 대화방에 메시지를 넣는다.
			if(TextUtils.isEmpty(currentRoomID)) {
				List<DataContact> contactList = DataContainer.getContactList();
				// The maximum is set to count × 10000, so 3 contacts give 30000. An empty list
				// posts a maximum of 0 and skips the loop.
				int count = contactList.size();
				controller.getActivity().runOnUiThread(new SetProgressMaxTask(this, count));
				
				for (DataContact mContact : contactList) {
					// An existing room for the contact's usn is reused, and a one-to-one room is
					// created only when none is found.
					DataRoom mRoom = SessionManager.getConnection().findRoom(mContact.getUsn());

					if(mRoom == null) {
						mRoom = SessionManager.getConnection().createOneChatRoom(mContact.getUsn());
					}
					
					// Returns the last message inserted from the table, or null.
					DataMessage mLastMessage = owner.insertMessagesToRoom(controller, mContact, data);
					if(mLastMessage == null) {
						// A null result stops the whole run, so later contacts get no messages;
						// the finally block still closes the dialog.
						return;
					}
					// The last message is set first, so updateRoom and saveRoom both receive the
					// room with it in place.
					mRoom.setLastMessage(mLastMessage);
					MessageDispatcher.updateRoom(mRoom, true);
					SessionManager.getConnection().saveRoom(mRoom);
				}
			}
			// 특정 채탕방 선택 되어 있을 경우 해당 대화담만 메시지를 넣는다.
			else {
				// The selected room ID is used as the contact key; if no contact matches, nothing
				// is inserted and only the dismiss runs.
				DataContact mContact = SessionManager.getConnection().getContact(currentRoomID);
				if(mContact != null) {
					// The fixed 10000 range here matches one contact's share of count × 10000 in
					// the all-contacts branch.
					controller.getActivity().runOnUiThread(new ResetProgressMaxTask(this));
					DataRoom mRoom = SessionManager.getConnection().findRoom(mContact.getUsn());
							
					if(mRoom == null) {
						mRoom = SessionManager.getConnection().createOneChatRoom(mContact.getUsn());
					}
					
					DataMessage mLastMessage = owner.insertMessagesToRoom(controller, mContact, data);
					if(mLastMessage == null) {
						// Same rule as the loop: a null result ends the run before the room is
						// saved.
						return;
					}
					mRoom.setLastMessage(mLastMessage);
					// This branch saves the room and then calls submitStringRead with the
					// contact's usn; it makes no MessageDispatcher.updateRoom call.
					SessionManager.getConnection().saveRoom(mRoom);
					ControllerDispatcher.submitStringRead(mContact.getUsn());
				}
			}
		}catch(Exception e) {
			// The exception is printed and swallowed, so whoever runs this task never sees it.
			e.printStackTrace();
		}finally {
			// Posted from finally so early returns and caught exceptions also close the dialog.
			controller.getActivity().runOnUiThread(new DismissProgressTask(this));
		}
	}
	
}
