/*
 * Puts the app in the background, feeds protocol lines to ProtocolReaderThread and runs the queued
 * jobs on the test thread through ChatJobs. It then checks what was started: the pop-up activity,
 * a ChatAlarmToast, or a MessageToastActivity when the screen is off. setUp resets the static
 * connection, the notifier's settings, the pop-up list and the contacts, so each test starts
 * without another test's messages. Other tests drive AlarmSettingActivity and its sub-screens
 * directly. They check that the message-type label and the pop-up switch survive pause and resume,
 * and that an out-of-range saved sound index is saved back as 0. chooseToast is shared by the two
 * toast tests.
 */
package kr.co.rensafen.ui.messeagepopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.GregorianCalendar;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ProtocolReaderThread;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.ChatAlarmToast;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.setting.AlarmPopupTypeSelectActivity;
import kr.co.rensafen.ui.setting.AlarmSelectActivity;
import kr.co.rensafen.ui.setting.AlarmSettingActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A message that arrives while the app is in the background pops up with the time it was sent, and
 * the reply typed there goes to the sender's room; with "toast" chosen in the alarm settings it shows as a toast instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePopupActivityTest {
	/**
	 * Bob's number serves as the sender in each protocol line and as the room looked up
	 * afterwards.
	 */
	private final String bob = "+8219";
	private ChatJobs jobs;

	@Before
	public void setUp() throws Exception {
		MessageDispatcher.init();
		// clearConnection must run before initConnection, or the new connection would not be this
		// test's own.
		SessionManager.initServiceManager();
		// the connection is static: this test's own, which has not seen the other test's texts
		SessionManager.clearConnection();
		SessionManager.initConnection(false);
		// Jobs that processMessage queues wait here until a test calls drain, so each test decides
		// when they run.
		jobs = new ChatJobs();
		// the notifier and the pop-up list are static: this test's (default) alarm settings, no earlier pop-ups
		AlarmNotifier.getInstance().loadSettings();
		DataContainer.clearPopupMessageList();
		// Ann's own number is set here; the reply test checks isMyUsn on the sender of the message
		// it sent.
		DataContainer.setMyInfo("+8299", "Ann", "", "", 0);
		// Bob is registered as a contact so the pop-up can show the name Bob for his number.
		DataContainer.addContact(new DataContact(1, bob, "Bob", "Bob", "", "", 0x41, 0L, bob, "", ""));
		// the host: another app (the home screen) is in front
		Phone.home();
	}

	/**
	 * Depth-first search that returns on the first TextView whose text equals the given text
	 * exactly; contentEquals compares the characters of any CharSequence, so styled text also
	 * matches.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Settings → Alarms → message type → Toast; the alarm settings stay open. */
	private ActivityController<AlarmSettingActivity> chooseToast() {
		// The settings screen is returned still open, so the caller can pause and resume it as
		// when coming back from the type screen.
		ActivityController<AlarmSettingActivity> settings = Robolectric.buildActivity(AlarmSettingActivity.class).setup();
		settings.get().findViewById(R.id.alarm_popup_select_button_layout).performClick();
		Intent next = shadowOf(settings.get()).getNextStartedActivity();
		AlarmPopupTypeSelectActivity type = Robolectric.buildActivity(AlarmPopupTypeSelectActivity.class, next).setup().get();
		type.findViewById(R.id.rdo_alarm_type_toast).performClick();
		type.finish();
		return settings;
	}

	@Test
	public void toastChosenInAlarmSettingsShowsAToastInsteadOfThePopup() throws Exception {
		ActivityController<AlarmSettingActivity> settings = chooseToast();
		// The label is read only after a pause and resume, when the screen has come back from the
		// type screen.
		settings.pause().resume();
		assertEquals(settings.get().getString(R.string.alarm_msg_type_toast),
				((TextView) settings.get().findViewById(R.id.alarm_message_type_textview)).getText().toString());

		// The line carries the sender's number, name, a time of 7002, the type T and the text;
		// drain then runs the jobs it queued.
		new ProtocolReaderThread(null).processMessage("M:" + bob + ":Bob:7002:T:are you there");
		jobs.drain();
		// A null here means that no activity at all was started from the application.
		assertNull("no pop-up", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(ShadowToast.getLatestToast() instanceof ChatAlarmToast);
	}

	@Test
	public void tapOnTheToastOpensTheSendersRoom() throws Exception {
		chooseToast();
		// the screen is off: the toast comes as its own screen, which turns the screen on
		PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
		shadowOf(power).setIsInteractive(false);
		new ProtocolReaderThread(null).processMessage("M:" + bob + ":Bob:7002:T:are you there");
		jobs.drain();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageToastActivity.class.getName(), started.getComponent().getClassName());
		// The screen is turned back on, and the toast is marked as the screen on top before it is
		// built.
		shadowOf(power).setIsInteractive(true);
		Phone.onTop(MessageToastActivity.class);

		ActivityController<MessageToastActivity> toast = Robolectric.buildActivity(MessageToastActivity.class, started).setup();
		toast.get().findViewById(R.id.ly_toast).performClick();
		// the tap finishes the toast, which Android then pauses
		toast.pause();
		Intent room = shadowOf(toast.get()).getNextStartedActivity();
		assertEquals(ChatRoomHugActivity.class.getName(), room.getComponent().getClassName());
		// The room screen is opened with Bob's number as the room id.
		assertEquals(bob, room.getStringExtra("currentRoomID"));
	}

	@Test
	public void popupSwitchTurnedOffStaysOffAcrossReturns() {
		ActivityController<AlarmSettingActivity> settings = Robolectric.buildActivity(AlarmSettingActivity.class).setup();
		// A single click turns the switch off; two pause-and-resume rounds check that it stays off
		// after more than one return, while the type label keeps its pop-up default.
		settings.get().findViewById(R.id.alarm_popup_button_layout).performClick();
		settings.pause().resume();
		settings.pause().resume();
		assertFalse(settings.get().findViewById(R.id.alarm_popup_button_image).isSelected());
		assertEquals(settings.get().getString(R.string.alarm_msg_type_popup),
				((TextView) settings.get().findViewById(R.id.alarm_message_type_textview)).getText().toString());
	}

	@Test
	public void receiveSoundStoredFromALongerListIsSavedAsTheFirstSound() {
		// the index an older version stored for the 23rd sound of its longer list; this list has 22
		PrefManager.getInstance().putInt(RuntimeEnvironment.getApplication(), "Alarm.recvSoundSelected", 22);
		AlarmSettingActivity settings = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
		settings.findViewById(R.id.alarm_recv_sound_select_button_layout).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		AlarmSelectActivity select = Robolectric.buildActivity(AlarmSelectActivity.class, next).setup().get();
		shadowOf(select).clickMenuItem(R.id.menu_save);
		assertTrue(select.isFinishing());
		// The default of -1 tells a missing key apart from a saved 0; with 22 sounds the valid
		// indices are 0 to 21, so the stored 22 is saved back as 0.
		assertEquals(0, PrefManager.getInstance().getInt2(select, "Alarm.recvSoundSelected", -1));
	}

	@Test
	public void popupOfThreeMessagesOpensOnTheNewest() throws Exception {
		// The messages get the times 7001, 7002 and 7003, so they are sent in order.
		String[] texts = { "one", "two", "three" };
		for (int i = 0; i < texts.length; i++) {
			new ProtocolReaderThread(null).processMessage("M:" + bob + ":Bob:" + (7001 + i) + ":T:" + texts[i]);
			jobs.drain();
		}
		// Only the first start is read; the test expects it to be the pop-up for the three
		// messages.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MessagePopupActivity popup = Robolectric.buildActivity(MessagePopupActivity.class, started).setup().visible().get();
		// If the list holds just these three messages plus the two padding copies, its size is 5
		// and the pager must be on item 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the list holds a padding copy at each end: the newest message is the one before the last
		assertEquals(DataContainer.getSizePopupMessageList() - 2,
				((ViewPager) popup.findViewById(R.id.message_popup_contents_view_flow)).getCurrentItem());
	}

	@Test
	public void replyFromThePopupGoesToTheSendersRoom() throws Exception {
		// sent at 9:44 PM (the message's date is in 10 ms ticks)
		long sent = new GregorianCalendar(2026, 11, 17, 21, 44).getTimeInMillis() / 10;
		new ProtocolReaderThread(null).processMessage("M:" + bob + ":Bob:" + sent + ":T:hello Ann");
		jobs.drain();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the pop-up opens", started);
		assertEquals(MessagePopupActivity.class.getName(), started.getComponent().getClassName());
		MessagePopupActivity popup = Robolectric.buildActivity(MessagePopupActivity.class, started).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shows(popup.findViewById(R.id.message_popup_contents_view_flow), "hello Ann"));
		assertEquals("Bob", ((TextView) popup.findViewById(R.id.txt_popup_name)).getText().toString());
		assertEquals("PM 9:44", ((TextView) popup.findViewById(R.id.viewflowindic_msgtime)).getText().toString());

		((EditText) popup.findViewById(R.id.edt_popup_msg)).setText("hi Bob");
		popup.findViewById(R.id.btn_popup_send).performClick();
		// The reply job is queued but not drained, so nothing is sent on; the room already holds
		// the reply as its last message.
		assertFalse("the reply is handed to the sending queue", jobs.isEmpty());

		DataRoom room = SessionManager.getConnection().findRoom(bob);
		DataMessage last = room.getLastMessage();
		assertEquals("hi Bob", last.getContent());
		assertTrue(DataContact.isMyUsn(last.getSenderUsn()));
		// The test expects the room's unread count to be zero after the reply.
		assertEquals(0, room.getNotificationCount());
	}
}
