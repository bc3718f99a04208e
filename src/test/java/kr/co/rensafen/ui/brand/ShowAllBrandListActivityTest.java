package kr.co.rensafen.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.setting.ProfileEditForBrandBuddyActivity;
import kr.co.rensafen.ui.widget.ContactFragmentFactoryTest;
import kr.co.rensafen.ui.widget.ContactPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The brand accounts the server gives a new user are listed in tab 0 under the official
 * accounts; a tap there opens the list of all brands, whose profile opens the brand's room. The
 * room asks for my contact info after my first text, its menu opens, and with multi-device log-in
 * it fetches what my other phone sent the brand.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAllBrandListActivityTest {
	private static final String BRAND = "+0910001";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		SocialApi.release();
		servers.stop();
	}

	@Test
	public void brandFromTheListOpensItsRoom() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		servers.start(0);
		SignedInClient ann = new SignedInClient(servers, "+821033330000", "Ann");
		ann.await(() -> DataContainer.getContact(BRAND) != null);
		PrefManager.getInstance().putBoolean(app, "prefkey.account.license", true);
		Phone.onTop(MessengerMain.class);

		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		ContactPickerView picker = (ContactPickerView) main.findViewById(R.id.viewContactPicker);
		ContactFragmentFactoryTest.settle(picker);
		ContactFragmentFactoryTest.tapRow(picker, "Cafe Aroma");
		Intent all = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowAllBrandListActivity.class.getName(), all.getComponent().getClassName());

		ActivityController<ShowAllBrandListActivity> controller = Robolectric.buildActivity(ShowAllBrandListActivity.class, all);
		Activity screen = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the title bar shows whole (48dp)
		Rect shown = new Rect();
		screen.findViewById(R.id.titleCover).getGlobalVisibleRect(shown);
		assertEquals(Math.round(48 * screen.getResources().getDisplayMetrics().density), shown.height());
		// the left and right buttons, which this screen does not use, do not show
		assertFalse(screen.findViewById(R.id.buttonL).isShown());
		assertFalse(screen.findViewById(R.id.buttonR1).isShown());
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.lv_brand_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// the brand accounts alone, each once
		assertEquals(1, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < adapter.getChildrenCount(0); c++) {
			if (BRAND.equals(((DataContact) adapter.getChild(0, c)).getUsn())) {
				int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, c));
				list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
			}
		}

		Dialog profile = ShadowDialog.getLatestDialog();
		Button participate = (Button) profile.findViewById(R.id.btn_profile_left);
		assertEquals(screen.getString(R.string.brandbuddy_participate), participate.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// the pop-up is wide enough for its buttons' words (they broke as "JOI/N" at half the screen)
		assertTrue(profile.getWindow().getDecorView().getWidth() > screen.getResources().getDisplayMetrics().widthPixels / 2);
		participate.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent room = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatRoomHugActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(BRAND, room.getStringExtra("currentRoomID"));

		// the room's open asks the brand whether it has my contact info; my first text asks me for it
		ActivityController<ChatRoomHugActivity> opened = Robolectric.buildActivity(ChatRoomHugActivity.class, room).setup();
		ChatRoomHugActivity brandRoom = opened.get();
		ann.runJobs();
		brandRoom.getInputBar().getInputEditor().getEditText().setText("Hello");
		brandRoom.findViewById(R.id.send).performClick();
		ann.runJobs();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.brandbuddy_help_contact_info), ((TextView) ask.findViewById(R.id.tictoc_dialog_body_message)).getText());
		ask.findViewById(R.id.tictoc_dialog_positive_button).performClick();
		assertEquals(ProfileEditForBrandBuddyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// the room menu opens on the brand's row
		brandRoom.findViewById(R.id.buttonR1).performClick();
		ListAdapter menu = ((ListView) brandRoom.findViewById(R.id.option_menu_listview)).getAdapter();
		assertEquals(BRAND, ((DataContact) menu.getItem(0)).getUsn());
		opened.pause().stop().destroy();

		// with multi-device log-in, what my other phone sent the brand comes in when the room opens
		PrefManager.getInstance().putBoolean(app, "MultiDevice.use", true);
		SocialApi.getInstance().sendBrandMessage(BRAND, "Hello from my tablet");
		Robolectric.buildActivity(ChatRoomHugActivity.class, room).setup();
		ann.runJobs();
		assertEquals("Hello from my tablet", ChatMessageStore.getInstance().getLastMessage().getContent());
	}
}
