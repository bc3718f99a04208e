/*
 * Robolectric tests that feed chat messages into the client as if they came from the server, open
 * the room through ChatNavigator as the app does, and tap a message bubble. They check the result
 * either by the intent the tap starts or by the file it writes. The first test relies on static
 * client state set up by Phone and the dispatcher thread. The second also starts the StubServers
 * instance and a SignedInClient. tearDown closes the static client socket and stops the servers
 * after each test, so the next test starts with neither. textOnScreen is public and static so
 * other room tests reuse it to find views by their text.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.ProtocolReaderThread;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataMessageMediaPc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A product card a friend shared opens, when tapped, in the shopping app; without that
 * app, in the store that installs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageClickHandlerTest {
	/**
	 * Both the signed-in user and the sender of the card, so the card lands in the room that
	 * enterChatRoom opens with the same id.
	 */
	private static final String FRIEND = "+8210";
	private static final String PAGE = "http://www.11st.co.kr/product/SellerProductDetail.tmall?method=getSellerProductDetail&prdNo=1010045400";
	/**
	 * The card's Android install URL, which the second tap is expected to open once the page URL
	 * finds no app to handle it.
	 */
	private static final String STORE = "market://details?id=com.elevenst";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void aProductCardOpensInItsAppOrElseTheStore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Phone.signedIn(FRIEND);
		ChatJobs jobs = new ChatJobs();
		new ControllerDispatcher().start();
		Phone.onTop(ChatRoomHugActivity.class);
		// The title "Wireless Mouse" is what the loop below searches for. Only the android entry
		// of meta-info carries STORE as its installurl; the ios entry's installurl is blank.
		String card = "{\"nametype\":4,\"name\":\"11st\",\"actiontype\":2,\"actionname\":\"11st\",\"title\":\"Wireless Mouse\",\"msg\":\"15,000\",\"url\":\""
				+ PAGE + "\",\"thumbnail\":\"\",\"size\":\"\",\"meta-info\":[{\"os\":\"android\",\"installurl\":\"" + STORE + "\",\"executeurl\":\"" + PAGE
				+ "\"},{\"os\":\"ios\",\"installurl\":\"\",\"executeurl\":\"" + PAGE + "\"}]}";
		// A server line of the form M:sender:name:time:type:body with type 3 and the card as body.
		// drain runs the jobs it queues, so the card is stored before the room opens.
		new ProtocolReaderThread(null).processMessage("M:" + FRIEND + ":Ann:100:3:" + card);
		jobs.drain();

		ChatNavigator.getInstance().enterChatRoom(app, FRIEND);
		// The intent that enterChatRoom started is taken off the app's queue and used to build the
		// room, so the room gets the extras the app itself would pass.
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> titles = new ArrayList<View>();
		// Messages reach the list asynchronously, so this polls for up to 5 s. Each pass idles the
		// main looper so posted list updates are applied, then searches the window and sleeps 20
		// ms.
		long end = System.currentTimeMillis() + 5000;
		while (titles.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			room.getWindow().getDecorView().findViewsWithText(titles, "Wireless Mouse", View.FIND_VIEWS_WITH_TEXT);
			Thread.sleep(20);
		}
		assertFalse("the card is in the room", titles.isEmpty());
		// The first match must be the card's title view, which shows the card was drawn with its
		// card layout.
		assertEquals(R.id.chat_msg_part_contents_vas_title, titles.get(0).getId());
		// the card's picture is what takes the tap
		View picture = room.getListView().findViewById(R.id.chat_msg_part_contents_vas_image);

		// Robolectric does not resolve intents by default, so the tap's ACTION_VIEW intent for the
		// page is just recorded, whether or not any app could take it.
		picture.performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse(PAGE), opened.getData());

		// no app answers the product page: the store's page of the app opens
		shadowOf(app).checkActivities(true);
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "com.android.vending";
		market.activityInfo.name = "com.android.vending.Details";
		// Only this exact ACTION_VIEW intent for STORE resolves, so the store intent is the one
		// the second tap is able to start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, market);
		picture.performClick();
		assertEquals(Uri.parse(STORE), shadowOf(app).getNextStartedActivity().getData());
	}

	/**
	 * A file that a friend sent (on the file server) is fetched into the phone
	 * when its bubble is tapped (a voice message: ChatRoomHugActivityTest).
	 */
	@Test
	public void aReceivedFileIsFetchedWhenTapped() throws Exception {
		// Only this test starts the servers, because the tapped file must come from the file
		// server.
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the external storage directory with 100000 blocks, 50000 of them free and
		// available, so the app sees a mounted card with space for the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// on Wi-Fi, where a file comes without the charge warning
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Bob is registered on the chat server and his id is read back from it. Ann then signs in
		// and befriends him, so Bob has a room on Ann's phone.
		SignedInClient.signUp(servers, "+821055507302", "Bob");
		String bob = servers.getChatServer().findUsn("+821055507302");
		SignedInClient ann = new SignedInClient(servers, "+821055507301", "Ann");
		ann.befriend(bob, "Bob");
		new ControllerDispatcher().start();
		Phone.onTop(ChatRoomHugActivity.class);
		// Bob's phone has put the file on the file server, and its message comes in as the reader of
		// Ann's connection hands it on
		byte[] notes = "%PDF-1.4 minutes of the meeting".getBytes(StandardCharsets.UTF_8);
		// Stored under the same id that the file message below refers to, so the tap fetches
		// exactly these bytes.
		servers.getFileServer().putFile("f1_bob@KR", notes);
		// Unlike processMessage, this line has no M: prefix: sender:name:time:F:content, with the
		// file's name, id and length taken from the DataMessageMediaPc. ann.runJobs then runs what
		// it queued.
		ChatJobQueue.handleMessage(bob + ":Bob:200:F:" + new DataMessageMediaPc("notes.pdf", "f1_bob@KR", "", notes.length).getContent());
		ann.runJobs();

		ChatNavigator.getInstance().enterChatRoom(app, bob);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ann.await(() -> !textOnScreen(room, "notes.pdf").isEmpty());
		textOnScreen(room, "notes.pdf").get(0).performClick();
		// The file is expected in the media directory under its shown name, not under its server
		// id.
		File file = new File(StorageDirectories.getMediaDirectory() + "notes.pdf");
		// Waits for the full length as well as for the file to exist, since the file can appear
		// before all of its bytes are written.
		ann.await(() -> file.exists() && file.length() == notes.length);
		assertArrayEquals(notes, Files.readAllBytes(file.toPath()));
	}

	/** The views of the room's screen that show the text. */
	public static ArrayList<View> textOnScreen(ChatRoomHugActivity room, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so a
		// longer label that contains the text is also returned.
		room.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}
}
