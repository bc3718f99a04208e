/*
 * Models one chat room as a serializable value: identity, title, type, a bitmask of state flags,
 * the latest message, member usns and per-room theme values. Rooms sort newest first by an action
 * time, which the constructors and setLastMessage take from the latest message's date. Titles are
 * built on demand from the member list through SessionManager's contact lookups. Club group rooms
 * take their name from SocialDataStore instead. Member-list methods synchronize on the room
 * object, and getDefaultTitleName also locks the list itself while it iterates.
 */
package kr.co.rensafen.ui.data;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.file.FileManager;

public class DataRoom implements Serializable, Comparable<DataRoom> {

    /**
     * A fixed value lets serialized rooms be read back while the fields stay compatible.
     */
    private static final long serialVersionUID = -4496515739001041869L;
    // =========================Type of room==================================

    public static final int MessageTypeOneOnOne = 0;
    public static final int MessageTypeGroup = 1;

    /**
     * set the max number of room join memebers.
     */
    public static final int MEMBER_LIMITATION = 300;
    public static final int MEMBER_CLUB_GROUP_LIMITATION = 300;


    /**
     * Each state flag is a single bit combined in _state by addState and removeState and tested by
     * isAddedState. RoomStateAvailable is zero, so it adds no bit. The two alarm flags sit in the
     * same nibble, which isAlarmAllowed masks with 0xF0.
     */
    public static final int RoomStateAvailable = 0x00000000;
    public static final int RoomStateNotAvailable = 0x00000001;
    public static final int RoomStateAlarmAllow = 0x00000010;
    public static final int RoomStateAlarmBlock = 0x00000020;
    public static final int RoomStateTitleChanged = 0x00000100;
    public static final int RoomStateAlreadyEntered = 0x00001000;
    public static final int RoomStateAnyBodyMode = 0x00002000;
    public static final int RoomStateBrandBuddyMode = 0x00004000;
    public static final int RoomStateAnybodyReceived = 0x00020000;
    public static final int RoomStateEmptyGroupChat = 0x00040000;
    public static final int RoomStateFavorite = 0x00010000;
    public static final int RoomStateClickToChatMode = 0x00080000;
    public static final int RoomStateShowEtcNotice = 0x00200000;

    // =====================Essential Data Member===========================
    /**
     * Database ID
     */
    private int _ID;
    /**
     * Server side room id
     */
    private String _roomID;
    /**
     * Server side room name
     */
    private String _title;
    /**
     * Room type. One on One / Group chat
     */
    private int _type;
    /**
     * Room state
     */
    private int _state;
    /**
     * Latest message
     */
    private DataMessage _lastMessage;


    /**
     * USN of members of this room
     */
    private List<String> _usnOfMembers;

    // ========================Add-on data member=============================
    /**
     * Count of unread messages
     */
    private int _notificationCount;
    /**
     * _readTime starts at 0 and _readSendTime at the server time when the object is built;
     * afterwards only their setters change them.
     */
    private long _readTime;
    private long _readSendTime;

    /**
     * Time used for sorting rooms.
     */
    private long _actionTime;
    /**
     * A theme value of -1 (the DEFAULT_ constants) means no room-specific choice, and
     * clearRoomTheme restores that value.
     */
    private int _roomFontSize;
    private int _roomPattern;
    private int _roomBalloon;
    // ====================Default mode setting Data Member===========
    public static final int DEFAULT_ROOM_FONT = -1;
    public static final int DEFAULT_ROOM_PATTERN = -1;
    public static final int DEFAULT_ROOM_BALLOON = -1;

    // =====================Assistance Data Member===========================
    /**
     * Force tag for preview mode.
     */
    private boolean _previewMode = false;
    private boolean _previewModeFront = false;

    /**
     * this is for anybody end time.
     */
    private long mExpiredTimeForAnybody = -1;

    private boolean isChecked = false;

    private String _noticeMessage;
    private int _lastReadMessageID;
    /**
     * Stays -1 unless the first constructor or setCreatedTime sets it; the second constructor
     * leaves it at -1.
     */
    private long _createdTime = -1;

    private String _roomInviter;

