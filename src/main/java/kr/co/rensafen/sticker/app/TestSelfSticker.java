/*
 * Debug list screen with two menus of test actions, built only when DebugLog.debugEnabled is set.
 * Each row click runs the Runnable at the same index in the current menu's actions array, so
 * labels and actions must match in order and count. Back from the sticker menu swaps back to the
 * DB menu instead of leaving.
 */
package kr.co.rensafen.sticker.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.sticker.model2.UploadResult;
import kr.co.rensafen.sticker.util.StickerUploader;

public class TestSelfSticker extends ListActivity {

	TestMenu currentMenu;
	TestMenu dbMenu;
	TestMenu stickerMenu;
	ArrayAdapter<String> menuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// With debugging off, no menus or adapter are created and the list stays empty.
		if (DebugLog.debugEnabled) {
			dbMenu = new DbTestMenu();
			stickerMenu = new StickerTestMenu();
			currentMenu = dbMenu;
			menuAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, currentMenu.getLabels());
			setListAdapter(menuAdapter);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Position indexes actions directly. For example, row 2 of the DB menu ("DB exist test")
		// runs ShowExistsRunnable.
		currentMenu.actions[position].run();
	}

	@Override
	public void onBackPressed() {
		if (currentMenu == dbMenu) {
			super.onBackPressed();
		} else if (currentMenu == stickerMenu) {
			switchMenu(dbMenu);
		}
	}

	/**
	 * Refills the shared adapter in place: clear, add each label of the new menu, then notify.
	 * currentMenu is set first, so clicks on the new rows use the new actions.
	 */
	final void switchMenu(TestMenu menu) {
		currentMenu = menu;
		menuAdapter.clear();				
		ArrayList<String> labels = menu.getLabels();
		for (String label : labels) {
			menuAdapter.add(label);
		}
		menuAdapter.notifyDataSetChanged();
	}

	class DbTestMenu extends TestMenu {
		ArrayList<String> getLabels() {
			ArrayList<String> labels = new ArrayList<String>();
			labels.add("DB all delete");
			labels.add("DB Load");
			labels.add("DB exist test");
			labels.add("Sync init");
			labels.add("Popup Pref init");
			labels.add("Server ");
			labels.add("Start Complete Activity");
			return labels;
		}

		DbTestMenu() {
			// The order must match getLabels(): index 0 "DB all delete" runs CacheResetRunnable,
			// and index 6 "Start Complete Activity" runs OpenCompleteRunnable.
			actions = new Runnable[] {
					new CacheResetRunnable(this),
					new ShowListSizeRunnable(this),
					new ShowExistsRunnable(this),
					new InitSyncRunnable(this),
					new ResetPopupFlagsRunnable(this),
					new ReloadRunnable(this),
					new OpenCompleteRunnable(this)
			};
		}
	}

	class StickerTestMenu extends TestMenu {
		ArrayList<String> getLabels() {
			ArrayList<String> labels = new ArrayList<String>();
			labels.add("Sticker Add");
			labels.add("Sticker List");
			labels.add("Sticker Rental");
			labels.add("Sticker View");
			labels.add("Sticker update time");
			labels.add("Sticker delete local file");
			labels.add("Stamp get category ");
			labels.add("Stamp get category uptime");
			labels.add("Stamp info get");	
			labels.add("Stamp DB save ");
			labels.add("Stamp delete db category list");
			labels.add("Stamp delete local file");
			labels.add("Sticker Test Upload");
			labels.add("Sticker Test Download");
			labels.add("Sticker checksum ");
			return labels;
		}

		StickerTestMenu() {
			actions = new Runnable[] { 
					new RegisterStickerRunnable(this),
					new LoadListTask(this), 
					new ClearRequestTask(this),	
					new SyncRequestTask(this),
					new RefreshTask(this),
					new CacheClearTask(this),
					new LanguageUpdateTask(this),
					new LanguageSyncTask(this),
					new ProfileFetchTask(this),
					new LoadStickersRunnable(this),
					new SyncRunnable(this),
					new ClearStickerDirRunnable(this),
					new StartRunnable(this),
					new ActionOneRunnable(this),
					new ActionTwoRunnable(this)
					
			};
		}

		/**
		 * Uploads the fixed snapshot file and its "T_"-prefixed twin with the session cookie and
		 * network country. It then registers the sticker with the file's MD5 and the locale
		 * language; any exception is printed and swallowed.
		 */
		protected void uploadTest() {
			final TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String country = manager.getNetworkCountryIso();
			
			SocialHttpClient.getInstance().ensureCookie();
			try {
				SocialHttpClient.getInstance();
				StickerUploader.upload("http://203.0.113.22/api/selfSticker/upload",SocialHttpClient.cookie,
						StorageDirectories.getSnapshotDirectory() + "android_1@KR",
						StorageDirectories.getSnapshotDirectory() + "T_android_1@KR",
						country);
				SocialTaskQueue.addSticker("abcdefghijklmn", "android_1@KR",
						TicTocSecurity.md5File(StorageDirectories.getSnapshotDirectory() + "android_1@KR"),
						0, 'S', 17, 0, 3,"",SessionManager.getContext().getResources().getConfiguration().locale.getLanguage(),"Y", new AddStickerLogCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		void downloadSticker() {
			String thumbUrl = "PS_1_67bb599d0fb00ef21377165465533_0_2_0_300.jpg";
			TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String country = manager.getNetworkCountryIso();
			SocialTaskQueue.downloadSticker(thumbUrl, country, new AddStickerResultCallback(this));
		}

		/**
		 * Builds a download TransferItem from an upload result. For example, a filePath of "x.jpg"
		 * gives the address "g:x.jpg:0\r\n". The port string must parse as an int, or parseInt
		 * throws.
		 */
		protected void sendStickerRequest(UploadResult result) {
			TransferItem transfer = new TransferItem();
			transfer.status = 2;
			transfer.title = result.filePath;
			transfer.filePath = StorageDirectories.getSnapshotDirectory() + "abcd";
			transfer.address = String.format("g:%s:%d\r\n", transfer.title, 0);
			transfer.type = 33;
			transfer.region = RegionManager.createServerInfo(result.ip, Integer.parseInt(result.port));
			transfer.setCallback(ListenerFactory.createSocketHandler(new ServerCodeCallback(this)));
			ThreadDownloadManager.receiveFile(transfer);
		}

		/**
		 * Shows the MD5 of the fixed snapshot file in a short toast.
		 */
		void showDeviceId() {
			String para = TicTocSecurity.md5File(StorageDirectories.getSnapshotDirectory() + "android_1@KR");
			Toast.makeText(getApplicationContext(), para, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Base menu. Subclasses fill actions in their constructors and override getLabels(), because
	 * the base version returns null.
	 */
	class TestMenu {
		public Runnable[] actions;
		final TestSelfSticker parent = TestSelfSticker.this;

		ArrayList<String> getLabels() {
			return null;
		}
	}
}
