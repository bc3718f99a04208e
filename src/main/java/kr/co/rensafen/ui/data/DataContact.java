/*
 * Models one contact: its names, phone, e-mail and Facebook accounts, a bit-flag state, and
 * presence flags with timestamps. An instance is built from a database cursor, whose stored
 * columns are decrypted, or from explicit values. getName picks the display name from the names
 * and the state flags, and setInitial turns it into the first initial and the sorting key that
 * compareTo collates. For that reason every setter that changes a name or the state recomputes
 * them. All instances share a lazily filled static map of script blocks per language, and each
 * caches whether it is the user's own contact; setUsn resets that cache. Equality and hashing use
 * the usn alone.
 */
package kr.co.rensafen.ui.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.CryptoUtils;
import kr.co.rensafen.library.HangulUtils;
import kr.co.rensafen.library.PhoneNumberFormatter;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;

/**
 * Ordering follows the derived sorting key, not the displayed name, while equality follows the
 * usn, so two contacts can compare as unequal yet sort side by side.
 */
public class DataContact implements Serializable, Comparable<DataContact> {
	private static final long serialVersionUID = -7520722087919367411L;

	
	//////////////////////////////////////
	// 연락처 상태 플래그
	public static final int CONTACT_STATE_INSTALLED		= 0x0001;
	/**
	 * Each flag is a distinct bit, so several can live in _state at once; combine them with | and
	 * test them with hasState.
	 */
	public static final int CONTACT_STATE_REGISTERED	= 0x0002;
	public static final int CONTACT_STATE_MY_FAN		= 0x0020;
	public static final int CONTACT_STATE_MY_STAR		= 0x0040;
	public static final int CONTACT_STATE_RECENT		= 0x0008;

	public static final int CONTACT_STATE_FAVORITED		= 0x0100;

	public static final int CONTACT_STATE_IGNORE		= 0x0080;

	public static final int CONTACT_STATE_BLOCK			= 0x0200;
	public static final int CONTACT_STATE_BLOCKED		= 0x0400;

	public static final int CONTACT_STATE_HIDDEN		= 0x0800;

	// 계정 종류
	public static final int CONTACT_STATE_MDN			= 0x1000;
	/**
	 * These three account flags also act as selectors in setAccount, getAccount and
	 * setAddressBookName(int, String), where MDN outranks EMAIL, which outranks FACEBOOK.
	 */
	public static final int CONTACT_STATE_EMAIL			= 0x2000;
	public static final int CONTACT_STATE_FACEBOOK		= 0x4000;
	//////////////////////////////////////

	
	// 정렬용 이름 접두어
	private static final int INITIAL_TYPE_MY_STAR_PRIMARY	= 1;
	/**
	 * setInitial prefixes the display name with one of these digits, so names whose initial
	 * belongs to the locale's script ("1...") sort before all others ("2...").
	 */
	private static final int INITIAL_TYPE_MY_STAR_SECONDARY	= 2;

	/**
	 * Shared by all instances and filled on the first getUnicodeBlockMap call; it maps a language
	 * code to the names of the Unicode blocks counted as that language's script.
	 */
	private static HashMap<String, ArrayList<String>> unicodeBlockMap = new HashMap<String, ArrayList<String>>();

	
	/**
	 * Row id, read from the "_id" column in the cursor constructor.
	 */
	private int _ID;

	/**
	 * Identity key used by equals, hashCode, isMyUsn and isServiceContact; the cursor constructor
	 * reads it from the "phoneNumber" column and decrypts it.
	 */
	private String _usn = "";

	
	/**
	 * Always set together with _mdn, by setMdn, setMdnFromPref or the cursor constructor.
	 */
	private String _displayPhoneNumber = "";
	/**
	 * Mobile country code 가 포함된 E.164 포맷의 핸드폰 번호
	 */
	private String _mdn = "";
	
	/**
	 * E-mail 계정 string
	 */
	private String _email = "";
	
	/**
	 * Facebook 계정 string
	 */
	private String _facebookId = "";
	
	/**
	 * 주소록에 표기된 이름
	 */
	private String _addressBookName = "";
	
	/**
	 * 프로필에 표기된 이름
	 */
	private String _profileName = "";

	/**
	 * 프로필 이미지 이름
	 */
	private String _profileImageName = "";
	
	/**
	 * 상태메시지
	 */
	private String _profileStatusMessage = "";


	/**
	 * Takes precedence over all other names in getName; both constructors replace null with "".
	 */
	private String _nickName = "";	
	
	private String _userId = "";
	