    /**
     * Builds a new room with an empty synchronized member list and default theme values; group
     * rooms start flagged as empty group chats.
     */
    public DataRoom(int ID, String roomID, String title, int type, int state, DataMessage lastMessage) {
        _ID = ID;
        _roomID = roomID;
        _title = title;
        _type = type;
        _state = state;
        if (_type == MessageTypeGroup) {
            addState(RoomStateEmptyGroupChat);
        }
        _lastMessage = lastMessage;
        _usnOfMembers = Collections.synchronizedList(new LinkedList<String>());
        _notificationCount = 0;
        _readTime = 0L;
        // Long.parseLong throws NumberFormatException if the server time string is not a plain
        // integer.
        _readSendTime = Long.parseLong(AppClock.getServerTimeString());

        // With a latest message, the action time is its date times 10. Without one, a one-on-one
        // room gets the current local time minus 1 and a group room gets 0. A group room at 0
        // sorts after every room with a positive time in compareTo's newest-first order, and
        // getActionTimeToString shows it as "".
        if (_lastMessage != null) {
            _actionTime = _lastMessage.getDate() * 10L;
        } else {
            if (_type != MessageTypeGroup) {
                _actionTime = (AppClock.serverToLocalTime(AppClock.getServerTime()));
                _actionTime -= 1;
            } else {
                _actionTime = 0;
            }
        }

        _roomFontSize = DEFAULT_ROOM_FONT;
        _roomPattern = DEFAULT_ROOM_PATTERN;
        _roomBalloon = DEFAULT_ROOM_BALLOON;
        // The created time is current milliseconds divided by 10, e.g. 1234567 ms gives 123456.
        _createdTime = Calendar.getInstance().getTimeInMillis() / 10L;
        DebugLog.info("hatti.tictocbox.createtime", "room create time : " + _createdTime);
    }

    /**
     * Restores a room from stored values. Unlike the other constructor, it does not add
     * RoomStateEmptyGroupChat, keeps the given unread count and leaves _createdTime at -1.
     */
    public DataRoom(int ID, String roomID, String title, int type, int state, DataMessage lastMessage, int notificationCount,
                    int lastReadMessageID, long actionTime) {
        _ID = ID;
        _roomID = roomID;
        _title = title;
        _type = type;
        _state = state;
        _lastMessage = lastMessage;
        _usnOfMembers = Collections.synchronizedList(new LinkedList<String>());
        _notificationCount = notificationCount;
        _readTime = 0L;
        _readSendTime = Long.parseLong(AppClock.getServerTimeString());

        if (_lastMessage != null) {
            // For SYSTEM content, a positive stored action time wins over the message date.
            if (actionTime > 0 && _lastMessage.getContentType() == DataMessage.CONTENT_TYPE_SYSTEM) {
                _actionTime = actionTime;
            } else {
                _actionTime = _lastMessage.getDate() * 10L;
            }
        } else {
            // Same fallback as the first constructor when there is no latest message.
            if (_type != MessageTypeGroup) {
                _actionTime = (AppClock.serverToLocalTime(AppClock.getServerTime()));
                _actionTime -= 1;
            } else {
                _actionTime = 0;
            }
        }

        _lastReadMessageID = lastReadMessageID;

        _roomFontSize = DEFAULT_ROOM_FONT;
        _roomPattern = DEFAULT_ROOM_PATTERN;
        _roomBalloon = DEFAULT_ROOM_BALLOON;
    }

    /**
     * Returns "" for action time 0. Otherwise it compares the time with midnight at the start of
     * today: an earlier time is formatted as a medium date, and a time today or later as a locale
     * time. For example, yesterday 23:00 gives a date and today 09:00 gives a clock time.
     */
    public String getActionTimeToString() {
        if (_actionTime == 0) {
            return "";
        } else {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(_actionTime);

            if (cal.after(c)) {
                return DateFormats.dateMedium.format(Long.valueOf(c.getTimeInMillis()));
            } else {
                return DateFormats.localeTimeFormat.format(Long.valueOf(c.getTimeInMillis()));
            }
        }
    }

    public long getActionTime() {
        return _actionTime;
    }

