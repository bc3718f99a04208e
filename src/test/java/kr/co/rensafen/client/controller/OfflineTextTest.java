package kr.co.rensafen.client.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Collections;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OfflineTextTest {
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void probe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		servers.start(0);
		SignedInClient.signUp(servers, "+821044440002", "Bob");
		String bob = servers.getChatServer().findUsn("+821044440002");
		SignedInClient ann = new SignedInClient(servers, "+821044440001", "Ann");
		ann.befriend(bob, "Bob");
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, ChatRoomHugActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ChatNavigator.getInstance().enterChatRoom(app, bob);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		SessionManager.getInstance().getListener().close();
		Thread.sleep(1500);

		room.getInputBar().getInputEditor().getEditText().setText("while away");
		room.findViewById(R.id.send).performClick();
		ann.runJobs();
		Thread.sleep(500);
		ann.runJobs();
		DataMessage sent = ChatMessageStore.getInstance().getLastMessage();
		System.out.println("PROBE after send: " + sent + " state " + (sent == null ? "-" : sent.getState() + " " + sent.getContent()));
		for (DataMessage m : ChatMessageStore.getInstance().copyMessages()) System.out.println("PROBE store " + m.getContent() + " " + m.getState() + " id " + m.getId());
		for (DataMessage m : SessionManager.getConnection().getRoomMessages(bob)) System.out.println("PROBE db " + m.getContent() + " " + m.getState() + " id " + m.getId());

		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		try {
			ann.await(() -> MessageSender.isConnected(false));
		} catch (AssertionError e) {
			System.out.println("PROBE no reconnect");
		}
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			ann.runJobs();
		}
		for (DataMessage m : ChatMessageStore.getInstance().copyMessages()) System.out.println("PROBE store2 " + m.getContent() + " " + m.getState() + " id " + m.getId());
		for (DataMessage m : SessionManager.getConnection().getRoomMessages(bob)) System.out.println("PROBE db2 " + m.getContent() + " " + m.getState() + " id " + m.getId());
	}
}
