/*
 * Runs a bound Android service that opens a line-based socket connection on a background reader
 * thread. It sends join, login and password-reset requests as colon-separated text lines and
 * passes server replies to registered remote callbacks as a numeric result code plus a payload
 * string. Secrets are masked by subtracting, byte by byte, a key table filled from an MD5 or
 * SHA-256 hex digest; some replies are unmasked by adding the same table back. That table and its
 * length are shared state that is overwritten right before each encode or decode. requestMode is
 * set by the first step of a flow and later picks the handler for a "*:R:RES" reply. start must
 * have reported RES_CONNECT_SUCC before any request can be sent; until then every request method
 * reports RES_SOCKET_ERROR.
 */
package kr.co.rensafen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.socket.EncryptedProtocol;
import kr.co.rensafen.library.CommonUtils;

public class InstallService extends Service {
	
	/**
	 * Only the values 10, 11 and 12 are tested, in the "*:R:RES" branch of the reader loop, to
	 * choose between the MDN, email and Facebook step-3 handlers.
	 */
	private int requestMode = 0 ; 
	
	String TAG = "InstallService";
	/**
	 * Listeners that receive every result through sendMessageCallback; the list is killed in
	 * onDestroy.
	 */
	final RemoteCallbackList<IRemoteServiceCallback> mCallbacks = new RemoteCallbackList<IRemoteServiceCallback>();
	
	/**
	 * REQ_ values name requests, and RES_ values are the type argument passed to messageCallback
	 * for each kind of reply or failure.
	 */
	public static final int REQ_CONNECT = 100;
	public static final int REQ_CLEAR = 101;
	public static final int RES_CONNECT_SUCC = 200;
	public static final int RES_SOCKET_ERROR = 201;
	public static final int RES_SOCKET_RESET = 202;
	
	public static final int REQ_JOIN_MDN_SEQ_1 = 2001;
	public static final int REQ_JOIN_MDN_SEQ_2 = 2002;
	public static final int REQ_JOIN_MDN_SEQ_3 = 2003;
	
	public static final int REQ_JOIN_EMAIL_SEQ_1 = 2004;
	public static final int REQ_JOIN_EMAIL_SEQ_2 = 2005;
	public static final int REQ_JOIN_EMAIL_SEQ_3 = 2006;
	
	
	public static final int REQ_JOIN_FACEBOOK_SEQ_1 = 2007;
	public static final int REQ_JOIN_FACEBOOK_SEQ_2 = 2008;
	public static final int REQ_JOIN_FACEBOOK_SEQ_3 = 2009;
	
	
	public static final int REQ_LOGIN_EMAIL = 3000;
	public static final int REQ_LOGIN_EMAIL_COMMIT = 3001;
	
	
	public static final int REQ_SEARCH_EMAIL = 3002;
	public static final int REQ_SEARCH_EMAIL_VERIFY = 3003;
	public static final int REQ_SEARCH_EMAIL_CHA_PW = 3004;
	
	public static final int REQ_LOGIN_FACEBOOK = 3005; // 로그인 요청
	public static final int REQ_LOGIN_FACEBOOK_COMMIT =  3006;  // 로그인 응답 값
	
	
	public static final int RES_JOIN_MDN_SEQ_1 = 1001;
	public static final int RES_JOIN_MDN_SEQ_2 = 1002;
	public static final int RES_JOIN_SEQ_3 = 1003;
	public static final int RES_JOIN_EMAIL_SEQ_1 = 1004;
	public static final int RES_JOIN_EMAIL_SEQ_2 = 1005;
	public static final int RES_JOIN_EMAIL_SEQ_3 = 1006;
	public static final int RES_JOIN_FACEBOOK_SEQ_1 = 1007;
	public static final int RES_JOIN_FACEBOOK_SEQ_2 = 1008;
	public static final int RES_JOIN_FACEBOOK_SEQ_3 = 1009;
	
	public static final int RES_JOIN_ERROR = 1010;

	
	public static final int RES_NOT_EXIST_ID = 300;
	public static final int RES_LOGIN_EMAIL = 4000;
	public static final int RES_LOGIN_EMAIL_COMMIT = 4001;
	public static final int RES_SEARCH_EMAIL = 4002;
	public static final int RES_SEARCH_EMAIL_VERIFY = 4003;
	public static final int RES_SEARCH_EMAIL_CHA_PW = 4004;
	public static final int RES_LOGIN_FACEBOOK = 4005;
	public static final int RES_LOGIN_FACEBOOK_COMMIT =  4006;  // 로그인 응답 값
	public static final int RES_EMPTY = 4007;
	public static final int RES_LOGIN_ERROR = 4008;
	
	
	public static final int REQ_REGION_INFO = 5001;
	public static final int RES_DISTRIBUTE = 5002;
	public static final int RES_REGION_INFO = 5003;  // 지역정보 있음
	public static final int RES_SERVER_IP = 5004;
	
