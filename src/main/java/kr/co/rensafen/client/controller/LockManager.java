/*
 * Manages the app's passcode lock. A device UUID and an MD5 hash of that UUID plus the passcode
 * live in preferences; initialize loads them, and isLocked compares the hash to decide whether a
 * passcode is set. The static locked flag is raised by a screen-off receiver that the singleton
 * registers, set to true or false by isHomeScreen, and consumed by lock, which opens the passcode
 * screen. skipNextLock and suppressLock each let a caller bypass one lock call. lockDelayed runs
 * isHomeScreen through LockCheckTask after a short delay.
 */
package kr.co.rensafen.client.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.setting.LockSettingActivity;

public class LockManager {

    /**
     * locked means a lock is due when the app is next checked. lockedState records that the
     * passcode screen was already shown and starts equal to locked, which is true.
     */
    public static volatile boolean locked = true;
    public static boolean skipNextLock = false;
    public static boolean suppressLock = false;

    public static boolean lockedState = locked;

    public interface LockListener {
        public void onLocked();
    }

    private static volatile LockManager instance = null;

    /**
     * Both are null until initialize runs. isLocked reloads them whenever the hash is empty, which
     * also covers the period after reset.
     */
    private static String passwordHash = null;
    private static String deviceUuid = null;

    private static boolean hasUuid = false;

