/*
 * Checks the YouTube picker against StubServers: it starts on a list of three feed categories, a
 * search for "night" lists two videos, picking the first shows its page, and sending it puts a
 * web-media message with the video's link into the open chat room and finishes the picker. A
 * second test recreates the picker while it shows search results and then while it shows a video
 * page, and expects the categories back each time. Asynchronous UI results are waited for with
 * `Phone.awaitUi`, and its boolean is asserted.
 */
package kr.co.rensafen.hug.ui.youtube;

import static kr.co.rensafen.Phone.awaitUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaWeb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** In a room, the YouTube picker searches videos (the stand-in's feed) and sends the one picked into the room. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeActivityTest {
	private static final String FRIEND = "+8210";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		servers.stop();
	}

	@Test
	public void aSearchedVideoIsSentToTheRoom() throws Exception {
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		Phone.signedIn(FRIEND);
		// Chat jobs queued by the send are run only when `drain()` is called inside the wait loop
		// below.
		final ChatJobs jobs = new ChatJobs();
		// Set before the room is entered, so the room activity is reported as the top one.
		Phone.onTop(ChatRoomHugActivity.class);
		ChatNavigator.getInstance().enterChatRoom(app, FRIEND);
		// The picker sends into whichever room is open, so the room activity is set up first from
		// the intent `enterChatRoom` started.
		Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup();

		YoutubeActivity picker = Robolectric.buildActivity(YoutubeActivity.class, new Intent(app, YoutubeActivity.class).putExtra("service", "youtube"))
				.setup().get();
		// the picker opens on the feed's categories, which the user sees before searching
		assertTrue("the categories are shown", awaitUi(() -> {
			ExpandableListView categories = (ExpandableListView) picker.findViewById(R.id.youtube_listview);
			return categories != null && categories.getExpandableListAdapter() != null && categories.getExpandableListAdapter().getGroupCount() == 3;
		}));
		// The `true` argument submits the query, which starts the search.
		picker.searchView.setQuery("night", true);
		assertTrue("the search lists the videos found", awaitUi(() -> {
			ListView found = (ListView) picker.findViewById(R.id.youtube_search_listview);
			return found != null && found.getAdapter().getCount() == 2;
		}));
		ListView list = (ListView) picker.findViewById(R.id.youtube_search_listview);
		// Builds the row view for position 0 and clicks it, so the row's own click handling opens
		// the video page.
		list.getAdapter().getView(0, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Han River Night Walk", ((TextView) picker.findViewById(R.id.youtube_view_title)).getText().toString());

		picker.findViewById(R.id.youtube_view_sendbtn).performClick();
		assertTrue("a video message is in the room", awaitUi(() -> {
			// Each poll runs the pending chat jobs first, since the message reaches the store only
			// after those jobs have run.
			jobs.drain();
			DataMessage last = ChatMessageStore.getInstance().getLastMessage();
			return last != null && last.getMedia() instanceof DataMessageMediaWeb;
		}));
		DataMessage last = ChatMessageStore.getInstance().getLastMessage();
		// The message goes to the room entered above, whose id equals the friend's number.
		assertEquals(FRIEND, last.getRoomId());
		assertEquals("http://www.youtube.com/watch?v=vd0001&feature=youtube_gdata", ((DataMessageMediaWeb) last.getMedia()).getLink());
		// Sending also finishes the picker.
		assertTrue(picker.isFinishing());
	}

	/**
	 * The picker, recreated by the system (the phone turned) while it shows the videos found or a
	 * video's page, comes back on the feed's categories; the system makes the shown page again by
	 * its empty constructor.
	 */
	@Test
	public void pickerComesBackWhenTheScreenTurns() throws Exception {
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		Phone.signedIn(FRIEND);
		ActivityController<YoutubeActivity> picker = Robolectric.buildActivity(YoutubeActivity.class,
				new Intent(app, YoutubeActivity.class).putExtra("service", "youtube")).setup();
		// Turn 0 recreates the picker while the search results are shown; turn 1 also opens the
		// first video's page before recreating it.
		for (int turn = 0; turn < 2; turn++) {
			picker.get().searchView.setQuery("night", true);
			assertTrue("the search lists the videos found", awaitUi(() -> {
				// `picker.get()` is read inside the lambda on every poll, because `recreate()`
				// replaces the activity instance the controller returns.
				ListView found = (ListView) picker.get().findViewById(R.id.youtube_search_listview);
				return found != null && found.getAdapter().getCount() == 2;
			}));
			if (turn == 1) {
				ListView list = (ListView) picker.get().findViewById(R.id.youtube_search_listview);
				list.getAdapter().getView(0, null, list).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals("Han River Night Walk", ((TextView) picker.get().findViewById(R.id.youtube_view_title)).getText().toString());
			}
			// Recreation tears down and rebuilds the activity as a screen rotation would; the
			// check below expects the three categories again rather than the page shown before.
			picker.recreate();
			assertTrue("the categories are shown", awaitUi(() -> {
				ExpandableListView categories = (ExpandableListView) picker.get().findViewById(R.id.youtube_listview);
				return categories != null && categories.getExpandableListAdapter() != null && categories.getExpandableListAdapter().getGroupCount() == 3;
			}));
		}
	}
}
