/*
 * Holds the chat client's shared in-memory state as static fields: the friend, blocked, hidden,
 * fan and address-book suggestion contact lists, the room list and blocked room ids, the current
 * room's members, popup messages, the user's own contact, the badge count and a stored map of
 * brand-account homepages. Incoming contacts go through organizeContact, which moves each one
 * between the contact lists according to its state flags. filterContactLists then builds
 * folder-keyed views from those lists. Locking is mixed: synchronized static methods lock the
 * class, contact-list code locks the list object itself, and the room and popup lists are used
 * without a lock. Several changes broadcast a contact-change intent or push the badge count to
 * launchers.
 */
package kr.co.rensafen.ui;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.client.database.MyInfoDatabaseHelper;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.ContactComparator;
import kr.co.rensafen.library.DataContactHashList;
import kr.co.rensafen.library.HangulUtils;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.GalleryFolder;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.widget.ContactPickerView.Folder;

import org.json.JSONObject;

public class DataContainer implements Serializable
{
	private static final long serialVersionUID = -2040027638229593170L;

	/**
	 * Indexed both by position (get(i), add(0, ...)) and by usn string (get(usn), remove(usn),
	 * containsKey), so code here reaches entries either way.
	 */
	private static DataContactHashList mListContact = new DataContactHashList();			// 친구 리스트

	private static LinkedList<DataRoom> mListRoom = new LinkedList<DataRoom>();			// 채팅방 리스트
	private static LinkedList<String> mListBlockRoom = new LinkedList<String>();		// 차단한 채팅방리스트

	private static DataContactHashList mListBlockedContact = new DataContactHashList();	// 차단된 친구 리스트
	private static DataContactHashList mListHiddenContact = new DataContactHashList(); // 숨김 친구 리스트
	private static DataContactHashList mListMyFanContact  = new DataContactHashList(); // MY 팬 리스트

	private static DataContactHashList mListRoomMember    = new DataContactHashList(); // 채팅방 멤버
	
	// [로컬 주소록 기반 추천] 리스트
	private static DataContactHashList mListUninstallAddressContact  = new DataContactHashList();
	
	/**
	 * The order of entries is built by addPopupMessageList, which keeps copies of the newest
	 * message at both ends once two or more messages exist; positions do not match arrival order
	 * one to one.
	 */
	private static LinkedList<DataMessage> mPopupMessageList = new LinkedList<DataMessage>();
	/**
	 * A copy-on-write list, so getClonePopupTempMessageList can remove entries while iterating:
	 * the loop walks a snapshot and does not throw ConcurrentModificationException.
	 */
	private static CopyOnWriteArrayList<DataMessage> mPopupTempMessageList = new CopyOnWriteArrayList<DataMessage>();
	
	public static int getSizePopupMessageList()
	{
		return mPopupMessageList.size();
	}
	
	/**
	 * Returns null for any position out of range, with one exception: when exactly one message is
	 * held, position 1 also returns that message, matching the single-entry layout that
	 * addPopupMessageList leaves before the list is padded.
	 */
	public static DataMessage getItemPopupMessageList(int position)
	{
		DataMessage data = null;
		
		if(position>=0 && position<mPopupMessageList.size())
		{
			data = mPopupMessageList.get(position);
		}
		else if(mPopupMessageList.size() == 1)
		{
			if(position == 1)
			{
				data = mPopupMessageList.get(0);
			}
		}
		
		return data;
	}
	
	/**
	 * LinkedList.remove(int) throws IndexOutOfBoundsException for a bad position, so false comes
	 * back only when the stored element itself was null.
	 */
	public static boolean removeItemPopupMessageList(int position)
	{
		DataMessage data = mPopupMessageList.remove(position);
		return data!=null;
	}
	
	/**
	 * Trace: empty plus A gives [A]. Then adding B takes the size-1 branch: [B,A] → [B,A,B] →
	 * [B,A,B,A]. Then adding C takes the last branch: drop first → [A,B,A], add C at front →
	 * [C,A,B,A], insert C before the last slot → [C,A,B,C,A]. From two entries on, each call grows
	 * the list by one.
	 */
	public static void addPopupMessageList(DataMessage data)
	{
		if(mPopupMessageList != null)
		{
			if(mPopupMessageList.size() == 0)
			{
				mPopupMessageList.add(data);
			}
			else if(mPopupMessageList.size() == 1)
			{
				DataMessage orgdata = mPopupMessageList.get(0);
				mPopupMessageList.addFirst(data);
				mPopupMessageList.addLast(data);
				mPopupMessageList.addLast(orgdata);
			}
			else
			{
				if(mPopupMessageList.size()>1)
				{
					mPopupMessageList.removeFirst();
				}
				
				mPopupMessageList.addFirst(data);
				mPopupMessageList.add(mPopupMessageList.size()-1, data);
			}
		}
	}
	
	/**
	 * Accepts positions from 0 to size inclusive, where size appends; any other position is
	 * ignored without an error.
	 */
	public static void addPopupMessageListAt(int position, DataMessage data)
	{
		if(mPopupMessageList != null)
		{
			if(position>=0 && position<=mPopupMessageList.size())
			{
				mPopupMessageList.add(position, data);
			}
		}
	}

	public static void clearPopupMessageList()
	{
		if(mPopupMessageList != null)
		{
			mPopupMessageList.clear();
		}
		if(mPopupTempMessageList != null)
		{
			mPopupTempMessageList.clear();
		}
	}
	
	public static void addPopupTempMessageList(DataMessage data)
	{
		if(mPopupTempMessageList != null)
		{
			mPopupTempMessageList.add(data);
		}
	}
	
	/**
	 * Drains the temporary list: the non-null entries are moved into a new list and removed from
	 * the shared one, while null entries stay behind. Entries added by other threads after the
	 * loop's snapshot stay for the next call.
	 */
	public static CopyOnWriteArrayList<DataMessage> getClonePopupTempMessageList()
	{
		if(mPopupTempMessageList != null)
		{
			CopyOnWriteArrayList<DataMessage> newList = new CopyOnWriteArrayList<DataMessage>();
			
			for(DataMessage data : mPopupTempMessageList)
			{
				if(data != null)
				{
					newList.add(data);
					mPopupTempMessageList.remove(data);
				}
			}
			
			return newList;
		}
		
		return null;
	}
	
