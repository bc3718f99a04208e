/*
 * Keeps the local sticker database in step with the server's sticker list. startSync marks a sync
 * as running and requests up to 1000 stickers in the device language. InitSyncCallback then calls
 * insertNewStickers on the first run or applyServerList on later runs, and clears syncing. Both
 * paths post refresh tasks through MessageDispatcher so the stickers are reloaded after the
 * database changes.
 */
package kr.co.rensafen.selfsticker;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.sticker.model2.StickerInfo;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * 서버/local sticker 동기화를 담당한다.
 * 
 */
public class StickerSyncManager {
	static StickerSyncManager instance;
	Object lock = new Object();
	int pendingRequests = 0;
	/**
	 * startSync sets this and only InitSyncCallback clears it, so it stays true until the server
	 * replies.
	 */
	boolean syncing = false;
	
	public static StickerSyncManager getInstance() {
		if (instance == null) {
			instance = new StickerSyncManager();
		}
		return instance;
	}
	
	public boolean isSyncing() { 
		 return syncing;
	 }
	
	public void startSync() { 
		syncing = true;
		Locale locale = SessionManager.getContext().getResources().getConfiguration().locale;
		SocialTaskQueue.getStickerList(-1, 1000, locale.getLanguage(), new InitSyncCallback(this));
	}
	
	final void insertNewStickers(List<StickerInfo> infos) {
		int size = infos.size();
		if (size > 0) {
			MessageDispatcher.showToastRes(R.string.sticker_init_from_server_start, Toast.LENGTH_SHORT);
		}

		for (int i = 0; i < size; i++) {
			StickerInfo info = infos.get(i);
			DebugLog.warn("sticker", "saveMetaInfo : id : " + info.id);
			// Server ids already stored locally are skipped, so repeating the first sync adds no
			// duplicate rows; each inserted sticker posts its own refresh task.
			if (!SessionManager.getConnection().hasStickerServerId(info.id)) {
                SessionManager.getConnection().insertSticker(info.id, info.orgId, info.uuid, info.fileName, info.fileType, info.stickerType, info.frameInfo, info.playInfo, 1, info.shared, 1);
                MessageDispatcher.postRunnable(new RefreshTask(this));
			}
		}
	}

	final void applyServerList(List<StickerInfo> infos) {
		// 서버 목록과 비교하여 local db의 sticker 정보가 서버와 같도록 맞춘다.

		boolean changed = false;
		// Both indexes are keyed by file name, so stickers are matched by key and then compared by
		// id and version.
		Hashtable<String, StickerSnapshot> localStickers = new Hashtable<String, StickerSnapshot>();
		Hashtable<String, StickerSnapshot> serverStickers = new Hashtable<String, StickerSnapshot>();
		List<StickerItem> items = SessionManager.getConnection().getAllStickers();

		indexLocalStickers(localStickers, items);
		indexServerStickers(serverStickers, infos);

		// 로컬에만 존재하는 것은 삭제
		int size = items.size();
		// Each local key that is absent from the server list is deleted from the database and the
		// cache, and it is also removed from the local index.
		for (int i = 0; i < size; i++) {
			StickerItem item = items.get(i);
			String stickerKey = item.getFileName();
			boolean deleted = !serverStickers.containsKey(stickerKey);
			if (deleted) {
				SessionManager.getConnection().deleteStickerPack(stickerKey);
				StickerCache.evict(stickerKey);
				localStickers.remove(stickerKey);
				changed = true;
			}
		}

		// 새로운 내용 update
		int count = infos.size();
		for (int i = 0; i < count; i++) {
			StickerInfo info = infos.get(i);
			boolean stickerChanged = false;
			StickerSnapshot snapshot = localStickers.get(info.fileName);
			if (snapshot == null) {
				stickerChanged = true;
			} else if (snapshot.stickerId != info.id || snapshot.version != info.orgId) {
				stickerChanged = true;
			}

			if (stickerChanged) {
				DebugLog.warn("sticker", "saveMetaInfo : id : " + info.id);
			    SessionManager.getConnection().insertSticker(info.id, info.orgId, info.uuid, info.fileName, info.fileType, info.stickerType, info.frameInfo, info.playInfo, 1, info.shared, 1);
				StickerCache.evict(info.fileName); // 이미 존재한다면 변경된 것이므로 캐쉬를 제거한다.
				changed = true;
			}
		}

		// Only one refresh is posted, however many stickers changed.
		if (changed) {
			MessageDispatcher.postRunnable(new SessionRefreshTask(this));
		}
	}

	/**
	 * 서버 stickers의 fileName index를 생성한다.
	 */
	private void indexServerStickers(Hashtable<String, StickerSnapshot> map, List<StickerInfo> items) {
		for (int i = 0; i < items.size(); i++) {
			StickerInfo info = items.get(i);
			StickerSnapshot snapshot = new StickerSnapshot(info.id, info.orgId, info.fileName);
			map.put(info.fileName, snapshot);
		}
	}

	/**
	 * 로컬 stickers의 fileName index를 생성한다.
	 */
	private void indexLocalStickers(Hashtable<String, StickerSnapshot> map, List<StickerItem> items) {
		for (int i = 0; i < items.size(); i++) {
			StickerItem item = items.get(i);
			StickerSnapshot snapshot = new StickerSnapshot(item.getStickerNo(), item.getGroupNo(), item.getFileName());
			map.put(item.getFileName(), snapshot);
		}

	}

}
