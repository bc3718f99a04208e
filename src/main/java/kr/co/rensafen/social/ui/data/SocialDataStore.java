/*
 * In-memory, process-wide state for the social (club) screens, held entirely in static fields and
 * mostly guarded by synchronized static methods that lock the class. Rooms from the server are
 * split by status into two hash lists keyed by room ID. Alarms are split into regular alarms and
 * invitation alarms, whose type is 2. Friends are split into accepted and pending users. Room and
 * alarm changes made here are forwarded to ControllerDispatcher. Invitation alarms are created or
 * renamed by updateRooms only after setAlarms has run once. The class also holds search results,
 * selection sets, per-post reply paging flags, gallery items and a privilege that is loaded on a
 * background thread.
 */
package kr.co.rensafen.social.ui.data;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.album.SharedHolders.AlbumGalleryManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.library.DataSocialReplyHashList;
import kr.co.rensafen.social.library.DataSocialRoomHashList;
import kr.co.rensafen.social.network.NetworkConnectionException;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

public class SocialDataStore {
    private static boolean initialized = false; // 초기화 되었는지 여부입니다.
    private static long latestTime = -1; // 가장 최신 시간입니다.
    /**
     * Receives rooms whose status is 0 (see updateRooms); entries are replaced by removeById
     * followed by add, so each room ID maps to the latest object received.
     */
    private static DataSocialRoomHashList joinedRooms = new DataSocialRoomHashList();
    /**
     * Receives rooms whose status is 1. Most read-state, push-setting and latest-time lookups in
     * this class search only this list.
     */
    private static DataSocialRoomHashList openRooms = new DataSocialRoomHashList();
    /**
     * Written and read directly by callers, outside any lock, like the other public static fields
     * here.
     */
    public static int currentRoomId = -1;
    public static int noticePostId = -1;
    public static boolean isSyncing = false;
    /**
     * Its first entry is read as a SocialPost by markRoomRead, and getSearchResult reads it by
     * index when mode is not 1.
     */
    public static FSearchList searchResults = new FSearchList();
    public static Hashtable<Integer, Integer> roomUnreadCounts = new Hashtable<Integer, Integer>();
    /**
     * Only the value 1 changes behaviour in this class: getSearchResult then returns pendingItem
     * instead of reading searchResults.
     */
    public static int mode = 0;
    public static boolean hasAlarmLoaded = false;
    public static boolean isRefreshing = false;
    public static String myUsn = "";
    public static LinkedHashMap<String, MediaMessage> replyListCache = new LinkedHashMap<String, MediaMessage>();
    private static DataSocialReplyHashList replyHashList = new DataSocialReplyHashList();
    public static DataSocialReplyList currentReplyList = new DataSocialReplyList();
    /**
     * Built with DataSocialReplyList's cache factory and a size argument of 20;
     * markRoomReadByReply looks up reply lists in it by reply number.
     */
    public static LruCache<DataSocialReplyList> replyListsById = new LruCache<DataSocialReplyList>(DataSocialReplyList.getCacheFactory(), 20);
    
    /*
     * Friend features
     */
    private static ArrayList<DataSocialUser> friendList = new ArrayList<DataSocialUser>();
    /**
     * Holds users with status 0, while friendList holds those with status 1; setFriendList refills
     * both lists and sorts each one.
     */
    private static ArrayList<DataSocialUser> pendingUserList = new ArrayList<DataSocialUser>();
    
    /*
     * Alarm features
     */
    private static boolean alarmsLoaded = false;
    /**
     * Holds every alarm whose type is not 2; new entries are inserted at index 0, so the most
     * recently added alarm comes first.
     */
    private static ArrayList<DataSocialAlarm> alarmList = new ArrayList<DataSocialAlarm>();
    /**
     * Holds type 2 (invitation) alarms, normally at most one per room, because addAlarm and
     * updateRooms check for an existing entry first. addInviteAlarm appends at the end, but
     * getInviteAlarms sorts before it returns the list.
     */
    private static ArrayList<DataSocialAlarm> inviteAlarmList = new ArrayList<DataSocialAlarm>();
    
    /**
     * 알람메시지를 읽음 상태로 변환합니다.
     */
    public static synchronized void markAllAlarmsRead() {
        for (DataSocialAlarm a : alarmList) {
            a.setIsRead(true);
        }
    }

    /**
     * Marks as read every alarm in both lists whose ID matches, not just the first match. An ID
     * that matches nothing leaves the lists unchanged.
     */
    public static synchronized void markAlarmsReadById(int alarmId) {
        for (DataSocialAlarm a : alarmList) {
            if (a.getAlarmId() == alarmId) {
                a.setIsRead(true);
            }
        }
        for (DataSocialAlarm i : inviteAlarmList) {
            if (i.getAlarmId() == alarmId) {
                i.setIsRead(true);
            }
        }
    }
    
    /**
     * 알람 리스트를 설정합니다.
     * 
     * @param arl 알람리스트
     */
    public static synchronized void setAlarms(List<DataSocialAlarm> arl) {
        // Replaces both lists entirely and then sets alarmsLoaded, which allows updateRooms to
        // start creating and renaming invitation alarms.
        alarmList.clear();
        inviteAlarmList.clear();
        for (DataSocialAlarm al : arl) {
            if (al.getAlarmType() != 2) {
                alarmList.add(al);
            } else {
                inviteAlarmList.add(al);
            }
        }
        // Reversal puts the last alarm of the input first, which matches addAlarm inserting new
        // alarms at index 0. The invite list instead uses DataSocialAlarm's own ordering.
        Collections.reverse(alarmList);
        Collections.sort(inviteAlarmList);
        alarmsLoaded = true;
    }