	// 현재 방 상태 및 내 정보
	public static String currentRoomID = null;
	public static String beforeRoomID = null;
	
	private static DataMessage sLastToastMessage = null;
	
	public static DataMessage lastUnreadMessage    = null;
	
	private static DataContact myContactInfo = null;
	
	// 메시지 로드 parameter
	public static int LOAD_MESSAGE_POSITION    = 10;
	public static int LOAD_MESSAGE_AMOUNT      = 100;
	
	// 잔여수
	public static int remainMessageCount       = 0;
	
	/**
	 * The decrement methods keep this at zero or above; setTotalBadgeCount stores whatever it is
	 * given.
	 */
	private static int totalBadgeCount         = 0;
	
	public static List<DataMessage> forwardingMessageList = null;
	
	public static int recommendedCount = 0;
	
	private static boolean showAddressbookFriend = true;
	
	public static LinkedList<DataContact> inviteContactList = new LinkedList<DataContact>();
	public static String inviteContactList_title = null;
	
	public static int hasProfileId   = 0;
	/**
	 * clearMyInfo sets this to null, so readers can see either an empty string or null.
	 */
	public static String profileId   = "";
	public static int profileIdSearch = 1;
	
	
	public static boolean isGroupReadCountOn = true;
	
	public static GalleryItemList currentRoomGalleryItemList;
	public static GalleryFolder tempGalleryFolder;
	
	public static LinkedList<TransferItem> fileDataList = null;
	public static List<HugAction> hugObjList = null;
	
	/**
	 * Loaded lazily from preferences by the first of the three homepage methods to run, then kept
	 * in memory and written back as a whole JSON string after each change.
	 */
	private static JSONObject mBrandBuddyHomepageList = null;
	
	/**
	 * Returns the live member list, not a copy; the class lock is released on return, so a
	 * caller's iteration is not covered by it.
	 */
	public static synchronized List<DataContact> getMemberList() 
	{
		return mListRoomMember;
	}

	public static synchronized  DataContact getMember(String usn)
	{
		return mListRoomMember.get(usn);
	}	

	
	public static synchronized void addMember(DataContact contact)
	{
		mListRoomMember.add(contact);
	}
	
	public static synchronized void addMembers(List<DataContact> contactlist)
	{
		mListRoomMember.addAll(contactlist);
	}
	
	public static synchronized void clearMemberList()
	{
		mListRoomMember.clear();
	}
	
	public static synchronized int getSizeMemberList()
	{
		return mListRoomMember.size();
	}
	
	/**
	 * Counts friends minus the user's own entry if it is in the list; for example 10 entries
	 * including the user's usn give 9. getMyUsn may open the database while the list lock is held.
	 */
	public static int getFriendCount()
	{
		int cnt = 0;
		synchronized(mListContact)
		{
			cnt = mListContact.size();
			if(mListContact.containsKey(getMyUsn())) 
				cnt--;
		}
		return cnt;
	}
	
	public static synchronized DataContact getItemMemberList(int position)
	{
		return mListRoomMember.get(position);
	}

	/**
	 * Clears the three presence flags on every member; the last-seen timestamps are left as they
	 * are.
	 */
	public static synchronized void initMemberStatus() 
	{
		Iterator<DataContact> iter = mListRoomMember.iterator();
		DataContact contact;
		
		while(iter.hasNext()) {
			contact = iter.next();
			
			if(contact != null) {
				contact.setOnline(false);
				contact.setTyping(false);
				contact.setWaiting(false);        					
			}
		}
	}
	
	// Status 관련 사용자 접속 정보 TTL 시간과 비교
	public static synchronized void updatePrivateMemberStatus()
	{
		boolean refresh = false;
		
		DataContact contact = mListRoomMember.get(0);
		
		if(contact != null)
		{
			if(contact.isTyping() && System.currentTimeMillis()-contact.getLastTypingTime() >= 4000)
			{
				contact.setTyping(false);
				refresh = true;
			}
			
			if(contact.isWaiting() && System.currentTimeMillis()-contact.getLastWaitingTime() >= 4000)
			{
				contact.setWaiting(false);
				refresh = true;
			}
			
			if(contact.isOnline() && System.currentTimeMillis()-contact.getLastOnlineTime() >= 60000)
			{
				contact.setOnline(false);
				
				// When online expires, a job string of the form J:<member usn>:O:<own usn> is
				// queued with the server time and current room id; the group version below puts
				// the room id where this one puts the own usn.
				ChatJobQueue.enqueue(String.format("J:%s:O:%s", contact.getUsn(), DataContainer.getMyInfo().getUsn()), AppClock.getServerTimeString(), DataContainer.currentRoomID);
				refresh = true;
			}			
			
			if(refresh)
			{
				// The view is asked to sync only when at least one flag changed in this pass.
				MessageDispatcher.requestSync();
			}
		}
	}		
	
	/**
	 * Unlike the one-to-one version, this one checks every member and returns whether anything
	 * changed instead of requesting a sync itself, so the caller decides on the refresh.
	 */
	public static synchronized boolean updateGroupMemberStatus() 
	{
		boolean refresh = false;
		
		for(int i=0; i<mListRoomMember.size(); i++)
		{
			if(mListRoomMember.get(i).isTyping() && System.currentTimeMillis()-mListRoomMember.get(i).getLastTypingTime() >= 4000)
			{
				mListRoomMember.get(i).setTyping(false);	
				refresh = true;
			}

			if(mListRoomMember.get(i).isWaiting() && System.currentTimeMillis()-mListRoomMember.get(i).getLastWaitingTime() >= 4000)
			{
				mListRoomMember.get(i).setWaiting(false);	
				refresh = true;        					
			}
			
			// Online is cleared only when the member shows some presence flag and all three
			// timestamps (online, typing, waiting) are at least 60 s old; a member who typed 30 s
			// ago stays online even if the online timestamp is stale.
			if((mListRoomMember.get(i).isOnline()||mListRoomMember.get(i).isWaiting()||mListRoomMember.get(i).isTyping()) && System.currentTimeMillis()-mListRoomMember.get(i).getLastOnlineTime() >= 60000
					&& System.currentTimeMillis()-mListRoomMember.get(i).getLastTypingTime() >= 60000
					&& System.currentTimeMillis()-mListRoomMember.get(i).getLastWaitingTime() >= 60000)
			{
				mListRoomMember.get(i).setOnline(false);
				refresh = true;        					
				ChatJobQueue.enqueue(String.format("J:%s:O:%s", mListRoomMember.get(i).getUsn(), DataContainer.currentRoomID), AppClock.getServerTimeString(), DataContainer.currentRoomID);
			}
		}

		return refresh;            
	}	
	
