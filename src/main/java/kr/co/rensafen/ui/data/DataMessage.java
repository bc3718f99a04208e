/*
 * Models one chat message: ids, room, sender, type codes, content, send and read state, and an
 * optional media object built lazily from the content. getProtocolMessage turns a message into its
 * wire string. Most protocol message types send _content unchanged. The default path builds
 * "M:room:date:code:" and appends content, which media types take from their media object, with
 * srcPath and serverFileName stripped from the JSON. compareTo sorts by getCompareString, which
 * puts a state prefix before the date. The static mLastSendMessageTime, shared by all instances,
 * keeps send dates strictly rising through setDate(..., true).
 */
package kr.co.rensafen.ui.data;

import java.io.Serializable;
import java.util.Date;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class DataMessage implements Serializable, Comparable < DataMessage > {
    /**
     * Same value as the initial _groupChatUnReadCount.
     */
    public static final int DEFAULT_GROUP_UNREAD_COUNT = Integer.MAX_VALUE;
    
    public static final int MESSAGE_READ_MARK_BOUNDARY = 10;

    private final static long serialVersionUID = 1L;
    /**
     * Shared by every instance. setDate(..., true) reads it and raises it so that no two sent
     * messages get the same or a decreasing date.
     */
    private static long mLastSendMessageTime = 0L;
   
    public static final int MESSAGE_TYPE_DEFAULT = 0x0000;
    /**
     * Equal to MESSAGE_TYPE_DEFAULT, so both select the same switch branches.
     */
    public static final int MESSAGE_TYPE_ONE_ON_ONE = 0x0000;
    public static final int MESSAGE_TYPE_GROUP = 0x0010;
    public static final int MESSAGE_TYPE_GROUP_CREATE = 0x0020;
    public static final int MESSAGE_TYPE_GROUP_INVITE = 0x0030;
    public static final int MESSAGE_TYPE_GROUP_EXIT = 0x0040;
    public static final int MESSAGE_TYPE_GROUP_OTHER_EXIT = 0x0080;
    public static final int MESSAGE_TYPE_PROTOCOL_N = 0x0100;
    public static final int MESSAGE_TYPE_PROTOCOL_P = 0x00D0;
    public static final int MESSAGE_TYPE_PROTOCOL_K = 0x00F0;
    public static final int MESSAGE_TYPE_PROTOCOL_J = 0x00E0;
    public static final int MESSAGE_TYPE_PROTOCOL_L = 0x0300;
    public static final int MESSAGE_TYPE_PROTOCOL_R = 0x00C0;
    public static final int MESSAGE_TYPE_PROTOCOL_S = 0x00B0;
    /**
     * W and D share 0x00B0 with S, so in getProtocolMessage they take the S branch.
     */
    public static final int MESSAGE_TYPE_PROTOCOL_W = 0x00B0;
    public static final int MESSAGE_TYPE_PROTOCOL_D = 0x00B0;
    public static final int MESSAGE_TYPE_PROTOCOL_SD = 0x0C00;
    public static final int MESSAGE_TYPE_PROTOCOL_F = 0x00A0;
    public static final int MESSAGE_TYPE_PROTOCOL_MOD = 0x0D00;
    public static final int MESSAGE_TYPE_PROTOCOL_Q = 0x0A00;
    public static final int MESSAGE_TYPE_PROTOCOL_STARN = 0x0E10;

    public static final int MESSAGE_TYPE_PROTOCOL_n = 0x0400;

    public static final int MESSAGE_UNREAD_DEFAULT = 0;
    /**
     * makeSureReadMsg checks for this value and keeps such a message marked unread.
     */
    public static final int MESSAGE_UNREAD_FOREVER = 9011;

    public static final int MESSAGE_STATE_COMPLETED = 1;
    public static final int MESSAGE_STATE_UNKOWN = 2;
    public static final int MESSAGE_STATE_FORCE_UNKOWN = 3;
    /**
     * The negative states, together with MESSAGE_STATE_UNKOWN, get the "b" sort prefix in
     * getCompareString when the sender is the current user.
     */
    public static final int MESSAGE_STATE_PENDING = -2;
    public static final int MESSAGE_STATE_MEDIA_SENDED   = -3;
    
    public static final int MESSAGE_TYPE_PROTOCOL_Q_SMALL = 0x0B00;    
    public static final int MESSAGE_TYPE_PROTOCOL_H_SMALL = 0x3000;
    public static final int MESSAGE_TYPE_PROTOCOL_T_SMALL = 0x0F00;

    public static final int MESSAGE_TYPE_PROTOCOL_DUMMY = 0x0200;
    public static final int MESSAGE_TYPE_PROTOCOL_BANG = 0x0E00;
    public static final int MESSAGE_TYPE_PROTOCOL_ANYBODY_INFO = 0x1000;
    public static final int MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT  = 0x2000;
    public static final int MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT = 0x4000;
    public static final int MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT = 0x10000;
    public static final int MESSAGE_TYPE_PROTOCOL_WAS = 0x8000;

    public final static int CONTENT_STATE_NOTHING = 1;
    public final static int CONTENT_STATE_THUMBNAIL = 2;
    public final static int CONTENT_STATE_PROGRESS = 3;
    public final static int CONTENT_STATE_ORIGINAL = 4;
    public final static int CONTENT_STATE_NOT_FOUND = 5;
    public final static int CONTENT_STATE_STICKER_ERROR = 6;
    public final static int CONTENT_STATE_STICKER_DOWNLOAD = 7;

    public final static int CONTENT_TYPE_TEXT = 0;
    public final static int CONTENT_TYPE_IMAGE = 1;
    public final static int CONTENT_TYPE_SYSTEM = 2;
    public final static int CONTENT_TYPE_AUDIO = 3;
    public final static int CONTENT_TYPE_MAP  = 4;
    public final static int CONTENT_TYPE_CONTACT = 5;
    public final static int CONTENT_TYPE_VIDEO = 6;
    public final static int CONTENT_TYPE_RICH_TEXT = 7;
    public final static int CONTENT_TYPE_STICKER = 9;
    public final static int CONTENT_TYPE_PLUGIN = 10;
    public final static int CONTENT_TYPE_LONG_TEXT = 20;
    public final static int CONTENT_TYPE_NOTICE = 11;
    public final static int CONTENT_TYPE_MVOIP = 12;
    public final static int CONTENT_TYPE_WEB = 14;
    public final static int CONTENT_TYPE_STICKER_GIF = 15;
    public final static int CONTENT_TYPE_MARK_READ = 16;
    public final static int CONTENT_TYPE_VAS = 17;
    public final static int CONTENT_TYPE_HTTP_VIDEO = 24;
    public final static int CONTENT_TYPE_PICASA = 23;
    public final static int CONTENT_TYPE_PC = 25;
    public final static int CONTENT_TYPE_TICTOC_LINK = 40;
    public final static int CONTENT_TYPE_UNKNOWN_MESSAGE = 255;

    public final static int CONTENT_TYPE_ANYBODY_END = 35;
    public final static int CONTENT_TYPE_STICKER_SELF = 33;
    public final static int CONTENT_TYPE_ANYBODY_TEMP_USN = 37;
    public final static int CONTENT_TYPE_ANYBODY_SYSTEM = 36;
    public final static int CONTENT_TYPE_ANYBODY_SEND_SMS_CHAT = 38;
    public final static int CONTENT_TYPE_ANYBODY_SEND_SMS_INVITATION = 39;
    

    /**
     * Set by the constructor: a positive messageID is kept; otherwise the connection supplies the
     * next id.
     */
    private int _ID = 0;
    private String _roomID = null;
    private int _messageType = 0;
    protected int _contentType = 0;
    /**
     * The constructor overwrites this default with the letter getContentTypeCode gives for the
     * content type.
     */
    protected char _storedContentType = 'T';
	/**
	 * Holds the sender usn: setSenderUsn and getSenderUsn read and write it, and getCompareString
	 * compares it with the user's own usn.
	 */
	private String _phoneNumber = null;
	private int _sendState;
	/**
	 * Zero until the first isMissingMessage call on a pending message stamps it. Nothing in this
	 * class resets it.
	 */
	private long _missingTime = 0;
	private long _expiredTime = 0;
    
	/**
	 * Treats a pending message as missing once it has stayed pending past a timeout that depends
	 * on its content type: 7 s for text, contact and rich text, 300 s for image, video, long text,
	 * map and audio, and 10 s otherwise. Example: a text message first checked at t=0 ms stamps
	 * _missingTime; a check at t=8000 ms returns true because 8000 > 7000. Any other state returns
	 * false at once.
	 */
	public boolean isMissingMessage() {
		if(_state != MESSAGE_STATE_PENDING){
			return false;
		}

		if(_missingTime == 0){
			_missingTime = System.currentTimeMillis();
		}

        int keepTime = 1000 * 10;
		switch(_contentType){
		case CONTENT_TYPE_TEXT:
		case CONTENT_TYPE_CONTACT:
		case CONTENT_TYPE_RICH_TEXT:
		    keepTime = 1000 * 7;
		    break;
		case CONTENT_TYPE_IMAGE:
		case CONTENT_TYPE_VIDEO:
		case CONTENT_TYPE_LONG_TEXT:
		case CONTENT_TYPE_MAP:
		case CONTENT_TYPE_AUDIO:
		    keepTime = 1000 * 300;
		    break;
		}
		
		long current = System.currentTimeMillis();
		// Strictly greater, so a check exactly at the timeout still returns false.
		if(current - _missingTime > keepTime){
			return true;
		}
		
		return false;
	}
	private String _name = null;
	private String _content = null;
	private long _date = 0L;
	private String _profileImageName = null;
	private long _fileID = -1;
    private long _postingMilliTime = 0;

	public void setSenderUsn(String senderUsn) {
		_phoneNumber = senderUsn;
	}
	
	public String getSenderUsn() {
		return _phoneNumber;
	}
	
	/**
	 * Despite the parameter name, this stores the message content, which getContent,
	 * getRawProtocolString and initMedia read.
	 */
	public void setContent(String senderUsn) {
		_content = senderUsn;
	}

	/**
	 * Defaults to true until setIsLocalFile changes it.
	 */
	private boolean _isLocalFile = true;
	
	public boolean isLocalMedia() {
		return _isLocalFile;
	}
	
	public void setIsLocalFile(boolean isLocal) {
		_isLocalFile = isLocal;
	}
	
	public long getPostingMilliTime() {
	    return _postingMilliTime;
	}
	
	public void setPostingMilliTime(long postingMilliTime) {
	    _postingMilliTime = postingMilliTime;
	}

	/**
	 * For VAS content, the media object gets the byte length of the header string (in the platform
	 * default charset) already built by getProtocolMessage. Every other type falls through to
	 * getContent().
	 */
	protected String getContent(String roomIdSubTypeString) {
		String value;

		switch(_contentType) {
		case CONTENT_TYPE_VAS:
            int headerLength = roomIdSubTypeString.getBytes().length;
            value = getMedia().getContent(headerLength);
			break;
		default:
			value = getContent();
			break;
		}		

		return value;
	}

	/**
	 * Each media type listed below has a class in initMedia, so getMedia() builds one from
	 * _content on first use and its content is returned. Every other type returns _content as
	 * stored.
	 */
	public String getContent() {
		String value = "";

		switch(_contentType) {
	    default:
			value = _content;
			break;
		case CONTENT_TYPE_IMAGE:
		case CONTENT_TYPE_VIDEO:		
		case CONTENT_TYPE_MAP:
		case CONTENT_TYPE_CONTACT:
		case CONTENT_TYPE_AUDIO:
		case CONTENT_TYPE_PC:
		case CONTENT_TYPE_VAS:
		case CONTENT_TYPE_LONG_TEXT:
		case CONTENT_TYPE_WEB:
		case CONTENT_TYPE_TICTOC_LINK:
			value = getMedia().getContent();
			break;
		}

		return value;
	}
	
	public String getRawProtocolString() {
	    // The stored _content is returned unless StringUtils.isEmpty(_content) holds; only then is it rebuilt
	    // through getContent().
	    if(!StringUtils.isEmpty(_content)) {
	        return _content;
	    } else {
	        return getContent();
	    }
	}

	/**
	 * The check reads _media directly, so it never triggers lazy media creation. Only a message
	 * that already has media, whose delivery went through the server file path, is marked read
	 * when it reaches MEDIA_SENDED.
	 */
	public void setState(int state) {
		_state = state;
		
		if(_media != null && _state == MESSAGE_STATE_MEDIA_SENDED && _media.isServerFileDelivery) {
		    MessageDispatcher.markMessageRead(this);
		}
	}

	public int getState() {
		return _state;
	}
	
	public void setExpiredTime(long expiredTime) {
		_expiredTime = expiredTime;
	}

	/**
	 * Builds the string sent to the server. Most protocol message types pass _content through
	 * unchanged, ANYBODY_CHAT and DUMMY build their own strings, and every other message type,
	 * including ordinary one-on-one and group messages, takes the default branch.
	 */
	public String getProtocolMessage() {
		String originMessage = "";

		switch(_messageType) {
		case MESSAGE_TYPE_PROTOCOL_n:
		    originMessage = _content;
		    break;
		case MESSAGE_TYPE_PROTOCOL_L:
			originMessage = _content;			
			break;
		case MESSAGE_TYPE_PROTOCOL_N:
			originMessage = _content;
			break;
		case MESSAGE_TYPE_PROTOCOL_J:
			originMessage = _content;
			break;
		case MESSAGE_TYPE_PROTOCOL_K:
			originMessage = _content;
			break;
		case MESSAGE_TYPE_PROTOCOL_P:
            originMessage = _content;
			break;
		case MESSAGE_TYPE_PROTOCOL_R:
			originMessage = _content;
			break;

		case MESSAGE_TYPE_PROTOCOL_S:
			originMessage = _content;
			break;
		case MESSAGE_TYPE_PROTOCOL_SD:
			originMessage = _content;
			break;

        case MESSAGE_TYPE_PROTOCOL_F:
            originMessage = _content;
            break;	
			
 		case MESSAGE_TYPE_PROTOCOL_Q:
 			originMessage = _content;
 			break;			
 			
 		case MESSAGE_TYPE_PROTOCOL_Q_SMALL:
			originMessage = _content;
			break;

		case MESSAGE_TYPE_PROTOCOL_T_SMALL:
			originMessage = _content;
			break;

 		case MESSAGE_TYPE_PROTOCOL_H_SMALL:
 			originMessage = _content;
 			break;

 		case MESSAGE_TYPE_PROTOCOL_MOD:
 			originMessage = _content;
 			break;
            
 		case MESSAGE_TYPE_PROTOCOL_STARN:
 			originMessage = _content;
 			break;

 		case MESSAGE_TYPE_PROTOCOL_BANG:
			originMessage = _content;
			break;

 		case MESSAGE_TYPE_PROTOCOL_ANYBODY_INFO:
                originMessage = _content;
            break;

 		case MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT:
            // Wraps the content with the current server time, room id and _expiredTime, which
            // defaults to 0 unless setExpiredTime was called.
            originMessage = "!:A:M:" + AppClock.getServerTimeString() + ":" + this._roomID + ":Y0:T:" + this._expiredTime + ":" + this._content;
			break;

 		case MESSAGE_TYPE_PROTOCOL_DUMMY:
 		    // _content is ignored; only the server time is sent.
 		    originMessage = "k:t:" + AppClock.getServerTimeString();
 		    break;

 		case MESSAGE_TYPE_PROTOCOL_WAS:
            originMessage = _content;
            break;
			
		default :
            // Content types without a letter in getContentTypeCode produce a space here.
            char contentTypeChar = getContentTypeCode(_contentType);
			// Example: room "r1", date 123 and text content "hi" give "M:r1:123:T:hi".
			String headerMessage = "M:" + _roomID + ":" + _date + ":";
			headerMessage += contentTypeChar + ":";

			String contentMessage = getContent(headerMessage);

			// Text and rich text are sent as they are. Other types are parsed as JSON; on a
			// JSONException the stack trace is printed and the content is sent unchanged.
			if(_contentType != CONTENT_TYPE_TEXT && _contentType != CONTENT_TYPE_RICH_TEXT){
				try {
					JSONObject jsonContent = new JSONObject(contentMessage);
					boolean bMakeNewContent = false;
					if(jsonContent.has("srcPath")){
						bMakeNewContent = true;
						jsonContent.remove("srcPath");
					}
					if(jsonContent.has("serverFileName")){
						bMakeNewContent = true;
						jsonContent.remove("serverFileName");
					}
					// Re-serializes only when a key was removed, so untouched JSON keeps its
					// original text and key order.
					if(bMakeNewContent){
						contentMessage = jsonContent.toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			originMessage = headerMessage + contentMessage;
			break;
		}

		return originMessage;
	}

	/**
	 * Maps the 17 listed content types to one-letter codes. Any other type, such as
	 * CONTENT_TYPE_SYSTEM, gives ' ', which getContentTypeNumber turns into
	 * CONTENT_TYPE_UNKNOWN_MESSAGE, so such a type does not survive a round trip.
	 */
	static public char getContentTypeCode(int contentType) {
        int rawCode = 0;
        switch(contentType) {
            case DataMessage.CONTENT_TYPE_AUDIO: rawCode = 'A'; break;
            case DataMessage.CONTENT_TYPE_CONTACT: rawCode = 'C'; break;
            case DataMessage.CONTENT_TYPE_MAP: rawCode = 'M'; break;
            case DataMessage.CONTENT_TYPE_NOTICE: rawCode = 'N'; break;
            case DataMessage.CONTENT_TYPE_IMAGE: rawCode = 'I'; break;
            case DataMessage.CONTENT_TYPE_VIDEO: rawCode = 'V'; break;
            case DataMessage.CONTENT_TYPE_WEB: rawCode = 'W'; break;
            case DataMessage.CONTENT_TYPE_TEXT: rawCode = 'T'; break;
            case DataMessage.CONTENT_TYPE_LONG_TEXT: rawCode = 'L'; break;
            case DataMessage.CONTENT_TYPE_RICH_TEXT: rawCode = 'R'; break;
            case DataMessage.CONTENT_TYPE_STICKER: rawCode = 'S'; break;
            case DataMessage.CONTENT_TYPE_STICKER_GIF: rawCode = 'G'; break;
            case DataMessage.CONTENT_TYPE_VAS: rawCode = '3'; break;
            case DataMessage.CONTENT_TYPE_MVOIP: rawCode = 'O'; break;
            case DataMessage.CONTENT_TYPE_PC: rawCode = 'F'; break;
            case DataMessage.CONTENT_TYPE_STICKER_SELF: rawCode = 'P'; break;
            case DataMessage.CONTENT_TYPE_TICTOC_LINK: rawCode = 'K'; break;
            default: rawCode = ' '; break;
        }
        
        return (char) rawCode;
    }

    /**
     * Inverse of getContentTypeCode for the same 17 letters. Any other character gives
     * CONTENT_TYPE_UNKNOWN_MESSAGE (255).
     */
    static public int getContentTypeNumber(char contentCode) {
        int rawCode = 0;
        switch(contentCode) {
            case 'A': rawCode = CONTENT_TYPE_AUDIO; break;
            case 'C': rawCode = CONTENT_TYPE_CONTACT; break;
            case 'M': rawCode = CONTENT_TYPE_MAP; break;
            case 'N': rawCode = CONTENT_TYPE_NOTICE; break;
            case 'I': rawCode = CONTENT_TYPE_IMAGE; break;
            case 'V': rawCode = CONTENT_TYPE_VIDEO; break;
            case 'W': rawCode = CONTENT_TYPE_WEB; break;
            case 'T': rawCode = CONTENT_TYPE_TEXT; break;
            case 'L': rawCode = CONTENT_TYPE_LONG_TEXT; break;
            case 'R': rawCode = CONTENT_TYPE_RICH_TEXT; break;
            case 'S': rawCode = CONTENT_TYPE_STICKER; break;
            case 'G': rawCode = CONTENT_TYPE_STICKER_GIF; break;
            case '3': rawCode = CONTENT_TYPE_VAS; break;
            case 'O': rawCode = CONTENT_TYPE_MVOIP; break;
            case 'F': rawCode = CONTENT_TYPE_PC; break;
            case 'P': rawCode = CONTENT_TYPE_STICKER_SELF; break;
            case 'K': rawCode = CONTENT_TYPE_TICTOC_LINK; break;
            default: rawCode = CONTENT_TYPE_UNKNOWN_MESSAGE; break;
        }

        return rawCode;
    }

    public int getId(){
		return _ID;
	}
    public void setRoomId(String roomID){
		_roomID = roomID;
	}

	public String getRoomId() {
		return _roomID;
	}

    public void setDate(long date){
        _date = date;
    }

    /**
     * For a sent message, a date not greater than the last sent date is pushed 10 past it.
     * Example: last 1000 and date 995 or 1000 store 1010 and move the last to 1010; a date of 2000
     * is kept as is. Received messages neither read nor change the shared value.
     */
    public void setDate(long date, boolean isSendMessage){
        if(isSendMessage) {
            DebugLog.debug("DataMessage", "setDate : " + date + " message :" + _content);
            if(date <= mLastSendMessageTime) {
                DebugLog.debug("DataMessage", "setDate date <= mLastSendMessageTime setDate : " + date + " mLastSendMessageTime : " + mLastSendMessageTime );
                date = mLastSendMessageTime + 10;
            } 
            mLastSendMessageTime = date;
            _date = date;
        } else {
            _date = date;
        }
    }

    /**
     * Same rule as the long overload. Long.parseLong throws NumberFormatException on a non-numeric
     * string before any field or the shared time changes.
     */
    public void setDate(String dateStr, boolean isSendMessage){
        long date = Long.parseLong(dateStr);
        if(isSendMessage) {
            DebugLog.debug("DataMessage", "setDate1 : " + date + " message :" + _content);
            if(date <= mLastSendMessageTime) {
                DebugLog.debug("DataMessage", "setDate1 date <= mLastSendMessageTime setDate : " + date + " mLastSendMessageTime : " + mLastSendMessageTime );
                date = mLastSendMessageTime + 10;
            }
            mLastSendMessageTime = date;
            _date = date;
        } else {
            _date = date;
        }
    }

    public long getDate() {
		return _date;
	}

    public void setMessageType(int messageType) {
    	_messageType = messageType;
    }
    
    public int getMessageType() {
    	return _messageType;
    }

    @Override
    public String toString() {
        String ret = "ID:" + _ID + ", PhoneNumber:" + _phoneNumber + ", RoomID:" + _roomID + ", Date:" + Long.toString(_date)
                    + ", Type:" + _messageType + ", Content:" + _content + ", Status:" + _state;
        return ret;
    }

    public void setContentType(int contentType) {
    	_contentType = contentType;
    }
    
    public int getContentType() {
    	return _contentType;
    }
    
    public void setName(String name) {
    	_name = name;
    }
    
    public String getName() {
    	return _name;
    }
    
    public void setProfileImageName(String name) {
        _profileImageName = name;
    }
    
    public String getProfileImageName() {
    	return _profileImageName;
    }

    /**
     * Created on demand by getMedia, or supplied through setMedia.
     */
    private DataMessageMedia _media = null;
    public void setMedia(DataMessageMedia media) {
    	_media = media;
    }
    
    /**
     * Returns null for content types that initMedia does not map, such as text.
     */
    public DataMessageMedia getMedia() {
        if(_media == null) {
            initMedia();
        }

        return _media;
    }
    
    /**
     * Starts at Integer.MAX_VALUE, the same as DEFAULT_GROUP_UNREAD_COUNT.
     */
    private int _groupChatUnReadCount = Integer.MAX_VALUE;
    public int getGroupChatUnReadCount() {
    	return _groupChatUnReadCount;

    }
    
    public void setGroupChatUnReadCount(int unreadCount) {
    	_groupChatUnReadCount = unreadCount;
    }
    
    public char getStoredContentType() {
    	return _storedContentType;
    }
    
    public void setStoredContentType(char contentType) {
    	_storedContentType = contentType;
    }
    
    private String _subTypeContent = "";
    public String getSubTypeContent() {
        return _subTypeContent;
    }
    public void setSubTypeContent(String subTypeContent) {
        _subTypeContent = subTypeContent;
    }

    /**
     * Uses _contentType and _content as they are at the time of the call. Because getMedia only
     * calls this while _media is null, a later setContent or setContentType does not rebuild media
     * that already exists.
     */
    private void initMedia() {
        _media = initMedia(_contentType, _content);
    }
    
    /**
     * Returns null for any content type not in the switch. Callers such as getContent reach it
     * only through the ten types that do have a case.
     */
    public static DataMessageMedia initMedia(int contentType, String content) {
        DataMessageMedia media = null;
        switch(contentType) {
            case CONTENT_TYPE_AUDIO:
                media = new DataMessageMediaAudio(content);
                break;
            case CONTENT_TYPE_VAS:
                media = new DataMessageMediaVas(content);
                break;
            case CONTENT_TYPE_IMAGE:
                media = new DataMessageMediaImage(content);
                break;
            case CONTENT_TYPE_CONTACT:
                media = new DataMessageMediaContact(content);
                break;
            case CONTENT_TYPE_MAP:
                media = new DataMessageMediaMap(content);
                break;
            case CONTENT_TYPE_PC:
                media = new DataMessageMediaPc(content);
                break;
            case CONTENT_TYPE_LONG_TEXT:
                media = new DataMessageMediaLongText(content);
                break;
            case CONTENT_TYPE_VIDEO:
                media = new DataMessageMediaVideo(content);
                break;
            case CONTENT_TYPE_WEB:
                media = new DataMessageMediaWeb(content);
                break;
            case CONTENT_TYPE_TICTOC_LINK:
                media = new DataMessageMediaTictocLink(content);
                break;
        }
        return media;
        
    }

    
    /**
     * The constructor replaces this default with its unreadCount argument.
     */
    private int _state = MESSAGE_STATE_UNKOWN;
    private boolean _isRead = false;
    private boolean _isStickerMessage = false;
    private boolean _isStickerNeedPopuped = false;
    private int _isUnread = MESSAGE_UNREAD_DEFAULT;
    private int _contentState = CONTENT_STATE_NOTHING;
    /**
     * Transient, so it is not serialized and is false after deserialization. diff compares it.
     */
    private transient boolean _bResend = false;
    private boolean isBlocked = false;
    
    /**
     * Every field the other methods rely on is set here, except _media, which stays null until
     * first requested.
     */
    public DataMessage(int messageID, String roomID, String senderUsn, String nickName, int messageType, int contentType, 
            String messageContent, int unreadCount, long date, String profileImageName) {
        // An id of zero or less asks the session connection for a fresh message id.
        if(messageID > 0) {
            _ID = messageID;
        } else {
            _ID = SessionManager.getConnection().nextMessageId();
        }
        
        _roomID = roomID;
        _phoneNumber = senderUsn;
        _name = nickName;
        
        _messageType = messageType;
        _contentType = contentType;
        _storedContentType = getContentTypeCode(_contentType);
        _content = messageContent;

        // The unreadCount argument is stored as the message state, which getState, setState and
        // getCompareString use.
        _state = unreadCount;
        _date = date;

        _profileImageName = profileImageName;
        
        _fileID = -1;
        
        _contentState = CONTENT_STATE_NOTHING;
        _isRead = false;
        _isUnread = MESSAGE_UNREAD_DEFAULT;
        _isStickerMessage = false;
        _isStickerNeedPopuped = false;
    }

    public void setIsStickerMessage(boolean isStickerMessage) {
    	_isStickerMessage = isStickerMessage;
    }

    public boolean getIsStickerMessage() {
    	return _isStickerMessage;
    }

    public void setIsStickerNeedPopuped(boolean _value) {
    	_isStickerNeedPopuped = _value;
    }

    public boolean getIsStickerNeedPopuped() {
    	return _isStickerNeedPopuped;
    }

    public int isUnread() {
    	return _isUnread;
    }

    public void setIsUnread(int isUnread) {
    	_isUnread = isUnread;
    }
    
    public boolean isRead() {
    	return _isRead;
    }

    public void setIsRead(boolean isRead) {
    	_isRead = isRead;
    }

    public void setSendState(int state) {
    	_sendState = state;
    }

    public int getSendState() {
    	return _sendState;
    }

    /**
     * Advances the content state one step: NOTHING to THUMBNAIL, then THUMBNAIL to ORIGINAL. Any
     * other state is left unchanged.
     */
    public void updateContenteState(){
    	if(_contentState == CONTENT_STATE_NOTHING){
    		_contentState = CONTENT_STATE_THUMBNAIL;
    	}else if(_contentState == CONTENT_STATE_THUMBNAIL){
    		_contentState = CONTENT_STATE_ORIGINAL;
    	}
    }

    public void setContentState(int state) {
    	_contentState = state;
    }

    public int getContentState() {
    	return _contentState;
    }
    
    public long getFileID() {
    	return _fileID;
    }
    
    public void setFileID(long fileID) {
    	_fileID = fileID;
    }
    
    /**
     * Reports true when another is null or any of the listed display fields differ. Because equals
     * is called on this message's _profileImageName and _name, both must be non-null here.
     */
    public boolean diff(DataMessage another) {
        return another == null ||
                _state != another.getState() ||
                _date != another.getDate() ||
                !_profileImageName.equals(another.getProfileImageName()) ||
                !_name.equals(another.getName()) ||
                _contentState != another.getContentState() ||
                _groupChatUnReadCount != another.getGroupChatUnReadCount() ||
                _bResend != another.isResend();
    }

    /**
     * Builds the sort key as a state prefix plus a date. Own messages in the MEDIA_SENDED, PENDING
     * or UNKOWN states get "b", own FORCE_UNKOWN messages get "c", other senders' messages in
     * those states get "", and every other state gets "a". Example: an own pending message dated
     * 500 gives "b500" and a completed one gives "a500". Since "" < "a" < "b" < "c", completed
     * messages sort before own unsent ones. Dates are compared as text, which matches numeric
     * order only when they have the same number of digits.
     */
    public String getCompareString() {
        String ret = "";

        switch(_state) {
            case MESSAGE_STATE_MEDIA_SENDED:
            case MESSAGE_STATE_PENDING:
            case MESSAGE_STATE_UNKOWN:
                ret = DataContact.isMyUsn(_phoneNumber) ? "b" : "";
                break;
            case MESSAGE_STATE_FORCE_UNKOWN:
            	ret = DataContact.isMyUsn(_phoneNumber) ? "c" : "";
            	break;
            default:
                ret = "a";
                break;
        }

        // A system message whose sender is "date" sorts by the local midnight of its day, in
        // milliseconds, divided by 10 plus 1, instead of by _date. Example: a midnight of 1000 ms
        // gives "101".
        if(_contentType == DataMessage.CONTENT_TYPE_SYSTEM && _phoneNumber.equals("date")) {
            final Date date = ChatJobQueue.toDateFromTicks(_date);
            // Keeps only year, month and day, which drops the time of day.
            final Date dateOnly = new Date(date.getYear(), date.getMonth(), date.getDate());
            ret += Long.toString(dateOnly.getTime() / 10L + 1);
        }
        else 
            ret += Long.toString(_date);
        
        return ret;
    }

    @Override
    public int compareTo(DataMessage otherMessage) {
        // Delegates entirely to getCompareString, so ordering follows its prefix and date rules.
        return getCompareString().compareTo(otherMessage.getCompareString());
    }


    public boolean isResend(){
    	return _bResend;
    }

    public void setResendFlag(boolean value) {
    	_bResend = value;
    }

    /**
     * Uses the read time of the room currently open in DataContainer, or 0 when that room is not
     * found. An unread message dated at or before the read time becomes read.
     * MESSAGE_UNREAD_FOREVER forces the unread flag in both branches. Otherwise a message that is
     * already read stays read.
     */
    public void makeSureReadMsg(){
    	if(!isRead()) {
            DataRoom parentRoom = DataContainer.findRoom(DataContainer.currentRoomID);
            long readTime = 0;
            if(parentRoom != null) {
                readTime = parentRoom.getReadTime();
            }

            if(isUnread() == DataMessage.MESSAGE_UNREAD_FOREVER) {
                this.setIsRead(false);
            } else if(getDate() <= readTime) {
                this.setIsRead(true);
            }
        } else if(isUnread() == DataMessage.MESSAGE_UNREAD_FOREVER) {
            this.setIsRead(false);
        }
    }
    
    public boolean isBlocked() {
        return isBlocked;
    }
    
    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }
    
    public void checkBlockedMsg(DataRoom parentRoom) {
    }

    /**
     * Returns true for exactly the nine listed types. Contact, web, VAS and tictoc link count as
     * text here even though initMedia also gives them media classes.
     */
    public static boolean isTextMessage(int type) {
        switch(type) {
            case CONTENT_TYPE_TEXT:
            case CONTENT_TYPE_RICH_TEXT:
            case CONTENT_TYPE_WEB:
            case CONTENT_TYPE_STICKER:
            case CONTENT_TYPE_STICKER_GIF:
            case CONTENT_TYPE_CONTACT:
            case CONTENT_TYPE_STICKER_SELF:
            case CONTENT_TYPE_TICTOC_LINK:
            case CONTENT_TYPE_VAS:
                return true;
            default:
                return false;
        }
    }}
