package kr.co.rensafen.social.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.service.IRemoteService;
import kr.co.rensafen.service.IRemoteServiceCallback;
import kr.co.rensafen.service.InstallService;
import kr.co.rensafen.social.network.InvitationApi;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.social.ui.SocialMemberActivity;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.DateSection;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.SocialMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The club jobs against the stand-in web API, through the app's queue, client and club home:
 * create a club and find it in my club list, read its feed, events and polls, invite by link or
 * by name and join, and leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClubJobsTest {
	private StubServers servers;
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
		servers = new StubServers();
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		MessageDispatcher.init();
		ann = signUp("+821055507777", "Ann");
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		// a new map version for each run's ports, as the server sends when its map changes
		regions.processServerIpMap(servers.getWebPort() + ":KR,WAS," + servers.getHost() + "," + servers.getWebPort());
		new SocialTaskQueue();
		actAs(ann, "Ann");
		// the first request logs in on this run's server
		SocialHttpClient.getInstance().ensureCookie();
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	/** Uses the app as a signed-up user: his sign-up record and identity, and a fresh web log-in. */
	private void actAs(String usn, String name) {
		PrefManager.getInstance().putString(RuntimeEnvironment.getApplication(), "prefkey.ProtocolC", accounts.get(usn));
		SessionManager.loadSavedAuth();
		DataContainer.setMyInfo(usn, name, "", "", 0);
		SocialHttpClient.getInstance().reset();
	}

	/** Joins an account on the stand-in chat server through the app's sign-up service. */
	private String signUp(String phone, String name) throws Exception {
		final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		InstallService installService = Robolectric.buildService(InstallService.class).create().get();
		IRemoteService service = IRemoteService.Stub.asInterface(installService.onBind(new Intent(IRemoteService.class.getName())));
		service.registerCallback(new IRemoteServiceCallback.Stub() {
			@Override
			public void messageCallback(int msgType, String msg) {
				replies.add(msgType + "|" + msg);
			}
		});
		service.onService(InstallService.REQ_CONNECT, servers.getHost(), String.valueOf(servers.getChatPort()), null, null, false);
		next(replies, InstallService.RES_CONNECT_SUCC);
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_1, "*:R:MDN:1:" + phone + ":0:KR:A:dev::1::1", phone, null, null, false);
		next(replies, InstallService.RES_JOIN_MDN_SEQ_1);
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_2, "*:R:MDN:2:", servers.getVerificationCode(phone), phone, null, false);
		next(replies, InstallService.RES_JOIN_MDN_SEQ_2);
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_3, "*:R:MDN:3:" + name, null, null, null, false);
		String record = next(replies, InstallService.RES_JOIN_SEQ_3);
		service.onService(InstallService.REQ_CLEAR, null, null, null, null, false);
		String usn = servers.getChatServer().findUsn(phone);
		accounts.put(usn, record);
		return usn;
	}

	private static String next(BlockingQueue<String> replies, int type) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			String reply = replies.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			if (reply != null && reply.startsWith(type + "|")) {
				return reply.substring(reply.indexOf('|') + 1);
			}
		}
		throw new AssertionError("no reply " + type + " from the server");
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
		SocialTaskQueue.fetchRoom(room, collect);
		Intent data = (Intent) result()[1];
		assertEquals(0, data.getIntExtra("extra.social.retcode", -1));
		int id = data.getIntExtra("extra.social.id", 0);
		assertTrue(id > 0);
		return id;
	}

	/** Job 5.2: a created club is in my club list under its name. */
	@Test
	public void createdClubIsInMyClubList() throws Exception {
		int id = createClub("Hikers");

		SocialTaskQueue.leaveRoomAndNotify(SocialDataStore.getLatestTime(), true, collect);
		assertEquals(0, result()[0]);
		DataSocialRoom room = SocialDataStore.getOpenRoom(id);
		assertNotNull("the club list holds the new club", room);
		assertEquals("Hikers", room.getRoomName());
	}

	/** Job 5.1: the club home lists the club's posts, and the app's post-list refresh brings in a new one. */
	@Test
	public void clubHomeListsThePostsAndRefreshes() throws Exception {
		int id = createClub("Readers");
		writePost(id, "first meeting on friday");
		// the clubs tab has loaded my club list before a club is tapped
		SocialTaskQueue.leaveRoomAndNotify(SocialDataStore.getLatestTime(), true, collect);
		result();
		Robolectric.buildActivity(SocialMain.class, new Intent(RuntimeEnvironment.getApplication(), SocialMain.class)
				.putExtra("extra.social.id", id)).setup();
		awaitFeed("first meeting on friday");

		writePost(id, "moved to saturday");
		MessageDispatcher.refreshPostList();
		awaitFeed("moved to saturday");
	}

	private void writePost(int id, String text) {
		SocialPost post = new SocialPost();
		post.setPhoneNumber(DataContainer.getMyInfo().getUsn());
		post.setContents(text);
		post.setMedia("");
		post.setTextInfo("");
		SocialHttpClient.getInstance().writePost(new Integer[] { id }, post, false);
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

	/** Job 5.7: an invitation link made for a club resolves to that club. */
	@Test
	public void invitationLinkLeadsToTheClub() throws Exception {
		int id = createClub("Runners");
		InvitationApi.InvitationResult invitation = InvitationApi.getInstance().new InvitationResult(id);
		invitation.execute();
		assertTrue(invitation.isSuccess());

		// the key is the link's last part (".../moim/<club>:<key>"), which the deep link hands on
		String url = invitation.getUrl();
		String key = url.substring(url.lastIndexOf(':') + 1);
		SocialTaskQueue.fetchByKey(key, collect);
		Object[] r = result();
		assertEquals(0, r[0]);
		@SuppressWarnings("unchecked")
		HashMap<String, String> club = (HashMap<String, String>) r[1];
		assertEquals(String.valueOf(id), club.get("roomId"));
		assertEquals("Runners", club.get("roomName"));
	}

	/** Job 5.4: an event posted to a club shows on its calendar, and a member's answer is counted and lists him. */
	@Test
	public void eventShowsOnTheCalendarAndCountsAnswers() throws Exception {
		int id = createClub("Choir");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 3);
		long start = day.getTimeInMillis() / 1000;
		SocialPost event = new SocialPost();
		event.setPhoneNumber(ann);
		event.setContents("rehearsal");
		event.setMediaType(10);
		event.setMedia("{\"type\":10,\"title\":\"Rehearsal\",\"stime\":" + start + ",\"etime\":" + start + "}");
		event.setTextInfo("");
		SocialHttpClient.getInstance().writePost(new Integer[] { id }, event, false);
		SocialTaskQueue.fetchUserItems(id, -1, -1, 20, "id", collect);
		@SuppressWarnings("unchecked")
		int postId = ((ArrayList<SocialPost>) result()[1]).get(0).getPostId();

		// the calendar tab asks for the events from the start of a month on
		SocialTaskQueue.fetchTimeRange(id, start - 86400 * 40, 0L, "asc", 200, collect);
		Object[] r = result();
		assertEquals(0, r[0]);
		@SuppressWarnings("unchecked")
		LinkedList<DateSection> month = ((HashMap<Integer, LinkedList<DateSection>>) r[1]).get(day.get(Calendar.YEAR) * 100 + day.get(Calendar.MONTH));
		assertNotNull("the event's month is on the calendar", month);
		assertEquals(day.get(Calendar.DAY_OF_MONTH), month.get(0).getDay());

		// "join" on the event card, then the list of who joined
		SocialTaskQueue.fetchSorted(id, postId, "Y", 10, collect);
		r = result();
		assertEquals(0, r[0]);
		assertEquals(Integer.valueOf(1), ((HashMap<?, ?>) r[1]).get("Y"));
		SocialTaskQueue.fetchTyped(id, postId, "Y", collect);
		SocialMemberActivity.MemberInfo joined = (SocialMemberActivity.MemberInfo) result()[1];
		assertEquals(Arrays.asList(ann), joined.getItems());
	}

	/** Job 5.8: a friend invited to a club finds the invitation in his club list, accepts it and the club opens for him. */
	@Test
	public void invitedFriendAcceptsTheInvitation() throws Exception {
		String bob = signUp("+821055508888", "Bob");
		actAs(ann, "Ann");
		int id = createClub("Cyclists");
		SocialTaskQueue.sendGroupInvite(Arrays.asList(bob), Arrays.asList(id), collect);
		assertEquals(0, result()[0]);

		actAs(bob, "Bob");
		SocialTaskQueue.leaveRoomAndNotify(SocialDataStore.getLatestTime(), true, collect);
		assertEquals(0, result()[0]);
		assertEquals("Cyclists", SocialDataStore.getJoinedRoom(id).getRoomName());

		SocialTaskQueue.requestChat(id, "hello", collect);
		assertEquals(0, result()[0]);
		SocialTaskQueue.leaveRoomAndNotify(SocialDataStore.getLatestTime(), true, collect);
		result();
		assertEquals("Cyclists", SocialDataStore.getOpenRoom(id).getRoomName());
		assertEquals(1, SocialDataStore.getOpenRoom(id).getStatus());
	}

	/** Job 5.9: the club's member list counts a member until he leaves the club. */
	@Test
	public void memberLeavesTheClub() throws Exception {
		String bob = signUp("+821055508888", "Bob");
		actAs(ann, "Ann");
		int id = createClub("Climbers");
		SocialHttpClient.getInstance().addRoomUsers(Arrays.asList(bob), Arrays.asList(id));
		actAs(bob, "Bob");
		SocialHttpClient.getInstance().acceptInvite(id, "hi");

		actAs(ann, "Ann");
		SocialTaskQueue.fetchReplies(id, collect);
		assertEquals(2, result()[1]);

		actAs(bob, "Bob");
		SocialTaskQueue.inviteMembers(new String[] { bob }, bob, id, collect);
		assertEquals(0, result()[0]);

		actAs(ann, "Ann");
		SocialTaskQueue.fetchReplies(id, collect);
		assertEquals(1, result()[1]);
	}
}