	public static synchronized void deleteMember(String usn)
	{
		mListRoomMember.remove(usn);
	}	

	// 내 정보 관련 메소드
	
	public static String getMyUsn()
	{
		String myUsn = null;
		
		if(myContactInfo != null)
		{
			myUsn = myContactInfo.getUsn();
		}
		
		if(TextUtils.isEmpty(myUsn) && !TextUtils.isEmpty(SessionManager.accountKey))
		{
			myUsn = SessionManager.accountKey;
		}

		if(TextUtils.isEmpty(myUsn))
		{
			MyInfoDatabaseHelper dbHelper = new MyInfoDatabaseHelper(SessionManager.getContext());
			myUsn = dbHelper.getPhoneNumber();
			dbHelper.close();
		}
		
		return myUsn;
	}	
	
	/**
	 * Relies on loadMyInfo to fill myContactInfo and then returns the field as it stands, so
	 * callers such as filterContactLists still check for null.
	 */
	public static synchronized DataContact getMyInfo()
	{
		if(myContactInfo == null)
		{
			MyInfoDatabaseHelper dbHelper = new MyInfoDatabaseHelper(SessionManager.getContext());
			dbHelper.loadMyInfo();
			dbHelper.close();
		}	
		
		return myContactInfo;
	}
	
	/**
	 * Replaces any cached contact with a new one built from the arguments, then copies the phone
	 * number, email and token from AccountManager2 onto it.
	 */
	public static void setMyInfo(String usn, String nickname, String profileimage, String statusmessage, int spamCount)
	{	
		DebugLog.error("DataContainer", "setMyInfo :: " + nickname);

		myContactInfo = new DataContact(false, 1, usn, "", nickname, profileimage, statusmessage, 1, 0, "", "", "");
		myContactInfo.setMdn(AccountManager2.getMdn());
		myContactInfo.setEmail(AccountManager2.getEmail());
		myContactInfo.setFacebookId(AccountManager2.getFacebookToken());
	}

	/**
	 * Same as setMyInfo except that the phone number is set through setMdnFromPref with the app
	 * context.
	 */
	public static void setMyInfoFromPref(String usn, String nickname, String profileimage, String statusmessage, int spamCount)
	{	
		DebugLog.error("DataContainer", "setMyInfoFromPref :: " + nickname);
		
		myContactInfo = new DataContact(false, 1, usn, "", nickname, profileimage, statusmessage, 1, 0, "", "", "");
		myContactInfo.setMdnFromPref(SessionManager.getContext(), AccountManager2.getMdn());
		myContactInfo.setEmail(AccountManager2.getEmail());
		myContactInfo.setFacebookId(AccountManager2.getFacebookToken());
	}	
	
	// Contact 관련 메소드

	public static void addBlockedContact(DataContact contact)
	{
		if(!mListBlockedContact.contains(contact))
		{
			Intent broadcastIntent = new Intent(EventNames.contactChangeData);
			SessionManager.getContext().sendBroadcast(broadcastIntent);
			
			synchronized(mListBlockedContact)
			{
				mListBlockedContact.add(contact);
			}
		}
	}
	
	/**
	 * The connection is told about the block first, then the room id is recorded locally; a room
	 * id already in the list causes neither step.
	 */
	public static void addBlockedRoom(String roomid)
	{
		if(!mListBlockRoom.contains(roomid))
		{
			SessionManager.getConnection().addBlockRoom(roomid);
			
			synchronized(mListBlockRoom)
			{
				mListBlockRoom.add(roomid);
			}
		}
	}
	
	public static void addHiddenContact(DataContact contact)
	{
		if(!mListHiddenContact.contains(contact))
		{
			Intent broadcastIntent = new Intent(EventNames.contactChangeData);
			SessionManager.getContext().sendBroadcast(broadcastIntent);
			
			synchronized(mListHiddenContact)
			{
				mListHiddenContact.add(contact);		
			}			
		}		
	}

	/**
	 * Returns a copy taken under the list lock, so callers can iterate and change it freely; the
	 * hidden and fan getters below work the same way.
	 */
	public static LinkedList<DataContact> getBlockedContactList()
	{
		LinkedList<DataContact> contactList = new LinkedList<DataContact>();
		
		synchronized(mListBlockedContact)
		{
			contactList.addAll(mListBlockedContact);
		}		
		
		return contactList;
	}
	
	public static int getBlockedContactCount()
	{
		return mListBlockedContact.size();
	}
	
	public static LinkedList<DataContact> getHiddenContactList()
	{
		LinkedList<DataContact> contactList = new LinkedList<DataContact>();
		
		synchronized(mListHiddenContact)
		{		
			contactList.addAll(mListHiddenContact);
		}		
		
		return contactList;
	}
	
	public static int getHiddenContactCount()
	{
		return mListHiddenContact.size();		
	}
	
	/**
	 * Broadcasts even if the contact was not in the list. Removal here is by the contact object,
	 * while removeMyFanContact removes by usn.
	 */
	public static void removeBlockedContact(DataContact contact)
	{
		Intent broadcastIntent = new Intent(EventNames.contactChangeData);
		SessionManager.getContext().sendBroadcast(broadcastIntent);
		
		synchronized(mListBlockedContact)
		{
			mListBlockedContact.remove(contact);
		}
	}
	
