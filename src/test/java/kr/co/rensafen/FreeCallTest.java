package kr.co.rensafen;

import static kr.co.rensafen.TwoClientsTest.await;
import static kr.co.rensafen.TwoClientsTest.befriend;
import static kr.co.rensafen.TwoClientsTest.join;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import java.io.File;

import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.voip.MvoipPopupActivity;
import kr.co.rensafen.ui.widget.ContactFragmentFactoryTest;
import kr.co.rensafen.ui.widget.ContactPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Free calls between two apps in two processes, as TwoClientsTest runs them; each phone binds the
 * app's call service for real, as Android does. Ann calls Bob with the call button of his profile
 * in her friend list; the call switch of the stand-in servers gives his app the call notice. His
 * phone shows the main screen and rings in their room, new to him, where the call's buttons show
 * whole under the banner of somebody not yet his friend; he answers (her phone, which held no room
 * of theirs either, makes it when his tells that he is in it), and Ann ends the call. Her second call rings his locked phone in the call pop-up, where he answers and ends it.
 */
public class FreeCallTest {

	@Test
	public void annCallsBobTwice() throws Exception {
		StubServers servers = new StubServers();
		servers.start(0);
		// each phone binds the app's own services for real when the app binds them
		System.setProperty("robolectric.bindRealServices", "true");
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

	/** The phone plays the app's ring tones: the host's part. */
	static Application phone() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
		return RuntimeEnvironment.getApplication();
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Ann {
		@Test
		public void ann() throws Exception {
			join(TwoClientsTest.ANN, "Ann");
			String bob = TwoClientsTest.phone.readLine();
			befriend(bob, "Bob");
			phone();
			SoraEngineDriver driver = SoraEngineDriver.getInstance();
			MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
			ContactPickerView picker = (ContactPickerView) main.findViewById(R.id.viewContactPicker);

			ChatRoomHugActivity room = call(main, picker);
			await("Bob answers", () -> driver.getStage() == SoraEngineDriver.CallStage.CALL);
			// his room tells hers that he is in it: her phone, which held no room of theirs, makes it
			await("their room", () -> DataContainer.findRoom(bob) != null);
			room.findViewById(R.id.mv_end_button).performClick();
			await("the call's end", () -> !driver.isRunning());

			// (the room starts a call only while the chat connection is up: VoipCallStarter)
			await("the chat connection", () -> MessageSender.isConnected(false));
			call(main, picker);
			await("Bob answers the second call", () -> driver.getStage() == SoraEngineDriver.CallStage.CALL);
			await("Bob ends it", () -> !driver.isRunning());
		}

		/** Bob's profile from the friend list: its call button opens their room with the call. */
		static ChatRoomHugActivity call(MessengerMain main, ContactPickerView picker) throws Exception {
			ContactFragmentFactoryTest.settle(picker);
			ContactFragmentFactoryTest.tapRow(picker, "Bob");
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_profile_right).performClick();
			return Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Bob {
		@Test
		public void bob() throws Exception {
			join(TwoClientsTest.BOB, "Bob");
			Application app = phone();
			SoraEngineDriver driver = SoraEngineDriver.getInstance();
			Robolectric.buildActivity(MessengerMain.class).setup().visible();

			ActivityController<ChatRoomHugActivity> room = ringing(app, ChatRoomHugActivity.class);
			// under the banner of somebody who is not his friend yet, the call's buttons show whole
			View answer = room.get().findViewById(R.id.mv_answer_button);
			Rect shown = new Rect();
			await("the answer button whole", () -> answer.getGlobalVisibleRect(shown) && shown.height() == answer.getHeight()
					&& room.get().findViewById(R.id.buttonUnknownFriendAdd).isShown());
			answer.performClick();
			await("the call", () -> driver.getStage() == SoraEngineDriver.CallStage.CALL);
			await("Ann hangs up", () -> !driver.isRunning());

			// the phone locks, and Android stops the room under the lock screen
			room.pause().stop();
			shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
			MvoipPopupActivity popup = ringing(app, MvoipPopupActivity.class).get();
			popup.findViewById(R.id.mv_answer_button).performClick();
			await("a second of the second call", () -> driver.getCallElapsed() >= 1000);
			popup.findViewById(R.id.mv_end_button).performClick();
			await("its end", () -> !driver.isRunning());
		}

		/** The screen that the ringing phone opens: their room, or the call pop-up over the lock screen. */
		static <T extends Activity> ActivityController<T> ringing(Application app, Class<T> screen) throws Exception {
			Intent[] started = new Intent[1];
			await("the ringing " + screen.getSimpleName(), () -> {
				for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) started[0] = i;
				}
				return started[0] != null;
			});
			return Robolectric.buildActivity(screen, started[0]).setup();
		}
	}
}