    /*
     * 해당 방에 대한 알람메시지를 읽음 처리하고 가장 최근 알람 시간을 반환합니다.
     */
    public static synchronized long markAlarmsReadByType(int roomId, int postId, int actionId, int type) {
        // The result is the largest time among the alarms marked here, or 0 if none were marked.
        // For example, two unread invites for room 5 at times 100 and 250 with type 2 give 250.
        // Each alarm that gets marked is also sent to ControllerDispatcher.submitIndex.
        long lastTime = 0;
        if (type == 2) {
            for (DataSocialAlarm a : inviteAlarmList) {
                if (!a.getIsRead() && a.getSocialRoomId() == roomId) {
                    a.setIsRead(true);
                    ControllerDispatcher.submitIndex(a.getAlarmId());
                    if (a.getTime() > lastTime) {
                        lastTime = a.getTime();
                    }
                }
            }
        } else {
            // Only unread alarms of the given room are considered. Type 0 matches alarms without a
            // reply number (-1), types 1 and 8 match the given postId, and types 6 and 7 match
            // alarms with neither a post nor a reply. Any other type marks nothing and returns 0.
            for (DataSocialAlarm a : alarmList) {
                boolean processed = false;
                if (!a.getIsRead() && a.getSocialRoomId() == roomId) {
                    if (type == 0) {
                        if (a.getSocialReplyNo() == -1) {
                            processed = true;
                        }
                    } else if (type == 1 || type == 8) {
                        if (a.getSocialPostId() == postId) {
                            processed = true;
                        }
                    } else if (type == 6 || type == 7) {
                        if (a.getSocialPostId() == -1 && a.getSocialReplyNo() == -1) {
                            processed = true;
                        }
                    }
                    
                    if (processed) {
                        a.setIsRead(true);
                        ControllerDispatcher.submitIndex(a.getAlarmId());
                        if (a.getTime() > lastTime) {
                            lastTime = a.getTime();
                        }
                    }
                }
            }
        }
        return lastTime;
    }
    
    /**
     * Refreshes time and room name on every invite alarm for the room and sets it unread again, so
     * a repeated invitation shows up as new instead of being added twice.
     */
    private static synchronized void updateInviteAlarm(DataSocialAlarm alarm) {
        for (DataSocialAlarm a : inviteAlarmList) {
            if (a.getSocialRoomId() == alarm.getSocialRoomId()) {
                a.setTime(alarm.getTime());
                a.setRoomName(alarm.getRoomName());
                a.setIsRead(false);
            }
        }
    }
    
    private static synchronized boolean hasInviteAlarmForRoom(int roomId) {
        for (DataSocialAlarm a : inviteAlarmList) {
            if (a.getSocialRoomId() == roomId) {
                return true;
            }
        }
        return false;
    }
    
    private static synchronized DataSocialAlarm findInviteAlarmForRoom(int roomId) {
        for (DataSocialAlarm a : inviteAlarmList) {
            if (a.getSocialRoomId() == roomId) {
                return a;
            }
        }
        return null;
    }
    
    /**
     * 알람메시지를 추가합니다.
     * 
     * @param a 알람메시지
     */
    public static synchronized void addAlarm(DataSocialAlarm a) {
        // Type 2 alarms are merged per room: the first one is inserted at the top, and later ones
        // only update the existing entry through updateInviteAlarm.
        if (a.getAlarmType() == 2) {
            if (!hasInviteAlarmForRoom(a.getSocialRoomId())) {
                inviteAlarmList.add(0, a);
            } else {
                updateInviteAlarm(a);
            }
        } else {
            alarmList.add(0, a);
        }
    }
    
    /**
     * Builds an unread invitation alarm locally from the room's inviter and name. If the
     * connection has no contact for the inviter, the name falls back to the unknown_user string.
     * The time is stored in seconds, cast to int. The alarm is appended to the invite list and
     * then submitted through ControllerDispatcher. Callers check hasInviteAlarmForRoom first,
     * which keeps one invite per room.
     */
    private static synchronized void addInviteAlarm(DataSocialRoom r) {
        String rname = r.getRoomName();
        DataContact inviter = SessionManager.getConnection().getContact(r.getInviteUsn());
        String uname = inviter != null ? inviter.getName() : SessionManager.getContext().getString(R.string.unknown_user);
        DataSocialAlarm al = new DataSocialAlarm();
        al.setFromUsn(r.getInviteUsn());
        al.setName(uname);
        al.setRoomName(rname);
        al.setPartialText(SessionManager.getContext().getString(R.string.club_msg_alarm_invite, uname, rname));
        al.setSocialRoomId(r.getRoomID());
        al.setAlarmType(2);
        al.setTime((int) (System.currentTimeMillis() / 1000));
        al.setContents(SessionManager.getContext().getString(R.string.club_msg_alarm_invite, uname, rname));
        al.setIsRead(false);
        inviteAlarmList.add(al);
        ControllerDispatcher.submitSocialAlarm(al);
    }