	public static void removeHiddenContact(DataContact contact)
	{
		Intent broadcastIntent = new Intent(EventNames.contactChangeData);
		SessionManager.getContext().sendBroadcast(broadcastIntent);
		
		synchronized(mListHiddenContact)
		{		
			mListHiddenContact.remove(contact);
		}
	}

	/**
	 * Skips the user's own usn. An existing entry with the same usn is dropped first and the new
	 * one goes to the front, so the newest fan is listed first and a usn appears once.
	 */
	public static void addMyFanContact(DataContact contact)
	{
		if(!DataContact.isMyUsn(contact.getUsn()))
		{
			synchronized(mListMyFanContact)
			{
				mListMyFanContact.remove(contact.getUsn());
				mListMyFanContact.addFirst(contact);
			}
			
			Intent intent = new Intent(EventNames.contactChangeData);
			SessionManager.getContext().sendBroadcast(intent);
		}
	}

	public static LinkedList<DataContact> getMyFanContactList()
	{
		LinkedList<DataContact> contactList = new LinkedList<DataContact>();
		
		synchronized(mListMyFanContact)
		{
			contactList.addAll(mListMyFanContact);
		}		
		
		return contactList;		
	}	
	
	/* Ignore 한 계정을 제외한 My Fan 수 */
	public static int getMyFanCountExceptIgnore()
	{	
		int ignoredMyFanCount = 0;
		
		synchronized(mListMyFanContact)
		{
			for(DataContact contact : mListMyFanContact)
			{
				if(!contact.hasState(DataContact.CONTACT_STATE_IGNORE))
				{
					ignoredMyFanCount++;
				}
			}
		}		
		
		return ignoredMyFanCount;
	}

	/* NEW 표시가 있는 My Fan 목록이 있는가 */
	public static boolean hasNewMyFanContacts()
	{		
		synchronized(mListMyFanContact)
		{
			for(DataContact contact : mListMyFanContact)
			{
				if(contact.isNewContact())
				{
					return true;
				}
			}
		}		
		
		return false;		
	}	
	
	public static int getFanSize() {
		
		synchronized(mListMyFanContact) {
			return mListMyFanContact.size();
		}
	}
	
	public static void removeMyFanContact(DataContact contact)
	{
		Intent broadcastIntent = new Intent(EventNames.contactChangeData);
		SessionManager.getContext().sendBroadcast(broadcastIntent);
		
		synchronized(mListMyFanContact)
		{
			mListMyFanContact.remove(contact.getUsn());
		}
	}
	
	public static int getTotalBadgeCount()
	{
		return totalBadgeCount;
	}
	
	public static void setTotalBadgeCount(int cnt)
	{
		totalBadgeCount = cnt;
		sendUnreadCountToLauncher();
	}
	
	public static void incTotalBadgeCount()
	{
		totalBadgeCount++;
		sendUnreadCountToLauncher();
	}
	
	public static void decTotalBadgeCount()
	{
		totalBadgeCount--;
		if(totalBadgeCount < 0) totalBadgeCount=0;
		sendUnreadCountToLauncher();
	}
	
	/**
	 * Clamps at zero: a count of 2 minus 5 gives -3, which is stored as 0 before the launchers are
	 * told.
	 */
	public static void decTotalBadgeCount(int i)
	{
		totalBadgeCount -= i;
		if(totalBadgeCount < 0) totalBadgeCount=0;
		sendUnreadCountToLauncher();
	}

	/**
	 * Returns the live friend list, not a copy.
	 */
	public static List<DataContact> getContactList()
	{
		return mListContact;
	}
	
	// 리스트 길이
	public static int getSizeContactList()
	{
		return mListContact.size();
	}

	
	private static boolean checkIsAddForSearchKeyword(String strData, String searchKeyword)
	{
		// Accepts when StringUtils.isNotBlank returns false for the keyword. Otherwise it accepts
		// only when findWithInitials finds the keyword at index 0 or later.
		return !org.apache.commons.lang3.StringUtils.isNotBlank(searchKeyword) || HangulUtils.findWithInitials(strData, searchKeyword, true) >= 0;
	}
	