    public long getReadSendTime() {
        return _readSendTime;
    }

    public void setReadSendTime(long readTime) {
        _readSendTime = readTime;
    }

    public long getReadTime() {
        return _readTime;
    }

    public void setReadTime(long readTime) {
        _readTime = readTime;
    }

    public int getNotificationCount() {
        return _notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        _notificationCount = notificationCount;
    }

    public void setTitle(String title) {
        _title = title;
    }

    /**
     * A null or empty title resets _title to the generated member-name title and clears the
     * changed flag. Otherwise the title is stored and flagged as changed only if it differs from
     * that generated default, so entering the default name again counts as unchanged.
     */
    public void setTitle(String title, boolean isTitleChanged) {
        if (TextUtils.isEmpty(title)) {
            setTitleChanged(false);
            setTitleDefault();
        } else {
            setTitle(title);
            if (title.equals(getDefaultTitleName())) {
                setTitleChanged(false);
            } else {
                setTitleChanged(true);
            }

        }
    }

    /**
     * Group rooms: a club group room shows the SocialDataStore room name. When the club id or
     * social room is missing, it falls back to the default member title, which also overwrites
     * _title. Other group rooms return _title. One-on-one rooms resolve the title as the comments
     * below describe.
     */
    public String getTitle() {

        String title = "";

        if (1 == _type) {
            if (isClubGroupRoom()) {
                int clubId = getClubId();
                DataSocialRoom dataClubRoom = SocialDataStore.getOpenRoom(clubId);

                if (clubId == -1 || dataClubRoom == null) {
                    setTitleDefault();
                    title = _title;
                } else {
                    title = dataClubRoom.getRoomName();
                }
            } else {
                title = _title;
            }
        } else {
            // Anybody and click-to-chat rooms keep their own title
            if (isAnyBodyMode() || isClickToChatMode()) {
                title = _title;
            } else {
                // A contact without INSTALLED is shown as the unknown user, the same as a missing
                // contact.
                if (_usnOfMembers.size() == 0) {
                    title = SessionManager.getContext().getString(R.string.unknown_user);
                } else {
                    // In a one-on-one room, the partner is the first member usn.
                    DataContact contact = SessionManager.getConnection().getContactByUsn(_usnOfMembers.get(0));
                    if (contact != null && contact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
                        title = contact.getName();
                    } else {
                        title = SessionManager.getContext().getString(R.string.unknown_user);
                    }

                }

            }
        }

        return title;

    }

    /**
     * set database primary id for room object.
     * 
     * @param ID - room id.
     */
    public void setID(int ID) {
        _ID = ID;
    }

    /**
     * get database id.
     * 
     * @return database primary key id.
     */
    public int getID() {
        return _ID;
    }

    /**
     * set last read message id. this id is message id.
     * 
     * @param lastReadMessageID - message id.
     */
    public void setLastReadMessageID(int lastReadMessageID) {
        _lastReadMessageID = lastReadMessageID;
    }

    /**
     * get last read message id.
     * 
     * @return - message id.
     */
    public int getLastReadMessageID() {
        return _lastReadMessageID;
    }

    /**
     * This message id is kept apart from _lastReadMessageID; this class only stores and returns
     * it.
     */
    public void setLoadLastReadMessageID(int loadMessageID) {
        _load_lastReadMessageID = loadMessageID;
    }

    public int getLoadLastReadMessageID() {
        return _load_lastReadMessageID;
    }

    private int _load_lastReadMessageID;

    /**
     * A linear scan that is true when any member usn equals usn; the lock is on the room object,
     * not on the list.
     */
    public synchronized boolean isContainsUsn(String usn) {
        boolean isContais = false;

        for (String m : _usnOfMembers) {
            if (m.equals(usn)) {
                isContais = true;
            }
        }


        return isContais;
    }

    public boolean isGroupRoom() {
        return _type == MessageTypeGroup;

    }

    /**
     * A group room whose id contains "_99"; getClubId parses the number that follows it.
     */
    public boolean isClubGroupRoom() {
        return isGroupRoom() && _roomID.contains("_99");
    }

    public int getClubId() {
        return isClubGroupRoom() ? getClubId(_roomID) : -1;
    }