    /**
     * 리스트의 알람 개수를 반환합니다.
     * 
     * @return 알람의 개수
     */
    public static synchronized int getAlarmCount() {
        return alarmList.size();
    }
    public static synchronized int getInviteAlarmCount() {
        return inviteAlarmList.size();
    }

    /**
     * 리스트의 n번째 알람메시지를 반환합니다.
     * 
     * @return 알람 객체
     */
    public static synchronized DataSocialAlarm getAlarm(int pos) {
        // No bounds check: pos must lie in 0..getAlarmCount()-1, or ArrayList.get throws.
        // getInviteAlarm returns null instead.
        return alarmList.get(pos);
    }
    
    public static synchronized DataSocialAlarm getInviteAlarm(int pos) {
        if (pos >= 0 && pos < inviteAlarmList.size()) {
            return inviteAlarmList.get(pos);
        }
        return null;
    }

    /**
     * Sorts the live list in place and returns the list itself, not a copy, so changes made
     * through it land in the store without the class lock.
     */
    public static synchronized ArrayList<DataSocialAlarm> getInviteAlarms() {
        Collections.sort(inviteAlarmList);
        return inviteAlarmList;
    }

    public static synchronized ArrayList<DataSocialAlarm> getAlarms() {
        return alarmList;
    }
    
    /**
     * 알람메시지를 리스트에서 삭제합니다.
     * 
     * @param pos 삭제할 알람메시지
     */
    public static synchronized void removeAlarm(DataSocialAlarm pos) {
        // Chooses the list by alarm type and removes by equality. An alarm that is in neither list
        // leaves both unchanged.
        if (pos.getAlarmType() == 2) {
            inviteAlarmList.remove(pos);
        } else {
            alarmList.remove(pos);
        }
    }