	/**
	 * Fills the folder lists that the caller put into finalList, clearing all of them first. If
	 * FRIEND is a key, the friend and address-book lists are scanned; if not, the fan list is.
	 * categoryList is not read in this method.
	 */
	public static void filterContactLists(LinkedHashMap<Folder, ArrayList<DataContact>> finalList, LinkedHashMap<String, Integer> categoryList, String filterKeyword)
	{
		/* 필터링할 때마다 리스트를 비워줌 */
		for(ArrayList<DataContact> list : finalList.values())
		{
			list.clear();
		}
		
		if(finalList.containsKey(Folder.FRIEND))
		{
			synchronized(mListContact)
			{
				// Both lookups may touch the database; if either yields null, every folder is left
				// empty.
				if(getMyUsn() == null || getMyInfo() == null)
				{
					return;
				}
				
				// Removes the user's own entry from the shared friend list itself, not just from
				// the result.
				mListContact.remove(getMyUsn());
				for (int i = 0; i < mListContact.size(); i++) /* 현재 친구 리스트 */
				{
					DataContact data = mListContact.get(i);
					if(data != null && data.hasState(DataContact.CONTACT_STATE_MY_STAR) || data == null || data.isMyUsn())
					{
						boolean isAddForSearchKeyword = true;
						if(!TextUtils.isEmpty(filterKeyword))
						{
							// The search text is the name plus, when present, the phone number
							// with dashes and spaces stripped and the email. For example, 010-1234
							// 5678 becomes 01012345678, so the keyword 1234 matches.
							String strFilter = data.getName();
							if(data.hasState(DataContact.CONTACT_STATE_MDN))
							{
								String replacedPhoneNumber = data.getDisplayPhoneNumber();
								replacedPhoneNumber = replacedPhoneNumber.replace("-", "");
								replacedPhoneNumber = replacedPhoneNumber.replace(" ", "");
								strFilter = strFilter + replacedPhoneNumber;
							}
							if(data.hasState(DataContact.CONTACT_STATE_EMAIL))
								strFilter = strFilter + data.getEmail();
							
							isAddForSearchKeyword = checkIsAddForSearchKeyword(strFilter, filterKeyword);
						}
						
						if(isAddForSearchKeyword)
						{
							if(finalList.containsKey(Folder.MY_INFO) && data.isMyUsn())
							{
								// MY_INFO gets the user's own entry only once, and only when no
								// keyword is given.
								if(finalList.get(Folder.MY_INFO).size() == 0 && TextUtils.isEmpty(filterKeyword))
									finalList.get(Folder.MY_INFO).add(data);
							}
							
							// A contact may land in several folders at once: NEW, BEST_FRIEND and
							// FRIEND are checked independently. A brand account is listed under
							// the official accounts instead of FRIEND where the folder is shown.
							if(finalList.containsKey(Folder.NEW) && data.isNewContact() && !data.isMyUsn())
							{
								finalList.get(Folder.NEW).add(data);
							}
							if(finalList.containsKey(Folder.BEST_FRIEND) && data.hasState(DataContact.CONTACT_STATE_FAVORITED) && !data.isMyUsn())
							{
								finalList.get(Folder.BEST_FRIEND).add(data);
							}
							if(finalList.containsKey(Folder.OFFICIAL_ACCOUNT) && data.isServiceContact() == Common.ServiceType.SERVICE_BRANDBUDDY)
							{
								finalList.get(Folder.OFFICIAL_ACCOUNT).add(data);
							}
							else if(finalList.containsKey(Folder.FRIEND) && !data.isMyUsn())
							{
								finalList.get(Folder.FRIEND).add(data);
							}
						}
					}
				}
			}
			
			// Requires both the feature check and the user's opt-in. Entries with CONTACT_STATE_INSTALLED are
			// skipped, and the filter text is the address book name plus MDN rather than the
			// display name.
			if(useUninstallAddressContacts() && showAddressbookFriend)
			{
				// 설치되지 않은 계정 추가
				synchronized (mListUninstallAddressContact)
				{
					// Entries are matched against the keyword directly; an empty keyword passes
					// every entry through checkIsAddForSearchKeyword.
					if( mListUninstallAddressContact != null 
							&& finalList.containsKey(Folder.UNINSTALLED_ADDRESS_FRIEND))
					{
						for (int i = 0; i < mListUninstallAddressContact.size(); i++)
						{
							DataContact data = mListUninstallAddressContact.get(i);
							if(data !=null && !data.hasState(DataContact.CONTACT_STATE_INSTALLED))
							{
								String strFilter = data.getAddressBookName() + data.getMdn();
								if(checkIsAddForSearchKeyword(strFilter, filterKeyword))
									finalList.get(Folder.UNINSTALLED_ADDRESS_FRIEND).add(data);
							}
						}
					}
				}
			}
		}
		else
		{
			synchronized(mListMyFanContact)
			{
				// Sorts the shared fan list in place, so the order seen by getMyFanContactList
				// changes as a side effect of filtering.
				Collections.sort(mListMyFanContact); //영어, 한글 숫자순으로 정렬
				
				for (DataContact data : mListMyFanContact)
				{
					// Skips null entries, own usn, MY_STAR and IGNORE states, and TICMAN service contacts.
					if(data == null || DataContact.isMyUsn(data.getUsn())
							|| data.hasState(DataContact.CONTACT_STATE_MY_STAR) || data.hasState(DataContact.CONTACT_STATE_IGNORE)
							|| Common.ServiceType.SERVICE_TICMAN == data.isServiceContact())
						continue;
					
					boolean isAddForSearchKeyword = true;
					if(!TextUtils.isEmpty(filterKeyword))
					{
						// In fan mode the search text is the name plus email only; phone numbers
						// are not searched here.
						String strFilter = data.getName();
						if(data.hasState(DataContact.CONTACT_STATE_EMAIL))
							strFilter = strFilter + data.getEmail();
						
						isAddForSearchKeyword = checkIsAddForSearchKeyword(strFilter, filterKeyword);
					}
					
					if(isAddForSearchKeyword)
					{
						if(finalList.containsKey(Folder.MY_FAN) && data.hasState(DataContact.CONTACT_STATE_MY_FAN))
						{
							finalList.get(Folder.MY_FAN).add(data);
						}
						if(finalList.containsKey(Folder.FACEBOOK) && data.hasState(DataContact.CONTACT_STATE_FACEBOOK))
						{
							finalList.get(Folder.FACEBOOK).add(data);
						}
						if(finalList.containsKey(Folder.EMAIL) && data.hasState(DataContact.CONTACT_STATE_EMAIL))
						{
							finalList.get(Folder.EMAIL).add(data);
						}
						// ETC takes only contacts whose whole state equals CONTACT_STATE_INSTALLED, not just
						// those having it.
						if(finalList.containsKey(Folder.ETC) && data.getState() == DataContact.CONTACT_STATE_INSTALLED)
						{
							finalList.get(Folder.ETC).add(data);
						}
					}
				}
			}
		}
	}	
	
	public static int getSizeRoomInfo()
	{
		return mListRoom.size();
	}
	
	/**
	 * Searches the user's own info first, then friends, blocked, hidden and fans, and the first
	 * hit wins. The blocked and hidden lookups run without their list locks.
	 */
	public static DataContact getContact( String usn ) {
		
		DataContact findContact = null;
		
		if (DataContact.isMyUsn(usn)) {
			findContact = getMyInfo();
		}
		else {
			
			synchronized(mListContact) {
				findContact = mListContact.get(usn);
			}
			
			if(findContact == null) {
				findContact = mListBlockedContact.get(usn);
			}

			if(findContact == null) {
				findContact = mListHiddenContact.get(usn);
			}
			
			synchronized (mListMyFanContact) {
				if(findContact == null)
					findContact = mListMyFanContact.get(usn);
			}
		}
		
		return findContact;
	}	
	
	// 접속자 인덱스로 접근
	public static DataContact getItemContactList(int position)
	{
		synchronized(mListContact)
		{
			return mListContact.get(position);
		}
	}
	
