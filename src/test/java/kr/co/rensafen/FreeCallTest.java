package kr.co.rensafen;

import static kr.co.rensafen.TwoClientsTest.await;
import static kr.co.rensafen.TwoClientsTest.befriend;
import static kr.co.rensafen.TwoClientsTest.join;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import kr.co.cymetor.sora.service.EventNotifier;
import kr.co.cymetor.sora.service.VoipCallService;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.voip.MvoipPopupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Free calls between two apps in two processes, as TwoClientsTest runs them: Ann calls Bob from
 * their room; the call switch of the stand-in servers gives his app the call notice and rings his
 * locked phone in the call pop-up. He answers the first call, which Ann ends, and rejects the
 * second; each call ends on both phones.
 */
public class FreeCallTest {

	@Test
	public void annCallsBobTwice() throws Exception {
		StubServers servers = new StubServers();
		servers.start(0);
		File annLog = File.createTempFile("ann", ".log");
		File bobLog = File.createTempFile("bob", ".log");
		Process ann = TwoClientsTest.start(Ann.class, annLog);
		Process bob = TwoClientsTest.start(Bob.class, bobLog);
		try {
			TwoClientsTest.tell(ann, TwoClientsTest.when("Ann's code", () -> servers.getVerificationCode(TwoClientsTest.ANN)));
			TwoClientsTest.tell(bob, TwoClientsTest.when("Bob's code", () -> servers.getVerificationCode(TwoClientsTest.BOB)));
			TwoClientsTest.tell(ann, TwoClientsTest.when("Bob's account", () -> servers.getChatServer().findUsn(TwoClientsTest.BOB)));
			assertEquals(TwoClientsTest.ended(ann, annLog), 0, ann.isAlive() ? -1 : ann.exitValue());
			assertEquals(TwoClientsTest.ended(bob, bobLog), 0, bob.isAlive() ? -1 : bob.exitValue());
		} finally {
			ann.destroy();
			bob.destroy();
			annLog.delete();
			bobLog.delete();
			servers.stop();
		}
	}

	static VoipCallService service;

	/** The driver is free and its engine has left the switch (finishCall unregisters it), as before a later call comes in. */
	static boolean free(SoraEngineDriver driver) {
		return !driver.isRunning() && service.getRegisterState() == EventNotifier.REGISTRATION_STATE_NO;
	}

	/**
	 * The host's part: Android binds the app's call service when the app asks (the Application did
	 * before the service could be handed over, so the driver binds again), and its ring tones play.
	 */
	static SoraEngineDriver callService() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
		service = Robolectric.buildService(VoipCallService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoipCallService.class), service.onBind(new Intent()));
		ReflectionHelpers.setStaticField(kr.co.cymetor.sora.common.CallServiceConnector.class, "mInstance", null);
		SoraEngineDriver.initialize();
		return SoraEngineDriver.getInstance();
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Ann {
		@Test
		public void ann() throws Exception {
			join(TwoClientsTest.ANN, "Ann");
			String bob = TwoClientsTest.phone.readLine();
			befriend(bob, "Bob");
			SoraEngineDriver driver = callService();
			Application app = RuntimeEnvironment.getApplication();

			// in their room, the call button of Bob's profile (ProfilePopupDialog) opens the room with the call
			ChatNavigator.getInstance().enterChatRoom(app, bob);
			ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			ChatNavigator.getInstance().openChatRoomWithVoip(room, bob, true);
			room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
			await("Bob answers", () -> driver.getStage() == SoraEngineDriver.CallStage.CALL);
			room.findViewById(R.id.mv_end_button).performClick();
			await("the call's end", () -> free(driver));

			// (a call needs the chat connection; under load it may be getting back)
			await("the chat connection", () -> MessageSender.isConnected(false));
			ChatNavigator.getInstance().openChatRoomWithVoip(room, bob, true);
			Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(room).getNextStartedActivity()).setup();
			await("the second call", () -> driver.isRunning());
			await("Bob rejects", () -> !driver.isRunning());
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Bob {
		@Test
		public void bob() throws Exception {
			join(TwoClientsTest.BOB, "Bob");
			SoraEngineDriver driver = callService();
			Application app = RuntimeEnvironment.getApplication();
			shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

			ringing(app).findViewById(R.id.mv_answer_button).performClick();
			await("the call", () -> driver.getStage() == SoraEngineDriver.CallStage.CALL);
			await("Ann hangs up", () -> free(driver));

			ringing(app).findViewById(R.id.mv_reject_button).performClick();
			await("the call's end", () -> !driver.isRunning());
		}

		/** The call pop-up that the ringing phone opens over the lock screen. */
		static MvoipPopupActivity ringing(Application app) throws Exception {
			Intent[] popup = new Intent[1];
			await("the call pop-up", () -> {
				for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(MvoipPopupActivity.class.getName())) popup[0] = i;
				}
				return popup[0] != null;
			});
			return Robolectric.buildActivity(MvoipPopupActivity.class, popup[0]).setup().get();
		}
	}
}
