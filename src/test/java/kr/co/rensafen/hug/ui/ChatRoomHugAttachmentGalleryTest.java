package kr.co.rensafen.hug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import kr.co.rensafen.R;
import kr.co.rensafen.TableProvider;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Job 4.1: a photo picked from the phone's album in the attach panel is sent into the open room
 * (offline here: the message waits in the room for its upload).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomHugAttachmentGalleryTest {
	private static final String FRIEND = "+8210";
	public static File photo;

	/** The app's chat queue, drained by the test instead of its thread. */
	static class Jobs extends ChatJobQueue {
		void drain() {
			NamedItem job;
			while ((job = queue.poll()) != null) {
				job.isEnabled();
				((BaseNamedItem) job).refresh();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aPhotoPickedInTheAlbumIsSentToTheRoom() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		SessionManager.initServiceManager();
		MessageDispatcher.init();
		Jobs jobs = new Jobs();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		SessionManager.getConnection().addContactIfAbsent(new DataContact(1, FRIEND, "Ann", "Ann", "", "", 0x41, 0L, FRIEND, "", ""));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, ChatRoomHugActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// the phone: a memory card with one photo in its camera folder, listed by the media store
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		photo = new File(dir, "sea.jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		String[] columns = { "_id", "bucket_display_name", "datetaken", "date_modified", "_data", "_size", "mime_type", "orientation",
				"bucket_id", "_display_name", "width", "height" };
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new TableProvider().table("images", columns,
				new Object[] { 1, "Camera", 1700000000000L, 1700000000L, photo.getPath(), photo.length(), "image/jpeg", 0, 1, "sea.jpg", 64, 48 })
				.table("", columns));

		ChatNavigator.getInstance().enterChatRoom(app, FRIEND);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		room.findViewById(R.id.functionButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> found = new ArrayList<View>();
		room.getWindow().getDecorView().findViewsWithText(found, room.getString(R.string.chat_room_hug_photo), View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();

		ChatRoomHugAttachmentGallery album = Robolectric.buildActivity(ChatRoomHugAttachmentGallery.class, pick.intent).setup().get();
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

	private static boolean awaitUi(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}
}