    /**
     * Field initializers run before this body, so context already holds
     * SessionManager.getContext() when the receiver is registered.
     */
    private LockManager() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new ScreenOffReceiver();
        context.registerReceiver(screenOffReceiver, screenFilter);
    }

    private LinkedList<LockListener> listeners = new LinkedList<LockListener>();
    private ScreenOffReceiver screenOffReceiver;
    private Context context = SessionManager.getContext();

    /**
     * Restores the starting flags, forgets the cached UUID and hash, and unregisters the receiver.
     * It then drops the singleton so that the next getInstance builds a new instance and registers
     * again.
     */
    public void reset() {
        locked = true;
        skipNextLock = false;

        lockedState = locked;
        DebugLog.error("jdoe.lock", "inLocked at LockManager.clear() by " + lockedState);
        passwordHash = null;
        deviceUuid = null;

        hasUuid = false;
        if (screenOffReceiver != null) {
            context.unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
        instance = null;
    }

    public static LockManager getInstance() {
        if (instance == null) {
            synchronized (LockManager.class) {
                if (instance == null) {
                    instance = new LockManager();
                }
            }
        }

        return instance;
    }

    /**
     * Each call handles one case. A pending suppressLock is consumed and nothing else changes. A
     * pending skipNextLock is consumed and clears locked. Otherwise, when locked is set and a
     * passcode exists, LockSettingActivity opens in MODE_PASS for request code 1.
     */
    public void lock(Activity activity) {
        DebugLog.info("jdoe.lock", "lock.from : " + locked + " | lock : " + isLocked());
        if (suppressLock) {
            suppressLock = false;
        } else if (skipNextLock) {
            skipNextLock = false;
            locked = false;
        } else {
            if (locked && isLocked()) {
                DebugLog.error("jdoe.lock", "inLocked at LockManager.lock()");
                lockedState = true;

                Intent intent = new Intent(activity, LockSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("mode", LockSettingActivity.LOCK_MODE.MODE_PASS);
                activity.startActivityForResult(intent, 1);
            }
        }
    }

    public static void initialize() {
        DebugLog.info("jdoe.lock", "initLockSetting()");
        loadDeviceUuid();
        loadPassword();
    }

    /**
     * "0" stands for no stored UUID. A fresh UUID is then saved together with a password value of
     * "0", and hasUuid stays false, so loadPassword treats the device as having no passcode.
     */
    private static void loadDeviceUuid() {
        deviceUuid = PrefManager.getInstance().getString2(SessionManager.getContext(), "Device.UUID", "0");

        if (deviceUuid.equals("0")) {
            DebugLog.error("jdoe.lock.uuid", "0. uuid " + deviceUuid);
            deviceUuid = UUID.randomUUID().toString();
            PrefManager.getInstance().putString(SessionManager.getContext(), "Device.UUID", deviceUuid);
            PrefManager.getInstance().putString(SessionManager.getContext(), "Lock.password", "0");
            DebugLog.error("jdoe.lock.uuid", "9. uuid " + deviceUuid);
        } else {
            DebugLog.error("jdoe.lock.uuid", "1. uuid " + deviceUuid);
            hasUuid = true;
        }
    }

    /**
     * loadDeviceUuid must run first because every hash is salted with deviceUuid.
     */
    private static void loadPassword() {
        passwordHash = PrefManager.getInstance().getString2(SessionManager.getContext(), "Lock.password", "0");

        // A four-character stored value is taken as a plain passcode and replaced by its salted
        // hash. For example, "1234" becomes md5(uuid + "1234"), which checkPassword("1234")
        // matches. Empty or "0" values are normalised too: "0" with an existing UUID hashes uuid +
        // "00000", otherwise uuid + "0". Any other value is kept as a stored hash.
        if (passwordHash.length() == 4) {
            passwordHash = SessionManager.md5Hex(deviceUuid + passwordHash);
            PrefManager.getInstance().putString(SessionManager.getContext(), "Lock.password", passwordHash);
        } else if (passwordHash.equals("")) {
            passwordHash = SessionManager.md5Hex(deviceUuid + "0");
            PrefManager.getInstance().putString(SessionManager.getContext(), "Lock.password", passwordHash);
        } else if (passwordHash.equals("0")) {
            if (hasUuid) {
                passwordHash = SessionManager.md5Hex(deviceUuid + "00000");
            } else {
                passwordHash = SessionManager.md5Hex(deviceUuid + "0");
            }
            PrefManager.getInstance().putString(SessionManager.getContext(), "Lock.password", passwordHash);
        }
    }

    /**
     * A passcode counts as set unless the hash equals md5(uuid + "0") or md5(uuid), the values
     * written when no passcode exists.
     */
    public static boolean isLocked() {
        boolean lock = true;

        if (TextUtils.isEmpty(passwordHash)) {
            initialize();
        }

        if (passwordHash.equals(SessionManager.md5Hex(deviceUuid + "0")) ||
                passwordHash.equals(SessionManager.md5Hex(deviceUuid))) {
            lock = false;
        }

        return lock;
    }

    public static void setPassword(String password) {
        passwordHash = SessionManager.md5Hex(deviceUuid + "" + password);
        PrefManager.getInstance().putString(SessionManager.getContext(), "Lock.password", passwordHash);
    }

    /**
     * Hashes the candidate with the same UUID salt as setPassword and compares the result to the
     * cached hash, so initialize must have run.
     */
    public static boolean checkPassword(String password) {
        DebugLog.error("jdoe.lock.pass", "0. uuid " + deviceUuid);
        DebugLog.error("jdoe.lock.pass", "1. password check");

        String pass = SessionManager.md5Hex(deviceUuid + "" + password);
        DebugLog.error("jdoe.lock.pass", "2. password hashed");

        return passwordHash.equals(pass);
    }

    /**
     * Inner class, so it reaches the instance's listeners; each screen-off sets locked and
     * notifies every listener in insertion order.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    locked = true;

                    for (LockListener l : listeners) {
                        l.onLocked();
                    }
                }
            }
        }
    }

    /**
     * Inspects the base activity of the first task that getRunningTasks returns. Another package
     * there, or an already shown passcode screen, sets locked and returns true. An empty task list
     * or the app's own task without lockedState clears locked and returns false.
     */
    public static boolean isHomeScreen(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(5);
        boolean lock = true;

        if (!taskInfo.isEmpty()) {
            ComponentName topActivity = taskInfo.get(0).baseActivity;
            if (!topActivity.getPackageName().equals(activity.getPackageName())) {
                DebugLog.info("jdoe.lock", "home." + topActivity.getPackageName() + " : " + activity.getPackageName() + "(true)");

                StorageDirectories.initDirectories();
                lock = true;
                locked = true;
                return lock;
            } else if (lockedState) {
                DebugLog.info("jdoe.lock", "home." + topActivity.getPackageName() + " : " + activity.getPackageName() + "(already true)");
                lock = true;
                locked = true;
                return lock;
            }
        }

        DebugLog.info("jdoe.lock", "home.false");
        locked = false;
        return false;
    }

    /**
     * new Handler() binds to the calling thread's Looper. Without one it throws, and the exception
     * is caught and logged so no check is scheduled.
     */
    public static void lockDelayed(final Activity activity, final boolean useSafeCheck) {
        try {
            new Handler().postDelayed(new LockCheckTask(useSafeCheck,activity), 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(LockListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LockListener listener) {
        listeners.remove(listener);
    }
}
