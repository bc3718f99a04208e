/*
 * Holds the process-wide client session as static state: app context, the lazily created
 * DataManager connection, server and forwarding endpoints, reconnect and ack timeout backoff,
 * network flags, and auth values cached from preferences. init(context) must run first, because
 * preference reads, the device id, the connection and the receivers all go through appContext.
 * Auth fields load lazily from the saved "prefkey.ProtocolC" string, which has an old colon layout
 * starting with "C:" and a newer colon layout; updateAccountAuth rewrites the user id in either.
 * initSocket picks the server endpoint from a data file and preferences, then binds the connection
 * to a protocol.
 */
package kr.co.rensafen.client.api;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ClientServices;
import kr.co.rensafen.client.controller.ContactSyncManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.client.datamanager.DataManager;
import kr.co.rensafen.client.socket.EncryptedProtocol;
import kr.co.rensafen.client.socket.SocketManager;
import kr.co.rensafen.library.AesHexCipher;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.aom.AomManager;
import kr.co.rensafen.service.ServiceManager;
import kr.co.rensafen.ui.br.LocaleChangeBroadcastReceiver;
import kr.co.rensafen.ui.br.SystemTimeBroadcastReceiver;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class SessionManager {
    private static Context appContext;
    private static ClientServices threadManager;
    private static DataManager connection;
    private static ServiceManager serviceManager;
    private static String serverHost;
    private static int serverPort;
    private static String forwardingHost;
    private static int forwardingPort;
    private static int defaultTimeout;
    /**
     * Threshold in ms below which incReconnectDuration simply doubles the delay; at or above it,
     * doubling happens only every fifth call.
     */
    private static long maxReconnectDuration;
    private static long reconnectDuration;
    /**
     * Counts incReconnectDuration calls made once the delay has reached maxReconnectDuration;
     * reset to 0 by resetReconnectDuration.
     */
    private static int reconnectRepeat;
    private static long ackTimeout;
    public static long defaultAckTimeout;
    /**
     * Grown by incAckTimeout in 8 s steps up to 80 s and returned to defaultAckTimeout by
     * setDefaultAckTimeout; independent of ackTimeout.
     */
    private static long currentAckTimeout;
    /**
     * Time of the last incAckTimeout call in ms, or -1 when it has never run.
     */
    private static long lastAckTimeTime;
    public static int sdkVersion;
    public static String deviceModel;
    public static boolean availableToNetwork;
    public static boolean availableWifi;
    public static int loginMode;
    public static SystemTimeBroadcastReceiver timeChangeReceiver;
    public static LocaleChangeBroadcastReceiver localeChangeReceiver;
    public static String userId;
    private static String authSecret;
    public static String authHash;
    public static String authId;
    public static String accountKey;
    public static String deviceIdCache;
    public static String tempAuthKey;
    public static AomManager aomManager;
    /**
     * Created on the first md5Hex call and shared by all callers, which synchronize on it.
     */
    private static MessageDigest md5Digest;

    public static void setReconnectDuration(long reconnectDuration1){
        reconnectDuration = reconnectDuration1;
    }

    public static void resetReconnectDuration(){
        reconnectDuration = 1000L;
        reconnectRepeat = 0;
    }

    /**
     * Below maxReconnectDuration (8000 ms) each call doubles the delay, 1000, 2000, 4000, 8000,
     * even past the threshold, e.g. 5000 set through setReconnectDuration becomes 10000. From then
     * on only every fifth call doubles it, capped at 1,740,000 ms: the first four such calls keep
     * 8000, the fifth gives 16000, the tenth 32000, and the fortieth reaches the cap because 8000
     * times 256 exceeds it.
     */
    public static void incReconnectDuration(){
        if(reconnectDuration < maxReconnectDuration){
            reconnectDuration = reconnectDuration * 2L;
        } else {
            ++reconnectRepeat;
            if(reconnectRepeat % 5 == 0) {
                long tempDuration = reconnectDuration * 2L;
                if(tempDuration <= 1740000L)
                    reconnectDuration = tempDuration;
                else reconnectDuration = 1740000L;
            }
        }

        DebugLog.error("incReconnectDuartion", "reconnectDuration :: " + reconnectDuration);
        DebugLog.error("incReconnectDuartion", "reconnectRepeat :: " + reconnectRepeat);
        DebugLog.error("incReconnectDuartion", "reconnectRepeatDuration :: " + maxReconnectDuration);
    }

    public static long getReconnectDuration(){
        return reconnectDuration;
    }

    /**
     * Restores the 8 s starting value that increaseAckTimeout grows from.
     */
    public static void resetAckTimeout(){
        ackTimeout = 8000L;
    }

    /**
     * Adds 1 s per call, capped at 40 s; from 8000 ms it takes 32 calls to reach the cap.
     */
    public static void increaseAckTimeout(){
        ackTimeout = ackTimeout + 1000L;
        long maxTimeout = 40000L;
        if(ackTimeout > maxTimeout){
            ackTimeout = maxTimeout;
        }
    }

    public static long getAckTimeout(){
        return ackTimeout;
    }

    public static void setDefaultAckTimeout(){
        DebugLog.debug("timeout", "setDefaultAckTimeout call()");
        // Resets only when incAckTimeout has never run or last ran more than an hour (3,600,000
        // ms) ago, so a recently raised timeout survives repeated calls.
        if(lastAckTimeTime == -1L || System.currentTimeMillis() - lastAckTimeTime > 3600000L) {
            DebugLog.debug("timeout", "setDefaultAckTimeout - setTimeout Default");
            currentAckTimeout = defaultAckTimeout;
        }

    }

    /**
     * Stamps the time first so setDefaultAckTimeout keeps the raised value for the next hour; from
     * the 8000 ms default, nine calls reach the 80000 ms cap.
     */
    public static void incAckTimeout(){
        lastAckTimeTime = System.currentTimeMillis();
        long incTimeout = 8000L;
        currentAckTimeout = currentAckTimeout + incTimeout;
        long maxTimeout = 80000L;
        if(currentAckTimeout > maxTimeout){
            currentAckTimeout = maxTimeout;
        }

        DebugLog.debug("timeout", "incAckTimeout:" + currentAckTimeout);
    }

    public static long getCurrentAckTimeout(){
        return currentAckTimeout;
    }

    public static void setServerHost(String serverHost_){
        serverHost = serverHost_;
    }

    public static void setServerPort(int serverPort_){
        serverPort = serverPort_;
    }

    public static String getServerHost(){
        return serverHost;
    }

    public static int getServerPort(){
        return serverPort;
    }

    public static void setForwardingHost(String forwardingHost_){
        forwardingHost = forwardingHost_;
    }

    public static void setForwardingPort(int forwardingPort_){
        forwardingPort = forwardingPort_;
    }

    public static String getForwardingHost(){
        return forwardingHost;
    }

    public static int getForwardingPort(){
        return forwardingPort;
    }

    public static int getDefaultTimeout(){
        return defaultTimeout;
    }

    /**
     * Clears only the in-memory fields; the saved preference and tempAuthKey are untouched, so the
     * next getUserId or getAuthSecret reloads the same values from preferences.
     */
    public static void clearAuth(){
        userId = null;
        authSecret = null;
        authHash = null;
        authId = null;
        deviceIdCache = null;
        accountKey = null;
    }

    public static String getUserId(){
        // The result can still be null when no saved auth exists, because loadSavedAuth swallows
        // its parsing errors.
        if(userId == null){
            loadSavedAuth();
        }

        return userId;
    }

    public static String getAuthSecret(){
        if(authSecret == null){
            loadSavedAuth();
        }

        return authSecret;
    }

    /**
     * Prefers the telephony device id, falls back to ANDROID_ID when that yields nothing, and
     * hashes the chosen value with md5Hex, so callers get a 32-character lowercase hex string
     * rather than the raw id.
     */
    public static String getDeviceId(){
        if(deviceIdCache == null) {
            String deviceId_;
            TelephonyManager tm = (TelephonyManager) SessionManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null) {
                deviceId_ = tm.getDeviceId();
                if(deviceId_ == null) {
                    deviceId_ = "0";
                }
            } else {
                deviceId_ = "0";
            }

            // ANDROID_ID is consulted only when telephony gave "0"; if both fail, the hash of "0"
            // is returned.
            if(deviceId_.equals("0") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                deviceId_ = Settings.Secure.getString(SessionManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if(deviceId_ == null) {
                    deviceId_ = "0";
                }
            }

            deviceId_ = SessionManager.md5Hex(deviceId_);
            return deviceId_;
        } else {
            return deviceIdCache;
        }
    }

    public static void initOldAuthInfo(String savedStr){
        DebugLog.error("test", "initOldAuthInfo protocol ::***");
        // The limit of 5 keeps any further colons inside the last field, e.g. "C:a:u:h:s:x" gives
        // authId a, userId u, authHash h and authSecret s:x; fewer than five fields throw
        // ArrayIndexOutOfBoundsException, which loadSavedAuth catches. accountKey is left as it
        // was.
        String[] arr = savedStr.split(":", 5);
        String _authId =arr[1];
        String _userId = arr[2];
        String _authHash = arr[3];
        String _authSecret = arr[4];

        authId = _authId;
        setUserId(_userId);
        setAuthSecret(_authSecret);
        authHash = _authHash;
    }

    public static void loadSavedAuth(){
        try {
            String savedStr = null;
            PrefManager pr = PrefManager.getInstance();
            savedStr = pr.getString2(SessionManager.getContext(), "prefkey.ProtocolC", "");
            DebugLog.error("test", "saved auth :: ***");
            DebugLog.logToFile("test", "saved :: ***");
            if(savedStr.startsWith("C:")) {
                // old protocol
                initOldAuthInfo(savedStr);
                return;
            }

            // Newer layout: field 0 is accountKey, 4 userId, 5 authHash, 6 authSecret, 8 authId.
            // Every field is read before any is assigned, so a string with fewer than nine fields,
            // including the unset default, throws inside the try and leaves all cached values
            // unchanged.
            String[] arr = savedStr.split(":");
            String _authId = arr[8];
            String _userId = arr[4];
            String _authHash = arr[5];
            String _accountKey = arr[0];
            String _authSecret = arr[6];

            authId = _authId;
            userId = _userId;
            authHash = _authHash;
            accountKey = _accountKey;
            setAuthSecret(_authSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites only the user id inside the saved string, keeping every other field, then updates
     * the cached userId; an empty preference changes nothing, and a malformed one throws inside
     * the try so nothing is written.
     */
    public static void updateAccountAuth(String newUserId){
        try {
            String savedStr = null;
            PrefManager pr = PrefManager.getInstance();
            savedStr = pr.getString2(SessionManager.getContext(), "prefkey.ProtocolC", "");
            if(!TextUtils.isEmpty(savedStr)){
                if(savedStr.startsWith("C:")){
                    String modifiedProtocol = "";
                    String[] arr;
                    arr = savedStr.split(":", 5);
                    // Old layout: the new id replaces field 2 and field 4 is copied whole, so
                    // colons inside it survive.
                    modifiedProtocol = "C:" + arr[1] + ":" + newUserId + ":" + arr[3] + ":" + arr[4];
                    PrefManager.getInstance().putString(SessionManager.getContext(), "prefkey.ProtocolC", modifiedProtocol);
                    setUserId(newUserId);
                } else {
                    String modifiedProtocol = "";
                    String[] arr;
                    arr = savedStr.split(":");
                    // Rebuilt from fields 0 to 8 only, with a trailing colon; any fields after
                    // index 8 are dropped, and fewer than nine fields throw before the write.
                    modifiedProtocol = arr[0]+":"+arr[1]+":"+arr[2]+":"+arr[3]+":"+newUserId+":"+arr[5]+":"+arr[6]+":"+arr[7]+":"+arr[8]+":";
                    PrefManager.getInstance().putString(SessionManager.getContext(), "prefkey.ProtocolC", modifiedProtocol);
                    setUserId(newUserId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserId(String id){
        userId = id;
    }

    public static void setAuthSecret(String secret){
        authSecret = secret;
    }

    public static String getTempAuthKey(){
        // Reads the preference on every call and overwrites the static field, so the field mirrors
        // only the last read or write; an unset key gives an empty string.
        tempAuthKey = PrefManager.getInstance().getString2(SessionManager.getContext(), "prefkey.tempAuthKey", "");
        return tempAuthKey;
    }

    public static void setTempAuthKey(String key){
        PrefManager.getInstance().putString(SessionManager.getContext(), "prefkey.tempAuthKey", key);
        tempAuthKey = key;
    }

    public static void clearConnection(){
        // The next getConnection creates a fresh DataManager with resetCache false.
        connection = null;
    }

    public static ServiceManager getServiceManager(){
        return serviceManager;
    }

    /**
     * Same result as getDataManager and getConnection.
     */
    public static DataManager getInstance(){
        return getConnection();
    }

    public static DataManager getDataManager(){
        return getConnection();
    }

    public static boolean isConnected(){
        return MessageSender.isConnected(false);
    }

    public static DataManager getConnection(){
        // This unsynchronized check is repeated inside the synchronized initConnection, so
        // concurrent first callers still end up sharing one instance.
        if(connection == null){
            initConnection(false);
        }

        return connection;
    }

    public static Context getContext(){
        return appContext;
    }

    public static void init(Context context){
        // Must run before anything that reads preferences, the device id, the connection or the
        // receivers, since all of them use appContext.
        SessionManager.appContext = context;
        Common.marketUrl = "market://details?id=" + SessionManager.getContext().getPackageName();
        DebugLog.fileLoggingEnabled = Common.isLogEnabled();
    }

    public static void addContact(DataContact dataContact){
        // Uses the field directly without lazy creation, so the connection must already exist;
        // removeContact below likewise goes through updateContactDb.
        connection.insertContactDb(dataContact);
    }

    public static void removeContact(DataContact dataContact){
        connection.updateContactDb(dataContact);
    }

    public static void initServiceManager(){
        if(serviceManager == null){
            serviceManager = new ServiceManager();
        }
    }

    public static void initThreadManager() {
        DebugLog.error("COMMAND", "initThreadManager mThreadManager :: " + threadManager);
        if(threadManager == null) {
            threadManager = new ClientServices();
        }
    }

    public static synchronized void initConnection(boolean resetCache){
        // resetCache takes effect only on the call that actually creates the DataManager; later
        // calls ignore it.
        if(connection == null){
            connection = new DataManager(appContext, resetCache);
        }
    }

    public static void startConnection(){
        if(connection != null){
            connection.startSync();
        }
    }

    public static void initReceivers(){
        // Each receiver and the AomManager are created once, and AomManager is started only on
        // creation, but the contact auto-sync is scheduled on every call.
        if(timeChangeReceiver == null) {
            timeChangeReceiver = new SystemTimeBroadcastReceiver();
        }

        if(localeChangeReceiver == null) {
            localeChangeReceiver = new LocaleChangeBroadcastReceiver();
        }

        if(aomManager == null) {
            aomManager = new AomManager();
            aomManager.start();
        }

        ContactSyncManager.scheduleAutoSync(SessionManager.appContext);
    }

    public static void setAvailableToNetwork(boolean availableToNetwork_){
        String status = "";
        if(availableToNetwork_){
            status = "true";
        } else {
            status = "false";
        }

        DebugLog.error("setAvailableToNetwork", "setAvailableToNetwork :: " + status);
        availableToNetwork = availableToNetwork_;
    }

    public static boolean isAvailableToNetwork(){
        String status = "";
        if(availableToNetwork){
            status = "true";
        } else {
            status = "false";
        }
        DebugLog.error("isAvailableToNetwork", "isAvailableToNetwork :: " + status);
        return availableToNetwork;
    }

    public static void setAvailableWifi(boolean availableWifi_){
        String status = "";
        if(availableWifi_){
            status = "true";
        } else {
            status = "false";
        }
        DebugLog.error("setAvailableWifi", "setAvailableToNetwork :: " + status);
        availableWifi = availableWifi_;
    }

    public static void initNetworkInfo(){
        // The network counts as available when either a mobile network or Wi-Fi is.
        availableWifi = CommonUtils.isWifiAvailable();
        if(CommonUtils.isMobileNetwork() || availableWifi) {
            availableToNetwork = true;
        } else {
            availableToNetwork = false;
        }

        DebugLog.error("initNetworkInfo", "availableWifi :: " + availableWifi);
        DebugLog.error("initNetworkInfo", "availableToNetwork :: " + availableToNetwork);
    }

    public static void initSocket(){
        // Only logs which thread it runs on; the work below runs either way.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            DebugLog.error("test", "initSocket is Run on UIThread!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        } else {
            DebugLog.error("test", "initSocket is not Run on UIThread!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }

        // check if user account information is expired.
        boolean isExpired = PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "prefkey.account.expired", false);
        // Nothing below runs when the account is marked expired, so host, port and the connection
        // listener keep their previous values.
        if(isExpired == false) {
            File file = null;
            BufferedReader reader = null;
            String read = null;
            String decodedInfo = null;
            String info = null;
            String newHost = null;
            int newPort = -1;

            file = new File(StorageDirectories.getDataDirectory()+"c_base.dat");
            if(file.exists()) {
                // read and decrypt base c server information; the last line wins.
                try {
                    reader = new BufferedReader(new FileReader(file));
                    while(true) {
                        read = reader.readLine();
                        if(read == null) {
                            break;
                        }

                        // A decryption or read error leaves the loop, keeping the last line that
                        // decoded successfully.
                        decodedInfo = AesHexCipher.decrypt("ENCRYPTION_KEY_PLACEHOLDER", read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    org.apache.commons.io.IOUtils.closeQuietly(reader);
                }

                if(decodedInfo != null) {
                    // Only text before the first "!" is used; its colon-separated field 1 is the
                    // host and field 2 the port, e.g. "x:h:5000!y" gives host h and port 5000. A
                    // non-numeric port throws NumberFormatException out of initSocket.
                    info = decodedInfo.split("!", 2)[0];
                    newHost = info.split(":")[1];
                    newPort = Integer.parseInt(info.split(":")[2]);
                }
            }

            // Both values must have parsed for the defaults from Common to be replaced.
            if(newHost != null && newPort != -1) {
                SessionManager.setServerHost(newHost);
                SessionManager.setServerPort(newPort);
            }

            // set new forwarding server information.
            String forwardStr = PrefManager.getInstance().getString2(SessionManager.getContext(), "pref.forwarding", (String)null);
            if(!TextUtils.isEmpty(forwardStr)) {
                // Expects "host:port"; a missing or non-numeric port throws out of initSocket.
                SessionManager.setForwardingHost(forwardStr.split(":")[0]);
                SessionManager.setForwardingPort(Integer.parseInt(forwardStr.split(":")[1]));
            }

            // initialize protocol with host and port.
            EncryptedProtocol protocol = SocketManager.getProtocol(SessionManager.getServerHost(), SessionManager.getServerPort());
            // May create the DataManager through getConnection if none exists yet.
            SessionManager.getConnection().setListener(protocol);
        }

    }

    public static void initControllers(){
        // Empties the friend, chat, image loader, dispatcher and download job queues.
        ChatJobQueue.clearFriendQueue();
        ChatJobQueue.clearQueue();
        ImageLoaderThread.clearJobs();
        ControllerDispatcher.clearQueue();
        ThreadDownloadManager.clearJobs();
    }

    /**
     * Returns null for null input; otherwise prefixes a fixed string, hashes with md5Hex and
     * upper-cases the result, giving 32 uppercase hex characters.
     */
    public static String encryptPasswordMd5(String pwd){
        String pwdMd5 = "";

        DebugLog.error("test", "password :: ***");

        if(pwd == null){
            pwdMd5 = null;
            return pwdMd5;
        }

        String strTmp = "tictoc_" + pwd;
        String result =  md5Hex(strTmp);
        pwdMd5 = result.toUpperCase();

        DebugLog.error("test", "pwdMD5 :: ***");
        return pwdMd5;
    }

    /**
     * The digest is shared, so reset, update and digest run under its lock to keep concurrent
     * calls from mixing input. getBytes uses the platform default charset. %02x on a byte prints
     * its unsigned value, so -1 becomes ff. Any exception returns null.
     */
    public static String md5Hex(String str){
        String md5 = "";
        if(md5Digest == null) {
            try {
                md5Digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        try {
            StringBuilder builder = new StringBuilder();
            synchronized(md5Digest) {
                md5Digest.reset();
                md5Digest.update(str.getBytes());
                byte[] tmps = md5Digest.digest();
                for(int index = 0; index < tmps.length; ++index) {
                    byte tmp = tmps[index];
                    builder.append(String.format("%02x", tmp));
                }
            }

            md5 = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            md5 = null;
        }

        return md5;
    }

    /**
     * Same scheme as encryptPasswordMd5 but with SHA-256, giving 64 uppercase hex characters; null
     * in gives null out.
     */
    public static String encryptPasswordSha256(String pwd){
        String pwdMd5 = "";
        DebugLog.error("test", "password :: ***");
        if(pwd != null){
            String strTmp = "tictoc_" + pwd;
            String result =  sha256Hex(strTmp);
            pwdMd5 = result.toUpperCase();
            DebugLog.error("test", "pwdSHA256 :: ***");
        } else {
            pwdMd5 = null;
        }

        return pwdMd5;
    }

    public static String sha256Hex(String base){
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(base.getBytes());
            byte[] hash = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Adding 256 forces three hex digits and substring(1) drops the leading 1, e.g.
                // byte 0x0a gives 266, then "10a", then "0a"; the result is lowercase.
                hexString.append(Integer.toString((hash[i] & 0xff) + 256, 16).substring(1));
            }
            return hexString.toString();
        } catch(NoSuchAlgorithmException ex){
            ex.printStackTrace();
        }
        // Reached only when SHA-256 is unavailable.
        return null;
    }

    /**
     * Reads the stream in 1 KB chunks until read returns 0 or less and returns uppercase hex, or
     * null when hashing fails, reading throws or memory runs out. The stream is not closed here,
     * so the caller still owns it.
     */
    public static String sha256Stream(InputStream is){
        MessageDigest md = null;
        String data = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }

            byte[] md5 = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i < md5.length; i++) {
                hexString.append(String.format("%02x", md5[i]).toUpperCase());
            }
            data = hexString.toString();
        }
        catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return data;
    }

    public static String decodeHexWithKey(String key, String encrypted) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        char[] chars = key.toCharArray();

        int result;
        // Each pair of key characters becomes one byte, e.g. "1f" gives 0x1f; the key needs an
        // even length, since an odd one reads past its end.
        for (int length = chars.length, i = 0; i < length; i += 2) {
            result = Character.digit(chars[i], 16) << 4;
            result |= Character.digit(chars[i + 1], 16);
            out.write(result);
        }

        byte[] keyBytes = out.toByteArray();
        org.apache.commons.io.IOUtils.closeQuietly(out);

        StringBuilder stringBuilder = new StringBuilder();
        int keyLength = keyBytes.length;
        int keyIndex = 0;

        for (byte encryptedByte : encrypted.getBytes()) {
            // Subtraction binds before & 0xff, so each input byte minus the cyclic key byte is
            // taken mod 256, e.g. 0x00 minus 0x01 gives ff and 0x41 minus 0x01 gives 40.
            stringBuilder.append(String.format("%02x", encryptedByte - keyBytes[keyIndex] & 0xff));

            keyIndex++;
            keyIndex %= keyLength;
        }

        return stringBuilder.toString();
    }

    static {
        // Defaults that hold until setters, initSocket or preferences change them: server endpoint
        // from Common, no forwarding endpoint ("" and -1), 8 s timeouts, a 1 s reconnect delay,
        // network assumed available and Wi-Fi not.
        appContext = null;
        threadManager = null;
        connection = null;
        serviceManager = null;
        serverHost = Common.serverHost;
        serverPort = Common.serverPort;
        forwardingHost = "";
        forwardingPort = -1;
        defaultTimeout = 8000;
        maxReconnectDuration = 8000L;
        reconnectDuration = 1000L;
        reconnectRepeat = 0;
        ackTimeout = 8000L;
        defaultAckTimeout = 8000L;
        currentAckTimeout = defaultAckTimeout;
        lastAckTimeTime = -1L;
        sdkVersion = Build.VERSION.SDK_INT;
        deviceModel = Build.MODEL;
        availableToNetwork = true;
        availableWifi = false;
        loginMode = 0;
        timeChangeReceiver = null;
        localeChangeReceiver = null;
        aomManager = null;
        md5Digest = null;
    }
}
