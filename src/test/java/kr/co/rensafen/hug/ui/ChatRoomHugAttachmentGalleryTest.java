package kr.co.rensafen.hug.ui;

import static kr.co.rensafen.Phone.awaitUi;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.TableProvider;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A photo picked from the phone's album in the attach panel is sent into the open room
 * (offline here: the message waits in the room for its upload); videos from the camera and the
 * album go up to the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomHugAttachmentGalleryTest {
	private static final String FRIEND = "+8210";
	public static File photo;
	static File video;
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void aPhotoPickedInTheAlbumIsSentToTheRoom() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Phone.signedIn(FRIEND);
		ChatJobs jobs = new ChatJobs();
		Phone.onTop(ChatRoomHugActivity.class);
		// the phone: a memory card with one photo in its camera folder, listed by the media store
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		photo = new File(dir, "sea.jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		mediaStore();

		ChatNavigator.getInstance().enterChatRoom(app, FRIEND);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		tapAttachItem(room, R.string.chat_room_hug_photo);
		ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();

		ChatRoomHugAttachmentGallery album = Robolectric.buildActivity(ChatRoomHugAttachmentGallery.class, pick.intent).setup().get();
		// the title's back control shows its picture
		assertNotNull(((ImageView) album.getSupportActionBar().getCustomView().findViewById(android.R.id.home)).getDrawable());
		jobs.drain();
		GridView grid = (GridView) album.findViewById(R.id.hug_left_grid_myalbum);
		assertTrue("the album lists the photo", awaitUi(() -> grid.getCount() > 0));
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		shadowOf(album).clickMenuItem(R.id.menu_send);

		assertTrue("a photo message is in the room", awaitUi(() -> {
			DataMessage last = ChatMessageStore.getInstance().getLastMessage();
			return last != null && last.getContentType() == 1;
		}));
		assertEquals(FRIEND, ChatMessageStore.getInstance().getLastMessage().getRoomId());
		assertTrue(album.isFinishing());
	}

	/**
	 * A video taken with the camera (attach panel, Camera, "Capture video") and a video
	 * picked in the album each go up to the file server and their messages to the chat server; once
	 * gone from the phone, a video is downloaded again from its bubble.
	 */
	@Test
	public void videosFromTheCameraAndTheAlbumReachTheServer() throws Exception {
		servers.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		SignedInClient.signUp(servers, "+821055507202", "Bob");
		String bob = servers.getChatServer().findUsn("+821055507202");
		SignedInClient ann = new SignedInClient(servers, "+821055507201", "Ann");
		ann.befriend(bob, "Bob");
		Application app = RuntimeEnvironment.getApplication();
		Phone.onTop(ChatRoomHugActivity.class);
		// the phone: on Wi-Fi (on mobile data the album warns of the charge first), one video in the media store
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/walk.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), "....ftypmp42 a walk by the sea".getBytes(StandardCharsets.UTF_8));
		mediaStore();
		ChatNavigator.getInstance().enterChatRoom(app, bob);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// the camera records the video and hands back its media store entry
		tapAttachItem(room, R.string.chat_room_hug_camera);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_listview);
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		ShadowActivity.IntentForResult capture = shadowOf(room).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		shadowOf(room).receiveResult(capture.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "2")));
		ann.await(() -> last(bob) != null && last(bob).getContentType() == 6 && last(bob).getState() == 1);
		DataMessage camera = last(bob);
		assertArrayEquals(Files.readAllBytes(video.toPath()), servers.getFileServer().getFile(camera.getMedia().getFileName()));

		tapAttachItem(room, R.string.chat_room_hug_video);
		ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
		ChatRoomHugAttachmentGallery album = Robolectric.buildActivity(ChatRoomHugAttachmentGallery.class, pick.intent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.hug_left_grid_myalbum);
		ann.await(() -> grid.getCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		shadowOf(album).clickMenuItem(R.id.menu_send);
		ann.await(() -> last(bob) != camera && last(bob).getContentType() == 6 && last(bob).getState() == 1);
		assertArrayEquals(Files.readAllBytes(video.toPath()), servers.getFileServer().getFile(last(bob).getMedia().getFileName()));

		// once the video is gone from the phone, its bubble's download view fetches it from the file
		// server into the room's videos
		video.delete();
		View download = room.findViewById(R.id.chat_msg_part_contents_image_down);
		String name = ((DataMessage) download.getTag()).getMedia().getFileName();
		File fetched = new File(StorageDirectories.getVideoUserDirectory(bob) + name);
		download.performClick();
		ann.await(() -> fetched.length() == servers.getFileServer().getFile(name).length);
	}

	/** Opens the attach panel ("+") and taps the item that reads label. */
	private static void tapAttachItem(ChatRoomHugActivity room, int label) {
		room.findViewById(R.id.functionButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> found = new ArrayList<View>();
		room.getWindow().getDecorView().findViewsWithText(found, room.getString(label), View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static DataMessage last(String roomId) {
		DataRoom room = SessionManager.getConnection().findRoom(roomId);
		return room == null ? null : room.getLastMessage();
	}

	/** The phone's media store, listing the photo and the video that are there. */
	public static void mediaStore() {
		String[] columns = { "_id", "bucket_display_name", "datetaken", "date_modified", "_data", "_size", "mime_type", "orientation",
				"bucket_id", "_display_name", "width", "height" };
		TableProvider store = new TableProvider();
		if (photo != null) {
			store.table("images", columns, new Object[] { 1, "Camera", 1700000000000L, 1700000000L, photo.getPath(), photo.length(),
					"image/jpeg", 0, 1, photo.getName(), 64, 48 });
		}
		if (video != null) {
			store.table("video", columns, new Object[] { 2, "Camera", 1700000000000L, 1700000000L, video.getPath(), video.length(),
					"video/mp4", 0, 1, video.getName(), 320, 240 });
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store.table("", columns));
	}
}
