package kr.co.rensafen.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.data.DataContact;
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
 * Job 10.1: the brand accounts the server gives a new user are listed in tab 0 under the official
 * accounts; a tap there opens the list of all brands, whose profile opens the brand's room.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAllBrandListActivityTest {
	private static final String BRAND = "+0910001";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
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
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.lv_brand_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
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
		participate.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent room = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatRoomHugActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(BRAND, room.getStringExtra("currentRoomID"));
	}
}
