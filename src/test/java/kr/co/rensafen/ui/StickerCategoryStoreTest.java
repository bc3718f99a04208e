/*
 * Runs the sticker store end to end against StubServers, whose web API lists packs and whose file
 * server holds the images. setUp signs a session in, gives external storage room, points the web
 * and file entries of the server map at the servers, and resets both StickerManager singletons.
 * The first test browses, downloads, reorders and deletes a pack. The second reaches the store
 * from a received sticker, then sends from and hides the installed pack. waitFor drives all
 * asynchronous steps by polling with the main looper idled.
 */
package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.storage.resource.StickerStorePreviewData;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.setting.StickerOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The sticker store as the user walks it: the store lists the packs of the web API, the detail
 * screen downloads a pack from the file server and installs it, the order screen moves it and
 * deletes it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerCategoryStoreTest {
	/**
	 * A new set of servers is made in setUp for each test, because the servers are started there.
	 */
	private StubServers servers;

	/**
	 * waitFor polls this interface's condition.
	 */
	interface Check {
		boolean ok();
	}

	/**
	 * Polls for up to 30 seconds. Idling the main looper runs posted UI work, and the 20 ms sleep
	 * lets background downloads move on; on timeout it throws an AssertionError naming what was
	 * awaited.
	 */
	private static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timeout: " + what);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Before
	public void setUp() throws Exception {
		servers = new StubServers();
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		FileManager.init();
		// a phone with room on its storage, signed in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The storage must report free space, or the download has nowhere to go.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		SessionManager.setUserId("u1");
		SessionManager.setAuthSecret("0123456789abcdef");
		MessageDispatcher.init();
		DataContainer.setMyInfo("A01011112222", "me", "", "", 0);
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		// The first field comes from System.nanoTime, so it differs on each setUp. The WAS entry
		// routes web API calls and the SC_F entry routes file downloads to the servers.
		regions.processServerIpMap(System.nanoTime() + ":KR,WAS," + servers.getHost() + "," + servers.getWebPort()
				+ ":KR,SC_F," + servers.getHost() + "," + servers.getFilePort());
		// Two StickerManager classes keep singletons that outlive a test, so both are cleared.
		kr.co.rensafen.storage.resource.StickerManager.clearInstance();
		StickerManager.reset();
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/**
	 * Returns a real 8x8 PNG so the downloaded stickers decode as images.
	 */
	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void browseDownloadReorderAndDelete() throws Exception {
		Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
		images.put("bear_1.png", png());
		images.put("bear_2.png", png());
		// The pack holds two images, which are the files checked on disk after install.
		servers.getWebApiServer().addStickerPack("bear", "Bear", 0, images);

		// browse: the store lists the pack; a tap opens its detail
		final StickerCategoryStoreActivity store = Robolectric.buildActivity(StickerCategoryStoreActivity.class).setup().get();
		final ListView list = (ListView) store.findViewById(R.id.sticker_category_store_listview);
		waitFor("store list", new Check() {
			// The list is filled asynchronously; the bear row is found by name below rather than
			// by position.
			public boolean ok() { return list.getAdapter() != null && list.getAdapter().getCount() == 2; }
		});
		int bear = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("(bear)".equals(((StickerStorePreviewData) list.getAdapter().getItem(i)).categoryName_Android)) bear = i;
		}
		shadowOf(list).performItemClick(bear);
		Intent open = shadowOf(store).getNextStartedActivity();
		assertEquals(StickerCategoryStoreDetail.class.getName(), open.getComponent().getClassName());

		// download and install
		final StickerCategoryStoreDetail detail = Robolectric.buildActivity(StickerCategoryStoreDetail.class, open).setup().get();
		// The pack must not be in the panel before the purchase, so the later check proves the
		// install added it.
		assertFalse(shown("(bear)"));
		detail.findViewById(R.id.sticker_category_store_detail_button_purchase).performClick();
		waitFor("installed", new Check() {
			// The purchase button turns selected when the install finishes.
			public boolean ok() { return detail.purchaseButton.isSelected(); }
		});
		assertTrue(shown("(bear)"));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("the download and install dialogs close", d.isShowing());
		}
		// Installing writes the image, its "T_"-prefixed thumbnail in the thumbnail directory, and
		// a sticker_information file.
		assertTrue(new File(StorageDirectories.getStickerDirectory("(bear)") + "bear_2.png").exists());
		assertTrue(new File(StorageDirectories.getStickerTDirectory("(bear)") + "T_bear_2.png").exists());
		assertTrue(new File(StorageDirectories.getStickerDirectory("(bear)") + "sticker_information").exists());

		// reorder: the new pack moves to the front, and back keeps the order
		StickerOrderActivity order = openOrder();
		ListView packs = (ListView) order.findViewById(R.id.lv_dragndrop);
		int from = -1;
		for (int i = 0; i < packs.getAdapter().getCount(); i++) {
			if ("(bear)".equals(packs.getAdapter().getItem(i))) from = i;
		}
		// The pack must not already be first, or the move would prove nothing.
		assertTrue(from > 0);
		// The move is followed by the drop, as a drag delivers them.
		order.onItemMove(from, 0);
		order.onItemDrop(from, 0);
		// Leaving with back saves the new order as a "|"-separated list in
		// "Sticker.Category.List", after (RECENT).
		order.onBackPressed();
		String saved = PrefManager.getInstance().getString(RuntimeEnvironment.getApplication(), "Sticker.Category.List", "");
		assertTrue(saved, saved.startsWith("(RECENT)|(bear)|"));

		// delete: the row's delete button, then confirm
		order = openOrder();
		packs = (ListView) order.findViewById(R.id.lv_dragndrop);
		// Reopening reads the saved order, so the pack is first.
		assertEquals("(bear)", packs.getAdapter().getItem(0));
		View delete = packs.getAdapter().getView(0, null, packs).findViewById(R.id.btn_sticker_order_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Robolectric's showDialog(id, args) asks only onCreateDialog(id); Android asks
		// onCreateDialog(id, args), which the screen implements: do that step as Android does.
		Bundle args = new Bundle();
		// The delete button's tag holds the pack name that the dialog needs.
		args.putString("category", (String) delete.getTag());
		// The id 100 is the one the screen handles for deletion; the same args go to both steps.
		Dialog confirm = ReflectionHelpers.callInstanceMethod(order, "onCreateDialog",
				ClassParameter.from(int.class, 100), ClassParameter.from(Bundle.class, args));
		ReflectionHelpers.callInstanceMethod(order, "onPrepareDialog", ClassParameter.from(int.class, 100),
				ClassParameter.from(Dialog.class, confirm), ClassParameter.from(Bundle.class, args));
		confirm.findViewById(R.id.tictoc_dialog_positive_button).performClick();
		saved = PrefManager.getInstance().getString(RuntimeEnvironment.getApplication(), "Sticker.Category.List", "");
		// Confirming removes the pack from the saved order, from the panel and from storage.
		assertFalse(saved, saved.contains("(bear)"));
		assertFalse(shown("(bear)"));
		assertFalse(new File(StorageDirectories.getStickerDirectory("(bear)") + "bear_2.png").exists());
	}

	/**
	 * The route the app has to the store: a sticker of a pack this phone lacks arrives, "Buy
	 * sticker" on it opens the pack's detail, which installs it; the pack's tab in the room's sticker
	 * panel sends one of its stickers, and a long press on the tab hides the pack again.
	 */
	@Test
	public void aReceivedStickersPackIsInstalledSentAndHidden() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This test needs the connection and job dispatch that setUp does not start.
		SessionManager.initServiceManager();
		new ControllerDispatcher().start();
		ChatJobs jobs = new ChatJobs();
		// The sender must be a known contact for the room to open.
		SessionManager.getConnection().addContactIfAbsent(new DataContact(1, "+8210", "Ann", "Ann", "", "", 0x41, 0L, "+8210", "", ""));
		Phone.onTop(ChatRoomHugActivity.class);
		ChatNavigator.getInstance().enterChatRoom(app, "+8210");
		// enterChatRoom starts the room from the application context, so the intent is read from
		// the application's shadow.
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// the reader's dispatch of a sticker Ann sends from the store's pack, which this phone lacks
		ChatJobQueue.handleMessage("+8210:Ann:" + AppClock.getServerTime() + ":S:(basic)Basic 1:basic.01.png:T:");
		// Runs the queued jobs on this thread, so the sticker is in the room before its menu is
		// used.
		jobs.drain();

		Phone.chooseInMessageMenu(room, room.getString(R.string.purchase_sticker));
		final StickerCategoryStoreDetail detail = Robolectric.buildActivity(StickerCategoryStoreDetail.class,
				shadowOf(room).getNextStartedActivity()).setup().get();
		// The button exists only after the detail screen has loaded the pack.
		waitFor("detail", new Check() {
			public boolean ok() { return detail.purchaseButton != null; }
		});
		detail.purchaseButton.performClick();
		waitFor("installed", new Check() {
			public boolean ok() { return detail.purchaseButton.isSelected(); }
		});

		room.findViewById(R.id.emoticonButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After install the panel has a tab tagged with the pack name.
		View tab = room.findViewById(R.id.sticker_category_view).findViewWithTag("(basic)");
		tab.performClick();
		GridView page = (GridView) room.findViewById(R.id.sticker_panel_grid);
		// The page shows the pack's two stickers.
		assertEquals(2, page.getAdapter().getCount());
		// Picking a sticker stages it, and the send button sends it; draining the jobs lets the
		// send reach the store.
		page.getAdapter().getView(0, null, page).performClick();
		room.findViewById(R.id.send).performClick();
		jobs.drain();
		assertTrue(ChatMessageStore.getInstance().getLastMessage().getContent().startsWith("(basic)Basic 1:basic.01.png:"));

		// performLongClick returns true only if the tab handled the press.
		assertTrue("a long press offers to hide the pack", tab.performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		assertFalse(shown("(basic)"));
	}

	/** In the sticker panel's category list. */
	private static boolean shown(String pack) {
		// The panel's categories come from the storage.resource StickerManager, not the emoticon
		// one.
		return kr.co.rensafen.storage.resource.StickerManager.getInstance().containsCategory(pack);
	}

	/**
	 * Builds the order screen and waits until its list has more than one entry before returning
	 * it.
	 */
	private static StickerOrderActivity openOrder() throws Exception {
		StickerOrderActivity order = Robolectric.buildActivity(StickerOrderActivity.class).setup().get();
		final ListView packs = (ListView) order.findViewById(R.id.lv_dragndrop);
		waitFor("order list", new Check() {
			public boolean ok() { return packs.getAdapter() != null && packs.getAdapter().getCount() > 1; }
		});
		return order;
	}
}