	/**
	 * Reading a room also clears the connection's room-list dirty flag, as do addRoom and
	 * findRoom.
	 */
	public static DataRoom getItemRoomInfo(int position)
	{
		SessionManager.getConnection().setRoomListDirty(false);
		return mListRoom.get(position);
	}
	
	/**
	 * Rebuilds the room list from every room whose id differs, so all rooms with the given id are
	 * removed, not just the first.
	 */
	public static void deleteRoom(String room)
	{
		List<DataRoom> deleteList = new LinkedList<DataRoom>();
		
		deleteList.clear();
				
		for(DataRoom data : mListRoom)
		{
			if(!data.getRoomID().equals(room))
			{
				deleteList.add(data);
			}
		}
		
		mListRoom.clear();
		mListRoom.addAll(deleteList);
	}
	
	public static void deleteContact(String usn)
	{
		synchronized(mListContact)
		{
			mListContact.remove(usn);
		}
	}
	
	/**
	 * Contacts with CONTACT_STATE_INSTALLED go to the front, all others to the end.
	 */
	public static void addContact(DataContact contact)
	{
		if(contact.hasState(DataContact.CONTACT_STATE_INSTALLED))
		{
			synchronized(mListContact)
			{
				mListContact.add(0, contact);
			}
		}
		else
		{
			synchronized(mListContact)
			{
				mListContact.add(contact);
			}
		}
	}
	
	/**
	 * Acts only when the contact has both INSTALLED and MY_STAR states. The entry is replaced by usn and
	 * re-added at the end, so order holds only if bSort is true.
	 */
	public static void updateContact(DataContact contact, boolean bSort)
	{
		if(contact.hasState(DataContact.CONTACT_STATE_INSTALLED) && contact.hasState(DataContact.CONTACT_STATE_MY_STAR))
		{
			synchronized(mListContact)
			{
				mListContact.remove(contact.getUsn());
				mListContact.add(contact);
			}
			
			if(bSort)
			{
				sortContactList(false);
			}			
		}
	}
	
	/**
	 * The first matching state wins, so the order of these checks decides the outcome. A contact
	 * without INSTALLED is removed from every list. BLOCK beats HIDDEN, which beats MY_STAR, then
	 * own usn, then IGNORE. Anything left over becomes a fan.
	 */
	public static void organizeContact(DataContact contact, boolean bSort)
	{
		if(!contact.hasState(DataContact.CONTACT_STATE_INSTALLED))
		{
			deleteContact(contact.getUsn());
			removeMyFanContact(contact);
			removeBlockedContact(contact);
			removeHiddenContact(contact);
		}
		else if(contact.hasState(DataContact.CONTACT_STATE_BLOCK))
		{
			removeMyFanContact(contact);
			deleteContact(contact.getUsn());
			addBlockedContact(contact);
		}
		else if(contact.hasState(DataContact.CONTACT_STATE_HIDDEN))
		{
			removeMyFanContact(contact);
			deleteContact(contact.getUsn());
			addHiddenContact(contact);			
		}
		else if(contact.hasState(DataContact.CONTACT_STATE_MY_STAR))
		{
			removeMyFanContact(contact);
			removeBlockedContact(contact);
			removeHiddenContact(contact);
			updateContact(contact, bSort);
		}
		else if(contact.isMyUsn())
		{
			// The contact database is updated with the cached own info from getMyInfo, not with
			// the contact passed in; updateContact then acts only if that contact has both
			// INSTALLED and MY_STAR.
			SessionManager.getConnection().updateContactDb(getMyInfo());		// My Info 업데이트
			updateContact(contact, bSort);
		}
		else if(contact.hasState(DataContact.CONTACT_STATE_IGNORE))
		{
			deleteContact(contact.getUsn());
			removeMyFanContact(contact);
			removeBlockedContact(contact);
			removeHiddenContact(contact);
		}
		else
		{
			deleteContact(contact.getUsn());
			removeBlockedContact(contact);
			removeHiddenContact(contact);
			addMyFanContact(contact);
		}		
	}
	