	public static final int REQ_SERVER_IP = 5000; // 지역 서버 IP 요청
	
	
	/**
	 * Session values read by the step-3 handlers, the Facebook login and the password search;
	 * clear() resets all five to empty strings.
	 */
	String phoneNumber = "";
	String auth = "";
	String email = "";
	String facebook= "";
	String fbToken = "";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Only an intent whose action equals the IRemoteService class name gets the binder; any
		// other bind gets null and fails.
		if (IRemoteService.class.getName().equals(intent.getAction())) {
			return mBinder;
		}
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	@Override
	public void onDestroy() {
		// Unregisters all callbacks so no broadcast reaches clients after the service ends.
		mCallbacks.kill();
		super.onDestroy();
	}
	
	private final IRemoteService.Stub mBinder = new InstallServiceBinder(this);
	
	/**
	 * Delivers one result to every registered callback. The lock is needed because the binder
	 * threads and the reader thread both call this, and beginBroadcast cannot be nested. A
	 * RemoteException from one client is printed and the loop moves on to the rest.
	 * finishBroadcast sits in finally because each beginBroadcast must be paired with it.
	 */
	final void sendMessageCallback(int type, String proc) {
		synchronized (mCallbacks) {
			final int N = mCallbacks.beginBroadcast();
			try {
				for (int i = 0; i < N; i++) {
					try {
						mCallbacks.getBroadcastItem(i).messageCallback(type, proc);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} finally {
				mCallbacks.finishBroadcast();
			}
		}
	}
	
	
	/** Join prcess */
	
	final void requestJoinMDN1(String mdn) {
		// Mode 10 routes a later "*:R:RES" reply to responseJoinMDN3. The socket is copied to a
		// local first, so a concurrent clear() that nulls the field cannot strike between the
		// check and the send.
		requestMode = 10;
		EncryptedProtocol socket = mSocket;
		if (socket != null) {
			socket.sendLine(mdn);
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	
	final void requestJoinMDN2(String seq, String mdn, String auth) {
		// The key table is hashed from "<auth>_<mdn>_yns" and mdn itself is masked; seq is
		// prepended with no separator, so the caller must end it with its own.
		byte[] encodeBytes = getEncryptedAuth(auth, mdn);
		if (mSocket != null) {
			mSocket.sendLine(seq + CommonUtils.bytesToHex(encodeBytes));
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}

	final void requestJoinMDN3(String mdn) {
		if (mSocket != null) {
			mSocket.sendLine(mdn);
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}

	/**
	 * Receives the text after "*:R:RES:". proc[4] holds the masked payload, so a reply with fewer
	 * than five fields throws, and the reader loop catches it as a socket error. Example:
	 * "a:b:c:K:HEX" with no stored auth uses K as the key, so the key table is hashed from
	 * "<phone>_K_yns".
	 */
	private void responseJoinMDN3(String protocol) {
		DebugLog.error(TAG, "responseJoinMDN3 ");
		String proc[] = protocol.split(":", 5);
		String protocolByte = "";
		protocolByte = proc[4];
		
		DebugLog.error(TAG, "encodedProtocol :: "+protocolByte );
		String authKey;

		// A stored auth value takes precedence over the key sent in proc[3].
		if (TextUtils.isEmpty(auth)) {
			authKey = proc[3];
		} else {
			authKey = auth;
		}
		
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(authKey)) {
			sendMessageCallback(RES_SOCKET_ERROR, null);
			DebugLog.error(TAG, "responseJoinFabookSeq3 :: " +phoneNumber);
			DebugLog.error(TAG, "responseJoinFabookSeq3 :: " +authKey);
			return;
		}
		
		// The key table must be rebuilt before decode, because decode reads authValue as left by
		// the last setter.
		setTempAuthValue(phoneNumber, authKey);
		String decodeProtocol = decode(CommonUtils.hexToBytes(protocolByte));
		
		DebugLog.error(TAG, "decodeProtocol :: "+decodeProtocol );
		
		proc[4] = decodeProtocol;
		StringBuilder builder = new StringBuilder();
		
		// Each field is followed by a colon, so the result ends with one, e.g. "a:b:c:K:plain:".
		for (String string : proc) {
			builder.append(string+ ":");
		}
		
		sendMessageCallback(RES_JOIN_SEQ_3, builder.toString());
		
	}

	final void requestJoinEmailSeq1(String email, String seq) {
		// Mode 11 routes a later "*:R:RES" reply to responseJoinEmailSeq3. The key is hashed from
		// "<email>_yns" with MD5, and seq is the text that gets masked.
		requestMode =11;
		
		DebugLog.error("test", "protocol :: "+seq);
		
		byte[] encodeBytes = getEncryptedAuthEmail(email , seq, "MD5" ,true);
		if(mSocket != null) {
			DebugLog.error("test", "mSocket.writeProtocol :: "+seq);
			mSocket.sendLine("*:R:EMAIL:1:" + email + ":" + CommonUtils.bytesToHex(encodeBytes));
		} else {
			DebugLog.error("test", "mSocket is null ");
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}

	final void requestJoinEmailSeq2(String seq, String email, String auth) {
		// Same as requestJoinMDN2, but the key is "<auth>_<email>_yns" and the masked text is
		// email.
		byte[] encodeBytes = getEncryptedAuth(auth, email);
		if (mSocket != null) {
			mSocket.sendLine(seq + CommonUtils.bytesToHex(encodeBytes));
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	
	
	/**
	 * Mirrors responseJoinMDN3 but uses the stored email as the account part of the key, and fails
	 * with RES_SOCKET_ERROR when email or the chosen key is empty.
	 */
	private void responseJoinEmailSeq3(String protocol) {
		String[] proc = protocol.split(":", 5);
		String encodedProtocol = proc[4];
		String authKey;

		if (TextUtils.isEmpty(auth)) {
			authKey = proc[3];
		} else {
			authKey = auth;
		}
		
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(authKey)) {
			sendMessageCallback(RES_SOCKET_ERROR, null);
			DebugLog.error(TAG, "responseJoinFabookSeq3 :: " +email);
			DebugLog.error(TAG, "responseJoinFabookSeq3 :: " +authKey);
			return;
		}

		setTempAuthValue(email, authKey);
		String decodeProtocol = decode(CommonUtils.hexToBytes(encodedProtocol));
		DebugLog.error(TAG, "decodeProtocol :: "+decodeProtocol );
		proc[4] = decodeProtocol;

		StringBuilder builder = new StringBuilder();
		for (String string : proc) {
			builder.append(string+ ":");
		}
		
		sendMessageCallback(RES_JOIN_SEQ_3, builder.toString());
	}
	
	
	final void requestJoinFabookSeq1(String facebook, String fbToken) {
		
		DebugLog.error(TAG, "requestJoinFabookSeq1");
		
		// Mode 12 routes the step-3 reply to responseJoinFabookSeq3; the token is masked under MD5
		// of "<facebook>_yns".
		requestMode = 12;
		byte[] encodeBytes = getEncryptedAuthEmail(facebook, fbToken, "MD5", true);
		if(mSocket != null){
			mSocket.sendLine("*:R:FACEBOOK:1:" + facebook + ":" + CommonUtils.bytesToHex(encodeBytes));
		} else{
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}

	/**
	 * Unlike the MDN and email handlers, the key uses only "<facebook>_yns" and ignores proc[3],
	 * so a stored facebook value is the sole requirement.
	 */
	private void responseJoinFabookSeq3(String protocol) {
		
		String[] proc = protocol.split(":", 5);
		String encodedProtocol = proc[4];
		if(TextUtils.isEmpty(facebook)) {
			sendMessageCallback(RES_SOCKET_ERROR, null);
			DebugLog.error(TAG, "responseJoinFabookSeq3 :: " +facebook);
			return;
		}
			
		setTempAuthValue(facebook, true);
		String decodeProtocol = decode(CommonUtils.hexToBytes(encodedProtocol));
		
		DebugLog.error(TAG, "decodeProtocol :: "+decodeProtocol );
		proc[4] = decodeProtocol;
		StringBuilder builder = new StringBuilder();
		for (String string : proc) {
			builder.append(string+ ":");
		}
		
		sendMessageCallback(RES_JOIN_SEQ_3, builder.toString());
	}

	/**
	 * Sends the line unchanged. The early return keeps a missing socket from being reported twice;
	 * a false result from sendLine is reported once as a socket error.
	 */
	public void requestCommonProtocol(String protocol) {
		boolean isSend = false;
		if (mSocket != null) {
			isSend = mSocket.sendLine(protocol);
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
			return;
		}
		
		if (!isSend) {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	
	
	/*************** 이메일 로그인 요청 ***************/
	final void requestLoginEmail(String queryStrMode, String email, String encodeType, String protocol) {
		requestMode = 13;
		
		DebugLog.error(TAG, "requestLoginEmail protocol :: ****");
		DebugLog.error(TAG, "requestLoginEmail pwType :: " + encodeType);
		// isAddYns is false here, so the key is a hash of the bare email; "SHA256" gives a 32-byte
		// key and any other type gives a 16-byte MD5 key.
		byte[] encodeBytes = getEncryptedAuthEmail(email, protocol, encodeType, false);
		
		// The trailing flag is "M" only for exactly "MD5"; "SHA256", null or any other type sends
		// "S".
		String modeStr = "S";
		if(!TextUtils.isEmpty(encodeType) && encodeType.equals("MD5")) {
			modeStr = "M";
		}
		
		if(mSocket != null) {
			mSocket.sendLine("*:L:EMAIL:1:" + queryStrMode + ":" + CommonUtils.bytesToHex(encodeBytes) + ":" + modeStr);
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	
	/**
	 * Unmasks with whatever key table was set last, normally the one set by requestLoginEmail, so
	 * a request sent in between would change the result.
	 */
	private void responseLoginEmail(String protocol) {
		String decodeProtocol = decode(CommonUtils.hexToBytes(protocol));
		sendMessageCallback(RES_LOGIN_EMAIL, decodeProtocol);
		DebugLog.error(TAG, "decodeProtocol :: "+decodeProtocol );
	}
	
	/**
	 * Expects exactly "userId:rcode". Example: "u1:OK" sends RES_LOGIN_EMAIL_COMMIT with "u1",
	 * while "u1:NO" or "a:b:c" sends RES_LOGIN_ERROR "-1". Because split drops trailing empty
	 * fields, "u1:" has one field and also fails.
	 */
	private void responseLoginCommitEmail(String protocol) {
		String[] proc = protocol.split(":");
		if(proc.length == 2){
			String userId = proc[0];
			String rcode = proc[1];
			boolean isSuccess = rcode != null;
			isSuccess &= rcode.equals("OK");
			if(isSuccess){
				sendMessageCallback(RES_LOGIN_EMAIL_COMMIT, userId);
			}else{
				sendMessageCallback(RES_LOGIN_ERROR, "-1");
			}
		}else{
			sendMessageCallback(RES_LOGIN_ERROR, "-1");
		}
	}
	
	/**
	 * Same two-field rule as the email commit, but the first field is passed on as a profile image
	 * path.
	 */
	private void responseLoginCommitFacebook(String protocol) {
		String[] proc = protocol.split(":");
		if(proc.length == 2){
			String profileImgPath = proc[0];
			String rcode = proc[1];
			boolean isSuccess = rcode != null;
			isSuccess &= rcode.equals("OK");
			if (isSuccess) {
				sendMessageCallback(RES_LOGIN_FACEBOOK_COMMIT, profileImgPath);
			} else{
				sendMessageCallback(RES_LOGIN_ERROR, "-1");
			}
		} else{
			sendMessageCallback(RES_LOGIN_ERROR, "-1");
		}
	}

	
	/*************** 페이스북 로그인 요청 ***************/
	final void requestLoginFacebook(String mode) {
		requestMode = 14;
		DebugLog.error(TAG, "facebook :: "+facebook );
		DebugLog.error(TAG, "token :: ****" );
		DebugLog.error(TAG, "protocol :: "+mode );
		// The masked text is "<mode>:<fbToken>", keyed by MD5 of "<facebook>_yns".
		StringBuilder builder = new StringBuilder();
		builder.append(mode);
		builder.append(":");
		builder.append(fbToken);

		byte[] encodeBytes = getEncryptedAuthEmail(facebook, builder.toString(), "MD5", true);

		if(mSocket != null) {
			CommonUtils.bytesToHex(encodeBytes);
			mSocket.sendLine("*:L:FACEBOOK:1:" + facebook + ":" + CommonUtils.bytesToHex(encodeBytes));
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}

	private void responseLoginFacebook(String protocol) {
		// Both "300" and "500" are reported as "300" and are not hex-decoded; anything else is
		// unmasked with the current key table.
		if(protocol.equals("300") || protocol.equals("500")){
			sendMessageCallback(RES_LOGIN_FACEBOOK, "300");
		} else{
			String decodeProtocol = decode(CommonUtils.hexToBytes(protocol));
			sendMessageCallback(RES_LOGIN_FACEBOOK, decodeProtocol);
			DebugLog.error(TAG, "decodeProtocol :: "+decodeProtocol);
		}	
	}
	
	final void requestSearchPWSeq1(String email) {
		// Step 1 sends the address in plain text. Steps 2 and 3 take their key from the stored
		// email field, not from this argument, so that field must hold the same address.
		requestMode = 13;
		
		if(mSocket != null) {
			mSocket.sendLine("*:N:REPASS:EMAIL:1:" + email);
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	final void requestSearchPWSeq2(String encrypedAuth) {
		byte[] encodeBytes = getEncryptedAuthEmail(email, encrypedAuth, "MD5" ,true);
		if(mSocket != null) {
			mSocket.sendLine("*:N:REPASS:EMAIL:2:" + CommonUtils.bytesToHex(encodeBytes));
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	final void requestSearchPWSeq3(String newpass){
		// The new password is masked under MD5 of "<email>_yns", using the stored email field.
		byte[] encodeBytes = getEncryptedAuthEmail(email, newpass, "MD5" ,true);
		if(mSocket != null) {
			mSocket.sendLine("*:N:REPASS:EMAIL:3:" + CommonUtils.bytesToHex(encodeBytes));
		} else {
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	
	/**
	 * A 512-byte key table of which encode and decode cycle only the first authValueLen bytes: 16
	 * after an MD5 setter, 32 after the SHA-256 setter. Each setter writes a 0 just past the
	 * digest bytes.
	 */
	public byte[] authValue = new byte[512];
	public int  authValueLen = 16;
	
	/**
	 * Hashes "<phoneNumber>_<auth>_yns" and parses the hex digest two characters at a time.
	 * Example: a digest beginning "9f0a" stores (byte)0x9f = -97 and then 10. A 32-character
	 * digest fills bytes 0 to 15 and sets byte 16 to 0. The length is reset before hashing, so it
	 * is already 16 even when an empty digest leaves the old bytes and reports RES_SOCKET_ERROR.
	 */
	public void setTempAuthValue(String phoneNumber, String auth) {
		authValueLen = 16;
		String key = String.format("%s_%s_yns", phoneNumber, auth);
		if(DebugLog.debugEnabled){
			DebugLog.error(TAG, "setTempAuthValue tempKey :: "+key );
		}
		String md5 = SessionManager.md5Hex(key);
		
		if(!TextUtils.isEmpty(md5)) {
			DebugLog.error(TAG, "md5 :: ****" );
		
			int base = 0;
			
			char[] buf = new char[2];
			for (int inx = 0; inx < md5.length(); inx+=2) {
				buf[0] = md5.charAt(inx);
				buf[1] = md5.charAt(inx+ 1);
				String tmpStr = new String(buf);
				
				int tmpInt = Integer.parseInt(tmpStr, 16);
				authValue[base] = (byte)tmpInt;
				base++;
			}
			authValue[base] = 0;
		} else {
			DebugLog.error(TAG, "make md5 error :: "+md5);
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	
	/**
	 * Same digest-to-bytes step, hashing "<accountId>_yns" or the bare id depending on isAddYns.
	 */
	public void setTempAuthValue(String accountId, boolean isAddYns) {
		//일반적으로 md5 인증
		authValueLen = 16;
		
		String tmpEcryptedKey = "";
		if (isAddYns) {
			String key = String.format("%s_yns", accountId);
			tmpEcryptedKey = key;
		} else {
			tmpEcryptedKey = accountId;
		}
		
		String md5 = SessionManager.md5Hex(tmpEcryptedKey);
		if (!TextUtils.isEmpty(md5)) {
			
			DebugLog.error(TAG, "md5 :: ****" );
		
			int base = 0;
			
			char[] buf = new char[2];
			for (int inx = 0; inx < md5.length(); inx+=2) {
				buf[0] = md5.charAt(inx);
				buf[1] = md5.charAt(inx+ 1);
				String tmpStr = new String(buf);
				
				int tmpInt = Integer.parseInt(tmpStr, 16);
				authValue[base] = (byte)tmpInt;
				base++;
			}
			authValue[base] = 0;
		} else {
			DebugLog.error(TAG, "make md5 error :: "+md5);
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	
	/**
	 * A 64-character SHA-256 hex digest yields 32 key bytes, which is why authValueLen is set to
	 * 32.
	 */
	public void setTempAuthValueBySHA(String key, boolean isAddYns) {
		//일반적으로 인증key 값 16 --> 32로 
		
		authValueLen = 32;
		
		String tmpEcryptedKey = "";
		if (isAddYns) {
			String str = String.format("%s_yns", key);
			tmpEcryptedKey = str;
		} else {
			tmpEcryptedKey = key;
		}
		
		String sha256 = SessionManager.sha256Hex(tmpEcryptedKey);
		if (!TextUtils.isEmpty(sha256)) {
			
			DebugLog.error(TAG, "sha256 :: ****" );
		
			int base = 0;
			
			char[] buf = new char[2];
			for (int inx = 0; inx < sha256.length(); inx+=2) {
				buf[0] = sha256.charAt(inx);
				buf[1] = sha256.charAt(inx+ 1);
				String tmpStr = new String(buf);
				
				int tmpInt = Integer.parseInt(tmpStr, 16);
				authValue[base] = (byte)tmpInt;
				base++;
			}
			authValue[base] = 0;
		} else {
			DebugLog.error(TAG, "make SHA256 error :: "+sha256);
			sendMessageCallback(RES_SOCKET_ERROR, null);
		}
	}
	
	/**
	 * authKey comes first and str second in the hashed key, and str is also the text that gets
	 * masked.
	 */
	public byte[] getEncryptedAuth(String authKey, String str) {
		setTempAuthValue(authKey, str);
		return encode(str);
	}
	
	public byte[] getEncryptedAuthEmail(String authKey, String str,String encodeType ,boolean isAddYns) {
		// Only the exact string "SHA256" selects the SHA-256 key; null, empty or any other value
		// falls back to MD5.
		if(!TextUtils.isEmpty(encodeType) && encodeType.equals("SHA256")){
			setTempAuthValueBySHA(authKey, isAddYns);
		}else{
			setTempAuthValue(authKey, isAddYns);
		}
		return encode(str);
	}
	
	/**
	 * Builds QMode bytes, then inputText masked under a key from the stored email, then CR LF.
	 * Example: a 2-byte QMode and a 3-byte input give a 7-byte array.
	 */
	public byte[] getProtocol_bytes(String strMode, String inputText, String QMode) {
		
		byte[] Querybuf = QMode.getBytes();
		byte[] buf = getEncryptedAuth(email, inputText); // 인증
		
		byte[] dst = new byte[Querybuf.length +  buf.length  + 2];
		
		int base= 0;
		for (int inx = 0; inx < Querybuf.length; inx++) {
			dst[base] = Querybuf[inx];
			base++;
		}

		for (int inx = 0; inx < buf.length; inx++) {
			dst[base] = buf[inx];
			base++;
		}

		dst[base++] = '\r';
		dst[base++] = '\n';

		return dst;
	}
	
	
	/**
	 * Subtracts key byte (i mod authValueLen) from each byte of the platform-charset encoding,
	 * with byte arithmetic wrapping. Example: 'A' (65) with key byte 10 becomes 55; with key byte
	 * -97 it becomes (byte)162 = -94.
	 */
	private byte[] encode(String strInput) {
		byte[] tmpbuf = strInput.getBytes();
		byte[] dst = new byte[tmpbuf.length];

		int index = 0;
		for (int inx = 0; inx < tmpbuf.length; inx++) {
			dst[inx] = (byte)(tmpbuf[inx] - authValue[index]);
			index++;
			if (index >= authValueLen){
				index = 0;
			}
		}
		
		return dst;
	}
	
	/**
	 * Inverts encode by adding the same cycled key bytes; it only round-trips when the key table
	 * matches the one used to mask the data.
	 */
	private String decode(byte[] srcBuf) {
		byte[] dstBuf = new byte[srcBuf.length];
		
		int index = 0;
		for(int inx = 0; inx < srcBuf.length; inx++){
			dstBuf[inx] = (byte)(srcBuf[inx] + authValue[index]);
			index++;
			if(index >= authValueLen)
				index = 0;
		}
		String ret = new String(dstBuf);
		
		return ret;
	}

	/****************** socket operation ************/
		/* InstallService 소켓 통신 생성부분 
		 * 
		 * socket 통신 담당 ..
		 */
	
	
	private EncryptedProtocol mSocket = null;
	/**
	 * The reader thread owns the connection attempt, and mSocket is published only from inside it.
	 */
	private ProtocolReader _authSocketThread = null;


	/**
	 * Any earlier reader is cleared first, which also empties the session fields. The connection
	 * is made asynchronously, and success arrives as RES_CONNECT_SUCC.
	 */
	public void start(String addr, int port) {
		DebugLog.info(TAG, "socket is initialized");
		if(_authSocketThread != null) {
			clear();
		}
		
		
		
		_authSocketThread = new ProtocolReader(addr, port);
		_authSocketThread.start();
	}
	
	/**
	 * Requires a started reader and an open socket, since both are dereferenced without checks.
	 * Closing the socket unblocks a pending readLine so the loop can see the stop flag.
	 */
	public void stop() {
		_authSocketThread.requestStop();
		mSocket.close();
	}
	
	/**
	 * Marks the reader cancelled under the service lock, which pairs with the reader's
	 * check-and-publish block: a connection still being made is then closed rather than published.
	 * The cancelled flag also stops the later null read from being reported as an error.
	 */
	public void clear() {
		DebugLog.error(TAG, "clear");
		try {
			if(_authSocketThread != null) {
				synchronized (InstallService.this) {
					_authSocketThread.cancel();
				}
				// sleep is the static Thread.sleep, so it pauses the calling thread for 100 ms,
				// not the reader.
				_authSocketThread.sleep(100);
				_authSocketThread.requestStop();
				if (mSocket != null) {
					mSocket.close();
				}
				_authSocketThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even if shutdown throws, so the fields and session values are always reset.
			_authSocketThread = null;
			mSocket = null;
			
			phoneNumber = "";
			auth = "";
			email = "";
			facebook = "";
			fbToken = "";
		}
		DebugLog.error(TAG, "clear end");
	}
	
	class ProtocolReader extends Thread {
		String host;
		int port;
		/**
		 * Both flags are set by other threads and read by the loop in run.
		 */
		boolean stopRequested = false;
		boolean cancelled = false;
		int defaultPort = 443;
		
		public ProtocolReader(String host, int port) { 
			this.host = host;
			this.port = port;  
		}

		public void requestStop() {
			stopRequested = true;
		}
		
		public void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			super.run();
			EncryptedProtocol socket = null;
			try {
				// Tries the given host first, then retries once on Common.backupServerHost with
				// the same ports. If both fail, it reports RES_SOCKET_ERROR and ends without
				// setting mSocket.
				socket = new EncryptedProtocol(host, port, host, defaultPort, false);
			} 
			catch (Exception e) {
				try {
					socket = new EncryptedProtocol(Common.backupServerHost, port, Common.backupServerHost, defaultPort, false);
				} catch (Exception e1) {
					e1.printStackTrace();
					sendMessageCallback(RES_SOCKET_ERROR, null);
					return;
				}
				
			}
			
			synchronized (InstallService.this) {
				if (cancelled) {
					socket.close();
					return;
				}
				mSocket = socket;
			}
			
			// Sent only after mSocket is set, so request methods called in response can send.
			sendMessageCallback(RES_CONNECT_SUCC, null);

			
			try {
				while(!stopRequested) {
					
					DebugLog.info("installService",  "read protocol...");
					String protocol = mSocket.readLine();
					if(protocol != null) {
						DebugLog.verbose("m_protocol", "[C<-M] " + protocol);
						DebugLog.logToFile( "protcol Received", "[C<-M] " + protocol);
						DebugLog.info("installService_response",  protocol);
						
						// 프로토콜 수신후 프로토콜 분석 부분 (로그인 ,회원가입, 지역정보 서버)
						
						if (protocol.length() > 0) {
							
							// mdn
							if (protocol.startsWith("*:R:MDN")) {
								// The limit of 5 keeps any colons in the payload inside proc[4],
								// and proc[3] is the step number. A non-numeric step throws, and
								// the catch below ends the loop. Example: "*:R:MDN:1:abc" sends
								// RES_JOIN_MDN_SEQ_1 with "abc".
								String proc[] = protocol.split(":", 5);
								if (proc != null && proc.length == 5) {
									switch (Integer.parseInt(proc[3])) {
									case 1:
										sendMessageCallback(RES_JOIN_MDN_SEQ_1, proc[4]);
										break;
									case 2:
										String arg = proc[4];
										// "100", "301" and "303" are passed through, and the last
										// two clear auth. Any other value clears auth and passes
										// the text before its first colon, e.g. "305:msg" gives
										// "305"; with no colon it is a socket error.
										if (arg != null && arg.equals("100")) {
											sendMessageCallback(RES_JOIN_MDN_SEQ_2, proc[4]);
										} else if(arg != null && arg.equals("301")){
											auth = "";
											sendMessageCallback(RES_JOIN_MDN_SEQ_2, arg);
										} else if(arg != null && arg.equals("303")){
											auth = "";
											sendMessageCallback(RES_JOIN_MDN_SEQ_2, arg);
										} else{
											auth = "";
											 if(arg.contains(":")){
												 String msg = arg.split(":")[0];
												 sendMessageCallback(RES_JOIN_MDN_SEQ_2, msg);
											 } else {
												 sendMessageCallback(RES_SOCKET_ERROR, "");
											 }
										}
										break;
									case 3:
										sendMessageCallback(RES_JOIN_SEQ_3, proc[4]);
										break;
									}
								} else {
									sendMessageCallback(RES_SOCKET_ERROR, "");
								}
								continue;
							} // end mdn 프로토콜 
							
							if (protocol.startsWith("*:R:RES") ) {
								// The limit of 4 leaves everything after "*:R:RES:" in proc[3].
								// requestMode picks the handler, and any other mode drops the
								// reply.
								String proc[] = protocol.split(":", 4);
								if (proc != null && proc.length == 4) {
									
									if(requestMode == 10) {
										responseJoinMDN3(proc[3]);
									} else if (requestMode == 11) {
										responseJoinEmailSeq3(proc[3]);
									} else if (requestMode == 12) {
										responseJoinFabookSeq3(proc[3]);
									}
									
								} else {
									sendMessageCallback(RES_SOCKET_ERROR, "");
								}
								continue;
							}	
							
							
							//email
							if (protocol.startsWith("*:R:EMAIL")) {
								String proc[] = protocol.split(":", 5);
								
								if(proc != null && proc.length == 5) {
									switch (Integer.parseInt(proc[3])) {
									case 1:
										sendMessageCallback(RES_JOIN_EMAIL_SEQ_1, proc[4]);
										break;
									case 2:
										String arg = proc[4];
										if (arg != null && arg.equals("100")) {
											sendMessageCallback(RES_JOIN_EMAIL_SEQ_2, proc[4]);
										} else{
											 auth = "";
											 // The colon test runs first, so a plain "301" reaches
											 // the next branch and is passed on, while any other
											 // plain code such as "302" becomes a socket error.
											 if (arg.contains(":")) {
												 String msg = arg.split(":")[0];
												 sendMessageCallback(RES_JOIN_EMAIL_SEQ_2, msg);
											 } else if(arg != null && arg.equals("301")){
												 sendMessageCallback(RES_JOIN_EMAIL_SEQ_2, arg);
											 } else {
												 sendMessageCallback(RES_SOCKET_ERROR, "");
											 }
										}
										break;
									case 3:
										sendMessageCallback(RES_SOCKET_ERROR, "");
										break;
									}
								} else {
									sendMessageCallback(RES_SOCKET_ERROR, "");
								}
								continue;
							}
							
							
							if (protocol.startsWith("*:R:FACEBOOK")) {
								String proc[] = protocol.split(":", 5);
								
								if(proc != null && proc.length == 5) {
									
									switch (Integer.parseInt(proc[3])) {
									case 1:
										sendMessageCallback(RES_JOIN_FACEBOOK_SEQ_1, proc[4]);
										break;
									case 2:
										// Step 2 of the Facebook join is reported with the error
										// type but still carries the payload.
										sendMessageCallback(RES_SOCKET_ERROR, proc[4]);
										break;
									}
								} else {
									sendMessageCallback(RES_SOCKET_ERROR, "");
								}
								
								continue;
							}
							
							
							// 이메일 로그인
							if (protocol.startsWith("*:L:EMAIL")) {
								String proc[] = protocol.split(":", 5);
								// Step 1 carries a masked challenge and step 2 the commit result;
								// a line with the wrong field count is dropped silently here.
								if(proc != null && proc.length == 5) {
									String arg = proc[3];
									if (arg != null && arg.equals("1")) {
										responseLoginEmail(proc[4]);
									} else if(arg != null && arg.equals("2")) {
										responseLoginCommitEmail(proc[4]);
									}
								}
								continue;
							}
						
							if (protocol.startsWith("*:L:FACEBOOK")) {
								String proc[] = protocol.split(":", 5);
								if(proc != null && proc.length == 5) {
									String arg = proc[3];
									if (arg != null && arg.equals("1")) {
										responseLoginFacebook(proc[4]);
									} else if(arg != null && arg.equals("2")) {
										responseLoginCommitFacebook(proc[4]);
									}
								} else{
									sendMessageCallback(RES_SOCKET_ERROR, "");
								}
								continue;
							}
							
							// * 에러
							if(protocol.startsWith("*:L:ERR")) {
								// Without a limit, proc[3] is only the fourth field:
								// "*:L:ERR:500:x" reports "500".
								String proc[] = protocol.split(":");
								if(proc != null && proc.length >= 4) {
									sendMessageCallback(RES_LOGIN_ERROR, proc[3]);
								}
								continue;
							}
							
							// 가입 에러
							if(protocol.startsWith("*:R:ERR")) {
								// With a limit of 4, proc[3] keeps the rest of the line, colons
								// included.
								String proc[] = protocol.split(":", 4);
								if(proc != null && proc.length >= 4)
								{
									sendMessageCallback(RES_JOIN_ERROR, proc[3]);
								}else {
									sendMessageCallback(RES_SOCKET_ERROR, "");
								}
								continue;
							}
							
							
							if (protocol.startsWith("*:N:REPASS:EMAIL")) {
								// proc[4] is the step and proc[5] the sixth field:
								// "*:N:REPASS:EMAIL:2:OK" sends RES_SEARCH_EMAIL_VERIFY with "OK".
								String proc[] = protocol.split(":");
								if(proc != null && proc.length >= 6) {
									switch (Integer.parseInt(proc[4])) {
									case 1:
										sendMessageCallback(RES_SEARCH_EMAIL, proc[5]);
										break;
									case 2:
										sendMessageCallback(RES_SEARCH_EMAIL_VERIFY, proc[5]);
										break;
									case 3:
										sendMessageCallback(RES_SEARCH_EMAIL_CHA_PW, proc[5]);
										break;
									}
								} else {
									sendMessageCallback(RES_SOCKET_ERROR, "");
								}
								continue;
							}
							
							if(protocol.startsWith("A:!:C:")) {
								// substring(6) strips the six-character prefix "A:!:C:".
								sendMessageCallback(RES_REGION_INFO, protocol.substring(6));
								continue;
							}
							
							if (protocol.startsWith("A:!:D:")) {
								sendMessageCallback(RES_SERVER_IP, protocol.substring(6));
								continue;
							}
							
							// Tested after every prefixed form, so any remaining line starting
							// with '2' matches. The limit of 2 returns the text after the first
							// colon: "2:abc:def" gives "abc:def". A line with no colon throws and
							// ends the loop.
							if(protocol.charAt(0) == '2') {
								String[] proc = protocol.split(":", 2);
								sendMessageCallback(RES_DISTRIBUTE, proc[1]);
								continue;
							}
							
							// empty
							if (protocol.startsWith("A:*")) {
								sendMessageCallback(RES_EMPTY, "");
							} else {
								continue;
							}
						} else {
							// An empty line is reported as an error, but reading continues.
							DebugLog.info("installService_response",  "emtpy protocol");
							sendMessageCallback(RES_SOCKET_ERROR, "");
						}
					} else {
						DebugLog.info("installService_response",  "null" );
						// A null read means the stream ended. It is reported only when clear() did
						// not cancel the reader, and the loop then exits.
						if( !cancelled ) {
							sendMessageCallback(RES_SOCKET_ERROR, null);
						}
						cancelled = false;
						break;
					}
				}
				
			}catch(Exception e){
				// Any exception, parse errors included, ends the thread; mSocket keeps its value
				// until clear() runs.
				DebugLog.info("installService_response", "[exception]");
				sendMessageCallback(RES_SOCKET_ERROR, null);
				e.printStackTrace();
			}

		}
		
	}	
  
}
// EOF ///