	/**
	 * 이름 첫글자.
	 */
	private String _firstInitial = "";
	
	/**
	 * 정렬용 이름
	 */
	private String _sortingName = "";

	/**
	 * Presence flags and their timestamps, in System.currentTimeMillis units; a timestamp of 0
	 * means the event has not happened on this instance.
	 */
	private boolean isOnline = false;
	private boolean isTyping = false;
	private boolean isWaiting = false;
	private long lastOnlineTime = 0;
	private long lastOfflineTime = 0;
    private	long lastTypingTime = 0;
	private	long lastWaitingTime= 0;
	
	/**
	 * 연락처 상태 플래그 (CONTACT_STATE_*)
	 */
	private int _state;
	
	/**
	 * Last accepted call time, checked and updated by isRepeated.
	 */
	private long _lastActionTime;
	private boolean _found;
	
	private boolean _isNewContact = false;
	private boolean isChecked = false;
	
	private long _lastUpdateTime = 0;

	// 자주 쓰이는 값 캐싱
	private transient Boolean equalsMyUsn = null;
	
	
	/**
	 * Cleared whenever setState or addState receives the INSTALLED bit.
	 */
	private boolean isAnybodyFriend = false;


	
	/**********************************************************************
	 * 생성자
	 **********************************************************************/
	public DataContact(Cursor c) {
		// The "phoneNumber" column holds the usn. All raw values are read first, and the encrypted
		// ones are decrypted below.
		String usn 			= c.getString(c.getColumnIndex("phoneNumber"));
		String profileImage = c.getString(c.getColumnIndex("profileImageName"));
		
		String displayPhoneNumber  = c.getString(c.getColumnIndex("displayPhoneNumber"));
		
		String parsingNumber  = c.getString(c.getColumnIndex("parcedPhoneNumber"));
		String parsingDisplayNumber  = c.getString(c.getColumnIndex("parcedDisplayNumber"));
		
		String email  = c.getString(c.getColumnIndex("email"));
		String facebook  = c.getString(c.getColumnIndex("facebookId"));
		
		// 저장된 값은 암호화되어 있음
		try{
			// Each decrypt has its own try, so a column that fails to decrypt keeps its stored
			// text without stopping the others.
			usn =CryptoUtils.getInstance().decrypt(usn);
		}catch ( Exception e) {}

		try{
			profileImage = CryptoUtils.getInstance().decrypt(profileImage);
		}catch ( Exception e) {}

		// A nonempty image name is replaced by the usn unless it is one of the two fixed default
		// names or matches one of the two patterns; for example "12345_ab" is kept while
		// "photo.png" becomes the usn.
		if((profileImage.length() > 0)
				&& profileImage.equals("thumbnail_default_80") == false
				&& profileImage.equals("room_list_photo_group_no_213") == false
				&& profileImage.matches("\\+?[0-9_]+") == false
				&& profileImage.matches("[0-9]+_[0-9a-zA-Z@]+") == false){
			profileImage = usn;
		}
		
		try{
			displayPhoneNumber = CryptoUtils.getInstance().decrypt(displayPhoneNumber);
		}catch ( Exception e) {}

		try{
			parsingNumber = CryptoUtils.getInstance().decrypt(parsingNumber);
		}catch ( Exception e) {}

		try{
			parsingDisplayNumber = CryptoUtils.getInstance().decrypt(parsingDisplayNumber);
		}catch ( Exception e) {}

		try{
			email = CryptoUtils.getInstance().decrypt(email);
		}catch ( Exception e) {}

		try{
			facebook = CryptoUtils.getInstance().decrypt(facebook);
		}catch ( Exception e) {}
		
		_ID					= c.getInt(c.getColumnIndex("_id"));
		_usn				= usn;
		_addressBookName	= c.getString(c.getColumnIndex("addressBookName"));
		_profileName		= c.getString(c.getColumnIndex("profileName"));
		_profileImageName	= profileImage;
		_profileStatusMessage = c.getString(c.getColumnIndex("profileStatusMessage"));
		_state				= c.getInt(c.getColumnIndex("state"));
		_found				= false;
		_lastActionTime		= c.getLong(c.getColumnIndex("lastActionTime"));
		_lastUpdateTime		= c.getLong(c.getColumnIndex("lastUpdateTime"));
		_nickName			= c.getString(c.getColumnIndex("nickName"));
		_userId				= c.getString(c.getColumnIndex("userId"));
		
		_email				= email;
		_facebookId         = facebook;
		
		// Null names become "" so that the isEmpty-based choices in getName and setInitial see an
		// empty value.
		if(_nickName == null){
			_nickName = "";
		}
		
		if(_userId == null){
			_userId = "";
		}
		
		// Must run after the names and _state are set, because getName depends on both.
		setInitial();		

		// If both decrypted parsed numbers exist they are used as they are; otherwise they are
		// derived from the display number by setMdn, and the contact is handed to the connection's
		// updateContact.
		if(!TextUtils.isEmpty(parsingNumber) && !TextUtils.isEmpty(parsingDisplayNumber)){
			this._mdn = parsingNumber;
			this._displayPhoneNumber = parsingDisplayNumber;
		}else{
			setMdn(displayPhoneNumber);
			
			if(!TextUtils.isEmpty(displayPhoneNumber))
				SessionManager.getConnection().updateContact(this);
		}
	}
	
