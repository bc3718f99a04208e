package kr.co.rensafen.client.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.Timer;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.br.SyncAlarmReceiver;

/**
 * Manages a repeating contact sync alarm every 15 minutes and starts sync work. The last sync time
 * and the contact hash are kept in preferences.
 */
public class ContactSyncManager {
    private static ContactSyncManager instance = null;
    public boolean autoSyncScheduled = false;

    private static AsyncTask<Void, Void, Void> _clearAddressTask;

    private ContactSyncManager()
    {

    }

    public static ContactSyncManager getInstance()
    {
        if(instance == null)
        {
            instance = new ContactSyncManager();
        }
        return instance;
    }

    /**
     * Runs only when the app is installed and the auto friend preference is on (default true). The
     * autoSyncScheduled flag makes repeat calls no-ops until cancelAutoSync resets it.
     */
    public synchronized static void scheduleAutoSync(Context context)
    {
        boolean installed = PrefManager.getInstance().isInstalled(context);
        boolean autoFriend = PrefManager.getInstance().getBoolean2(context, "prefkey.auto.friend", true);
        if(installed && autoFriend) {
            ContactSyncManager manager = ContactSyncManager.getInstance();
            if (!manager.autoSyncScheduled) {
                manager.autoSyncScheduled = true;
                AlarmManager mAlarmManager =
                        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent intent = createSyncIntent(context);

                // Cancel any existing alarm just to make sure
                mAlarmManager.cancel(intent);

                // ELAPSED_REALTIME does not wake the device. The first run is 900000 ms (15 min)
                // from now, then every 15 min after that.
                mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + 900000L,
                        900000L, intent);
            }
        }
    }

    /**
     * Also resets the stored hash and time. The next contactsChanged then reports a change, and
     * the next syncIfDue is due.
     */
    public synchronized static void cancelAutoSync(Context context)
    {
        ContactSyncManager manager = ContactSyncManager.getInstance();
        manager.autoSyncScheduled = false;
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = createSyncIntent(context);
        mAlarmManager.cancel(intent);
        PrefManager.getInstance().putString(context, "SyncAddress.MD5", "");
        PrefManager.getInstance().putLong(context, "SyncAddress.time", 0L);
    }

    /**
     * Scheduling and cancelling both build this same request code and intent, so cancel matches
     * the scheduled alarm.
     */
    private static PendingIntent createSyncIntent(Context context) {
        return PendingIntent.getBroadcast(context,
                4114, new Intent(context, SyncAlarmReceiver.class), 0);
    }

    public static void forceSync(Context context) {
        new ConnectionStartThread("syncForce", false, context).start();
    }

    public static void syncContactsNow(Context context) {
        startSync(context, false, null);
    }

    public static void syncIfDue(Context context) {
        syncIfDueOrForced(context, false);
    }

    /**
     * Sync contacts if the sync interval has expired or if forced
     * @param force True to skip the interval check
     */
    static void syncIfDueOrForced(Context context, boolean force) {
        if (force || isSyncDue(context)) {
            startSync(context, true, null);
        }
    }

    /**
     * Saves the new hash as a side effect, so a second call returns false until contacts change
     * again. A null hash (no cursor) counts as unchanged.
     */
    static boolean contactsChanged(Context context) {
        String syncAddressMD5 = computeContactHash(context);
        boolean changed = false;
        if(syncAddressMD5!=null)
        {
            changed = !syncAddressMD5.equals(PrefManager.getInstance().getString2(context, "SyncAddress.MD5", ""));
            if (changed) {
                PrefManager.getInstance().putString(context, "SyncAddress.MD5", syncAddressMD5);
            }
        }

        return changed;
    }

    /**
     * Hashes each number followed by its name, in query order. Rows with an empty number are
     * skipped, and a change in row order changes the hash.
     */
    private static String computeContactHash(Context context) {
        StringBuilder addressSBforHash = new StringBuilder();
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] {Phone.NUMBER, Phone.DISPLAY_NAME};
        Cursor cursor = cr.query(Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null)
            return null;
        while(cursor.moveToNext())
        {
            String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
            if(number!=null && !number.equals(""))
            {
            	addressSBforHash.append(number).append(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
            }
        }
        cursor.close();
        return SessionManager.md5Hex(addressSBforHash.toString());
    }

    private static boolean isSyncDue(Context context) {
        long lastSync = PrefManager.getInstance().getLong2(context, "SyncAddress.time", 0L);
        // Adds 100 ms to the elapsed time. For example, a last sync 899,950 ms ago gives 900,050,
        // which is due. A stored time of 0 is always due.
        long diff = (System.currentTimeMillis()-lastSync)+100L;
        if(diff<900000L) {
            return false;
        }
        return true;
    }

    public static void syncContacts(Context context, ResultCallback adapter) {
        startSync(context, false, adapter);
    }

    /**
     * The time is written before any work starts, so even a skipped or failed sync restarts the
     * interval.
     */
    private synchronized static void startSync(Context context, boolean checkContact, ResultCallback adapter) {
        // Update syncAddress's last sync time
        PrefManager.getInstance().putLong(context, "SyncAddress.time", System.currentTimeMillis());
        if(adapter!=null)
        {
            // With a callback, only one ReconnectTask runs at a time. While one is busy,
            // TimeoutTask answers the callback after 1000 ms.
            if(null==_clearAddressTask || _clearAddressTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                _clearAddressTask = new ReconnectTask(checkContact, context, adapter);
                _clearAddressTask.execute(new Void[]{ null });
            }
            else
		        {
		        	new Timer().schedule(new TimeoutTask(adapter), 1000);
		        }
        }
        else
        {
        	// Without a callback, every call starts a new thread.
        	new ConnectionStartThread("syncContact", checkContact, context).start();
        }
    }
}
