package kr.co.rensafen.hug.ui;

import static kr.co.rensafen.Phone.awaitUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaVas;
import kr.co.rensafen.ui.data.DataMessageMediaWeb;
import kr.co.rensafen.ui.group.ContactPickerActivity;
import kr.co.rensafen.ui.widget.TTEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An item of a partner's list (the stand-in's: TV clips, music chart, products, video feed) is picked in the share screen and sent to a friend's room. */
@RunWith(RobolectricTestRunner.class)
public class HugVasActivityTest {
	private static final String FRIEND = "+8210";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		servers.stop();
	}

	@Test
	public void aPickedClipIsSharedWithAFriend() throws Exception {
		final HugVasActivity share = open("tving");
		final ListView clips = (ListView) share.findViewById(R.id.source_pannel_air_list);
		// the partner's list for the app's site code: three clips (and the list's refresh header and loading footer)
		assertTrue("the clips are listed", awaitUi(() -> clips.getAdapter().getCount() == 3 + clips.getHeaderViewsCount() + clips.getFooterViewsCount()));
		DataMessageMediaVas card = (DataMessageMediaVas) shareWithFriend(share, clips, clips.getHeaderViewsCount());
		assertEquals("최초 공개 1위 공약", card.getTitle());
		assertEquals("http://m.tving.com/clip/S005310942?type=1", card.getWeblink());
	}

	@Test
	public void aPickedSongOfTheChartIsSharedWithAFriend() throws Exception {
		final HugVasActivity share = open("melon");
		final ListView songs = (ListView) share.findViewById(R.id.hug_left_list_music);
		// the whole chart comes in one page, so the loading footer goes
		assertTrue("the chart is listed", awaitUi(() -> songs.getAdapter().getCount() == 5 && songs.getFooterViewsCount() == 0));
		DataMessageMediaVas card = (DataMessageMediaVas) shareWithFriend(share, songs, 1);
		assertEquals("Spring Rain", card.getTitle());
		assertEquals("Blue Door", card.getDesc());
		assertEquals("http://m.melon.com/cds/common/mobile/openapigate_dispatcher.htm?type=song&cid=4543610&menuId=54010101", card.getWeblink());
	}

	@Test
	public void aPickedProductOfTodaysListIsSharedWithAFriend() throws Exception {
		final HugVasActivity share = open("11st");
		final ListView products = (ListView) share.findViewById(R.id.hug_left_list_commerce);
		// today's recommended products, most ordered first
		assertTrue("the products are listed", awaitUi(() -> products.getAdapter().getCount() - products.getFooterViewsCount() == 5));
		DataMessageMediaVas card = (DataMessageMediaVas) shareWithFriend(share, products, 0);
		assertEquals("아메리카노 Hot/Ice", card.getTitle());
		assertEquals("http://www.11st.co.kr/product/SellerProductDetail.tmall?method=getSellerProductDetail&prdNo=1010045337", card.getWeblink());
	}

	@Test
	public void anEmptySearchAfterASearchBringsTodaysProductsBack() throws Exception {
		final HugVasActivity share = open("11st");
		final ListView products = (ListView) share.findViewById(R.id.hug_left_list_commerce);
		assertTrue("the products are listed", awaitUi(() -> products.getAdapter().getCount() - products.getFooterViewsCount() == 5));
		EditText search = ((TTEditText) share.findViewById(R.id.commerce_searchbar_layout)).getEditText();
		search.setText("lamp");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue("the product found is listed", awaitUi(() -> products.getAdapter().getCount() - products.getFooterViewsCount() == 1));
		// the search bar emptied, and the keyboard's search key again
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue("today's products are back", awaitUi(() -> products.getAdapter().getCount() - products.getFooterViewsCount() == 5));
	}

	@Test
	public void todaysProductsTappedAgainBeforeTheSpecialsCameListOnlyTodays() throws Exception {
		final HugVasActivity share = open("11st");
		final ListView products = (ListView) share.findViewById(R.id.hug_left_list_commerce);
		assertTrue("the products are listed", awaitUi(() -> products.getAdapter().getCount() - products.getFooterViewsCount() == 5));
		// the specials' page is on its way to the screen when today's tab is tapped again
		share.findViewById(R.id.btn_commerce_tab2).performClick();
		Thread.sleep(1000);
		share.findViewById(R.id.btn_commerce_tab1).performClick();
		assertTrue("today's products are listed", awaitUi(() -> products.getAdapter().getCount() - products.getFooterViewsCount() == 5));
	}

	@Test
	public void aPickedVideoOfTheTopRatedFeedIsSharedWithAFriend() throws Exception {
		final HugVasActivity share = open("youtube");
		final ListView videos = (ListView) share.findViewById(R.id.hug_left_list_youtube);
		assertTrue("the feed is listed", awaitUi(() -> videos.getAdapter().getCount() - videos.getFooterViewsCount() == 7));
		DataMessageMediaWeb card = (DataMessageMediaWeb) shareWithFriend(share, videos, 0);
		// the standard feed comes most viewed first
		assertEquals("Morning Piano Music", card.getTitle());
		assertEquals("http://www.youtube.com/watch?v=vd0003&feature=youtube_gdata", card.getLink());
	}

	/** Opens the share screen of a partner with a friend in the list, against the stand-in servers. */
	private HugVasActivity open(String service) throws Exception {
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		Phone.signedIn(null);
		// the app's loader thread, which brings a room's stored messages to its screen
		new ControllerDispatcher().start();
		DataContainer.addContact(new DataContact(1, FRIEND, "Ann", "Ann", "", "", 0x41, 0L, FRIEND, "", ""));
		Phone.onTop(ChatRoomHugActivity.class);

		ActivityController<HugVasActivity> screen = Robolectric.buildActivity(HugVasActivity.class,
				new Intent(app, HugVasActivity.class).putExtra("service", service));
		return screen.setup().get();
	}

	/** Picks the row at position, sends it to the friend tapped in the picker (ContactPickerActivity) and returns the card that lands in the friend's room. */
	private DataMessageMedia shareWithFriend(final HugVasActivity share, ListView list, int position) throws Exception {
		final ChatJobs jobs = new ChatJobs();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		assertEquals("an item is picked", View.VISIBLE, share.findViewById(R.id.controller).getVisibility());
		share.findViewById(R.id.btn_send).performClick();
		Intent pick = shadowOf(share).getNextStartedActivity();
		assertEquals(105, pick.getIntExtra("role", 0));

		// the friend's row is tapped in the picker (the count goes to 1), then "Send each"
		ContactPickerActivity friends = Robolectric.buildActivity(ContactPickerActivity.class, pick).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> ann = new ArrayList<View>();
		friends.getWindow().getDecorView().findViewsWithText(ann, "Ann", View.FIND_VIEWS_WITH_TEXT);
		View row = ann.get(0);
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		row.performClick();
		assertEquals("1", String.valueOf(friends.getSupportActionBar().getSubtitle()));
		friends.findViewById(R.id.btn_left).performClick();
		shadowOf(share).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		assertTrue("the friend's room opens", awaitUi(() -> shadowOf(share).peekNextStartedActivity() != null));
		Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(share).getNextStartedActivity()).setup();
		assertTrue("a card is in the room", awaitUi(() -> {
			jobs.drain();
			DataMessage last = ChatMessageStore.getInstance().getLastMessage();
			return last != null && last.getMedia() != null;
		}));
		DataMessage last = ChatMessageStore.getInstance().getLastMessage();
		assertEquals(FRIEND, last.getRoomId());
		assertTrue(share.isFinishing());
		return last.getMedia();
	}
}
