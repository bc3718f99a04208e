package kr.co.rensafen.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ExpandableListView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 10.1: the official accounts list shows my brand account; its profile opens the brand's room. */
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
		new SignedInClient(servers, "+821033330000", "Ann");
		// a brand account I have joined (friend 1, in my list 64)
		DataContainer.addContact(new DataContact(1, BRAND, "Cafe", "Cafe", "", "", 0x41, 0L, "", "", ""));

		ActivityController<ShowAllBrandListActivity> controller = Robolectric.buildActivity(ShowAllBrandListActivity.class);
		Activity screen = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.lv_brand_list);
		assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		// the brand is the first child of the first folder
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);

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
