package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.group.ContactPickerActivity;
import kr.co.rensafen.ui.widget.ChatFragmentFactoryTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Share from another app: the shared text, photo or contact goes through the friend picker into the friend's chat room, or each friend's. */
@RunWith(RobolectricTestRunner.class)
public class IntentActionFilterActivityTest {
	private static final String FRIEND = "+8210";
	private final StubServers servers = new StubServers();

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		MessageDispatcher.init();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		DataContainer.addContact(new DataContact(1, FRIEND, "Ann", "Ann", "", "", 0, 0L, FRIEND, "", ""));
		PrefManager.getInstance().putBoolean(app, "prefkey.installed", true);
		PrefManager.getInstance().putString(app, "prefkey.ProtocolC", "1");
	}

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	/**
	 * Starts the share screen on the intent, picks the friend in the friend picker that it opens, and
	 * gives the screen that the share screen opens then.
	 */
	private static Intent shareWith(Intent send, String friend) throws InterruptedException {
		ShadowActivity shadow = shadowOf(Robolectric.buildActivity(IntentActionFilterActivity.class, send).setup().get());

		ShadowActivity.IntentForResult picker = null;
		for (int i = 0; i < 100 && picker == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			picker = shadow.getNextStartedActivityForResult();
		}
		assertNotNull("the friend picker opens", picker);
		assertEquals(ContactPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(101, picker.intent.getIntExtra("role", 0));

		// the friend ticked by name, then the picker's OK (its left button cancels)
		ContactPickerActivity screen = Robolectric.buildActivity(ContactPickerActivity.class, picker.intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ChatFragmentFactoryTest.tap(screen, friend);
		screen.findViewById(R.id.btn_right).performClick();
		shadow.receiveResult(picker.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return shadow.getNextStartedActivity();
	}

	@Test
	public void sharedTextOpensThePickedFriendsRoomWithIt() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
		Intent room = shareWith(send, "Ann");
		assertEquals(ChatRoomHugActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(FRIEND, room.getStringExtra("currentRoomID"));
		assertEquals("look at this", room.getStringExtra("content"));
	}

	/** A note app shares styled text (a CharSequence, not a String): it reaches the room as its plain words. */
	@Test
	public void aSharedStyledTextOpensTheRoomWithIt() throws Exception {
		SpannableString styled = new SpannableString("look at this");
		styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
		Intent room = shareWith(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, styled), "Ann");
		assertEquals(FRIEND, room.getStringExtra("currentRoomID"));
		assertEquals("look at this", room.getStringExtra("content"));
	}

	/**
	 * A photo shared from the gallery goes through the picker into the friend's room, which sends it up
	 * to the file server and keeps it for the next time the room opens.
	 */
	@Test
	public void sharedPhotoIsSentInThePickedFriendsRoom() throws Exception {
		servers.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		SignedInClient.signUp(servers, "+821055507102", "Bob");
		String bob = servers.getChatServer().findUsn("+821055507102");
		SignedInClient ann = new SignedInClient(servers, "+821055507101", "Ann");
		ann.befriend(bob, "Bob");
		// the app's loader thread, which brings a room's stored messages to its screen
		new ControllerDispatcher().start();
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/sea.jpg");
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);

		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		Intent started = shareWith(send, "Bob");
		assertEquals(ChatRoomHugActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(bob, started.getStringExtra("currentRoomID"));

		Phone.onTop(ChatRoomHugActivity.class);
		Robolectric.buildActivity(ChatRoomHugActivity.class, started).setup();
		// the chat server has taken the photo's message (state 1: sent)
		ann.await(() -> last(bob) != null && last(bob).getContentType() == 1 && last(bob).getState() == 1);
		DataMessage sent = last(bob);
		assertNotNull("the photo is on the file server", servers.getFileServer().getFile(sent.getMedia().getFileName()));
		// the room, opened again, shows it from the chat database
		ann.await(() -> {
			for (DataMessage m : SessionManager.getConnection().getRoomMessages(bob)) {
				if (m.getContentType() == 1 && m.getContent().contains(sent.getMedia().getFileName())) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * A contact shared from the phone book comes as a vCard in UTF-8, as the phone book writes it:
	 * the picked friend's room sends it as a contact card with the name as written.
	 */
	@Test
	public void aSharedContactIsSentWithItsName() throws Exception {
		servers.start(0);
		SignedInClient.signUp(servers, "+821055507102", "Bob");
		String bob = servers.getChatServer().findUsn("+821055507102");
		SignedInClient ann = new SignedInClient(servers, "+821055507101", "Ann");
		ann.befriend(bob, "Bob");
		new ControllerDispatcher().start();
		// the phone book's vCard of the contact shared
		Uri card = Uri.parse("content://com.android.contacts/contacts/as_vcard/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(card, new ByteArrayInputStream(
				"BEGIN:VCARD\r\nVERSION:3.0\r\nFN:김보라\r\nTEL:010-1234-5678\r\nEND:VCARD\r\n".getBytes(StandardCharsets.UTF_8)));

		Intent started = shareWith(new Intent(Intent.ACTION_SEND).setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, card), "Bob");
		assertEquals(bob, started.getStringExtra("currentRoomID"));
		Phone.onTop(ChatRoomHugActivity.class);
		Robolectric.buildActivity(ChatRoomHugActivity.class, started).setup();
		ann.await(() -> last(bob) != null && last(bob).getContentType() == 5);
		DataMessageMediaContact contact = (DataMessageMediaContact) last(bob).getMedia();
		assertEquals("김보라", contact.getName());
		assertEquals("010-1234-5678", contact.getPhoneNumber());
	}

	private static DataMessage last(String roomId) {
		DataRoom room = SessionManager.getConnection().findRoom(roomId);
		return room == null ? null : room.getLastMessage();
	}

	/** Several photos shared at once: each stream's type is looked up, and all go to the picked friend's room to be sent. */
	@Test
	public void sharedPhotosAllGoToThePickedFriendsRoom() throws Exception {
		ArrayList<Uri> photos = new ArrayList<Uri>();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
			photo.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
			photos.add(Uri.fromFile(photo));
		}
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
		Intent room = shareWith(send, "Ann");
		assertEquals(ChatRoomHugActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(FRIEND, room.getStringExtra("currentRoomID"));
		assertEquals(2, DataContainer.fileDataList.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(1, DataContainer.fileDataList.get(i).type);
			assertEquals(photos.get(i).getPath(), DataContainer.fileDataList.get(i).body);
		}
	}
}