	/**
	 * setMdn runs while _mdn and _displayPhoneNumber are still "", so the number is formatted.
	 * When needRemove is true, the finished object is passed to the connection's removeContact.
	 */
	public DataContact(boolean needRemove, int id, String usn, String addressBookName, String profileName, String profileImageName, String profileStatusMessage, int state, long lastActionTime, String phoneNumber,  String nickName, String userId){
		_ID					= id;
		_usn				= usn;
		_addressBookName	= addressBookName;
		
		setMdn(phoneNumber);
		
		_profileName		= profileName;
		_profileImageName	= profileImageName;
		
		
		_profileStatusMessage = profileStatusMessage;
		_state				= state;
		_found				= false;
		_lastActionTime		= lastActionTime;
		_nickName			= nickName;
		_userId 			= userId;
		
		if(_nickName == null){
			_nickName = "";
		}
		
		if(_userId == null){
			_userId = "";
		}
		
		setInitial();		
		
		if(needRemove)
			SessionManager.getConnection().removeContact(this);
	}
	
	/**
	 * Fills the map only when it is empty. Keys are language codes from Locale ("ko", "ja", "zh",
	 * "en") plus the literal "el" for Greek.
	 */
	private HashMap<String, ArrayList<String>> getUnicodeBlockMap(){
		if(unicodeBlockMap == null){
			unicodeBlockMap = new HashMap<String, ArrayList<String>>();
		}
		
		if(unicodeBlockMap.size() == 0){
			// Hangul
			ArrayList<String> unicodePropertary = new ArrayList<String>();
			unicodePropertary.add(Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.toString());
			unicodePropertary.add(Character.UnicodeBlock.HANGUL_JAMO.toString());
			unicodePropertary.add(Character.UnicodeBlock.HANGUL_SYLLABLES.toString());
			unicodeBlockMap.put(Locale.KOREAN.getLanguage(), unicodePropertary);
			
			// Hiragana, Katakana
			ArrayList<String> unicodePropertary2 = new ArrayList<String>();
			unicodePropertary2.add(Character.UnicodeBlock.HIRAGANA.toString());
			unicodePropertary2.add(Character.UnicodeBlock.KATAKANA.toString());
			unicodePropertary2.add(Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS.toString());
			
			unicodeBlockMap.put(Locale.JAPANESE.getLanguage(), unicodePropertary2);
			
			// CJK ideographs
			ArrayList<String> unicodePropertary3 = new ArrayList<String>();
			unicodePropertary3.add(Character.UnicodeBlock.CJK_COMPATIBILITY.toString());
			unicodePropertary3.add(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.toString());
			unicodePropertary3.add(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT.toString());
			unicodePropertary3.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.toString());
			unicodePropertary3.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.toString());
			unicodePropertary3.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B.toString());
			
			// The Japanese list was already put in the map, but because the map holds that same
			// list object, it now also covers the CJK ideograph blocks.
			unicodePropertary2.addAll(unicodePropertary3);
			unicodeBlockMap.put(Locale.CHINESE.getLanguage(), unicodePropertary3);
			
			// Alphabet
			ArrayList<String> unicodePropertary4 = new ArrayList<String>();
			unicodePropertary4.add(Character.UnicodeBlock.BASIC_LATIN.toString());
			unicodePropertary4.add(Character.UnicodeBlock.LATIN_1_SUPPLEMENT.toString());
			unicodePropertary4.add(Character.UnicodeBlock.LATIN_EXTENDED_A.toString());
			unicodePropertary4.add(Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL.toString());
			unicodePropertary4.add(Character.UnicodeBlock.LATIN_EXTENDED_B.toString());
			unicodeBlockMap.put(Locale.ENGLISH.getLanguage(), unicodePropertary4);
		
			// Greek
			ArrayList<String> unicodePropertary5 = new ArrayList<String>();
			unicodePropertary5.add(Character.UnicodeBlock.GREEK.toString());
			unicodePropertary5.add(Character.UnicodeBlock.GREEK_EXTENDED.toString());
			unicodeBlockMap.put("el", unicodePropertary5);
		}
		
		return unicodeBlockMap;
	}
	
	/**
	 * Always passes needRemove = true.
	 */
	public DataContact(int id, String usn, String addressBookName, String profileName, String profileImageName, String profileStatusMessage, int state, long lastActionTime, String phoneNumber, String nickName, String userId) {
		this(true, id, usn, addressBookName, profileName, profileImageName, profileStatusMessage, state, lastActionTime, phoneNumber, nickName, userId);
	}
	
	public void setUserId(String userId){
		_userId = userId;
	}
	
	public String getUserId(){
		return _userId;
	}
	
	public void setLastUpdateTime(long time) {
		_lastUpdateTime = time;
	}
	
	public long getLastUpdateTime() {
		return _lastUpdateTime;
	}
	
	public String getDisplayPhoneNumber(){
		return _displayPhoneNumber;
	}
	
	/**
	 * For example, "010-1234-5678" becomes "01012345678".
	 */
	public String getDisplayPhoneNumberWithoutHyphen(){
		return _displayPhoneNumber.replaceAll("[-]", "");
	}
	
	/**
	 * Fills both numbers only while both are empty, so the first nonempty number wins and later
	 * calls do nothing. An empty or null input clears both numbers, which lets the next call set
	 * them again.
	 */
	public void setMdn(String phoneNumber){
		if(!TextUtils.isEmpty(phoneNumber)){
			
			if(TextUtils.isEmpty(_mdn) && TextUtils.isEmpty(_displayPhoneNumber)){
				_mdn = PhoneNumberFormatter.toE164(phoneNumber);
				_displayPhoneNumber = PhoneNumberFormatter.formatForDisplay(phoneNumber);
			}
		}else{
			_mdn = "";
			_displayPhoneNumber = "";
		}
	}
	
	/**
	 * Prefers the cached values under "my.info.mdn" and "my.info.phone"; only if either is empty
	 * does it format phoneNumber and store both keys. An empty input clears the fields but leaves
	 * the preferences untouched.
	 */
	public void setMdnFromPref(Context ctx, String phoneNumber){
		if(!TextUtils.isEmpty(phoneNumber)){
			
			String mdn = PrefManager.getInstance().getString2(ctx, "my.info.mdn", "");
			String displayMdn = PrefManager.getInstance().getString2(ctx, "my.info.phone", "");
			
			if(!TextUtils.isEmpty(mdn) && !TextUtils.isEmpty(displayMdn)){
				_mdn = mdn;
				_displayPhoneNumber = displayMdn;
				
			}else{
				_mdn = PhoneNumberFormatter.toE164(phoneNumber);
				_displayPhoneNumber = PhoneNumberFormatter.formatForDisplay(phoneNumber);
				
				PrefManager.getInstance().putString(ctx, "my.info.mdn", _mdn);
				PrefManager.getInstance().putString(ctx, "my.info.phone", _displayPhoneNumber);
			}
			
		}else{
			_mdn = "";
			_displayPhoneNumber = "";
		}
	}
	
	public String getMdn(){
		// Runs the stored value through toE164 again on every call. getPhoneParseNumber returns
		// the stored value unchanged.
		return !TextUtils.isEmpty(_mdn) ? PhoneNumberFormatter.toE164(_mdn) : "";
	}
	
	public String getPhoneParseNumber(){
		return _mdn;
	}
	
	public void setEmail(String email){
		_email = email;
	}
	
	public String getEmail(){
		return _email;
	}
	
	public void setFacebookId(String id){
		_facebookId = id;		
	}
	
	public String getFacebookId(){
		return _facebookId;
	}
	
	public void setNewContact(boolean isNew) {
		// Ignored for the user's own contact, so it never shows as new.
		if(!isMyUsn()){
			_isNewContact = isNew;
		}
	}
	
	public boolean isNewContact() {
		return _isNewContact;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	/**
	 * lastOnlineTime is refreshed on every call with true, while lastOfflineTime is set only on a
	 * true-to-false change. Calling false twice keeps the first offline time.
	 */
	public void setOnline(boolean isOnline) {
		boolean tempIsOnline = this.isOnline;
		this.isOnline = isOnline;
	
		if(this.isOnline)
		{
			lastOnlineTime = System.currentTimeMillis();
		}
		
		if(tempIsOnline && !this.isOnline) {
			lastOfflineTime = System.currentTimeMillis();
		}
	}
	

	public void setTyping(boolean isTyping) {
		this.isTyping = isTyping;

		// The timestamp changes only when the flag becomes true; getUserStatus compares it with
		// lastWaitingTime.
		if(this.isTyping)
		{
			lastTypingTime = System.currentTimeMillis();
		}
	}	
	
	public void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;

		if(this.isWaiting)
		{
			lastWaitingTime = System.currentTimeMillis();
		}
	}	
	
	public boolean isWaiting() {
		return this.isWaiting;
	}
	
	public boolean isOnline() {
		return isOnline;
	}
	
	public boolean isTyping() {
		return isTyping;
	}
	
	public long getLastOnlineTime() {
		return this.lastOnlineTime;
	}
	
	public long getLastOfflineTime() {
		return this.lastOfflineTime;
	}
	
	public long getLastTypingTime() {
		return this.lastTypingTime;
	}
	
	public long getLastWaitingTime() {
		return this.lastWaitingTime;
	}
	
	/**
	 * When both waiting and typing are set, the later timestamp wins, and a tie gives typing.
	 * Otherwise waiting wins, then typing whatever the online flag is, then online, and finally
	 * offline.
	 */
	public String getUserStatus(Context cxt){
		 
		if(isWaiting == true && isTyping == true )
		{
			if(lastWaitingTime > lastTypingTime)
			{
				return cxt.getString(R.string.user_state_waiting);
			}
			else
			{
				return cxt.getString(R.string.user_state_typing);
			}
		}
		else
		{
			if(isWaiting == true)
			{
				return cxt.getString(R.string.user_state_waiting);
			}
			else if(isTyping == true && isOnline == true)
			{
				return cxt.getString(R.string.user_state_typing);
			}
			else if(isTyping == false && isOnline == true )
			{
				return cxt.getString(R.string.user_state_online);
			}	
			else if(isTyping == true && isOnline == false )
			{
				return cxt.getString(R.string.user_state_typing);
			}	
			else if(isTyping == false && isOnline == false)
			{
				return cxt.getString(R.string.user_state_offline);
			}	
			else
			{
				return cxt.getString(R.string.user_state_offline);
			}
		}
	} 
	
	/**
	 * Uses the block list for the default locale's language, or the English list when that
	 * language is absent. The first character of getName goes through toChosung; an empty name, a
	 * digit or a non-letter gives '#'. For example, under an English locale "alice" gives initial
	 * "A" and key "1alice", and "7up" gives "#" and "27up". Under a Korean locale a Latin name
	 * also gives "#", because only the Hangul blocks are listed.
	 */
	public void setInitial(){
		String name;
		Character chosung;
		Locale loc = Locale.getDefault();
		ArrayList<String> unicodeBlockIndexMapArray  = null;
		
		if(getUnicodeBlockMap().containsKey(loc.getLanguage()) == true){
			unicodeBlockIndexMapArray = getUnicodeBlockMap().get(loc.getLanguage());
		}else{
			unicodeBlockIndexMapArray = getUnicodeBlockMap().get(Locale.ENGLISH.getLanguage());
		}
		
		name = getName();
		
		try{
			chosung = HangulUtils.toChosung(name.charAt(0));
		}catch(StringIndexOutOfBoundsException e){
			chosung = '#';
		}
		
		if(Character.isDigit(chosung.charValue())){
			chosung = '#';
			
		}else{
			if(Character.isLetter(chosung.charValue()) == false){
				chosung = '#';
			}
		}
		
		if((chosung.charValue() != '#') && unicodeBlockIndexMapArray.contains(Character.UnicodeBlock.of(chosung.charValue()).toString())){

		
			_firstInitial = chosung.toString().toUpperCase();
			_sortingName = "" + INITIAL_TYPE_MY_STAR_PRIMARY + getName();;
		}else{
			_firstInitial = "#";
			_sortingName = INITIAL_TYPE_MY_STAR_SECONDARY + getName();
		}
		
	}

	/**
	 * Chooses nickname, then address book name, then profile name, and ignores the state flags.
	 * Only Basic Latin non-letters become '#', so other characters are kept as toChosung returns
	 * them, and _sortingName is left unchanged.
	 */
	public void setInitial_for_SMS(){
		String name=null;
		Character chosung = null;
		if(org.apache.commons.lang3.StringUtils.isNotEmpty(_nickName)){
			name = _nickName;
		}else if(org.apache.commons.lang3.StringUtils.isNotEmpty(_addressBookName)) {
			name = _addressBookName;
		}else if(org.apache.commons.lang3.StringUtils.isNotEmpty(_profileName)) {
			name = _profileName;
		}
		
		if(name!=null)
			chosung = HangulUtils.toChosung(name.charAt(0));
		if(chosung!=null){
			if(Character.UnicodeBlock.of(chosung.charValue())==Character.UnicodeBlock.BASIC_LATIN){
				if(!Character.isLetter(chosung.charValue())){
					chosung = '#';
				}
			}
		}else{
			chosung = '#';
		}
		
		_firstInitial = chosung.toString().toUpperCase();
	}

	public String getFirstInitial(){
		return _firstInitial;
	}
	
	public void setFound(boolean isFound) {
		_found = isFound;
	}
	
	public boolean isFound() {
		return _found;
	}
	
	
	/**
	 * For the four fixed usn values, the profile name is returned. Otherwise the nickname is used
	 * if set, then the address book name. The address book name is skipped only when FACEBOOK and
	 * MY_STAR are both set and neither EMAIL nor MDN is; then the profile name or "" is returned.
	 */
	public String getName(){
			return 
				(_usn != null && _usn.trim().length()>0 &&
				(_usn.equals("+00829999000")||
				_usn.equals("+090000000001000")||
				_usn.equals("+090000000001002")||
				_usn.equals("+090000000001001")))?
				_profileName:
					TextUtils.isEmpty(_nickName) ? // 닉네임이 비어있다면
							(!TextUtils.isEmpty(_addressBookName) && (!hasState(CONTACT_STATE_FACEBOOK) || !hasState(CONTACT_STATE_MY_STAR) || hasState(CONTACT_STATE_EMAIL) || hasState(CONTACT_STATE_MDN))
								? _addressBookName : (TextUtils.isEmpty(_profileName) ? "" : _profileName)) : _nickName;	// get profile name if addbook_name is empty
	}
	
	public String getNameExceptExitUser() {
		// Returns "" unless INSTALLED is set.
		return (hasState(DataContact.CONTACT_STATE_INSTALLED) ? getName() : "");
	}

	public String getSortingName() {
		return _sortingName;
	}
	
	/**
	 * Order is profile name, nickname, address book name, and "" when all are empty or null.
	 */
	public String getNamePriotyP(){
		String name = "";
		
		name = _profileName;
		
		if (org.apache.commons.lang3.StringUtils.isEmpty(name)){
			name = _nickName;
		}
		
		if (org.apache.commons.lang3.StringUtils.isEmpty(name)){
			name = _addressBookName;
		}
		
		if(org.apache.commons.lang3.StringUtils.isEmpty(name)){
			name = "";
		}
		
		return name;
	}
	
	/**
	 * Order is address book name, then profile name; it can return null when both are unset.
	 */
	public String getNamePriotyAP(){
		String name = "";
		
		name = _addressBookName;
		
		if (name == null || name.equals("")){
			name = _profileName;
		}
		
		return name;
	}
	
	
	//////////////////////////////////////////////////////
	// Getter / Setter
	//////////////////////////////////////////////////////
	public void setID(int ID) {
		_ID = ID;
	}
	
	public int getID() {
		return _ID;
	}
	
	public void setUsn(String usn) {
		_usn = usn;
		// Drops the cached own-contact check, so the next isMyUsn compares the new usn.
		equalsMyUsn = null;
	}
	
	public String getUsn() {
		return _usn;
	}
	
	/**
	 * The int selects the account source. MDN always overwrites; EMAIL writes only if there is no
	 * MDN flag and the name is empty; FACEBOOK writes only if neither flag is set and the name is
	 * empty. Other values are ignored. Unlike the one-argument overload, it does not recompute the
	 * initial.
	 */
	public void setAddressBookName(int age, String addressBookName) {
		
		switch(age){
		case DataContact.CONTACT_STATE_MDN:
			_addressBookName = addressBookName;
			break;
			
		case DataContact.CONTACT_STATE_EMAIL:
			if(hasState(DataContact.CONTACT_STATE_MDN) == false
				&& TextUtils.isEmpty(_addressBookName)){
				_addressBookName = addressBookName;
			}
			break;
		
		case DataContact.CONTACT_STATE_FACEBOOK:
			if(hasState(DataContact.CONTACT_STATE_MDN) == false
					&& hasState(DataContact.CONTACT_STATE_EMAIL) == false
					&& TextUtils.isEmpty(_addressBookName)){
					_addressBookName = addressBookName;
				}
			break;	
		}
		
	}
	
	public void setAddressBookName(String addressBookName) {
		_addressBookName = addressBookName;
		// Recomputes the initial and sorting key, since getName may now return a different name.
		setInitial();
	}
	
	public String getAddressBookName() {
		return _addressBookName;
	}

	public void setProfileName(String profileName) {
		_profileName = profileName;
		setInitial();
	}
	
	public String getProfileName() {
		return _profileName;
	}
	
	public void setNickName(String nickName){
		_nickName = nickName;
		setInitial();
	}

	public String getNickName(){
		return _nickName;
	}	
	
	public void setProfileImageName(String profileImageName) {
		_profileImageName = profileImageName;
	}

	public String getProfileImageName() {
		return _profileImageName;
	}

	public void setProfileStatusMessage(String cn) {
		_profileStatusMessage = cn;
	}
	
	public String getProfileStatusMessage() {
		return _profileStatusMessage == null ? "" : _profileStatusMessage;
	}
	
	/**
	 * Replaces all flags at once. The initial is recomputed because getName reads the FACEBOOK,
	 * MY_STAR, EMAIL and MDN bits.
	 */
	public void setState(int state) {
		
		if((state & DataContact.CONTACT_STATE_INSTALLED)>0) {
			setAnybodyFriend(false);
		}
		
		_state = state;
		setInitial();
	}
	
	/**
	 * Returns true only if at least one requested bit was not yet set; for example, with _state
	 * 0x0001, adding 0x0003 gives 0x0003 and true, and adding 0x0001 again gives false. The
	 * anybody-friend flag is cleared even when nothing changed.
	 */
	public boolean addState(int state) {
		
		boolean isChanged = false;
		
		if((state & DataContact.CONTACT_STATE_INSTALLED)>0) {
			setAnybodyFriend(false);
		}	
		
		
		if(state != (_state & state)){
			_state |= state;
			isChanged = true;
			setInitial();
			
		}
		
		return isChanged;
	}
	
	/**
	 * Returns true if any requested bit was set, and clears all of them.
	 */
	public boolean removeState(int state) {
		
		boolean isChanged = false;
		
		if((_state & state) != 0){
			_state &= ~state;
			isChanged = true;
			setInitial();
		}
		
		return isChanged;
	}
	
	public int getState() {
		return _state;
	}
	
	
	/**
	 * True when any of the given bits is set, not all of them, so isMyFriend's BLOCK|HIDDEN test
	 * matches either one.
	 */
	public boolean hasState(int state) {
		return (_state & state) > 0;
	}
	
	//////////////////////////////////////////////////////
	@Override
	public String toString() {
		return "ID:"+_ID + ", USN:" + _usn + ", addressBookName:" + _addressBookName + ", profileName:" + _profileName + ", profileImageName:" + _profileImageName + ", displayPhoneNumber:" + getDisplayPhoneNumber() + ", profileStatusMessage:" + _profileStatusMessage + ", state:" + _state;
	}
	
	//////////////////////////////////////////////////////
	// 상속
	//////////////////////////////////////////////////////
	@Override
	public int compareTo(DataContact c) {
		// The Collator uses the default locale and is transient, so it is created again after
		// deserialization. A null argument is compared against the fixed string "99999999999".
		if ( mColloator == null ) {
			mColloator = Collator.getInstance();
		}
		
		if(c != null){
			return mColloator.compare(getSortingName(), c.getSortingName());
		}else{
			return mColloator.compare(getSortingName(), "99999999999");
		}
	}
	
	


	/**
	 * The server time string must parse as a long, or Long.parseLong throws NumberFormatException.
	 * If the stored time is at least 42000 ahead of the server time, it is reset to 0. A callTime
	 * not after the stored one counts as repeated; otherwise it is stored. Example: stored 1000,
	 * callTime 1000 returns true, and callTime 1500 returns false and stores 1500.
	 */
	public boolean isRepeated(long callTime){
		long timeDiffer = 0;
		long currentTime = 0;
		
		currentTime = Long.parseLong(AppClock.getServerTimeString());
		
		timeDiffer = _lastActionTime - currentTime;
	
		// 마지막 동작 시각이 현재 시각보다 42초 이상 앞서 있으면 초기화
		if(timeDiffer >= 42000L){
			_lastActionTime = 0;
		}
		
		if(callTime <= _lastActionTime)
			return true;
		else
			_lastActionTime = callTime;
		
		return false;
	}
	 
	public long getlastActionTime(){
		return _lastActionTime;
	}
	
	/**
	 * Returns the last len characters of the usn; for example "+821012345678" with len 4 gives
	 * "5678". A shorter usn is returned whole, and a null usn gives "".
	 */
	public String getSubPhoneNumber(int len){
		String subPhoneNumber = "";
		
		if(_usn != null){
			int startIndex = 0;
			int endIndex = _usn.length();
		
			if(endIndex >= len)
			{
				startIndex = endIndex - len;
				subPhoneNumber = _usn.substring(startIndex, endIndex);
			}
			else
			{
				subPhoneNumber = _usn;
			}
		}
		
		return subPhoneNumber;
	}
	
	/**
	 * Transient, so it is not serialized and compareTo creates it on first use.
	 */
	private transient Collator mColloator = null;
	
	
	/**
	 * Caches the result in the transient equalsMyUsn; the cache is empty again after setUsn or
	 * deserialization.
	 */
	public boolean isMyUsn(){
		
		Boolean isMyUsn =  equalsMyUsn;
		
		if(isMyUsn == null){
			isMyUsn = isMyUsn(_usn);
		}
		
		equalsMyUsn = isMyUsn;
		
		return isMyUsn;
	}
	
	
	/**
	 * Compares with DataContainer's own usn, or with the own contact's getMdn when that usn is
	 * null; the result is false if either side is null.
	 */
	public static boolean isMyUsn(String usn){
		boolean isMyUsn = false;
			

		String myUsn = DataContainer.getMyUsn();
		
		if(myUsn==null){
			myUsn = DataContainer.getMyInfo().getMdn();
		}

		isMyUsn = (myUsn!= null && usn!= null) && usn.equals(myUsn);
		
		return isMyUsn;
	}
	
	public boolean isMyFriend(){
		// A BLOCK or HIDDEN bit overrides MY_STAR.
		if(hasState(DataContact.CONTACT_STATE_BLOCK | DataContact.CONTACT_STATE_HIDDEN)) {
			return false;
		}else if(hasState(DataContact.CONTACT_STATE_MY_STAR))
			return true;
		
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj != null && obj instanceof DataContact){
			// Only the usn takes part; hashCode below hashes the same field and gives 0 for null.
			return _usn.equals(((DataContact) obj)._usn);
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return _usn == null ? 0 : _usn.hashCode();
	}
	
	/**
	 * The MDN case goes through setMdn, so an already filled number is not replaced. Unknown types
	 * are ignored.
	 */
	public void setAccount(int type, String account){
		switch(type){
		case CONTACT_STATE_MDN:
			setMdn(account);
			break;
		case CONTACT_STATE_EMAIL:
			setEmail(account);
			break;
		case CONTACT_STATE_FACEBOOK:
			setFacebookId(account);
			break;
		}
	}
	
	/**
	 * Unknown types return "".
	 */
	public String getAccount(int type){
		String account = "";
		
		switch(type){
		case CONTACT_STATE_MDN:
			account = getMdn();
			break;
		case CONTACT_STATE_EMAIL:
			account = getEmail();
			break;
		case CONTACT_STATE_FACEBOOK:
			account = getFacebookId();
			break;
		}
		
		return account;
	}
	
	/**
	 * A null or empty usn gives UNKNOWN, and the exact value "+00829999000" gives SERVICE_TICMAN.
	 * A "+09" prefix gives BRANDBUDDY when the fourth character is '1' and UNSPECIFIED_SERVICE
	 * otherwise; for example, "+090000000001000" has '0' there. Any other usn gives NO_SERVICE.
	 */
	public static Common.ServiceType isServiceContact(String usn){
				
		if(!TextUtils.isEmpty(usn))
		{

			////
			// ticman
			if(usn.equals("+00829999000")){
				return Common.ServiceType.SERVICE_TICMAN;
			}else{
				if(usn.startsWith("+09")){
					
					 if(usn.charAt(3) =='1'){
						return Common.ServiceType.SERVICE_BRANDBUDDY;
					}else{
						return Common.ServiceType.UNSPECIFIED_SERVICE;
					}
				}else{
					return Common.ServiceType.NO_SERVICE;
				}
			}
		}else{
			return Common.ServiceType.UNKNOWN;
		}
	}
	
	public Common.ServiceType isServiceContact()
	{
		return isServiceContact(_usn);
	}
	
	public boolean isDummyContact(){
		// Only a null usn marks a dummy; an empty usn does not.
		return _usn == null ? true : false;
	}
	
	public void setAnybodyFriend(boolean isFriend)
	{
		this.isAnybodyFriend = isFriend;		
	}
	
	public boolean isAnybodyFriend()
	{
		return isAnybodyFriend;		
	}
	
}
