/*
 * Account wipe run from isEnabled. It clears the badge, notifications and the contact and room
 * lists, and posts a BroadcastRunnable to the main thread. It then ends any call, stops sync, and
 * releases sticker, alarm and social state. It closes and drops the connection and clears prefs,
 * storage, security, lock and auth state. The restartApp flag picks the ending: rebuild services
 * and relaunch, or kill the process. A thrown Exception at any step also kills the process.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import kr.co.rensafen.RensaFen;
import kr.co.rensafen.RensaFenApplication;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.chat.core.ChatManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.storage.resource.StickerManager;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;

/**
 * Wipes all local account state. It then either relaunches RensaFen or kills the process.
 */
class DeleteAccountTask extends BaseNamedItem
{
	/**
	 * Set only by the constructor; read once at the end of isEnabled to choose relaunch or process
	 * kill.
	 */
	boolean restartApp = false;
	
	public DeleteAccountTask(boolean restartApp)
	{
		this.restartApp = restartApp;
	}
	
	@Override
	public boolean isEnabled()
	{ 
		final long startTime = System.currentTimeMillis();

		DataContainer.resetLauncherBadgeCount();
		AlarmNotifier.cancelAll();
		
		DataContainer.clearAllContactList();
		DataContainer.clearRoomList();
		
		// The broadcast is queued, not run here, so it reaches the UI later on the main thread;
		// the lists were already cleared above.
		new Handler(Looper.getMainLooper()).post(new BroadcastRunnable(this));
		
		try 
		{
			if(SoraEngineDriver.getInstance()!=null)
			{
				SoraEngineDriver.getInstance();
				SoraEngineDriver.getInstance().endCall("");
			}
			ContactSyncManager.cancelAutoSync(SessionManager.getContext());
			AlarmNotifier.getInstance().release();
			StickerManager.getInstance().release();
			
			// The connection is closed while SessionManager still holds it, before clearConnection
			// drops the reference.
			SessionManager.getConnection().close();
			
			SessionManager.clearConnection();
			AccountManager2.reset();
			
			
			// Preferences are wiped first, then the server upgrade info is written back into the
			// cleared store.
			PrefManager.getInstance().clearAll(SessionManager.getContext());
			PrefManager.getInstance().putServerUpgradeInfo(SessionManager.getContext());
			SocialApi.release();
			RegionManager.getInstance().reset();
			
			StorageDirectories.deleteAppDirectory();
			AlarmNotifier.cancelAll();
			TicTocSecurity.reset();
			LockManager.getInstance().reset();
			SessionManager.clearAuth();
			DataContainer.clearMyInfo();
			RensaFenApplication.isLoggedIn = false;
			
			Runtime.getRuntime().gc();
			
			// Logs the milliseconds spent since startTime, at error level.
			DebugLog.error("_deleteAccount", "ThreadUI time :: " + ( System.currentTimeMillis() - startTime ));
			
			// Restart path: stores -1 under "Version.code", rebuilds the lock, connection, alarm
			// and chat state, then starts RensaFen; FLAG_ACTIVITY_NEW_TASK is needed because the
			// context used is not an Activity.
			if(restartApp) {
				PrefManager.getInstance().putInt(SessionManager.getContext(), "Version.code", -1);
				LockManager.initialize();
				SessionManager.initConnection(true);
				AlarmNotifier.getInstance().loadSettings();
				AlarmNotifier.getInstance().initSoundPool(SessionManager.getContext());
				ChatManager.getInstance().initialize();

				Intent intent = new Intent(SessionManager.getContext(), RensaFen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SessionManager.getContext().startActivity(intent);
			} else {
				Process.killProcess(Process.myPid());
			}
		} catch(Exception e) {
			// Any Exception during teardown ends the process even when restartApp is true, so a
			// partly cleared session is not resumed.
			e.printStackTrace();
			Process.killProcess(Process.myPid());
		}
		return false;
	}
}