    /**
     * 클럽 방ID에 해당하는 알람메시지를 삭제합니다.
     * 
     * @param roomId 클럽 방 ID
     */
    public static synchronized void removeAlarmsForRoom(int roomId) {
        try {
            // After a removal the next element shifts into index i, so i and len are both
            // decremented so that the shifted element is still examined. For example, with rooms
            // [5, 5, 7] and roomId 5, both 5s are removed and 7 remains.
            int len = alarmList.size();
            for (int i = 0; i < len; i++) {
                DataSocialAlarm a = alarmList.get(i);
                if (a.getSocialRoomId() == roomId) {
                    alarmList.remove(a);
                    i--;
                    len--;
                }
            }
            // Walking backward means that a removal only shifts entries that have already been
            // checked, so no decrement is needed here. Any exception from either loop is printed
            // and swallowed.
            for (int i = inviteAlarmList.size()-1; i >= 0; i--) {
                if (inviteAlarmList.get(i).getSocialRoomId() == roomId) {
                    inviteAlarmList.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes and returns only the first invite for the room, or null if there is none or an
     * exception was caught.
     */
    public static synchronized DataSocialAlarm removeInviteAlarmForRoom(int roomId) {
        try {
            int len = inviteAlarmList.size();
            for (int i = 0; i < len; i++) {
                if (inviteAlarmList.get(i).getSocialRoomId() == roomId) {
                    return inviteAlarmList.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 읽지 않은 알람 처리가 존재하는지 여부를 판단합니다. (true: 읽지않은 알람 처리가 존재한다.)
     * 
     * @return 읽지않은 알람존재 여부
     */
    public static synchronized boolean hasUnreadAlarm() {
        // Invitation alarms are checked first. The first unread alarm found in either list ends
        // the scan with true.
        for (DataSocialAlarm al : inviteAlarmList) {
            if (!al.getIsRead()) {
                return true;
            }
        }
        for (DataSocialAlarm al : alarmList) {
            if (!al.getIsRead()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Status 0 goes to pending and status 1 to friends. Users with any other status are dropped.
     * The input list itself is not kept.
     */
    public static synchronized void setFriendList(ArrayList<DataSocialUser> arl) {
        friendList.clear();
        pendingUserList.clear();
        for (DataSocialUser u : arl) {
            if (u.getStatus() == 0) {
                pendingUserList.add(u);
            } else if (u.getStatus() == 1) {
                friendList.add(u);
            }
        }
        Collections.sort(friendList);
        Collections.sort(pendingUserList);
    }
    
    /**
     * Searches friends only, so a pending user's level is never changed. Only the first entry with
     * a matching usn is updated, and an unknown usn does nothing.
     */
    public static synchronized void setUserLevel(String usn, int level) {
        int loc = -1;
        for (int i = 0; i < friendList.size(); i++) {
            DataSocialUser u = friendList.get(i);
            if (u != null && u.getUsn().equals(usn)) {
                loc = i;
                break;
            }
        }
        if (loc >= 0) {
            DataSocialUser u = friendList.get(loc);
            if (u != null) {
                u.setLevel(level);
            }
        }
    }
    
    public static synchronized int getFriendCount() {
        return friendList.size();
    }
    
    public static synchronized DataSocialUser getFriend(int idx) {
        return friendList.get(idx);
    }
    
    public static synchronized ArrayList<DataSocialUser> getFriends() {
        return friendList;
    }
    
	public static synchronized ArrayList<DataContact> getFriendContacts() {
		ArrayList<DataContact> list = new ArrayList<DataContact>();
        ArrayList<DataSocialUser> ul = getFriends();
        // This local variable hides the static field of the same name; the value used here comes
        // from DataContainer.
        String myUsn = DataContainer.getMyUsn();
        for (DataSocialUser sc : ul) {
        	// The user's own entry is skipped, and so is any friend whose usn has no contact on
        	// the current connection, so the result can be shorter than the friend list.
        	if (!sc.getUsn().equals(myUsn)) {
	            DataContact dc = SessionManager.getConnection().getContact(sc.getUsn());
				if (dc != null) {
					list.add(dc);
				}
        	}
        }
        return list;
	}
    
    public static synchronized ArrayList<DataSocialUser> getPendingUsers() {
        return pendingUserList;
    }
    
    /**
     * Removes at most one entry: the first match among friends, or, only when no friend matches,
     * the first match among pending users.
     */
    public static synchronized void removeUser(String usn) {
        int idx = -1;
        for (int i = 0; i < friendList.size(); i++) {
            DataSocialUser u = friendList.get(i);
            if (u != null && u.getUsn().equals(usn)) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            friendList.remove(idx);
        } else {
            idx = -1;
            for (int i = 0; i < pendingUserList.size(); i++) {
                DataSocialUser u = pendingUserList.get(i);
                if (u != null && u.getUsn().equals(usn)) {
                    idx = i;
                    break;
                }
            }
            if (idx >= 0) {
                pendingUserList.remove(idx);
            }
        }
    }
    
    /**
     * false marks the room data as not loaded, so the next refreshRooms loads it again.
     */
    public static synchronized void setEnabled(boolean enabled) {
        initialized = enabled;
    }

    public static synchronized void clearUsers() {
        friendList.clear();
        pendingUserList.clear();
    }
    
    public static synchronized void refreshRooms(boolean force) {
        // The comparison is taken before updateRooms can recompute latestTime. If the value was
        // exactly 30100 on entry, latestTime ends as -1 whatever updateRooms set.
        boolean resetLatestTime = latestTime == 30100L;
        // Rooms are reloaded from the session connection only when forced or after
        // setEnabled(false). After a reload the open rooms are re-sorted and
        // MessageDispatcher.requestRoomsAll is called.
        if (force || !initialized) {
            updateRooms(SessionManager.getConnection().getSocialRooms());
            sortRooms();
            initialized = true;
            MessageDispatcher.requestRoomsAll();
        }
        if (resetLatestTime) {
            latestTime = -1;
        }
    }
    
    /**
     * Bitwise test against the open room's push setting. For example, setting 6 (binary 110) with
     * alarmSetting 2 gives true, and with alarmSetting 1 gives false. A room that is not open
     * gives false.
     */
    public static synchronized boolean isPushEnabled(int roomId, int alarmSetting) {
        DataSocialRoom r = getOpenRoom(roomId);
        if (r != null) {
            int setting = r.getPushNotification();
            if ((setting & alarmSetting) != 0) {
                return true;
            }
        }
        return false;
    }
    
    public static synchronized void sortRooms() {
        Collections.sort(openRooms);
    }
    
    /**
     * A null list changes nothing, not even latestTime. Rooms with a status other than 0 or 1 are
     * skipped.
     */
    public static synchronized void updateRooms(ArrayList<DataSocialRoom> arl) {
        if (arl != null) {
            for (DataSocialRoom r : arl) {
                if (r.getStatus() == 0) {
                    if (joinedRooms.containsKey(r.getRoomID())) {
                        // Before an existing status 0 room is replaced, a rename is pushed into
                        // its invitation alarm (room name, both message texts) and sent through
                        // submitTriple. This happens only once alarms have been loaded.
                        if (alarmsLoaded 
                                && !joinedRooms.searchId(r.getRoomID()).getRoomName().equals(r.getRoomName())) {
                            DataSocialAlarm a = findInviteAlarmForRoom(r.getRoomID());
                            if (a != null) {
                                String rname = r.getRoomName();
                                a.setRoomName(rname);
                                a.setPartialText(SessionManager.getContext().getString(R.string.club_msg_alarm_invite, a.getName(), rname));
                                a.setContents(SessionManager.getContext().getString(R.string.club_msg_alarm_invite, a.getName(), rname));
                                ControllerDispatcher.submitTriple(a.getAlarmId(), rname, a.getPartialText(), a.getContents());
                            }
                        }
                        joinedRooms.removeById(r.getRoomID());
                        joinedRooms.add(r);
                    } else {
                        // The invite is created only when add returns true, alarms have been
                        // loaded, and the room has no invite yet. This keeps one invitation per
                        // room.
                        if (joinedRooms.add(r) && alarmsLoaded && !hasInviteAlarmForRoom(r.getRoomID())) {
                            addInviteAlarm(r);
                        }
                    }
                } else if (r.getStatus() == 1) {
                    if (openRooms.containsKey(r.getRoomID())) {
                        openRooms.removeById(r.getRoomID());
                    }
                    openRooms.add(r);
                }
            }
            // Recomputed from openRooms alone, so changes to joined rooms affect latestTime only
            // through refreshRooms.
            updateLatestTime();
        }
    }
    
    /**
     * msg lists room IDs and arl the room data received. Open and joined rooms are dropped
     * locally, with counts and alarms cleared, unless their ID is in msg and arl either lacks the
     * ID or gives it the other list's status. The result is true only when every ID in msg was
     * kept locally or appears in arl. Leftover IDs are logged as NoSync.
     */
    public static synchronized boolean syncRooms(int[] msg, List<DataSocialRoom> arl) {
        DataSocialRoomHashList ial = new DataSocialRoomHashList();
        ial.addAll(arl);
        HashSet<Integer> s = new HashSet<Integer>();
        StringBuilder sb = new StringBuilder();
        for (int id = 0; id < msg.length; id++) {
            s.add(msg[id]);
            sb.append(msg[id]).append(",");
        }
        DebugLog.logToFile("SOCIAL_ROOM_SYNC", "IdList = " + sb.toString());
        StringBuilder arlssb = new StringBuilder();
        // tl starts as a copy of the open rooms and ends as the set to drop: IDs removed from tl
        // here are kept in openRooms.
        DataSocialRoomHashList tl = new DataSocialRoomHashList();
        tl.addAll(openRooms);
        for (int id = 0; id < msg.length; id++) {
            int accountId = msg[id];
            if (tl.containsKey(accountId)) {
                if (!ial.containsKey(accountId) || ial.searchId(accountId).getStatus() != 0) {
                    tl.removeById(accountId);
                    s.remove(accountId);
                }
            }; 
        }
        // Removing from openRooms while iterating tl is allowed because tl is a separate copy.
        for (DataSocialRoom r : tl) {
            openRooms.removeById(r.getRoomID());
            ControllerDispatcher.submitCount(r.getRoomID());
            removeAlarmsForRoom(r.getRoomID());
        }
        tl.clear();
        tl.addAll(joinedRooms);
        for (int id = 0; id < msg.length; id++) {
            int accountId = msg[id];
            if (tl.containsKey(msg[id])) {
                if (!ial.containsKey(accountId) || ial.searchId(accountId).getStatus() != 1) {
                    tl.removeById(msg[id]);
                    s.remove(accountId);
                }
            }; 
        }
        for (DataSocialRoom r : tl) {
            joinedRooms.removeById(r.getRoomID());
            ControllerDispatcher.submitCount(r.getRoomID());
            removeAlarmsForRoom(r.getRoomID());
            // Dropped joined rooms also get submitStatus, which dropped open rooms do not.
            ControllerDispatcher.submitStatus(r.getRoomID());
        }
        // IDs supplied in arl count as synced even if the room was dropped above.
        for (DataSocialRoom r : ial) {
            s.remove(r.getRoomID());
            arlssb.append(r.getRoomID()).append(",");
        }
        DebugLog.logToFile("SOCIAL_ROOM_SYNC", "arl = " + arlssb.toString());
        StringBuilder sb2 = new StringBuilder();
        if (s.size() != 0) {
            for (Object l : s) {
                sb2.append((Integer) l).append(",");
            }
            DebugLog.logToFile("SOCIAL_ROOM_SYNC", "NoSync" + sb2.toString());
            return false;
        }
        return true;
    }

    public static synchronized void clearRooms() {
        // Iterates over copies, because removeById changes the list that is being walked. Each
        // room's count and alarms are cleared as well.
        for (DataSocialRoom room : new ArrayList<DataSocialRoom>(openRooms)) {
            openRooms.removeById(room.getRoomID());
            ControllerDispatcher.submitCount(room.getRoomID());
            removeAlarmsForRoom(room.getRoomID());
        }
        for (DataSocialRoom room : new ArrayList<DataSocialRoom>(joinedRooms)) {
            joinedRooms.removeById(room.getRoomID());
            ControllerDispatcher.submitCount(room.getRoomID());
            removeAlarmsForRoom(room.getRoomID());
        }
    }

    /**
     * Only open rooms are updated; an ID that is not an open room is ignored.
     */
    public static synchronized void setRoomReadState(int accountId, long lastReadTime, boolean needsSync) {
        DataSocialRoom room = openRooms.searchId(accountId);
        if (room != null) {
            room.setLastUpdateTime(lastReadTime);
            room.setReadCheck(needsSync);
        }
    }

    /**
     * 클럽 방의 개수를 반환합니다.
     * 
     * @return 클럽 방의 개수
     */
    public static synchronized int getOpenRoomCount() {
        return openRooms.size();
    }
    
    public static synchronized ArrayList<DataSocialRoom> getOpenRooms() {
        return openRooms;
    }

    public static synchronized void addOpenRoom(DataSocialRoom room) {
        // Appends without checking for an existing ID, unlike updateOpenRoom, and re-sorts the
        // whole list.
        openRooms.add(room);
        Collections.sort(openRooms);
    }

    public static synchronized void removeOpenRoom(int accountId) {
        if (openRooms.searchId(accountId) != null) {
            openRooms.removeById(accountId);
        }
    }

    /**
     * Despite the parameter name, the lookup is by room ID, not by position; getJoinedRoom works
     * the same way.
     */
    public static synchronized DataSocialRoom getOpenRoom(int pos) {
        return openRooms.searchId(pos);
    }

    /**
     * Replaces the room by ID without re-sorting, so the replaced room ends up wherever add puts
     * it.
     */
    public static synchronized void updateOpenRoom(DataSocialRoom room) {
        openRooms.removeById(room.getRoomID());
        openRooms.add(room);
    }
    
    public static synchronized long updateLatestTime() {
        // Takes the largest room time among open rooms. 0 is turned into -1, so an empty list or
        // rooms whose times are all 0 yield -1. For example, times 100 and 300 give 300.
        long ltime = 0;
        for (DataSocialRoom r : openRooms) {
            long time = r.getTime();
            if (ltime < time) {
                ltime = time;
            }
        }
        if (ltime == 0) {
            ltime = -1;
        }
        latestTime = ltime;
        return latestTime;
    }
    
    public static synchronized long getLatestTime() {
        return latestTime;
    }
    
    public static synchronized void setLatestTime(long latestTime) {
        SocialDataStore.latestTime = latestTime;
    }

    public static synchronized void closeAllRooms() {
        for (DataSocialRoom r : openRooms) {
            r.isOpen = false;
        }
    }

    /**
     * The read time is the later of the room's last update and the timestamp of the first search
     * result, which is cast to SocialPost. For example, 500 and 800 give 800. The room is then
     * flagged, the change is dispatched and latestTime is recomputed.
     */
    public static synchronized void markRoomRead(int accountId) {
        DataSocialRoom r = getOpenRoom(accountId);
        if (r != null) {
            long time = r.getLastUpdateTime();
            SocialPost p = (SocialPost) searchResults.get(0);
            if (p != null && p.getTimestamp() > time) {
                time = p.getTimestamp();
            }
            SocialDataStore.setRoomReadState(r.getRoomID(), time, true);
            ControllerDispatcher.submitLongFlag(r.getRoomID(), time, true);
            SocialDataStore.updateLatestTime();
        }
    }
    
    /**
     * Uses the time of the last reply in the cached list for replyNo when that is later than the
     * room's last update. Unlike markRoomRead it does not recompute latestTime.
     */
    public static synchronized void markRoomReadByReply(int accountId, int replyNo) {
        DataSocialRoom r = getOpenRoom(accountId);
        if (r != null) {
            long time = r.getLastUpdateTime();
            DataSocialReplyList replyList = replyListsById.get(replyNo);
            if (replyList != null && !replyList.isEmpty()) {
                DataSocialReply s = replyList.get(replyList.size() - 1);
                if (s != null && s.getTime() > time) {
                    time = s.getTime();
                }
            }
            SocialDataStore.setRoomReadState(r.getRoomID(), time, true);
            ControllerDispatcher.submitLongFlag(r.getRoomID(), time, true);
        }
    }
    
    /**
     * Never moves the read time backward: for example, ltime 90 against a last update of 120 keeps
     * 120.
     */
    public static synchronized void markRoomReadAt(int accountId, long ltime) {
        DataSocialRoom r = getOpenRoom(accountId);
        if (r != null) {
            long time = r.getLastUpdateTime();
            if (ltime > time) {
                time = ltime;
            }
            SocialDataStore.setRoomReadState(r.getRoomID(), time, true);
            ControllerDispatcher.submitLongFlag(r.getRoomID(), time, true);
        }
    }

    public static synchronized void restoreRoomStates(List<DataSocialRoom> list) {
        if (list != null) {
            for (DataSocialRoom r : list) {
                restoreRoomState(r);
            }
        }
    }

    /**
     * Copies the stored room's read flag and push setting onto the incoming object. If the
     * incoming room was updated later, it becomes unread, e.g. stored 100 read with incoming 150
     * gives unread. Rooms that are not open pass through unchanged.
     */
    public static synchronized void restoreRoomState(DataSocialRoom r) {
        DataSocialRoom room = openRooms.searchId(r.getRoomID());
        if (room != null) {
            r.setReadCheck(room.isReadCheck);
            if (r.getLastUpdateTime() > room.getLastUpdateTime()) {
                r.isReadCheck = false;
            }
            r.setPushNotification(room.getPushNotification());
        }
    }

    /**
     * Returns 1 as soon as one open room has its read check cleared, otherwise 0; hasUnreadRooms
     * turns this into a boolean.
     */
    public static synchronized int hasUnreadRoom() {
        for (DataSocialRoom r : openRooms) {
            if (!r.isReadCheck) {
                return 1;
            }
        }
        return 0;
    }
    
    public static synchronized ArrayList<DataSocialRoom> getJoinedRooms() {
        return joinedRooms;
    }

    /**
     * Removes by room ID only when the ID is present; an absent ID is a no-op.
     */
    public static synchronized void removeJoinedRoom(int accountId) {
        if (joinedRooms.searchId(accountId) != null) {
            joinedRooms.removeById(accountId);
        }
    }

    public static synchronized DataSocialRoom getJoinedRoom(int pos) {
        return joinedRooms.searchId(pos);
    }

    public static boolean hasUnreadRooms() {
        return 1 <= hasUnreadRoom();
    }

    /*
     * Search Features
     */
    public static FSearchList searchResultsAlt = new FSearchList();
    public static String lastSearchText = "";
    public static boolean isSearchEnabled = true;

    public static synchronized void clearSearchResults() {
        searchResults.clear();
    }
    
    public static synchronized void removeSearchResult(SocialPost p) {
        searchResults.remove(p);
    }
    
    /*
     * Privilege features
     */
    private static DataSocialPrivilege privilege = null;
    /**
     * 0 means no room is cached. The static initializer sets it to 0 while creating an empty
     * privilege, so privilege is never null after class load.
     */
    private static int privilegeRoomId = 0;
    
    public static DataSocialPrivilege getPrivilege() {
        return privilege;
    }
    
    /**
     * Returns immediately. The result reaches the callback on the loader thread, not on the
     * caller's thread.
     */
    public static void loadPrivilege(int roomId, boolean force, ResultCallback callback) {
        PrivilegeLoader loader = new PrivilegeLoader(roomId, force, callback);
        loader.start();
    }
    
    public static void initPrivilege() {
        privilege = new DataSocialPrivilege();
        privilegeRoomId = 0;
    }
    
    static class PrivilegeLoader extends Thread {
        
        int roomId;
        boolean forceRefresh;
        ResultCallback callback;
        
        public PrivilegeLoader(int roomId, boolean forceRefresh, ResultCallback callback) {
            this.roomId = roomId;
            this.forceRefresh = forceRefresh;
            this.callback = callback;
        }
        
        public void run() {
            int resultCode = 0;
            DataSocialPrivilege p = null;
            // Because privilegeRoomId stays 0 until a forced load succeeds, this condition is true
            // for every call made before then, so such calls always fetch.
            if (forceRefresh || privilege == null || privilegeRoomId == 0 || roomId != privilegeRoomId) {
                if (DataContainer.getMyInfo() != null) {
                    try {
                        p = SocialApi.getInstance().getPrivilege(roomId, DataContainer.getMyInfo().getUsn());
                    } catch (NetworkConnectionException e) {
                        resultCode = -10000;
                    }
                } else {
                    p = new DataSocialPrivilege();
                }
            } else {
                p = privilege;
            }
            // On a failed fetch the caller receives the previously cached privilege. The code is
            // -10000 after a network exception and -1 when the API returned null.
            if (p == null) {
                p = privilege;
                if (resultCode == 0) {
                    resultCode = -1;
                }
            }
            // Only successful forced loads update the cache, so a non-forced load for another room
            // fetches again every time.
            if (forceRefresh && resultCode == 0) {
                privilege = p;
                privilegeRoomId = roomId;
            }
            if (callback != null) {
                callback.onResult(resultCode, p, null);
            }
            super.run();
        }
    }
    
    public static HashSet<String> selectedUsns = new HashSet<String>();
    public static HashSet<Integer> selectedIds = new HashSet<Integer>();
    
    public static HashSet<Integer> friendSelectedIds = new HashSet<Integer>();
    public static HashSet<Integer> otherSelectedIds = new HashSet<Integer>();
    
    /**
     * Clears both selection sets at once; selectedUsns and selectedIds are left untouched.
     */
    public static void clearFriendSelection() {
        friendSelectedIds.clear();
        otherSelectedIds.clear();
    }
    
    public static boolean isFriendSelected(Integer uid) {
        return friendSelectedIds.contains(uid);
    }
    
    public static boolean isOtherSelected(Integer uid) {
        return otherSelectedIds.contains(uid);
    }
    
    /**
     * HashSet semantics: selecting an ID that is already selected or deselecting one that is
     * absent changes nothing.
     */
    public static void setFriendSelected(Integer uid, boolean selected) {
        if (selected) {
            friendSelectedIds.add(uid);
        } else {
            friendSelectedIds.remove(uid);
        }
    }
    
    public static void setOtherSelected(Integer uid, boolean selected) {
        if (selected) {
            otherSelectedIds.add(uid);
        } else {
            otherSelectedIds.remove(uid);
        }
    }
    
    /**
     * Post id of the club's announcement (notice) post; -1 when there is none.
     */
    public static int announcePostId = -1;
    /**
     * Post IDs that still have older replies to load. Each of these three sets is changed only
     * through its own synchronized setter below.
     */
    private static HashSet<Integer> postsWithMoreReplies = new HashSet<Integer>();
    private static HashSet<Integer> postsLoadingReplies = new HashSet<Integer>();
    private static HashSet<Integer> postsWithHiddenMedia = new HashSet<Integer>();

    /**
     * Whether the post's only item is hidden (type 5, marked by markMediaHidden while binding).
     */
    public static synchronized boolean isLadderPost(int postId) {
        return postsWithHiddenMedia.contains(postId);
    }

    public static synchronized void markMediaHidden(int postId) {
        // Entries are only ever added here; no method in this class removes a post from this set.
        postsWithHiddenMedia.add(postId);
    }

    /**
     * Whether older replies of the post are left to load (set after each reply page).
     */
    public static synchronized boolean hasMoreReplies(int postId) {
        return postsWithMoreReplies.contains(postId);
    }

    public static synchronized void setHasMoreReplies(int postId, boolean more) {
        if (more) {
            postsWithMoreReplies.add(postId);
        } else {
            postsWithMoreReplies.remove(postId);
        }
    }

    /**
     * Whether a reply page of the post is being loaded.
     */
    public static synchronized boolean isLoadingReplies(int postId) {
        return postsLoadingReplies.contains(postId);
    }

    public static synchronized void setLoadingReplies(int postId, boolean loading) {
        if (loading) {
            postsLoadingReplies.add(postId);
        } else {
            postsLoadingReplies.remove(postId);
        }
    }

    /**
     * SparseIntArray.get returns 0 for a room with no stored state, so 0 doubles as the default
     * state.
     */
    public static SparseIntArray roomStates = new SparseIntArray(16);
    public static HashSet<Integer> visibleIds = new HashSet<Integer>();
    
    public static int getRoomState(int roomId) {
        return roomStates.get(roomId);
    }
    
    public static void setRoomState(int roomId, int state) {
        roomStates.put(roomId, state);
    }
    
    /**
     * Clears the room states and the visible-room set together.
     */
    public static void resetRoomStates() {
        roomStates.clear();
        clearVisible();
    }
    
    public static boolean isVisible(int roomId) {
        return visibleIds.contains(roomId);
    }
    
    public static void addVisible(int roomId) {
        visibleIds.add(roomId);
    }
    
    public static void clearVisible() {
        visibleIds.clear();
    }
    
    public static String sharedText = null;
    
    public static void setMode(int mode) {
        SocialDataStore.mode = mode;
    }
    
    public static boolean isModeOne() {
        return mode == 1;
    }
    
    private static SocialPost pendingItem;
    
    public static void setPendingItem(SocialPost p) {
        pendingItem = p;
    }
    
    /**
     * In mode 1, idx is ignored and the single pendingItem is returned. Otherwise the entry is
     * looked up by idx in searchResults and cast to SocialPost.
     */
    public static SocialPost getSearchResult(int idx) {
        if (isModeOne()) {
            return pendingItem;
        } else {
            return (SocialPost) searchResults.search(idx);
        }
    }

    public static SocialRoomReadChecker getReadChecker() {
        return SocialRoomReadChecker.getInstance();
    }

    /*
     * A special class for read check operations.
     */
    public static class SocialRoomReadChecker {
        
        /**
         * Created lazily by getInstance on first use and reused afterwards.
         */
        public static SocialRoomReadChecker instance;
        
        public static SocialRoomReadChecker getInstance() {
            if (instance == null) {
                instance = new SocialRoomReadChecker();
            }
            return instance;
        }
        
        /**
         * In spite of its name, this clears the read check, flagging the room as unread, when the
         * room's last update is older than ltime. For example, 100 against 200 flags it and
         * returns true. A room that is not open returns false.
         */
        public boolean markRoomReadIfOlder(int roomId, long ltime) {
            boolean marked = false;
            DataSocialRoom r = getOpenRoom(roomId);
            if (r != null) {
                if (r.getLastUpdateTime() < ltime) {
                    r.setReadCheck(false);
                    marked = true;
                }
            }
            return marked;
        }
        
    }
    
    /*
     * Gallery items
     */
    private static ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();

    public static String lastGalleryText = "";
    /**
     * -1 is the start value of this field and of lastGalleryIndex.
     */
    public static long lastGalleryTime = -1;
    public static int lastGalleryIndex = -1;
    static {
        // Runs once at class load, before any privilege method is called, so getPrivilege starts
        // out with an empty privilege instead of null.
        initPrivilege();
    }
    
    /**
     * Appends every item in the given order to the local list. The whole list is then handed once
     * to AlbumGalleryManager, but only when it has items. A null list changes nothing.
     */
    public static void addGalleryItems(GalleryItemList list) {
        if (list != null) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                GalleryItem item = list.get(i);
                long timestamp = item.getTime();
                if (i == 0) {
                    if (galleryItems.isEmpty()) {
                        if (AppClock.yearOf(System.currentTimeMillis() / 1000) != AppClock.yearOf(timestamp)) {
                        }
                    } else {
                        long lastTime = galleryItems.get(galleryItems.size()-1).getTime();
                        if (AppClock.yearOf(lastTime) <= AppClock.yearOf(timestamp)
                                && AppClock.yearOf(System.currentTimeMillis() / 1000) == AppClock.yearOf(timestamp)
                                && AppClock.yearOf(lastTime) == AppClock.yearOf(timestamp)
                                && AppClock.monthOf(lastTime) > AppClock.monthOf(timestamp)) {
                        }
                    }
                } else {
                    long lastTime = list.get(i-1).getTime();
                    if (AppClock.yearOf(lastTime) <= AppClock.yearOf(timestamp)
                            && AppClock.yearOf(System.currentTimeMillis() / 1000) == AppClock.yearOf(timestamp)
                            && AppClock.yearOf(lastTime) == AppClock.yearOf(timestamp)
                            && AppClock.monthOf(lastTime) > AppClock.monthOf(timestamp)) {
                    }
                }
                galleryItems.add(item);
            }
            if (len > 0) {
                AlbumGalleryManager.addItems(list);
            }
        }
    }
    /**
     * Clears the local items and the album manager's items together so that the two stay
     * consistent.
     */
    public static void clearGalleryItems() {
        galleryItems.clear();
        AlbumGalleryManager.clearItems();
    }
    public static int getGalleryItemCount() {
        return galleryItems.size();
    }
    public static GalleryItem getGalleryItem(int pos) {
        // Returns null for a position at or past the end; pos must not be negative, or
        // ArrayList.get throws.
        return pos < getGalleryItemCount() ? galleryItems.get(pos) : null;
    }
    public static ArrayList<GalleryItem> getGalleryItems() {
        return galleryItems;
    }
}
