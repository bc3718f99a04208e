package kr.co.rensafen.library.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4.3: the map centred on a place shows its address (the stand-in's geocoding) and sends the place, with that address, into the room. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private static final String FRIEND = "+8210";
	private static final String ADDRESS = "대한민국 서울특별시 중구 세종대로 110";
	private final StubServers servers = new StubServers();

	/** The app's chat queue, drained by the test instead of its thread. */
	static class Jobs extends ChatJobQueue {
		void drain() {
			NamedItem job;
			while ((job = queue.poll()) != null) {
				job.isEnabled();
				((BaseNamedItem) job).refresh();
			}
		}
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	@Test
	public void myPlaceIsSentWithItsAddress() throws Exception {
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		SessionManager.initServiceManager();
		MessageDispatcher.init();
		final Jobs jobs = new Jobs();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		SessionManager.getConnection().addContactIfAbsent(new DataContact(1, FRIEND, "Ann", "Ann", "", "", 0x41, 0L, FRIEND, "", ""));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, ChatRoomHugActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ChatNavigator.getInstance().enterChatRoom(app, FRIEND);
		Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup();

		final Map map = Robolectric.buildActivity(Map.class, new Intent(app, Map.class).putExtra("from", "chatroom")).setup().get();
		// the screen settles (its first refresh of the centre runs 50 ms after opening)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// a found place centres the map (37.5663, 126.9779), and its address is looked up
		map.uiHandler.sendMessage(Message.obtain(map.uiHandler, 1010, 37566300, 126977900));
		final TextView address = (TextView) map.findViewById(R.id.mapViewOverlaySendBTAddress);
		assertTrue("the address is shown", awaitUi(() -> address.getText().toString().trim().equals(ADDRESS)));

		map.findViewById(R.id.mapViewOverlaySendBT).performClick();
		assertTrue("a place message is in the room", awaitUi(() -> {
			jobs.drain();
			DataMessage last = ChatMessageStore.getInstance().getLastMessage();
			return last != null && last.getMedia() instanceof DataMessageMediaMap;
		}));
		DataMessage last = ChatMessageStore.getInstance().getLastMessage();
		DataMessageMediaMap place = (DataMessageMediaMap) last.getMedia();
		assertEquals(FRIEND, last.getRoomId());
		assertEquals(ADDRESS, place.getdescription().trim());
		assertEquals(37.5663, place.getLatitude(), 1e-6);
		assertEquals(126.9779, place.getLongitude(), 1e-6);
	}

	private static boolean awaitUi(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}
}