    public boolean isPrivateRoom() {
        return _type == MessageTypeOneOnOne;

    }

    /**
     * True when the room id equals the user's own usn.
     */
    public boolean isMyRoom() {
        return _roomID.equals(DataContainer.getMyUsn());
    }

    /**
     * Returns the internal list itself, so changes a caller makes through it alter the room's
     * members.
     */
    public synchronized List<String> getMemberUsns() {
        return _usnOfMembers;
    }

    /**
     * Gives one contact per member usn, in list order. A usn with no known contact gets a blank
     * placeholder DataContact, so the result size equals getMemberSize.
     */
    public synchronized List<DataContact> getMembers() {
        List<DataContact> members = new LinkedList<DataContact>();
        for (int i = 0; i < _usnOfMembers.size(); i++) {
            DataContact contact = getMember(i);
            if (contact == null) {
                contact = new DataContact(false, 0, "", "", "", "", "", 0, 0L, "", "", "");
            }
            members.add(contact);
        }
        return members;
    }

    /**
     * Returns null when the index is past the end; otherwise the connection's contact for that
     * usn, which may itself be null.
     */
    public synchronized DataContact getMember(int index) {
        return (_usnOfMembers != null && _usnOfMembers.size() > index) ? SessionManager.getConnection()
            .getContactByUsn(_usnOfMembers.get(index))
            : null;
    }

    /**
     * Skips null contacts and usns already present. In group rooms it also skips the user's own
     * usn, so the list there holds only other users.
     */
    public synchronized void addMember(DataContact member) {
        if (member != null && !_usnOfMembers.contains(member.getUsn())) {
            if (_type == MessageTypeGroup) {
                String usn = member.getUsn();
                String myusn = DataContainer.getMyInfo().getUsn();
                if (!myusn.equals(usn)) {
                    _usnOfMembers.add(member.getUsn());
                }
            } else {
                _usnOfMembers.add(member.getUsn());
            }

        }
    }

    /**
     * Only duplicates are skipped here; unlike the contact overload, the own usn is not filtered.
     */
    public synchronized void addMember(String usn) {

        if (!_usnOfMembers.contains(usn)) {
            _usnOfMembers.add(usn);

        }
    }

    public synchronized void addMembers(List<DataContact> user) {
        if (user != null) {
            for (DataContact member : user) {
                addMember(member);
            }
        }
    }

    public synchronized int getMemberSize() {
        return _usnOfMembers.size();
    }

    public synchronized boolean removeMember(String usn) {
        return _usnOfMembers.remove(usn);
    }

    public synchronized void clearMember() {
        _usnOfMembers.clear();
    }

    /**
     * Sorts only lists of at most MEMBER_LIMITATION (300) usns, putting members with a non-default
     * profile image first; longer lists keep their order.
     */
    public void sortMembers() {
        if (_usnOfMembers.size() <= MEMBER_LIMITATION)
            Collections.sort(_usnOfMembers, new MemberProfileComparator(this));

    }

    public void setLastMessage(DataMessage message) {
        setLastMessage(message, true);
    }

    /**
     * When isSortTime is set and both messages are non-null, the new message replaces the current
     * one only if its date is equal or later. In every other case it is assigned as given,
     * including null.
     */
    public void setLastMessage(DataMessage message, boolean isSortTime) {
        if (_lastMessage != null && message != null && isSortTime) {
            // Only one message can be latest
            if (message.getDate() >= _lastMessage.getDate())
                _lastMessage = message;
        } else {
            _lastMessage = message;
        }

        // for action time
        if (_lastMessage != null) {
            if (_actionTime <= 0 || _lastMessage.getContentType() != DataMessage.CONTENT_TYPE_SYSTEM)
                _actionTime = _lastMessage.getDate() * 10L;
        }
    }

    public DataMessage getLastMessage() {
        return _lastMessage;
    }

    public void setNoticeMessage(String msg) {
        _noticeMessage = msg;
    }

    public String getNoticeMessage() {
        return _noticeMessage;
    }

    public void setType(int type) {
        _type = type;
    }

    public int getType() {
        return _type;
    }

