package kr.co.rensafen.selfsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.social.controller.SocialPostSender;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.sticker.model2.StickerInfo;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.sticker.model2.StickerUploadResult;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.file.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * My stickers follow the server's list: the first sync stores them all, a later one hides those
 * the server dropped and adds the new ones, and the panel's list then shows exactly the server's;
 * another user's sticker is kept from the message menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerSyncTest {

	@Before
	public void setUp() {
		SessionManager.init(RuntimeEnvironment.getApplication());
		// a phone without self stickers yet (the connection outlives earlier tests)
		SessionManager.getConnection().clearStickers();
		SelfStickerManager.getInstance().clear();
	}

	private static StickerInfo info(int id, String fileName) {
		StickerInfo info = new StickerInfo();
		info.id = id;
		info.orgId = -1;
		info.uuid = "ss_dev_" + id;
		info.fileName = fileName;
		info.fileType = 1;
		info.stickerType = 'S';
		info.frameInfo = 3;
		info.playInfo = 200;
		info.shared = 1;
		return info;
	}

	private static List<StickerInfo> list(StickerInfo... infos) {
		List<StickerInfo> list = new ArrayList<StickerInfo>();
		for (StickerInfo i : infos) list.add(i);
		return list;
	}

	private static List<String> shownFiles() {
		SelfStickerManager manager = SelfStickerManager.getInstance();
		manager.reload();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < manager.getCount(); i++) {
			names.add(manager.getSticker(i).getFileName());
		}
		java.util.Collections.sort(names);
		return names;
	}

	@Test
	public void firstSyncStoresThenLaterSyncFollowsServer() {
		StickerSyncManager sync = StickerSyncManager.getInstance();
		new InitSyncCallback(sync).onResult(0, list(info(1, "a.png"), info(2, "b.png")), null);
		ShadowLooper.idleMainLooper();

		assertEquals(list2("a.png", "b.png"), shownFiles());
		StickerItem b = SessionManager.getConnection().getSticker("b.png");
		assertEquals(2, b.getStickerNo());
		assertEquals(3, b.getFrameCount());
		assertEquals(200, b.getTickInterval());
		assertEquals("S:2:-1", b.getName());
		assertFalse(sync.isSyncing());

		new InitSyncCallback(sync).onResult(0, list(info(2, "b.png"), info(3, "c.png")), null);
		ShadowLooper.idleMainLooper();

		assertEquals(list2("b.png", "c.png"), shownFiles());
		assertNull(SelfStickerManager.getInstance().findById(1));
	}

	private static List<String> list2(String... names) {
		List<String> l = new ArrayList<String>();
		for (String n : names) l.add(n);
		return l;
	}

	/**
	 * Ann's shared sticker comes in her message; "Save as my sticker" in its menu keeps it among
	 * Bob's own, as the server's record of his (rental).
	 */
	@Test
	public void anotherUsersStickerIsKeptFromTheMessageMenu() throws Exception {
		StubServers servers = new StubServers();
		servers.start(0);
		try {
			// Ann registers her sticker as the studio's save does
			new SignedInClient(servers, "+821055540001", "Ann");
			String ann = DataContainer.getMyUsn();
			final StickerUploadResult[] added = new StickerUploadResult[1];
			SocialPostSender.addSticker("Mine", "ss_ann_1.png", "0", 320, 'S', 1, 0, 0, "Mine", "en", "Y",
					(code, result, key) -> added[0] = (StickerUploadResult) result);

			Application app = RuntimeEnvironment.getApplication();
			SignedInClient bob = new SignedInClient(servers, "+821055540002", "Bob");
			SocialApi.clearSocialCookies();
			new SocialTaskQueue();
			new ControllerDispatcher().start();
			FileManager.init();
			SessionManager.getConnection().clearStickers();
			SelfStickerManager.getInstance().clear();
			Phone.onTop(ChatRoomHugActivity.class);
			// the reader's dispatch of Ann's message with it
			ChatJobQueue.handleMessage(ann + ":Ann:" + AppClock.getServerTime() + ":P:S:" + added[0].id + ":-1:ss_ann_1.png:T:Mine");
			bob.runJobs();
			ChatNavigator.getInstance().enterChatRoom(app, ann);
			ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
			// the bubble shows the sticker from what its key tells; the menu offers to keep it once
			// the server's details of it (shared) are stored
			bob.await(() -> StickerCache.get("ss_ann_1.png") != null && StickerCache.get("ss_ann_1.png").getDuration() == 1);

			Phone.chooseInMessageMenu(room, room.getString(R.string.save_self_sticker));
			bob.await(() -> {
				SelfStickerManager.getInstance().reload();
				return SelfStickerManager.getInstance().getCount() == 1;
			});
			assertEquals("ss_ann_1.png", SelfStickerManager.getInstance().getSticker(0).getFileName());
		} finally {
			SignedInClient.closeSocket();
			servers.stop();
		}
	}
}
