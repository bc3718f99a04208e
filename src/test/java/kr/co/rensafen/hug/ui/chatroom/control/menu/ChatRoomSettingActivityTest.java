/*
 * Robolectric tests of a room's settings screen, reached the way a user reaches it. setUp resets
 * the static session connection, signs in, makes a ChatJobs and starts the dispatcher before each
 * test. openSettings turns each given text into a server line, drains the queued jobs and hands
 * over to settingsOf. settingsOf opens the room through ChatNavigator, opens its right menu, taps
 * Settings and builds the settings activity from the intent the room started. Each test then
 * checks one path: the search started from the settings, the history mailed as text alone or with
 * its photos, or a group's rename screen left by navigating up.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import static kr.co.rensafen.Phone.awaitUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.ProtocolReaderThread;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.ChatRoomSettingEditName;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageSearchActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.widget.TTEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/** A room's settings, reached from its menu, search its messages and mail its history. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSettingActivityTest {
	private static final String FRIEND = "+8210";
	private Application app;
	/**
	 * Collects the jobs the app queues, so a test can run them on its own thread with drain
	 * instead of on the app's queue thread.
	 */
	private ChatJobs jobs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the connection is static: this test's own, which has not seen the other test's texts
		SessionManager.clearConnection();
		Phone.signedIn(FRIEND);
		jobs = new ChatJobs();
		// the app's worker thread, which runs the backup
		new ControllerDispatcher().start();
		Phone.onTop(ChatRoomHugActivity.class);
	}

	/** Ann's texts arrive (on 2023-11-15 at noon, in the app's 10 ms ticks), her room is opened and its menu's Settings tapped. */
	private ChatRoomSettingActivity openSettings(String... texts) {
		// Each text gets the time 170005000000 plus its index, so the texts are one tick apart and
		// in order: the second text is at 170005000001. With no texts given, no line is sent.
		for (int i = 0; i < texts.length; i++) {
			new ProtocolReaderThread(null).processMessage("M:" + FRIEND + ":Ann:" + (170005000000L + i) + ":T:" + texts[i]);
		}
		jobs.drain();
		return settingsOf(FRIEND);
	}

	/** The room is opened from its id and its menu's Settings tapped. */
	private ChatRoomSettingActivity settingsOf(String roomId) {
		ChatNavigator.getInstance().enterChatRoom(app, roomId);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The Settings button belongs to the right menu, so the menu is opened before the button
		// is clicked.
		room.toggleRightMenu();
		room.findViewById(R.id.btn_chat_setting).performClick();
		// The settings activity is built from the intent the room itself started, so it gets the
		// room's extras.
		return Robolectric.buildActivity(ChatRoomSettingActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
	}

	@Test
	public void searchFindsTheRoomsMessageByAWord() {
		ChatRoomSettingActivity settings = openSettings("lunch at noon?", "ok");
		settings.findViewById(R.id.setting_search_word_chat_layout).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(MessageSearchActivity.class.getName(), started.getComponent().getClassName());

		MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class, started).setup().get();
		TTEditText box = (TTEditText) search.findViewById(R.id.message_filter_box);
		box.setText("lunch");
		// Sends the keyboard's search action to the inner EditText, which runs the search for the
		// word in the box.
		box.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		ListView results = (ListView) search.findViewById(R.id.result_list);
		// Results come asynchronously, so this polls first. Exactly one hit is expected, because
		// "lunch" occurs in "lunch at noon?" but not in "ok".
		assertTrue("the search shows its hit", awaitUi(() -> results.getAdapter().getCount() > 0));
		assertEquals(1, results.getAdapter().getCount());
		ArrayList<View> shown = new ArrayList<View>();
		results.findViewsWithText(shown, "lunch at noon?", View.FIND_VIEWS_WITH_TEXT);
		assertEquals("the hit's bubble is on screen", 1, shown.size());
		assertTrue(((TextView) search.findViewById(R.id.result_summary)).getText().toString().contains("lunch"));
	}

	@Test
	public void theRoomsHistoryIsMailedAsTextAndWithItsPhotos() throws Exception {
		ChatRoomSettingActivity settings = openSettings("see you there");
		// The text-only save is expected to start ACTION_SEND with a single attached file that
		// holds the history.
		settings.findViewById(R.id.setting_only_text_save_layout).performClick();

		assertTrue("the e-mail app is started", awaitUi(() -> shadowOf(settings).peekNextStartedActivity() != null));
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment is read from the Uri's path, which must therefore point to a file on the
		// device.
		String text = new String(Files.readAllBytes(new File(attached.getPath()).toPath()), StandardCharsets.UTF_8);
		// Each line is expected as [name]text(date …; only the start of the date is checked, so
		// the time of day does not matter.
		assertTrue(text, text.contains("[Ann]see you there(2023-11-15 "));

		// a photo of the room, downloaded to the room's image folder; the memory card has room for its copy
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		SessionManager.getConnection().storeMessage(new DataMessage(0, FRIEND, FRIEND, "Ann", 0, 1,
				new DataMessageMediaImage(3, "p1", "beach.jpg", 0, "", 10, 10).getContent(), 1, 200, ""));
		// Writes 3 bytes under the image id p1 in the room's image folder, where the stored image
		// message's photo is looked for. Its length is checked after the save.
		Files.write(new File(StorageDirectories.getImageUserDirectory(FRIEND) + "p1").toPath(), new byte[] { 1, 2, 3 });
		// The full save is expected to attach two files: the history first and then the photo,
		// whose copy has the same 3 bytes.
		settings.findViewById(R.id.setting_all_save_layout).performClick();

		assertTrue("the e-mail app is started", awaitUi(() -> shadowOf(settings).peekNextStartedActivity() != null));
		mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		assertEquals(3, new File(files.get(1).getPath()).length());
	}

	/** On a group's name screen, a name typed and then Navigate up leaves the group's name as it was. */
	@Test
	public void navigatingUpFromTheNameScreenDoesNotSaveTheTypedName() {
		// Me's group with Ann, with a first text in it
		String group = "+8299_1";
		// A group room whose only member is the signed-in friend. The first text is drained so the
		// room exists with a message before settingsOf opens it.
		SessionManager.getConnection().createGroupRoom(group, new ArrayList<DataContact>(Collections.singletonList(
				SessionManager.getConnection().getContact(FRIEND))), null);
		ChatJobQueue.sendChatMessage(group, "hello all", false, false);
		jobs.drain();
		ChatRoomSettingActivity settings = settingsOf(group);
		settings.findViewById(R.id.setting_change_grouproom_name_layout).performClick();
		// The rename screen is started for a result, which receiveResult hands back to the
		// settings below, as the system would.
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		ChatRoomSettingEditName edit = Robolectric.buildActivity(ChatRoomSettingEditName.class, started.intent).setup().get();
		((EditText) edit.findViewById(R.id.edit_room_name)).setText("Lunch club");
		// the save task, should one start, runs at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// android.R.id.home is the action bar's Navigate up item.
		shadowOf(edit).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(edit.isFinishing());
		shadowOf(settings).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The name field stays empty and the room is not marked as renamed, so the typed "Lunch
		// club" was never saved.
		assertEquals("", ((TextView) settings.findViewById(R.id.setting_change_grouproom_name)).getText().toString());
		assertFalse(DataContainer.findRoom(group).isTitleChanged());
	}
}
