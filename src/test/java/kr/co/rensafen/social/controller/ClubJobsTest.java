package kr.co.rensafen.social.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.ShadowManagedDialogs;
import kr.co.rensafen.TableProvider;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.hug.ui.ChatRoomHugAttachmentGalleryTest;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.album.GalleryActivity;
import kr.co.rensafen.social.library.ImageSizes;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.InvitationApi;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.social.ui.SocialCreateRoomActivity;
import kr.co.rensafen.social.ui.SocialInvitationActivity;
import kr.co.rensafen.social.ui.SocialInviteActivity;
import kr.co.rensafen.social.ui.SocialManageStaffActivity;
import kr.co.rensafen.social.ui.SocialRecommendActivity;
import kr.co.rensafen.social.ui.SocialAlarmListActivity;
import kr.co.rensafen.social.ui.SocialMemberActivity;
import kr.co.rensafen.social.ui.SocialRoomMemberActivity;
import kr.co.rensafen.social.ui.SocialRoomInfoImageChangeActivity;
import kr.co.rensafen.social.ui.SocialSettingActivity;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.editor.SocialPostActivity;
import kr.co.rensafen.social.ui.editor.SocialPostAttachmentGallery;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;
import kr.co.rensafen.social.ui.widget.InviteOthersFragment;
import kr.co.rensafen.stubserver.StubCodec;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.AlarmFilter;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.ImageEditActivity;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.file.FileManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The club jobs between two users on the stand-in servers: Ann uses the app, signed in over its chat
 * connection, through its screens, queue and client; Bob's part goes through the same client signed
 * in as him (actAs), or, while Ann's app runs (his club, his invitation and posts, his answer to her
 * event), as plain web requests of his own phone under his own log-in (onPhoneOf). Create a club
 * (with its cover), read its feed, events and polls, invite by link or by name and join, and leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class ClubJobsTest {
	private final StubServers servers = new StubServers();
	/** Ann's app, signed in over its chat connection. */
	private SignedInClient app;
	private String ann;
	/** The sign-up record of each account, as the sign-up screen saves it. */
	private final HashMap<String, String> accounts = new HashMap<String, String>();
	private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
	private final ResultCallback collect = new ResultCallback() {
		@Override
		public void onResult(int resultCode, Object result, Object extra) {
			results.add(new Object[] { resultCode, result });
		}
	};

	@Before
	public void setUp() throws Exception {
		servers.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// the host's task list: the app is on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), SocialMain.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// the app's worker threads (the image loader among them), as its start runs them for a
		// signed-in user; the test's client then takes the chat queue to run it itself
		SessionManager.initThreadManager();
		app = new SignedInClient(servers, "+821055507777", "Ann");
		ann = app.usn;
		// the server map of this run's ports (an earlier test of this JVM left its own)
		app.await(() -> RegionManager.getInstance().getFileServer(RegionManager.FileServerType.MSG).port == servers.getFilePort());
		accounts.put(ann, PrefManager.getInstance().getString(RuntimeEnvironment.getApplication(), "prefkey.ProtocolC", ""));
		new SocialTaskQueue();
		// the first request logs in on this run's server
		SocialHttpClient.getInstance().reset();
		SocialHttpClient.getInstance().ensureCookie();
	}

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	/** Uses the app as a signed-up user: his sign-up record and identity, and a fresh web log-in. */
	private void actAs(String usn, String name) {
		PrefManager.getInstance().putString(RuntimeEnvironment.getApplication(), "prefkey.ProtocolC", accounts.get(usn));
		SessionManager.loadSavedAuth();
		DataContainer.setMyInfo(usn, name, "", "", 0);
		SocialApi.clearSocialCookies();
		SocialHttpClient.getInstance().reset();
	}

	/** Joins an account on the stand-in chat server through the app's sign-up service. */
	private String signUp(String phone, String name) throws Exception {
		String record = SignedInClient.signUp(servers, phone, name);
		String usn = servers.getChatServer().findUsn(phone);
		accounts.put(usn, record);
		return usn;
	}

	private Object[] result() throws InterruptedException {
		Object[] r = results.poll(15, TimeUnit.SECONDS);
		assertNotNull("the task answered", r);
		return r;
	}

	/** Creates a club the way the create screen does once its cover is up, and returns its id. */
	private int createClub(String name) throws Exception {
		DataSocialRoom room = new DataSocialRoom();
		room.setCreatorUsn(DataContainer.getMyInfo().getUsn());
		room.setRoomName(name);
		room.setMediaType(0);
		room.setMedia("");
		SocialTaskQueue.createRoom(room, collect);
		Intent data = (Intent) result()[1];
		assertEquals(0, data.getIntExtra("extra.social.retcode", -1));
		int id = data.getIntExtra("extra.social.id", 0);
		assertTrue(id > 0);
		return id;
	}

	/** A club made on the create screen, with the cover it shows, is in my club list, its cover is on the file server and shows on its tile. */
	@Test
	public void clubMadeOnTheCreateScreenHasItsCover() throws Exception {
		int id = createClubOnScreen("Hikers");
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		assertEquals(0, result()[0]);
		DataSocialRoom room = SocialDataStore.getOpenRoom(id);
		assertEquals("Hikers", room.getRoomName());
		assertNotNull("the cover is on the file server", servers.getFileServer().getFile(room.getMedia()));
		// its tile on the Clubs tab shows the cover
		Phone.onTop(MessengerMain.class);
		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		ListView clubs = (ListView) main.findViewById(R.id.socialRoomList).findViewById(android.R.id.list);
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < clubs.getChildCount(); i++) {
				View tile = clubs.getChildAt(i).findViewById(R.id.inc_left);
				if (tile != null && shows(tile, "Hikers")) {
					ImageView cover = (ImageView) tile.findViewById(R.id.img_title);
					return cover.isShown() && showsPicture(cover);
				}
			}
			return false;
		});
	}

	/** A chat room's menu makes a club with the chat's members: the friend finds its invitation. */
	@Test
	public void chatRoomMenuMakesAClubWithItsMembers() throws Exception {
		String bob = signUp("+821055508888", "Bob");
		actAs(ann, "Ann");
		app.befriend(bob, "Bob");
		ChatNavigator.getInstance().enterChatRoom(RuntimeEnvironment.getApplication(), bob);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		room.getInputBar().getInputEditor().getEditText().setText("let's make a club");
		room.findViewById(R.id.send).performClick();
		app.await(() -> DataContainer.findRoom(bob) != null);
		room.toggleRightMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(room.getString(R.string.club_str_create), ((TextView) room.findViewById(R.id.btn_create_club_textview)).getText().toString());
		room.findViewById(R.id.btn_create_club).performClick();
		SocialRecommendActivity kinds = Robolectric.buildActivity(SocialRecommendActivity.class, started(room, SocialRecommendActivity.class))
				.setup().get();
		ListView list = (ListView) kinds.findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		SocialCreateRoomActivity create = Robolectric.buildActivity(SocialCreateRoomActivity.class, started(kinds, SocialCreateRoomActivity.class))
				.setup().get();
		String name = ((EditText) create.findViewById(R.id.social_create_room_title)).getText().toString();
		shadowOf(create).clickMenuItem(R.id.action_done);
		// made, the club asks to invite the chat's members
		app.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		app.await(() -> create.isFinishing());

		actAs(bob, "Bob");
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		assertEquals(0, result()[0]);
		assertEquals(name, SocialDataStore.getJoinedRooms().get(0).getRoomName());
	}

	/**
	 * A photo of my own for the new club's cover, picked in the phone's album, opens in the
	 * image editor, which hands back the photo cropped to the cover's shape.
	 */
	@Test
	public void ownPhotoForTheCoverIsCroppedInTheEditor() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/peak.jpg");
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		SocialCreateRoomActivity create = Robolectric.buildActivity(SocialCreateRoomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SocialCreateRoomActivity.class)).setup().get();
		create.findViewById(R.id.img_camera).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_listview);
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		ShadowActivity.IntentForResult edit = shadowOf(create).getNextStartedActivityForResult();
		ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit.intent).setup().get();
		// the phone's picker answers with the photo
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ViewPager pages = (ViewPager) editor.findViewById(R.id.pager);
		app.await(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
		assertNotNull("the photo's page shows", pages.findViewById(R.id.img_edit_main));
		// the editor opens in crop mode (its crop box laid over the photo); Confirm
		app.await(() -> editor.getCurrentFragment() != null && editor.getCurrentFragment().getBitmap() != null);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(editor).clickMenuItem(R.id.action_confirm);
		app.await(() -> editor.isFinishing());
		File cover = new File(shadowOf(editor).getResultIntent().getStringArrayExtra("filePaths")[0]);
		BufferedImage cropped = ImageIO.read(cover);
		assertEquals(ImageSizes.getSmallAspectRatio(), cropped.getHeight() / (float) cropped.getWidth(), 0.01f);
	}

	/** Makes a club on the create screen, with the cover it shows; its id. */
	private int createClubOnScreen(String name) throws Exception {
		SocialCreateRoomActivity create = Robolectric.buildActivity(SocialCreateRoomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SocialCreateRoomActivity.class)).setup().get();
		((EditText) create.findViewById(R.id.social_create_room_title)).setText(name);
		shadowOf(create).clickMenuItem(R.id.action_done);
		// made, the club's invite screen opens
		return started(create, SocialInviteActivity.class).getIntExtra("extra.social.id", 0);
	}

	/** The screen that the activity starts next, once it has started one (15 s at most). */
	private Intent started(Activity activity, Class<? extends Activity> screen) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(activity).peekNextStartedActivity() == null) {
			assertTrue("no " + screen.getSimpleName() + " opened", System.currentTimeMillis() < end);
			Thread.sleep(50);
			app.runJobs();
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The club home lists the club's posts, a member's under his name and with the time since
	 * it was written, and a pull on the feed brings in a new one.
	 */
	@Test
	public void clubHomeListsThePostsAndRefreshes() throws Exception {
		int id = createClub("Readers");
		// Bob, no friend of Ann's, joins and writes
		String bob = join(id, "+821055508888", "Bob");
		actAs(bob, "Bob");
		writePost(id, "first meeting on friday");
		actAs(ann, "Ann");
		// the clubs tab has loaded my club list before a club is tapped
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		result();
		SocialMain home = Robolectric.buildActivity(SocialMain.class, new Intent(RuntimeEnvironment.getApplication(), SocialMain.class)
				.putExtra("extra.social.id", id)).setup().get();
		awaitFeed("first meeting on friday");
		app.await(() -> "Bob".contentEquals(((TextView) feedRow(home, "first meeting on friday").findViewById(R.id.post_list_creator)).getText()));
		String time = ((TextView) feedRow(home, "first meeting on friday").findViewById(R.id.post_list_time)).getText().toString();
		assertTrue(time, time.endsWith("seconds ago"));

		writePost(id, "moved to saturday");
		pullDown(home, home.findViewById(R.id.list));
		awaitFeed("moved to saturday");
		feedRow(home, "moved to saturday");
	}

	/**
	 * A finger that pulls the club's feed down and, changing its mind, pushes it back up to the
	 * list's top before letting go shows nothing but the feed (no toast).
	 */
	@Test
	public void feedPushedBackUpShowsNoToast() throws Exception {
		SocialMain home = openClub(createClub("Walkers"));
		// the feed loaded, its first-visit guide closed
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		drag(home, home.findViewById(R.id.list), 5, 40, 120, 0, 0);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** A poll written in the editor that the club home's write menu offers goes up with its question and options. */
	@Test
	public void pollWrittenInTheEditorGoesUp() throws Exception {
		int id = createClub("Cooks");
		SocialMain home = openClub(id);
		SocialPostActivity editor = write(home, R.string.club_str_post_poll);
		((EditText) editor.findViewById(R.id.edt_title)).setText("Which dish?");
		((EditText) editor.findViewById(R.id.inc_option1).findViewById(R.id.edt_title)).setText("Soup");
		((EditText) editor.findViewById(R.id.inc_option2).findViewById(R.id.edt_title)).setText("Stew");
		editor.findViewById(R.id.btn_add).performClick();
		shadowOf(editor).clickMenuItem(R.id.action_club_post);
		SocialPost poll = posted(id, 11, null);
		assertTrue(poll.getMedia(), poll.getMedia().contains("Which dish?") && poll.getMedia().contains("Soup") && poll.getMedia().contains("Stew"));

		// in the poll's screen a tap on an option's text picks it, the vote counts, and the
		// feed's card says so
		awaitFeed(poll.getContents());
		SocialReplyListActivity thread = openPost(home, poll.getContents());
		app.await(() -> thread.findViewById(R.id.inc_2) != null && thread.findViewById(R.id.inc_2).isShown());
		touch(thread, thread.findViewById(R.id.inc_2).findViewById(R.id.txt_option));
		thread.findViewById(R.id.btn_vote).performClick();
		String oneVote = home.getString(R.string.club_str_poll_count, 1);
		app.await(() -> oneVote.contentEquals(((TextView) feedRow(home, poll.getContents()).findViewById(R.id.txt_status)).getText()));
	}

	/** A finger's tap on the middle of the view, as the screen hands it to the activity's window. */
	private static void touch(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
			activity.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the entry of the list (a menu, a dialog's choices) that shows the text. */
	private static void pick(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
	}

	/** A finger pulls the list down from its top and lets go, as one refreshes it. */
	private static void pullDown(Activity activity, View list) {
		drag(activity, list, 5, 40, 300, 300);
	}

	/** A finger goes down on the list at the first height below its top, moves through the others and lets go at the last. */
	private static void drag(Activity activity, View list, int... ys) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 50 * i, action, at[0] + list.getWidth() / 2f, at[1] + ys[i], 0);
			activity.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A photo picked from the phone's album in the photo post's editor goes up to the file
	 * server with the post, and its result is told in a notification that opens the post; a second
	 * post too.
	 */
	@Test
	public void photoPostGoesUpWithItsPhoto() throws Exception {
		// the phone: one photo in its camera folder, listed by the media store
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		ChatRoomHugAttachmentGalleryTest.photo = new File(dir, "lake.jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", ChatRoomHugAttachmentGalleryTest.photo);
		ChatRoomHugAttachmentGalleryTest.mediaStore();
		int id = createClub("Painters");
		SocialMain home = openClub(id);
		for (String text : new String[] { "the lake", "the lake again" }) {
			SocialPostActivity editor = write(home, R.string.club_str_post_photo);
			editor.findViewById(R.id.btn_add).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
			SocialPostAttachmentGallery album = Robolectric.buildActivity(SocialPostAttachmentGallery.class, pick.intent).setup().get();
			GridView grid = (GridView) album.findViewById(R.id.social_gallery_grid);
			app.await(() -> grid.getCount() > 0);
			grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
			album.findViewById(R.id.social_gallery_attach).performClick();
			shadowOf(editor).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
			((EditText) editor.findViewById(R.id.social_post_content)).setText(text);
			shadowOf(editor).clickMenuItem(R.id.action_club_post);

			// 9: a post holding a list of media
			SocialPost post = posted(id, 9, text);
			assertNotNull("the photo is on the file server", servers.getFileServer().getFile(post.getMediaItems().get(0).getFileName()));
			// the result's notification opens the post
			NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
			app.await(() -> shadowOf(notifications).getNotification(1005) != null);
			Intent open = shadowOf(shadowOf(notifications).getNotification(1005).contentIntent).getSavedIntent();
			assertEquals(post.getPostId(), open.getIntExtra("extra.social.id.post", -1));
		}
		// the photo shows in its feed row, where a tap opens it in the viewer
		awaitFeed("the lake again");
		ImageView tile = (ImageView) home.findViewById(R.id.img_moim_media);
		app.await(() -> showsPicture(tile));
		// (the screens the editors started are behind)
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		tile.performClick();
		assertEquals(1, started(home, GalleryActivity.class).getStringArrayExtra("paths").length);
		// the Photos tab, shown now, holds both photos, with their pictures
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab)).getChildAt(0)).getChildAt(1).performClick();
		app.await(() -> SocialDataStore.getGalleryItemCount() == 2);
		GridView photos = (GridView) home.findViewById(R.id.social_photos_grid);
		int at = 0;
		while (photos.getAdapter().getView(at, null, photos).findViewById(R.id.social_gallery_item_thumbnail) == null) {
			at++;
		}
		ImageView picture = (ImageView) photos.getAdapter().getView(at, null, photos).findViewById(R.id.social_gallery_item_thumbnail);
		app.await(() -> showsPicture(picture));
		// a tap on it opens the viewer among the tab's photos
		photos.performItemClick(picture, at, at);
		GalleryActivity viewer = Robolectric.buildActivity(GalleryActivity.class, started(home, GalleryActivity.class)).setup().get();
		assertFalse("the viewer stays open", viewer.isFinishing());
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	/**
	 * A club's video post: the download button of its feed row fetches the video, and a second
	 * tap saves it to the phone's gallery folder, where the media store lists the copy.
	 */
	@Test
	public void videoSavedFromItsPostIsInTheGallery() throws Exception {
		// the phone's media store, which the saved video is added to
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new TableProvider().table("video/media", new String[] { "_id" }));
		int id = createClub("Divers");
		String video = "S_1700000000000_reef.mp4";
		servers.getFileServer().putFile(video, new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		SocialPost post = new SocialPost();
		post.setPhoneNumber(ann);
		post.setContents("the reef");
		post.setMediaType(3);
		post.setMedia("{\"fileName\":\"" + video + "\",\"fileSize\":8}");
		post.setTextInfo("");
		SocialHttpClient.getInstance().writePost(new Integer[] { id }, post, false);
		SocialMain home = openClub(id);
		awaitFeed("the reef");
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return home.findViewById(R.id.img_download) != null && home.findViewById(R.id.img_download).isShown();
		});
		home.findViewById(R.id.img_download).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// on the phone's data network it asks first: Confirm
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_negative_button).performClick();
		File fetched = new File(StorageDirectories.getTempDirectory() + video);
		app.await(() -> fetched.length() == 8 && !ThreadDownloadManager.isRunning(video));
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return home.findViewById(R.id.img_download).isShown();
		});

		home.findViewById(R.id.img_download).performClick();
		String copy = StorageDirectories.getMediaDirectory() + "1700000000000.mp4";
		app.await(() -> {
			for (ShadowContentResolver.InsertStatement insert : shadowOf(home.getContentResolver()).getInsertStatements()) {
				if (copy.equals(insert.getContentValues().getAsString("_data"))) {
					return true;
				}
			}
			return false;
		});
	}

	/** Whether the image view shows a picture (the last layer of its fade), not the app's default thumbnail or the album's placeholder. */
	private static boolean showsPicture(ImageView view) {
		Drawable d = view.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) view.getDrawable()).getDrawable(1) : view.getDrawable();
		Bitmap shown = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return shown != null && !shown.sameAs(FileManager.getDefaultThumbnail80())
				&& !shown.sameAs(BitmapFactory.decodeResource(view.getResources(), R.drawable.icon_thumbnail_default_photo));
	}

	/**
	 * A post's row in the feed shows its menu (edit, delete), and the menu of the post's own
	 * screen opens it in the editor, where a change goes up; the row keeps its like and comment.
	 */
	@Test
	public void postMenusLeadToTheEditor() throws Exception {
		int id = createClub("Knitters");
		writePost(id, "wool sale");
		DataSocialReply reply = writeReply(id, posted(id, 0, "wool sale").getPostId(), "how much?");
		SocialHttpClient.getInstance().likePost(reply.getPostId(), 1);
		SocialMain home = openClub(id);
		awaitFeed("wool sale");
		View more = feedRow(home, "wool sale").findViewById(R.id.btn_post_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		ListView menu = rowMenu(home, "wool sale");
		ArrayList<Object> entries = new ArrayList<Object>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			entries.add(menu.getAdapter().getItem(i));
		}
		assertTrue(entries.toString(), entries.contains(home.getString(R.string.social_dialog_item_modity))
				&& entries.contains(home.getString(R.string.social_dialog_item_delete)));

		SocialReplyListActivity thread = openPost(home, "wool sale");
		shadowOf(thread).clickMenuItem(R.id.action_club_post_detail_more);
		ListView postMenu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_listview);
		pick(postMenu, thread.getString(R.string.social_dialog_item_modity));
		SocialPostActivity editor = Robolectric.buildActivity(SocialPostActivity.class, started(thread, SocialPostActivity.class)).setup().get();
		((EditText) editor.findViewById(R.id.social_post_content)).setText("wool sale, 10% off");
		// the change turns Write on, and a tap on it saves the post
		shadowOf(Looper.getMainLooper()).idle();
		View save = editor.findViewById(R.id.action_club_post);
		assertTrue("Write is on", save.isEnabled());
		save.performClick();
		String oneLike = home.getString(R.string.club_str_post_like_count, 1);
		String oneComment = home.getString(R.string.club_str_post_comment_count, 1);
		app.await(() -> SocialDataStore.getSearchResult(reply.getPostId()).getContents().equals("wool sale, 10% off"));
		View row = feedRow(home, "wool sale, 10% off");
		assertEquals(oneLike, ((TextView) row.findViewById(R.id.txt_like)).getText().toString());
		assertEquals(oneComment, ((TextView) row.findViewById(R.id.txt_comment)).getText().toString());
		posted(id, 0, "wool sale, 10% off");

		// Delete in the row's menu, confirmed, takes the post off the club
		awaitFeed("wool sale, 10% off");
		menu = rowMenu(home, "wool sale, 10% off");
		pick(menu, home.getString(R.string.social_dialog_item_delete));
		shadowOf(Looper.getMainLooper()).idle();
		((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SocialDialogFragment")).getDialog()
				.findViewById(R.id.tictoc_dialog_positive_button).performClick();
		app.await(() -> {
			SocialTaskQueue.getPostList(id, -1, -1, 20, "id", collect);
			return ((ArrayList<?>) result()[1]).isEmpty();
		});
	}

	/** A post row's menu left open while the app is in the background still takes a tap when it comes back: Delete asks. */
	@Test
	public void postRowMenuTakesATapAfterTheAppComesBack() throws Exception {
		int id = createClub("Knitters");
		writePost(id, "wool sale");
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		result();
		ActivityController<SocialMain> screen = Robolectric.buildActivity(SocialMain.class,
				new Intent(RuntimeEnvironment.getApplication(), SocialMain.class).putExtra("extra.social.id", id)).setup();
		SocialMain home = screen.get();
		awaitFeed("wool sale");
		ListView menu = rowMenu(home, "wool sale");
		screen.pause().stop().restart().resume();
		pick(menu, home.getString(R.string.social_dialog_item_delete));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SocialDialogFragment")).getDialog()
				.findViewById(R.id.tictoc_dialog_positive_button));
	}

	/** The menu that the ⋯ button of the post's row in the feed opens. */
	private static ListView rowMenu(SocialMain home, String text) {
		feedRow(home, text).findViewById(R.id.btn_post_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SocialDialogFragment")).getDialog()
				.findViewById(R.id.tictoc_dialog_listview);
	}

	/** The screen of the post with the text, opened by a tap on its row in the club home's feed. */
	private SocialReplyListActivity openPost(SocialMain home, String text) throws Exception {
		ListView feed = (ListView) home.findViewById(R.id.list);
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			Object item = feed.getAdapter().getItem(i);
			if (item instanceof SocialPost && text.equals(((SocialPost) item).getContents())) {
				feed.performItemClick(feed.getAdapter().getView(i, null, feed), i, feed.getAdapter().getItemId(i));
			}
		}
		return Robolectric.buildActivity(SocialReplyListActivity.class, started(home, SocialReplyListActivity.class)).setup().get();
	}

	/**
	 * A post tapped in the feed opens with its comments; a comment written there goes up
	 * and is counted until it is deleted, and a like is counted under the post.
	 */
	@Test
	public void postOpensForCommentsAndLikes() throws Exception {
		int id = createClub("Walkers");
		writePost(id, "hike on sunday?");
		SocialMain home = openClub(id);
		awaitFeed("hike on sunday?");
		SocialReplyListActivity thread = openPost(home, "hike on sunday?");
		assertFalse("the post's screen stays open", thread.isFinishing());
		assertNotNull("its comment list is set up", ((ListView) thread.findViewById(R.id.lv_moim_post_reply)).getAdapter());
		int postId = thread.getIntent().getIntExtra("extra.social.id.post", 0);

		((EditText) thread.findViewById(R.id.message_edit_input_box)).setText("count me in");
		thread.findViewById(R.id.send).performClick();
		app.await(() -> {
			for (DataSocialReply reply : SocialJsonParser.parseReplyList(SocialApi.getInstance().getClubReplyList(postId, -1, -1, 20), postId)) {
				if (reply.getContents().equals("count me in")) {
					return true;
				}
			}
			return false;
		});
		// the comment's row in the post's screen shows its writer and text
		ListView replies = (ListView) thread.findViewById(R.id.lv_moim_post_reply);
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < replies.getAdapter().getCount(); i++) {
				if (replies.getAdapter().getItem(i) instanceof DataSocialReply) {
					View row = replies.getAdapter().getView(i, null, replies);
					return "count me in".equals(((TextView) row.findViewById(R.id.txt_comment)).getText().toString())
							&& "Ann".equals(((TextView) row.findViewById(R.id.txt_name)).getText().toString());
				}
			}
			return false;
		});
		// it is counted under the post and on the post's card in the feed; deleted from its row's
		// menu, it is no more
		TextView count = (TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.txt_comment);
		String oneComment = thread.getString(R.string.club_str_post_comment_count, 1);
		app.await(() -> count.getVisibility() == View.VISIBLE && oneComment.contentEquals(count.getText())
				&& oneComment.contentEquals(((TextView) feedRow(home, "hike on sunday?").findViewById(R.id.txt_comment)).getText()));
		replies.showContextMenuForChild(replies.getChildAt(1 - replies.getFirstVisiblePosition()));
		shadowOf(Looper.getMainLooper()).idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		pick(items, thread.getString(R.string.delete));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		app.await(() -> count.getVisibility() == View.GONE
				&& feedRow(home, "hike on sunday?").findViewById(R.id.txt_comment).getVisibility() == View.GONE);

		thread.findViewById(R.id.btn_like).performClick();
		String oneLike = thread.getString(R.string.club_str_post_like_count, 1);
		app.await(() -> oneLike.contentEquals(((TextView) thread.findViewById(R.id.txt_like)).getText()));
		// the count opens the members who liked it: me
		thread.findViewById(R.id.txt_like).performClick();
		SocialMemberActivity likers = Robolectric.buildActivity(SocialMemberActivity.class, started(thread, SocialMemberActivity.class)).setup().get();
		ListView list = (ListView) likers.findViewById(R.id.lv_social_member);
		app.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(ann, ((DataSocialUser) list.getAdapter().getItem(0)).getUsn());
	}

	/**
	 * The download notice of another post, tapped while a post's screen is on top, brings that
	 * post with its comment into the screen, and asks once whether to cancel the download.
	 */
	@Test
	public void downloadNoticeOfAnotherPostOpensItInThePostScreen() throws Exception {
		int id = createClub("Walkers");
		writePost(id, "bring water");
		DataSocialReply reply = writeReply(id, posted(id, 0, "bring water").getPostId(), "two litres");
		writePost(id, "hike on sunday?");
		SocialMain home = openClub(id);
		awaitFeed("hike on sunday?");
		ListView feed = (ListView) home.findViewById(R.id.list);
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			Object item = feed.getAdapter().getItem(i);
			if (item instanceof SocialPost && "hike on sunday?".equals(((SocialPost) item).getContents())) {
				feed.performItemClick(feed.getAdapter().getView(i, null, feed), i, feed.getAdapter().getItemId(i));
			}
		}
		ActivityController<SocialReplyListActivity> screen = Robolectric.buildActivity(SocialReplyListActivity.class,
				started(home, SocialReplyListActivity.class)).setup();
		SocialReplyListActivity thread = screen.get();
		ListView replies = (ListView) thread.findViewById(R.id.lv_moim_post_reply);
		app.await(() -> replies.getAdapter() != null);

		AlarmNotifier.getInstance().showDownloadNotification(System.currentTimeMillis(), id, reply.getPostId(), 0, 0, "photo.jpg", 452);
		NotificationManager notifications = (NotificationManager) thread.getSystemService(Context.NOTIFICATION_SERVICE);
		screen.newIntent(shadowOf(shadowOf(notifications).getNotification(1006).contentIntent).getSavedIntent());
		// its comment is listed, once
		app.await(() -> {
			int listed = 0;
			for (int i = 0; i < replies.getAdapter().getCount(); i++) {
				Object item = replies.getAdapter().getItem(i);
				listed += item instanceof DataSocialReply && "two litres".equals(((DataSocialReply) item).getContents()) ? 1 : 0;
			}
			return listed == 1 && replies.getHeaderViewsCount() == 1;
		});
		int asked = 0;
		for (Fragment dialog : thread.getSupportFragmentManager().getFragments()) {
			asked += "cancelDlg".equals(dialog.getTag()) ? 1 : 0;
		}
		assertEquals(1, asked);
	}

	/**
	 * A club alert of another club, tapped while a club's home is on top, opens that club's home
	 * with its own feed.
	 */
	@Test
	public void alertOfAnotherClubOpensItsHome() throws Exception {
		int walkers = createClub("Walkers");
		writePost(walkers, "hike on sunday?");
		int rowers = createClub("Rowers");
		writePost(rowers, "row at six");
		ActivityController<SocialMain> screen = home(walkers);
		awaitFeed("hike on sunday?");

		// the alert's push, routed by the screen it comes to, brings the home back on top
		AlarmFilter.dispatchSocialAlarm(screen.get(), 0, -1, rowers, 3);
		screen.newIntent(started(screen.get(), SocialMain.class));
		// the Walkers' home, whose tabs hold their club, gives way to one of the Rowers
		assertTrue(screen.get().isFinishing());
		SocialMain home = Robolectric.buildActivity(SocialMain.class, started(screen.get(), SocialMain.class)).setup().get();
		assertEquals("Rowers", home.getTitle());
		awaitFeed("row at six");
		feedRow(home, "row at six");
	}

	/**
	 * A member's join, post and comment come to the club's host as alerts; the alert screen
	 * lists them, and the join alert opens the club's member list.
	 */
	@Test
	public void membersDoingsComeAsAlerts() throws Exception {
		int id = createClub("Anglers");
		writePost(id, "first catch");
		SocialTaskQueue.getPostList(id, -1, -1, 20, "id", collect);
		@SuppressWarnings("unchecked")
		int postId = ((ArrayList<SocialPost>) result()[1]).get(0).getPostId();
		int alarms = SocialDataStore.getAlarmCount();
		String bob = join(id, "+821055508888", "Bob");
		actAs(bob, "Bob");
		writePost(id, "hello all");
		writeReply(id, postId, "nice one");
		actAs(ann, "Ann");
		app.await(() -> SocialDataStore.getAlarmCount() == alarms + 3);
		// the clubs tab has loaded my club list before its alert button is tapped
		openClub(id).finish();

		SocialAlarmListActivity screen = Robolectric.buildActivity(SocialAlarmListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SocialAlarmListActivity.class).putExtra("extra.s.alarm.tab", 0)).setup().get();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		app.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object alarm = list.getAdapter().getItem(i);
			if (alarm instanceof DataSocialAlarm && ((DataSocialAlarm) alarm).getAlarmType() == 5) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		assertEquals(id, started(screen, SocialRoomMemberActivity.class).getIntExtra("extra.social.id", 0));
	}

	/**
	 * The club home's settings tab opens the club's settings, which lead to kicking a member,
	 * to its member list and to handing the club over, after which they are a member's.
	 */
	@Test
	public void settingsLeadToMembersKickAndHandTheClubOver() throws Exception {
		int id = createClub("Rowers");
		String bob = join(id, "+821055508888", "Bob");
		String carl = join(id, "+821055509999", "Carl");
		SocialMain home = openClub(id);
		// the home has asked for my rights in the club
		app.await(() -> SocialDataStore.getPrivilege() != null && SocialDataStore.getPrivilege().isMaster());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab)).getChildAt(0);
		tabs.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = started(home, SocialSettingActivity.class);
		assertEquals(id, opened.getIntExtra("extra.social.id", 0));
		SocialSettingActivity settings = Robolectric.buildActivity(SocialSettingActivity.class, opened).setup().get();

		// the kick list: Carl, kicked and confirmed, leaves it
		settings.findViewById(R.id.txt_manage).performClick();
		SocialMemberActivity kick = Robolectric.buildActivity(SocialMemberActivity.class, started(settings, SocialMemberActivity.class)).setup().get();
		ListView kickList = (ListView) kick.findViewById(R.id.lv_social_member);
		app.await(() -> kickList.getAdapter() != null && kickList.getAdapter().getCount() == 3);
		View kickButton = row(kickList, carl).findViewById(R.id.txt_cancel);
		assertEquals(View.VISIBLE, kickButton.getVisibility());
		kickButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((DialogFragment) kick.getSupportFragmentManager().findFragmentByTag("dialog.kick")).getDialog()
				.findViewById(R.id.tictoc_dialog_positive_button).performClick();
		app.await(() -> kickList.getAdapter().getCount() == 2);

		// the member list, without Carl, with Bob, who is no contact of mine, named
		settings.findViewById(R.id.txt_members).performClick();
		SocialRoomMemberActivity members = Robolectric.buildActivity(SocialRoomMemberActivity.class,
				started(settings, SocialRoomMemberActivity.class)).setup().get();
		ExpandableListView memberList = (ExpandableListView) members.findViewById(R.id.memberList);
		app.await(() -> {
			ExpandableListAdapter groups = memberList.getExpandableListAdapter();
			return groups != null && groups.getChildrenCount(0) == 2
					&& (shows(groups.getChildView(0, 0, false, null, memberList), "Bob") || shows(groups.getChildView(0, 1, false, null, memberList), "Bob"));
		});
		// I, the host, open Bob's staff settings from his row
		for (int i = 0; i < 2; i++) {
			View row = memberList.getExpandableListAdapter().getChildView(0, i, false, null, memberList);
			if (shows(row, "Bob")) {
				assertTrue(shows(row, members.getString(R.string.social_staff_privilege_setting)));
				row.findViewById(R.id.txt_cancel).performClick();
			}
		}
		Intent staffIntent = started(members, SocialManageStaffActivity.class);
		assertEquals(bob, staffIntent.getStringExtra("extra.social.mdn"));
		// the title's back button closes them
		SocialManageStaffActivity staff = Robolectric.buildActivity(SocialManageStaffActivity.class, staffIntent).setup().get();
		staff.findViewById(R.id.buttonL).performClick();
		assertTrue(staff.isFinishing());

		// hand-over: the member list in its delegation mode
		settings.findViewById(R.id.txt_delegation).performClick();
		Intent handOver = started(settings, SocialMemberActivity.class);
		assertEquals(id, handOver.getIntExtra("extra.social.id", 0));
		assertEquals(2, handOver.getIntExtra("extra.social.m.usage", 0));
		// Bob picked, done and confirmed: the club is his
		SocialMemberActivity picker = Robolectric.buildActivity(SocialMemberActivity.class, handOver).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lv_social_member);
		app.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// I, the host, am labelled so and can't be picked
		assertEquals(View.VISIBLE, row(list, ann).findViewById(R.id.txt_moim_info_member_state).getVisibility());
		assertEquals(View.GONE, row(list, ann).findViewById(R.id.btn_select).getVisibility());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (bob.equals(((DataSocialUser) list.getAdapter().getItem(i)).getUsn())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		shadowOf(picker).clickMenuItem(R.id.action_done);
		shadowOf(Looper.getMainLooper()).idle();
		((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("dialog.delegation")).getDialog()
				.findViewById(R.id.tictoc_dialog_positive_button).performClick();
		app.await(() -> {
			SocialDataStore.loadPrivilege(id, true, collect);
			result();
			return !SocialDataStore.getPrivilege().isMaster();
		});
		// the new host leaves the list
		app.await(() -> list.getAdapter().getCount() == 1);
		// back on the settings, I have a member's: no host menu, and Leave club only asks
		picker.onBackPressed();
		shadowOf(settings).receiveResult(handOver, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		app.await(() -> settings.findViewById(R.id.ct_host_menu).getVisibility() == View.GONE);
		settings.findViewById(R.id.txt_exit).performClick();
		String leave = settings.getString(R.string.club_exit_msg_err_member);
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			DialogFragment ask = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dlg");
			return ask != null && shows(ask.getDialog().getWindow().getDecorView(), leave);
		});
	}

	/**
	 * A staff member whom the host gave the right to remove members has Remove on a member's
	 * row in the member list, which asks and removes him.
	 */
	@Test
	public void staffMemberRemovesAMemberFromHisRow() throws Exception {
		int id = createClub("Rowers");
		String bob = join(id, "+821055508888", "Bob");
		join(id, "+821055509999", "Carl");
		SocialHttpClient.getInstance().updatePrivilege(id, bob, "invitation:0,kickout:1,notice:0,tie_info:0,deletion:0,priv_edit:0", "");
		actAs(bob, "Bob");
		SocialMain home = openClub(id);
		app.await(() -> SocialDataStore.getPrivilege() != null && SocialDataStore.getPrivilege().isKickout());
		SocialSettingActivity settings = settings(home);
		settings.findViewById(R.id.txt_members).performClick();
		SocialRoomMemberActivity members = Robolectric.buildActivity(SocialRoomMemberActivity.class,
				started(settings, SocialRoomMemberActivity.class)).setup().get();
		ExpandableListView memberList = (ExpandableListView) members.findViewById(R.id.memberList);
		app.await(() -> memberList.getExpandableListAdapter() != null && memberList.getExpandableListAdapter().getChildrenCount(0) == 3);
		View carl = null;
		for (int i = 0; carl == null; i++) {
			View row = memberList.getExpandableListAdapter().getChildView(0, i, false, null, memberList);
			carl = shows(row, "Carl") ? row : null;
		}
		assertTrue(shows(carl, members.getString(R.string.club_kick)));
		carl.findViewById(R.id.txt_cancel).performClick();
		String ask = members.getString(R.string.club_msg_remove_member, "Carl");
		app.await(() -> ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ask));
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		app.await(() -> {
			SocialTaskQueue.getUserList(id, collect);
			return Integer.valueOf(2).equals(result()[1]);
		});
	}

	/** The club renamed on the settings' cover and title screen has the new name, and the screen closes. */
	@Test
	public void settingsRenameTheClub() throws Exception {
		int id = createClub("Rowers");
		SocialRoomInfoImageChangeActivity cover = coverScreen(id);
		((EditText) cover.findViewById(R.id.social_create_room_title)).setText("Scullers");
		shadowOf(cover).clickMenuItem(R.id.action_confirm);
		app.await(cover::isFinishing);
		// the name is the server's: the whole club list comes again
		SocialTaskQueue.loadRooms(0, true, collect);
		result();
		assertEquals("Scullers", SocialDataStore.getOpenRoom(id).getRoomName());
	}

	/** A rename that does not reach the server (the network is down) is told as failed, and the screen stays open. */
	@Test
	public void coverScreenStaysOpenWhenTheRenameFails() throws Exception {
		SocialRoomInfoImageChangeActivity cover = coverScreen(createClub("Rowers"));
		((EditText) cover.findViewById(R.id.social_create_room_title)).setText("Scullers");
		servers.stop();
		shadowOf(cover).clickMenuItem(R.id.action_confirm);
		String failed = cover.getString(R.string.error_network_please_wait);
		app.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cover.isFinishing());
	}

	/** The cover screen's Choose photo opens the image editor, which asks the phone's picker for the photo. */
	@Test
	public void coverScreenChoosesAPhotoInTheEditor() throws Exception {
		SocialRoomInfoImageChangeActivity cover = coverScreen(createClub("Rowers"));
		cover.findViewById(R.id.img_camera).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_listview);
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(cover).getNextStartedActivityForResult().intent)
				.setup().get();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
	}

	/** The club's cover and title screen, opened from the settings tab of its home. */
	private SocialRoomInfoImageChangeActivity coverScreen(int id) throws Exception {
		SocialSettingActivity settings = settings(openClub(id));
		app.await(() -> settings.findViewById(R.id.ct_host_menu).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.txt_cover).performClick();
		return Robolectric.buildActivity(SocialRoomInfoImageChangeActivity.class, started(settings, SocialRoomInfoImageChangeActivity.class))
				.setup().get();
	}

	/** The club's settings, opened from the settings tab of its home. */
	private SocialSettingActivity settings(SocialMain home) throws Exception {
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab)).getChildAt(0)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(SocialSettingActivity.class, started(home, SocialSettingActivity.class)).setup().get();
	}

	/** The row that the member list draws for the user. */
	private static View row(ListView list, String usn) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (usn.equals(((DataSocialUser) list.getAdapter().getItem(i)).getUsn())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row of " + usn);
	}

	/** The club's home, opened from my club list. */
	private SocialMain openClub(int id) throws Exception {
		return home(id).get();
	}

	/** The same, with its controller, which brings it the intents that come to it on top. */
	private ActivityController<SocialMain> home(int id) throws Exception {
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		result();
		return Robolectric.buildActivity(SocialMain.class, new Intent(RuntimeEnvironment.getApplication(), SocialMain.class)
				.putExtra("extra.social.id", id)).setup();
	}

	/** The editor that the club home's write button opens for the post type picked by its name. */
	private SocialPostActivity write(SocialMain home, int type) throws Exception {
		home.findViewById(R.id.btn_social_write).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_listview);
		pick(menu, home.getString(type));
		return Robolectric.buildActivity(SocialPostActivity.class, started(home, SocialPostActivity.class)).setup().get();
	}

	/** The club's newest post once it is on the server with the media type (and text, if given; 15 s at most). */
	private SocialPost posted(int id, int mediaType, String text) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			SocialTaskQueue.getPostList(id, -1, -1, 20, "id", collect);
			@SuppressWarnings("unchecked")
			ArrayList<SocialPost> posts = (ArrayList<SocialPost>) result()[1];
			if (posts != null && !posts.isEmpty() && posts.get(0).getMediaType() == mediaType
					&& (text == null || text.equals(posts.get(0).getContents()))) {
				return posts.get(0);
			}
			Thread.sleep(100);
			app.runJobs();
		}
		throw new AssertionError("no post of media type " + mediaType);
	}

	/** Bob, signed up, invited by Ann to her club and accepting; his usn. */
	private String join(int club, String phone, String name) throws Exception {
		String usn = signUp(phone, name);
		actAs(ann, "Ann");
		SocialHttpClient.getInstance().addRoomUsers(Arrays.asList(usn), Arrays.asList(club));
		actAs(usn, name);
		SocialHttpClient.getInstance().acceptInvite(club, "hi");
		actAs(ann, "Ann");
		return usn;
	}

	/** The feed's row of the post with the text, as the club home's list draws it. */
	private static View feedRow(SocialMain home, String text) {
		ListView list = (ListView) home.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof SocialPost && text.equals(((SocialPost) item).getContents())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row \"" + text + "\"");
	}

	private void writePost(int id, String text) {
		SocialPost post = new SocialPost();
		post.setPhoneNumber(DataContainer.getMyInfo().getUsn());
		post.setContents(text);
		post.setMedia("");
		post.setTextInfo("");
		SocialHttpClient.getInstance().writePost(new Integer[] { id }, post, false);
	}

	/** Comments on the post as the user the app acts as, and returns the comment. */
	private DataSocialReply writeReply(int id, int postId, String text) {
		DataSocialReply reply = new DataSocialReply();
		reply.setPhoneNumber(DataContainer.getMyInfo().getUsn());
		reply.setPostId(postId);
		reply.setContents(text);
		reply.setMedia("");
		reply.setTextInfo("");
		SocialHttpClient.getInstance().writeReply(id, reply, false);
		return reply;
	}

	/** Runs the main thread until the shown feed holds a post with the text. */
	private static void awaitFeed(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Object p : SocialDataStore.searchResults.toArray()) {
				if (p instanceof SocialPost && text.equals(((SocialPost) p).getContents())) {
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("the feed shows \"" + text + "\"");
	}

	/** Whether the view or one inside it shows the text. */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** An invitation link made for a club resolves to that club. */
	@Test
	public void invitationLinkLeadsToTheClub() throws Exception {
		int id = createClub("Runners");
		InvitationApi.InvitationResult invitation = InvitationApi.getInstance().new InvitationResult(id);
		invitation.execute();
		assertTrue(invitation.isSuccess());

		// the key is the link's last part (".../moim/<club>:<key>"), which the deep link hands on
		String url = invitation.getUrl();
		String key = url.substring(url.lastIndexOf(':') + 1);
		SocialTaskQueue.getInvitation(key, collect);
		Object[] r = result();
		assertEquals(0, r[0]);
		@SuppressWarnings("unchecked")
		HashMap<String, String> club = (HashMap<String, String>) r[1];
		assertEquals(String.valueOf(id), club.get("roomId"));
		assertEquals("Runners", club.get("roomName"));
	}

	/**
	 * On the new club's invite screen, Others, Copy link shows the link in its pop-up; the screen
	 * turned, the invite screen comes back with its list, the pop-up closed.
	 */
	@Test
	public void inviteScreenComesBackWhenTheScreenTurnsOverTheLink() throws Exception {
		SocialCreateRoomActivity create = Robolectric.buildActivity(SocialCreateRoomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SocialCreateRoomActivity.class)).setup().get();
		((EditText) create.findViewById(R.id.social_create_room_title)).setText("Hikers");
		shadowOf(create).clickMenuItem(R.id.action_done);
		ActivityController<SocialInviteActivity> invite = Robolectric.buildActivity(SocialInviteActivity.class,
				started(create, SocialInviteActivity.class)).setup();
		((ViewPager) invite.get().findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView others = othersList(invite.get());
		others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_link) != null;
		});
		Dialog link = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) link.findViewById(R.id.txt_link)).getText().toString().contains("moim"));

		invite.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the pop-up closed", link.isShowing());
		assertEquals(1, ((ViewPager) invite.get().findViewById(R.id.pager)).getCurrentItem());
		assertTrue("the Others list shows", othersList(invite.get()).isShown());
	}

	/** The list of the invite screen's Others tab. */
	private static ListView othersList(SocialInviteActivity invite) {
		for (Fragment page : invite.getSupportFragmentManager().getFragments()) {
			if (page instanceof InviteOthersFragment) {
				return (ListView) page.getView().findViewById(R.id.list);
			}
		}
		throw new AssertionError("no Others tab");
	}

	/** The text-message invitations left come with the server's code; with the server out of reach, the check answers a failure. */
	@Test
	public void invitationsLeftCheckAnswersAFailureWithoutTheServer() throws Exception {
		SocialTaskQueue.checkInvitation(collect);
		Object[] r = result();
		assertEquals(0, r[0]);
		assertTrue(((Bundle) r[1]).getInt("remainCnt", -1) > 0);
		servers.getWebApiServer().stop();
		SocialTaskQueue.checkInvitation(collect);
		assertFalse("not answered as done", Integer.valueOf(0).equals(result()[0]));
	}

	/**
	 * An event posted to a club takes a member's answer on its screen, which is counted and
	 * lists him, and shows on the calendar; the feed's card counts those going, not those not going.
	 */
	@Test
	public void eventShowsOnTheCalendarAndCountsAnswers() throws Exception {
		int id = createClub("Choir");
		String bob = join(id, "+821055508888", "Bob");
		// the club home's write menu offers an event; its editor takes a title, (today's) date, a time
		// picked in its dialog and the answers it asks for (Going)
		SocialMain home = openClub(id);
		SocialPostActivity editor = write(home, R.string.club_str_post_event);
		((EditText) editor.findViewById(R.id.edt_title)).setText("Rehearsal");
		editor.findViewById(R.id.btn_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
		time.updateTime(23, 59);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editor.findViewById(R.id.chk_join).performClick();
		shadowOf(editor).clickMenuItem(R.id.action_club_post);
		SocialPost event = posted(id, 10, null);
		int postId = event.getPostId();
		// Bob, on his own phone, is not going
		onPhoneOf(bob, "/api/moim/eventJoin/" + id + "/" + postId, "type=N");

		// the event's screen: Going picked and confirmed lists me among those going, and the feed's
		// card counts me
		awaitFeed(event.getContents());
		SocialReplyListActivity thread = openPost(home, event.getContents());
		app.await(() -> thread.findViewById(R.id.btn_join) != null && thread.findViewById(R.id.btn_join).isShown());
		assertTrue("Going takes a tap", thread.findViewById(R.id.btn_join).isEnabled());
		thread.findViewById(R.id.btn_join).performClick();
		thread.findViewById(R.id.btn_confirm).performClick();
		app.await(() -> {
			SocialTaskQueue.getEventMembers(id, postId, "Y", collect);
			return Arrays.asList(ann).equals(((SocialMemberActivity.MemberInfo) result()[1]).getItems());
		});
		String oneGoing = home.getString(R.string.club_str_event_join_count, 1);
		app.await(() -> oneGoing.contentEquals(((TextView) feedRow(home, event.getContents()).findViewById(R.id.txt_remain)).getText()));
		assertEquals("going, as the feed reads it again", 1, posted(id, 10, null).getRrCount());

		// the calendar tab, opened, shows the month's grid and the event in its list
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		ExpandableListView events = (ExpandableListView) home.findViewById(R.id.elv_list);
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			ExpandableListAdapter list = events.getExpandableListAdapter();
			for (int g = 0; list != null && g < list.getGroupCount(); g++) {
				for (int c = 0; c < list.getChildrenCount(g); c++) {
					if (shows(list.getChildView(g, c, false, null, events), "Rehearsal")) {
						return true;
					}
				}
			}
			return false;
		});
		assertTrue("the month's grid has its height", home.findViewById(R.id.pager).getHeight() > 0);
	}

	/**
	 * The club home with its calendar shown, recreated by the system (the screen turned), comes back
	 * with the month grids of the pages it kept, which the system makes again by their empty
	 * constructor.
	 */
	@Test
	public void calendarComesBackWhenTheScreenTurns() throws Exception {
		int id = createClub("Choir");
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		result();
		ActivityController<SocialMain> home = Robolectric.buildActivity(SocialMain.class, new Intent(RuntimeEnvironment.getApplication(), SocialMain.class)
				.putExtra("extra.social.id", id)).setup();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.get().findViewById(R.id.tab)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return ((ExpandableListView) home.get().findViewById(R.id.elv_list)).getExpandableListAdapter() != null;
		});

		home.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup calendar = (ViewGroup) home.get().findViewById(R.id.elv_list).getParent().getParent();
		ViewGroup months = (ViewGroup) calendar.findViewById(R.id.pager);
		assertTrue("the kept pages come back", months.getChildCount() > 0);
		for (int i = 0; i < months.getChildCount(); i++) {
			assertTrue("a month's days", ((GridView) months.getChildAt(i)).getAdapter().getCount() >= 28);
		}
	}

	/**
	 * A club with more events than the calendar's page of 200 (two a day for 103 days from now):
	 * the calendar tab asks for the next page and lists every event, those of the month where the
	 * first page ends among them.
	 */
	@Test
	public void calendarListsEventsBeyondItsFirstPage() throws Exception {
		int id = createClub("Choir");
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < 205; i++) {
			String media = new JSONObject().put("type", 10).put("title", "Day " + i).put("stime", now + i * 43200L).put("etime", now + i * 43200L).toString();
			onPhoneOf(ann, "/api/moim/posting", "roomIds=" + id + "&contents=Day+" + i + "&mediaType=10&media=" + URLEncoder.encode(media, "UTF-8"));
		}
		SocialMain home = openClub(id);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		ExpandableListView events = (ExpandableListView) home.findViewById(R.id.elv_list);
		app.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return events.getExpandableListAdapter() != null;
		});
		ExpandableListAdapter list = events.getExpandableListAdapter();
		ArrayList<View> days = new ArrayList<View>();
		for (int g = 0; g < list.getGroupCount(); g++) {
			for (int c = 0; c < list.getChildrenCount(g); c++) {
				days.add(list.getChildView(g, c, false, null, events));
			}
		}
		for (int i = 0; i < 205; i++) {
			boolean shown = false;
			for (View day : days) {
				shown |= shows(day, "Day " + i);
			}
			assertTrue("Day " + i + " is listed", shown);
		}
	}

	/**
	 * An invitation to a friend's club comes to me as an alert while the app runs; the
	 * alert screen's Invitations tab lists it, and tapped it opens the invitation screen, which shows
	 * the club; accepted, the club opens for me. The club's posts come as alerts once I have joined.
	 */
	@Test
	public void invitedFriendAcceptsTheInvitation() throws Exception {
		// my club list, as it stands before the invitation
		createClub("Readers");
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		result();
		// Bob, on his own phone, makes a club and invites me while my app runs
		String bob = signUp("+821055508888", "Bob");
		int id = new JSONObject(onPhoneOf(bob, "/api/moim/createRoom/" + bob, "roomName=Cyclists&media=")).getInt("roomId");
		onPhoneOf(bob, "/api/moim/addUser", "usn=" + URLEncoder.encode(ann, "UTF-8") + "&roomIds=" + id + "&inviter=" + URLEncoder.encode(bob, "UTF-8"));
		int alarms = SocialDataStore.getAlarmCount();
		onPhoneOf(bob, "/api/moim/posting", "roomIds=" + id + "&contents=Who+rides%3F");
		SocialAlarmListActivity alerts = Robolectric.buildActivity(SocialAlarmListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SocialAlarmListActivity.class)).setup().get();
		View strip = alerts.findViewById(R.id.tab);
		assertTrue("the tabs show on the screen", strip.getGlobalVisibleRect(new Rect()));
		((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pages = (ViewPager) alerts.findViewById(R.id.pager);
		ListView[] invitations = new ListView[1];
		app.await(() -> {
			for (int i = 0; i < pages.getChildCount(); i++) {
				ListView list = (ListView) pages.getChildAt(i).findViewById(android.R.id.list);
				if (list.getAdapter().getCount() > 0 && ((DataSocialAlarm) list.getAdapter().getItem(0)).getSocialRoomId() == id) {
					invitations[0] = list;
				}
			}
			return invitations[0] != null;
		});
		invitations[0].performItemClick(invitations[0].getAdapter().getView(0, null, invitations[0]), 0, 0);
		SocialInvitationActivity invitation = Robolectric.buildActivity(SocialInvitationActivity.class,
				started(alerts, SocialInvitationActivity.class)).setup().get();
		TextView title = (TextView) invitation.findViewById(R.id.txt_social_inv_title);
		app.await(() -> "Cyclists".contentEquals(title.getText()));
		assertEquals("the wait is over", View.GONE, invitation.findViewById(R.id.ct_progress).getVisibility());
		invitation.findViewById(R.id.btn_social_inv_accept).performClick();
		assertEquals(id, started(invitation, SocialMain.class).getIntExtra("extra.social.id", 0));
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		result();
		assertEquals("Cyclists", SocialDataStore.getOpenRoom(id).getRoomName());
		assertEquals(1, SocialDataStore.getOpenRoom(id).getStatus());
		int postId = new JSONObject(onPhoneOf(bob, "/api/moim/posting", "roomIds=" + id + "&contents=Sunday")).getJSONObject("0").getInt("postId");
		app.await(() -> SocialDataStore.getAlarmCount() > alarms && SocialDataStore.getAlarm(0).getSocialPostId() == postId);
		assertEquals("no alert of the post written while I was invited", alarms + 1, SocialDataStore.getAlarmCount());
	}

	/** A request of another user's own phone to the stand-in web API, under his own log-in (not this app's); the answer. */
	private String onPhoneOf(String usn, String path, String form) throws Exception {
		String web = "http://" + servers.getHost() + ":" + servers.getWebApiServer().getPort();
		HttpURLConnection login = (HttpURLConnection) new URL(web + "/api/auth/login?usn=" + StubCodec.toHex(usn.getBytes("UTF-8"))).openConnection();
		HttpURLConnection call = (HttpURLConnection) new URL(web + path).openConnection();
		call.setRequestProperty("Cookie", String.join("; ", login.getHeaderFields().get("Set-Cookie")));
		call.setDoOutput(true);
		call.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(call.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The club's member list counts a member until he leaves the club, whose club list then comes back empty. */
	@Test
	public void memberLeavesTheClub() throws Exception {
		String bob = signUp("+821055508888", "Bob");
		actAs(ann, "Ann");
		int id = createClub("Climbers");
		SocialHttpClient.getInstance().addRoomUsers(Arrays.asList(bob), Arrays.asList(id));
		actAs(bob, "Bob");
		SocialHttpClient.getInstance().acceptInvite(id, "hi");

		actAs(ann, "Ann");
		SocialTaskQueue.getUserList(id, collect);
		assertEquals(2, result()[1]);

		actAs(bob, "Bob");
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		assertEquals(0, result()[0]);
		assertNotNull(SocialDataStore.getOpenRoom(id));
		SocialTaskQueue.deleteRoomUser(new String[] { bob }, bob, id, collect);
		assertEquals(0, result()[0]);
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		assertEquals(0, result()[0]);
		assertEquals(0, SocialDataStore.getOpenRoomCount());

		actAs(ann, "Ann");
		SocialTaskQueue.getUserList(id, collect);
		assertEquals(1, result()[1]);
	}
}