	/**
	 * Passes false for bSort so that organizeContact does not sort once per contact; a single sort
	 * follows the loop. Any exception is printed and ends the pass, so later contacts are not
	 * organized and the final sort is skipped.
	 */
	public static void organizeContactList(List<DataContact> contactList)
	{
		try
		{
			for(DataContact contact : contactList)
			{
				organizeContact(contact,false);
			}
			
			synchronized(mListContact)
			{
				Collections.sort(mListContact);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * Puts the room at the front without a duplicate check; updateRoom is the variant that adds
	 * only absent rooms.
	 */
	public static void addRoom(DataRoom room)
	{
		SessionManager.getConnection().setRoomListDirty(false);
		mListRoom.addFirst(room);
	}	
	
	/**
	 * Adds the room only if no room with the same id exists; an existing room object is kept, not
	 * replaced.
	 */
	public static void updateRoom(DataRoom room)
	{
		if(findRoom(room.getRoomID()) == null)
		{
			mListRoom.addFirst(room);
		}
	}
	
	/**
	 * Linear scan by room id; returns null when none matches.
	 */
	public static DataRoom findRoom(String roomid)
	{
		SessionManager.getConnection().setRoomListDirty(false);

		for(DataRoom room : mListRoom)
		{
			if(room.getRoomID().equals(roomid))
			{
				return room;
			}
		}
		
		return null;
	}
	
	/**
	 * Appends to the current list without clearing it. Installed contacts each go to index 0, so
	 * their input order is reversed: installed A, B, C give [C, B, A] at the front.
	 */
	public static synchronized void setContacts(Collection<DataContact> contacts)
	{
		for(DataContact contact : contacts)
		{
			addContact(contact);
		}
	}
	
	/**
	 * Each new contact triggers its own change broadcast inside addBlockedContact, so n new
	 * contacts mean n broadcasts.
	 */
	public static void setBlockedContacts(Collection<DataContact> contacts)
	{
		for(DataContact contact : contacts)
		{
			addBlockedContact(contact);
		}
	}
	
	public static void setHiddenContacts(Collection<DataContact> contacts)
	{
		for(DataContact contact : contacts)
		{
			addHiddenContact(contact);
		}
	}

	/**
	 * Unlike addMyFanContact, entries go to the end and no broadcast is sent; a usn already
	 * present is still replaced rather than duplicated.
	 */
	public static void setMyFanContacts(Collection<DataContact> contacts)
	{
		for(DataContact contact : contacts)
		{
			if(DataContact.isMyUsn(contact.getUsn()))
			{
				continue;
			}
			synchronized (mListMyFanContact)
			{
				mListMyFanContact.remove(contact.getUsn());
				mListMyFanContact.add(contact);
			}
		}
	}
	
	// [로컬 주소록 기반 추천] 리스트 추가
	public static void addUninstallAddressContacts(DataContact contact)
	{
		if(useUninstallAddressContacts(contact))
		{
			synchronized (mListUninstallAddressContact)
			{
				contact.setProfileStatusMessage(contact.getDisplayPhoneNumber());
				contact.setAnybodyFriend(true);
				mListUninstallAddressContact.add(contact);
			}
			Collections.sort(mListUninstallAddressContact); //영어, 한글 숫자순으로 정렬
		}
	}
	
	// [로컬 주소록 기반 추천] 리스트 추가
	public static void setUninstallAddressContacts(List<DataContact> contacts)
	{
		showAddressbookFriend = PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "prefkey.show.addressbook.friend", true);
		Collections.sort(contacts); //영어, 한글 숫자순으로 정렬
		for(DataContact contact : contacts)
		{
			if(DataContact.isMyUsn(contact.getUsn()))
				continue;
			
			synchronized (mListUninstallAddressContact)
			{
				contact.setAnybodyFriend(true);
				mListUninstallAddressContact.add(contact);
			}
		}
	}
	
	// [로컬 주소록 기반 추천] 리스트 삭제
	public static void removeUninstallAddressContacts(String usn)
	{
		// Removal only happens while the feature check passes; when it fails, entries stay in the
		// list.
		if(useUninstallAddressContacts()
				&& usn != null
				&& mListUninstallAddressContact.containsKey(usn))
			mListUninstallAddressContact.remove(usn);
	}
	
	/* 설치되지 않은 연락처(추천친구)를 보유하고 있는지 여부 */
	public static boolean hasUninstallAddressContacts()
	{
		if(mListUninstallAddressContact.size() > 0)
			return true;
		
		return false;
	}
	
	// [로컬 주소록 기반 추천] 기능 사용 확인
	public static boolean useUninstallAddressContacts()
	{
		return useUninstallAddressContacts(null);
	}
	
	// [로컬 주소록 기반 추천] 기능 사용 확인
	public static boolean useUninstallAddressContacts(DataContact contact)
	{
		boolean result = false;
		
		if(Common.notificationEnabled)
		{
			boolean isTurkeyUser = !TextUtils.isEmpty(AccountManager2.getMdn())
					&& RegionManager.getInstance().getCountryIso().toUpperCase().equals("TR")
					&& RegionManager.getInstance().getContentRegion().toUpperCase().equals("TR");
			if(contact != null)
			{
				if(contact.getMdn().startsWith("+905") || contact.getMdn().startsWith("+9005"))
					result = true;
			}
			else
			{
				result = isTurkeyUser;
			}
		}
		
		return result;
	}
	
	// [로컬 주소록 기반 추천] 기능 수신동의
	public static void setShowAddressbookFriend(boolean isShow)
	{
		// Persisted under the same preference key that setUninstallAddressContacts reads back.
		showAddressbookFriend = isShow;
		
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "prefkey.show.addressbook.friend", isShow);
	}
	
	// [로컬 주소록 기반 추천] 기능 수신동의
	public static boolean showAddressbookFriend()
	{
		return showAddressbookFriend;
	}

	public static void clearContactList()
	{
		mListContact.clear();
	}
	
	public static void clearUninstallAddressList()
	{
		mListUninstallAddressContact.clear();
	}
	
	/**
	 * Clears the cached user and per-session UI state, so the next getMyInfo reloads from the
	 * database. Contact, room and member lists are left alone; clearAllContactList handles the
	 * contact lists.
	 */
	public static void clearMyInfo()
	{
		myContactInfo = null;
		
		profileId = null;
		profileIdSearch = 1;
		
		inviteContactList_title = null;
		forwardingMessageList = null;
		
		currentRoomGalleryItemList = null;
		tempGalleryFolder = null;
		fileDataList = null;
		
		hugObjList = null;
	}
	
	public static void clearRoomList()
	{
		mListRoom.clear();
	}
	
	public static void clearBlockRoomList()
	{
		mListBlockRoom.clear();
	}
	
	/**
	 * Appends without clearing, so callers replacing the list call clearBlockRoomList first;
	 * setRoomInfos works the same way.
	 */
	public static void setBlockRoomInfos(List<String> roomlist)
	{
		mListBlockRoom.addAll(roomlist);	
	}
	
	public static void setRoomInfos(List<DataRoom> roomlist)
	{
		mListRoom.addAll(roomlist);
	}
	
	/**
	 * With reset true, setInitial is called on every contact before the natural-order sort, all
	 * under the list lock.
	 */
	public static void sortContactList(boolean reset) 
	{
		synchronized(mListContact)
		{
			if(reset)
			{
				for(DataContact contactItem : mListContact)
				{
					contactItem.setInitial();
				}
			}
			
			Collections.sort(mListContact);
		}
	}
	
	public static void sortBlockRoomList()
	{
		Collections.sort(mListBlockRoom);
	}
	
	public static void sortRoomList()
	{
		Collections.sort(mListRoom);
	}
	
	/**
	 * Members are sorted with ContactComparator, while the other lists here use their natural
	 * order.
	 */
	public static synchronized void sortMemberList()
	{
		Collections.sort(mListRoomMember, new ContactComparator());
	}
	
	/**
	 * Returns a copy so callers can iterate while the room list changes.
	 */
	public static synchronized List<DataRoom> getRoomList()
	{
		return new LinkedList<DataRoom>(mListRoom);
	}
	
	/**
	 * Lists only group rooms with more than one member, while getGroupRoomListSize counts every
	 * group room; a group room with one member counts there but is not listed here.
	 */
	public static synchronized List<DataRoom> getGroupRoomList()
	{
		List<DataRoom> list = new LinkedList<DataRoom>();
		
		for(DataRoom room : mListRoom)
		{
			if(room.isGroupRoom() && room.getMemberSize()>1)
			{
				list.add(room);
			}
		}
		
		return list;
	}
	
	public static synchronized int getGroupRoomListSize()
	{	
		int nGroup = 0;
		for(DataRoom room : new LinkedList<DataRoom>(mListRoom))
		{
			if(room.isGroupRoom())
			{
				nGroup++;
			}
		}
		return nGroup;
	}
	
	static public void resetLauncherBadgeCount()
	{
		totalBadgeCount = 0;
		sendUnreadCountToLauncher(0);
	}
	
	public static void sendUnreadCountToLauncher()
	{
		sendUnreadCountToLauncher(totalBadgeCount);
	}
	
	/**
	 * Sends two broadcasts. The first caps the count at 999 and the second sends it uncapped, so
	 * 1500 goes out as 999 and as 1500.
	 */
	public static void sendUnreadCountToLauncher(int count)
	{
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count<=999?count:999);
		intent.putExtra("badge_count_package_name", "kr.co.rensafen");
		intent.putExtra("badge_count_class_name", "kr.co.rensafen.RensaFen");
		
		SessionManager.getContext().sendBroadcast(intent);
		
		// kakao home badge support
		Intent kakao_intent = new Intent("com.kakao.home.action.KAKAO_HOME_BADGE");
		kakao_intent.putExtra("PackageName", "kr.co.rensafen");
		kakao_intent.putExtra("ClassName", "kr.co.rensafen.RensaFen");
		kakao_intent.putExtra("BadgeCount", count);
		SessionManager.getContext().sendBroadcast(kakao_intent);
	}
	