    public void setRoomID(String roomID) {
        _roomID = roomID;
    }

    public String getRoomID() {
        return _roomID;
    }

    public void setState(int state) {
        _state = state;
    }

    public int getState() {
        return _state;
    }

    public void setRoomFontSize(int fontSize) {
        _roomFontSize = fontSize;
    }

    public void setRoomPattern(int pattern) {
        _roomPattern = pattern;
    }

    public void setRoomBalloon(int balloon) {
        _roomBalloon = balloon;
    }

    public int getRoomFont() {
        return _roomFontSize;
    }

    public int getRoomPattern() {
        return _roomPattern;
    }

    public int getRoomBalloon() {
        return _roomBalloon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Joins member usns with ":" and drops the trailing separator, e.g. [a, b] gives "a:b". An
     * empty list, or any exception, gives "".
     */
    public synchronized String toStringMembers() {
        String members = "";

        try {
            if (_usnOfMembers != null && _usnOfMembers.size() != 0) {
                StringBuilder string = new StringBuilder();

                for (String usn : _usnOfMembers) {
                    string.append(usn + ":");
                }

                members = string.substring(0, string.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


        return members;
    }

    // ============================ROOM STATE METHOD


    public boolean isAlarmAllowed() {
        // True only when, within the alarm nibble, the allow bit is set and the block bit is not.
        // A state with neither bit set gives false.
        return ((_state & 0xF0) == RoomStateAlarmAllow);
    }

    /**
     * The opposite flag is cleared before the new one is set, so at most one of the two alarm bits
     * is ever on after this call.
     */
    public void setAlarm(boolean allow) {
        if (allow) {
            _state &= ~RoomStateAlarmBlock;
            _state |= RoomStateAlarmAllow;
        } else {
            _state &= ~RoomStateAlarmAllow;
            _state |= RoomStateAlarmBlock;
        }
    }

    public boolean isTitleChanged() {
        return isAddedState(RoomStateTitleChanged);
    }

    /**
     * set whether the room title has been changed.
     * 
     * @param title : <code>true</code>, the title has been changed.
     */
    public void setTitleChanged(boolean title) {
        if (title) {
            addState(RoomStateTitleChanged);
        } else {
            removeState(RoomStateTitleChanged);
        }
    }

    /**
     * return room flag of entering room.
     * 
     * @return Entered room T/F
     */
    public boolean isAlreadyEntered() {
        return isAddedState(RoomStateAlreadyEntered);
    }

    /**
     * set room flag of entering room
     * 
     * @param title : <code>true</code>, already on the room. <code>false</code> not on the room.
     */
    public void setAlreadyEntered(boolean title) {
        if (title) {
            addState(RoomStateAlreadyEntered);
        } else {
            removeState(RoomStateAlreadyEntered);
        }
    }
    public boolean isFavorite() {
        return isAddedState(RoomStateFavorite);
    }

    /**
     * set Flag for favorite
     * 
     * @param title : <code>true</code>, favorite room. <code>false</code> not a favorite room.
     */
    public void setFavorite(boolean title) {
        if (title) {
            addState(RoomStateFavorite);
        } else {
            removeState(RoomStateFavorite);
        }
    }

    public boolean isAnyBodyMode() {
        return isAddedState(RoomStateAnyBodyMode);
    }

    /**
     * Set Any body flag
     * 
     * @param title : <code>true</code> any body mode.
     */
    public void setAnyBodyMode(boolean title) {
        // Turning the mode on also sets the etc-notice flag; turning it off leaves that flag as it
        // was.
        if (title) {
            addState(RoomStateAnyBodyMode);
            setVislbieEtcNotice(true);
        } else {
            removeState(RoomStateAnyBodyMode);
        }
    }

    public boolean isClickToChatMode() {
        return isAddedState(RoomStateClickToChatMode);
    }

    public void setClickToChatMode(boolean isClickToChatMode) {
        if (isClickToChatMode) {
            addState(RoomStateClickToChatMode);
        } else {
            removeState(RoomStateClickToChatMode);
        }
    }

    public boolean isBrandBuddyBodyMode() {
        return isAddedState(RoomStateBrandBuddyMode);
    }

    /**
     * Set Brand Buddy flag
     * 
     * @param title : <code>true</code> brand buddy mode.
     */
    public void setBrandBuddyBodyMode(boolean title) {
        // As with anybody mode, enabling also sets the etc-notice flag and disabling does not
        // clear it.
        if (title) {
            addState(RoomStateBrandBuddyMode);
            setVislbieEtcNotice(true);
        } else {
            removeState(RoomStateBrandBuddyMode);
        }
    }

    public boolean isAnyBodyReceived() {
        return isAddedState(RoomStateAnybodyReceived);
    }

    public void setAnyBodyReceived(boolean title) {
        if (title) {
            addState(RoomStateAnybodyReceived);
        } else {
            removeState(RoomStateAnybodyReceived);
        }
    }

    /**
     * Returns false when no expiry is set (-1). Otherwise it is true once the expiry is before the
     * current server time, e.g. expiry 1000 with server time 1500 gives true.
     */
    public boolean isAnyBodyEnd() {
        return mExpiredTimeForAnybody != -1 && (mExpiredTimeForAnybody - AppClock.getServerTime()) < 0L ? true : false;
    }

    private void addState(int state) {
        _state |= state;
    }

    private void removeState(int state) {
        _state &= ~state;
    }

    /**
     * True only when every bit of the given mask is set in _state.
     */
    private boolean isAddedState(int state) {
        return (_state & state) == state ? true : false;
    }

    public void setPreviewMode(boolean previewMode) {
        _previewMode = previewMode;
    }

    public boolean isPreviewMode() {
        return _previewMode;
    }

    public void setPreviewModeFront(boolean frontMode) {
        _previewModeFront = frontMode;
    }

    public boolean isPreviewModeFront() {
        return _previewModeFront;
    }

    /**
     * Only group rooms carry this flag: for a one-on-one room it reads false, and
     * setEmptyGroupChat and setNotEmptyGroupChat change nothing.
     */
    public boolean isEmptyGroupChat() {
        return isGroupRoom() ? isAddedState(RoomStateEmptyGroupChat) : false;
    }

    public void setNotEmptyGroupChat() {
        if (isGroupRoom()) {
            if (isAddedState(RoomStateEmptyGroupChat)) {
                removeState(RoomStateEmptyGroupChat);
            }
        }
    }

    public void setEmptyGroupChat() {
        if (isGroupRoom()) {
            if (!isAddedState(RoomStateEmptyGroupChat)) {
                addState(RoomStateEmptyGroupChat);
            }

        }
    }

    public void setTitleDefault() {
        _title = getDefaultTitleName();
    }

    /**
     * Joins every member's name with commas, in list order, using the unknown-user string for usns
     * without a contact, then removes the last comma. A result longer than 40 characters is cut to
     * its first 37 plus "...", giving exactly 40. A room with no members gets the no-member
     * string.
     */
    public String getDefaultTitleName() {
        StringBuilder tmp = new StringBuilder();
        String title = null;


        if (_usnOfMembers.size() == 0) {
            title = SessionManager.getContext().getString(R.string.group_chat_title_nomember);
        } else {

            // Iterating a synchronized list requires holding the list's own lock. If a
            // ConcurrentModificationException occurs, it is caught and the names gathered so far
            // are kept.
            synchronized (_usnOfMembers) {
                try {
                    for (String usn : _usnOfMembers) {
                        DataContact contact = SessionManager.getConnection().findContactByUsn(usn);
                        if (contact == null) {
                            tmp.append(SessionManager.getContext().getString(R.string.unknown_user)).append(",");
                        } else {
                            tmp.append(contact.getName()).append(",");
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }

            tmp.deleteCharAt(tmp.length() - 1);

            if (tmp.length() > 40) {
                title = tmp.substring(0, 37) + "...";
            } else {
                title = tmp.toString();
            }
        }


        return title;
    }

    /**
     * Resets font, pattern and balloon to -1, and deletes the room's background image
     * "<roomID>.jpg" together with its media store entry. This happens only when a value is
     * non-default or the file exists, and the method returns whether it happened.
     */
    public boolean clearRoomTheme() {
        synchronized (this) {

            String nameFmt = _roomID + ".jpg";
            String filePath = StorageDirectories.getBackgroundDirectory() + nameFmt;

            File file = new File(filePath);

            boolean isClear = false;

            if (_roomFontSize != -1 || _roomPattern != -1 || _roomBalloon != -1 || file.exists()) {
                _roomFontSize = -1;
                _roomPattern = -1;
                _roomBalloon = -1;

                file.delete();

                Uri uri = FileManager.getMediaUriForFile(SessionManager.getContext(), file);

                if (uri != null) {
                    SessionManager.getContext().getContentResolver().delete(uri, null, null);
                }
                isClear = true;
            }

            return isClear;
        }
    }

    /*
     * Sort by action time
     */
    @Override
    public int compareTo(DataRoom another) {
        // Newest first: the larger action time sorts earlier, e.g. 200 against 100 returns -1, and
        // equal times return 0.
        if (getActionTime() > another.getActionTime())
            return -1;
        if (getActionTime() < another.getActionTime())
            return 1;
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataRoom [_ID=");
        sb.append(_ID);
        sb.append(", _roomID=");
        sb.append(_roomID);
        sb.append(", _title=");
        sb.append(_title);
        sb.append(", _type=");
        sb.append(_type);
        sb.append(", _state=");
        sb.append(_state);
        sb.append(", _lastMessage=");
        sb.append(_lastMessage);
        sb.append(", _members=");
        sb.append(_usnOfMembers);
        sb.append(", _notificationCount=");
        sb.append(_notificationCount);
        sb.append(", _readTime=");
        sb.append(_readTime);
        sb.append(", _readSendTime=");
        sb.append(_readSendTime);
        sb.append(", _actionTime=");
        sb.append(_actionTime);
        sb.append(", _noticeMessage=");
        sb.append(_noticeMessage);
        sb.append(", _lastReadMessageID=");
        sb.append(_lastReadMessageID);
        sb.append("]");

        return sb.toString();
    }

    public long getExpiredTimeForAnybody() {
        return mExpiredTimeForAnybody;
    }

    public void setExpiredTimeForAnybody(long mExpiredTimeForAnybody) {
        this.mExpiredTimeForAnybody = mExpiredTimeForAnybody;
    }

    public void setCreatedTime(long time) {
        _createdTime = time;
    }

    public long getCreatedTime() {
        return _createdTime;
    }

    /**
     * Parses the text after the first "_99" as an integer, e.g. "u1_99123" gives 123. An empty id,
     * a missing marker or a suffix that is not an integer gives -1.
     */
    public static int getClubId(String roomId) {
        int clubId = -1;

        if (!org.apache.commons.lang3.StringUtils.isEmpty(roomId) && roomId.contains("_99")) {
            String _99IncludedString = roomId.substring(roomId.indexOf("_99") + "_99".length());

            try {
                clubId = Integer.parseInt(_99IncludedString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return clubId;
    }

    /**
     *
     * @param isShow true: 보여줌, false : 가려줌
     */
    public void setVislbieEtcNotice(boolean isShow) {
        if (isShow) {
            addState(RoomStateShowEtcNotice);
        } else {
            removeState(RoomStateShowEtcNotice);
        }
    }

    public boolean isVislbieEtcNotice() {
        return isAddedState(RoomStateShowEtcNotice);
    }

    /**
     * Group rooms: the part of the room id before the first "_", e.g. "u1_99123" gives "u1"; a
     * group id without "_" makes substring throw. One-on-one rooms: the room id itself.
     */
    public String getRoomCreator() {
        String roomCreator = "";
        if (isGroupRoom()) {
            int index = _roomID.indexOf("_");
            roomCreator = _roomID.substring(0, index);
        } else {
            roomCreator = _roomID;
        }
        return roomCreator;
    }

    /**
     * Group rooms return the inviter stored by setRoomInver, which is null until set; one-on-one
     * rooms return the room id.
     */
    public String getRoomInviter() {
        return isGroupRoom() ? _roomInviter : _roomID;
    }

    public void setRoomInver(String inviter) {
        this._roomInviter = inviter;
    }
}