	static public void setNewMyFanCount(int count){
		recommendedCount = count;
		PrefManager.getInstance().putInt(SessionManager.getContext(), "prefkey.friend.new.recommend.count", count);
	}
	
	/**
	 * Counts only contacts without a service type. The new value is read from preferences, not
	 * from recommendedCount, then increased by one and stored again.
	 */
	static public void increaseNewMyFanCount(DataContact contact){
		
		if(contact.isServiceContact() == Common.ServiceType.NO_SERVICE){
			recommendedCount = PrefManager.getInstance().getInt2(SessionManager.getContext(), "prefkey.friend.new.recommend.count", 0) + 1;
			
			PrefManager.getInstance().putInt(SessionManager.getContext(), "prefkey.friend.new.recommend.count", recommendedCount);
		}
	}
	
	/**
	 * Resets the recommendation count in memory and in preferences, then clears the friend,
	 * blocked, hidden and fan lists without locks or broadcasts. The address-book, room and member
	 * lists are not touched.
	 */
	static public void clearAllContactList(){
		
		setNewMyFanCount(0);
		
		recommendedCount = 0;       					
		
		if(mListContact != null)
			mListContact.clear();						
		
		if(mListBlockedContact != null)
			mListBlockedContact.clear();					
		
		if(mListHiddenContact != null)
			mListHiddenContact.clear();					
			
		if(mListMyFanContact != null)
			mListMyFanContact.clear();
	}
	
	static public void putLastToastMessage(DataMessage msg){
		sLastToastMessage = msg;
	}
	
	static public DataMessage getLastToastMessage(){
		return sLastToastMessage;
	}
	
	/**
	 * Loads the map from preferences on first use, sets or overwrites the key, and writes the
	 * whole map back. If the stored string fails to parse, the exception is printed, the cache
	 * stays null and nothing is saved.
	 */
	static synchronized public void saveBrandBuddyHomepage(String phoneUnique, String homepage){
		
		try{
		
			if(mBrandBuddyHomepageList == null){
			
				String listStr = PrefManager.getInstance().getString2(SessionManager.getContext(), "brandbuddy.homepage.list", "");
				if(TextUtils.isEmpty(listStr)){
					mBrandBuddyHomepageList = new JSONObject();
				}else{
					mBrandBuddyHomepageList = new JSONObject(listStr);
				}
			}
			mBrandBuddyHomepageList.put(phoneUnique, homepage);
			PrefManager.getInstance().putString(SessionManager.getContext(), "brandbuddy.homepage.list", mBrandBuddyHomepageList.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the key is absent or when loading the stored map fails.
	 */
	static synchronized public String getBrandBuddyHomepage(String phoneUnique){
		
		String homepage = null;
		
		try{
			
			if(mBrandBuddyHomepageList == null){
			
				String listStr = PrefManager.getInstance().getString2(SessionManager.getContext(), "brandbuddy.homepage.list", "");
				if(TextUtils.isEmpty(listStr)){
					mBrandBuddyHomepageList = new JSONObject();
				}else{
					mBrandBuddyHomepageList = new JSONObject(listStr);
				}
			}
			
			if(mBrandBuddyHomepageList.has(phoneUnique)){
				homepage = mBrandBuddyHomepageList.getString(phoneUnique);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return homepage;
	}
	
	/**
	 * Preferences are rewritten only when the key was present, so deleting an unknown key writes
	 * nothing.
	 */
	static synchronized public void deleteBrandBuddyHomepage(String phoneUnique){
		
		try{

			if(mBrandBuddyHomepageList == null){
			
				String listStr = PrefManager.getInstance().getString2(SessionManager.getContext(), "brandbuddy.homepage.list", "");
				if(TextUtils.isEmpty(listStr)){
					mBrandBuddyHomepageList = new JSONObject();
				}else{
					mBrandBuddyHomepageList = new JSONObject(listStr);
				}
			}
			
			if(mBrandBuddyHomepageList.has(phoneUnique)){
				mBrandBuddyHomepageList.remove(phoneUnique);
				PrefManager.getInstance().putString(SessionManager.getContext(), "brandbuddy.homepage.list", mBrandBuddyHomepageList.toString());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
