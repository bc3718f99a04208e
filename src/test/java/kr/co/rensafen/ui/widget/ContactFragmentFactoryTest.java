/*
 * Drives the friends tab of MessengerMain under Robolectric. Each test seeds the static
 * DataContainer with its own friends in setUp, builds the main screen, and waits for the
 * ContactPickerView to fill through settle. It then acts through the real list, menus and dialogs.
 * Folder contents are read from the picker's folderContacts map through names, which keeps only
 * this test's usns, and what is on screen through shows. Long-press actions pass itemFor's made-up
 * menu item to onContextItemSelected, and confirm taps the latest dialog, so it must follow the
 * call that opened that dialog.
 */
package kr.co.rensafen.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.ui.brand.ShowAllBrandListActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;
import kr.co.rensafen.ui.setting.EditHiddenFriendsActivity;
import kr.co.rensafen.ui.setting.ManageFriendsActivity;
import kr.co.rensafen.ui.widget.ContactPickerView.Folder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Tab 0: friends listed in their folders, the action-bar search narrows the list, a long-press organises a friend, and Manage friends unhides one. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentFactoryTest {
	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		MessageDispatcher.init();
		PrefManager.getInstance().putBoolean(app, "prefkey.installed", true);
		PrefManager.getInstance().putString(app, "prefkey.ProtocolC", "K1:0:0:0:user1:hash:secret:0:auth1");
		PrefManager.getInstance().putBoolean(app, "prefkey.account.license", true);
		// The host's task list: the app's screen is on top.
		Phone.onTop(MessengerMain.class);
		// the app's lists are static: each test starts from its own friends
		DataContainer.clearContactList();
		// The hidden and blocked lists are emptied one contact at a time through the removal
		// methods, so a friend hidden or blocked by an earlier test does not leak into this one.
		for (DataContact c : DataContainer.getHiddenContactList()) {
			DataContainer.removeHiddenContact(c);
		}
		for (DataContact c : DataContainer.getBlockedContactList()) {
			DataContainer.removeBlockedContact(c);
		}
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		DataContainer.addContact(new DataContact(1, "+8210", "Ann", "Ann", "", "", 0x41, 0L, "+8210", "", ""));
		// Bob's flags differ from Ann's only by 0x100, and the first test expects Bob, not Ann, in
		// BEST_FRIEND.
		DataContainer.addContact(new DataContact(2, "+8211", "Bob", "Bob", "", "", 0x141, 0L, "+8211", "", ""));
	}

	/**
	 * Gives the picker's background work real time (20 sleeps of 30 ms) while the main looper
	 * advances 100 ms after each sleep, about 2 s of looper time in all. Calling it once may not
	 * be enough after a change, which is why some tests repeat it in a bounded loop.
	 */
	public static void settle(ContactPickerView picker) throws Exception {
		picker.setExpandLimit(true);
		for (int i = 0; i < 20; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void friendsListInFoldersAndSearchNarrowsThem() throws Exception {
		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		ContactPickerView picker = (ContactPickerView) main.findViewById(R.id.viewContactPicker);
		assertNotNull(picker);
		settle(picker);
		assertEquals("[Ann, Bob]", names(picker, Folder.FRIEND));
		assertEquals("[Bob]", names(picker, Folder.BEST_FRIEND));

		assertTrue(shows(picker, "Ann"));
		assertTrue(shows(picker, "Bob"));

		// The action-bar search of tab 0.
		Menu menu = shadowOf(main).getOptionsMenu();
		SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search_friend));
		// The false argument sets the query without submitting it. "bo" is not a substring of
		// "Bob" as written, so the assertions below expect a match that ignores case; "Ann" holds
		// no "bo" either way.
		search.setQuery("bo", false);
		settle(picker);
		assertEquals("[Bob]", names(picker, Folder.FRIEND));
		assertEquals("[Bob]", names(picker, Folder.BEST_FRIEND));
		assertFalse(shows(picker, "Ann"));
		assertTrue(shows(picker, "Bob"));
	}

	/** Long-press on a friend's row: the context item with this id for that row, as the list reports it. */
	private static MenuItem itemFor(ContactPickerView picker, String usn, int id) {
		// Scans every group and child of the adapter, so the item is found even when its row is
		// not laid out on screen.
		ExpandableListAdapter adapter = picker.getAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Object child = adapter.getChild(g, c);
				if (child instanceof DataContact && ((DataContact) child).getUsn().equals(usn)) {
					// The target view is null and the id 0, so the packed child position is the
					// only thing that tells the tab's handler which row was pressed.
					final ContextMenu.ContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(null,
							ExpandableListView.getPackedPositionForChild(g, c), 0);
					return new RoboMenuItem(id) {
						@Override
						public ContextMenu.ContextMenuInfo getMenuInfo() {
							return info;
						}
					};
				}
			}
		}
		// Fails the test at once rather than returning null, so a missing friend is reported by
		// usn instead of surfacing later as a NullPointerException.
		throw new AssertionError(usn + " is not listed");
	}

	/** Confirms the dialog the tab opened. */
	private static void confirm() {
		// Takes whichever dialog was shown last, so it must run straight after the action that
		// opened the confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
	}

	@Test
	public void friendsAreMadeFavouriteHiddenAndBlocked() throws Exception {
		DataContainer.addContact(new DataContact(3, "+8212", "Cat", "Cat", "", "", 0x41, 0L, "+8212", "", ""));
		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		ContactPickerView picker = (ContactPickerView) main.findViewById(R.id.viewContactPicker);
		settle(picker);
		assertEquals("[Bob]", names(picker, Folder.BEST_FRIEND));

		// Ann made a favourite, Bob hidden, Cat blocked
		main.onContextItemSelected(itemFor(picker, "+8210", 261));
		settle(picker);
		assertEquals("[Ann, Bob]", names(picker, Folder.BEST_FRIEND));

		main.onContextItemSelected(itemFor(picker, "+8211", 262));
		confirm();
		main.onContextItemSelected(itemFor(picker, "+8212", 263));
		confirm();
		// Hiding and blocking take effect asynchronously. The loop settles up to 10 times until
		// FRIEND reads "[Ann]", and the assertion after it reports the failure if that never
		// happens.
		for (int i = 0; i < 10 && !names(picker, Folder.FRIEND).equals("[Ann]"); i++) {
			settle(picker);
		}
		assertEquals("[Ann]", names(picker, Folder.FRIEND));
		assertFalse(shows(picker, "Bob"));
		assertFalse(shows(picker, "Cat"));
		assertTrue(usns(DataContainer.getHiddenContactList()).contains("+8211"));
		assertTrue(usns(DataContainer.getBlockedContactList()).contains("+8212"));
		// Confirms the block did not also hide Cat, so the Hidden friends screen later lists only
		// Bob at position 0.
		assertFalse(usns(DataContainer.getHiddenContactList()).contains("+8212"));

		// Settings → Manage friends → Hidden friends: Bob ticked and "Unhide" tapped
		ManageFriendsActivity manage = Robolectric.buildActivity(ManageFriendsActivity.class).setup().get();
		manage.findViewById(R.id.hidden_friend_button_layout).performClick();
		EditHiddenFriendsActivity hidden = Robolectric.buildActivity(EditHiddenFriendsActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) hidden.findViewById(R.id.edit_contact_list);
		// Position 0 is Bob, the only hidden friend; the view is null and the id 0 because only
		// the position is used.
		rows.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// the ticked row's mark looks other than an unticked one: a second tap unticks it, a third
		// ticks it again
		ImageView mark = (ImageView) rows.getChildAt(0).findViewById(R.id.checkBox);
		// getCurrent() gives the drawable the mark shows for its present state. Comparing object
		// identity after the next tap shows that the state really changed.
		Drawable ticked = mark.getDrawable().getCurrent();
		rows.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(ticked, ((ImageView) rows.getChildAt(0).findViewById(R.id.checkBox)).getDrawable().getCurrent());
		// The third tap leaves Bob ticked again, which the Unhide button needs.
		rows.performItemClick(null, 0, 0);
		// The Unhide label may sit on either the left or the right button, so both are checked by
		// their text.
		for (int id : new int[] { R.id.btn_left, R.id.btn_right }) {
			Button button = (Button) hidden.findViewById(id);
			if (hidden.getString(R.string.unhide).contentEquals(button.getText())) {
				button.performClick();
			}
		}
		DataContact bob = DataContainer.getContact("+8211");
		// bob is fetched once, so this loop relies on the unhide updating that same DataContact
		// object. It settles up to 50 times, then leaves the assertions below to report a state
		// that never cleared.
		for (int i = 0; i < 50 && bob.hasState(DataContact.CONTACT_STATE_HIDDEN); i++) {
			settle(picker);
		}
		assertFalse("Bob is not hidden", bob.hasState(DataContact.CONTACT_STATE_HIDDEN));
		assertFalse("nor blocked", bob.hasState(DataContact.CONTACT_STATE_BLOCK));
	}

	/** Taps the friend's row in the list. */
	public static void tapRow(ContactPickerView picker, String name) {
		// Only rows currently laid out as children of the list are searched, and shows skips any
		// that are not visible, so a row scrolled off screen gives an AssertionError.
		ExpandableListView list = (ExpandableListView) picker.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (shows(row, name)) {
				// Converts the row view to its flat list position, which performItemClick and
				// getItemIdAtPosition both need.
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void friendsProfileOpensTheirRoomOrACall() throws Exception {
		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		ContactPickerView picker = (ContactPickerView) main.findViewById(R.id.viewContactPicker);
		settle(picker);

		tapRow(picker, "Ann");
		Dialog profile = ShadowDialog.getLatestDialog();
		assertTrue(profile instanceof ProfilePopupDialog);
		assertEquals("Ann", ((TextView) profile.findViewById(R.id.txt_profile_name)).getText().toString());
		// The left profile button opens the friend's chat room, whose room id is the friend's usn,
		// and the popup must close.
		profile.findViewById(R.id.btn_profile_left).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatRoomHugActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("+8210", chat.getStringExtra("currentRoomID"));
		assertFalse(profile.isShowing());

		tapRow(picker, "Ann");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_profile_right).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatRoomHugActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("+8210", call.getStringExtra("currentRoomID"));
		// The right button starts the same chat activity for the same room, but with the mVoipTalk
		// extra set to true.
		assertTrue(call.getBooleanExtra("mVoipTalk", false));
	}

	@Test
	public void profileShowsAgainAfterItsScreenWasDestroyedUnderIt() throws Exception {
		ActivityController<MessengerMain> first = Robolectric.buildActivity(MessengerMain.class).setup().visible();
		ContactPickerView picker = (ContactPickerView) first.get().findViewById(R.id.viewContactPicker);
		settle(picker);
		tapRow(picker, "Ann");
		Dialog shown = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// the screen is destroyed under the popup (rotated): Android removes the screen's windows, the popup's too
		first.pause().stop().destroy();
		// Removes the popup's window by hand, so the next tap meets a dialog whose window is
		// already gone.
		shown.getWindow().getWindowManager().removeViewImmediate(shown.getWindow().getDecorView());

		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		picker = (ContactPickerView) main.findViewById(R.id.viewContactPicker);
		settle(picker);
		tapRow(picker, "Ann");
		Dialog profile = ShadowDialog.getLatestDialog();
		// A new dialog object must be built and shown; an old popup whose window was removed would
		// not count as showing.
		assertNotSame(shown, profile);
		assertTrue(profile.isShowing());
		assertEquals("Ann", ((TextView) profile.findViewById(R.id.txt_profile_name)).getText().toString());
	}

	@Test
	public void brandAccountsAreListedUnderOfficialAccountsAndOpenTheBrandList() throws Exception {
		// "+0910009" does not match the usn pattern in names, so this test reads folderContacts
		// directly.
		DataContainer.addContact(new DataContact(4, "+0910009", "Shop", "Shop", "", "", 0x41, 0L, "+0910009", "", ""));
		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		ContactPickerView picker = (ContactPickerView) main.findViewById(R.id.viewContactPicker);
		settle(picker);
		assertTrue(picker.folderContacts.get(Folder.OFFICIAL_ACCOUNT).contains(DataContainer.getContact("+0910009")));
		assertFalse(picker.folderContacts.get(Folder.FRIEND).contains(DataContainer.getContact("+0910009")));

		// An official account's row opens the brand list instead of a profile popup.
		tapRow(picker, "Shop");
		assertEquals(ShowAllBrandListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The names in a folder of the list, of this test's friends (the app's lists are static). */
	private static String names(ContactPickerView picker, Folder folder) {
		List<String> names = new ArrayList<String>();
		for (DataContact c : picker.folderContacts.get(folder)) {
			// Keeps only "+8210", "+8211" and "+8212", so "+8299" (the user's own info) and any
			// other contact never change the result.
			if (c.getUsn().matches("\\+821[0-2]")) {
				names.add(c.getName());
			}
		}
		// Sorting makes the text independent of folder order; for example, Bob then Ann gives
		// "[Ann, Bob]".
		Collections.sort(names);
		return names.toString();
	}

	private static String usns(List<DataContact> contacts) {
		List<String> usns = new ArrayList<String>();
		for (DataContact c : contacts) {
			usns.add(c.getUsn());
		}
		// Callers check the result with String.contains, so a usn is found as a substring of the
		// printed list.
		return usns.toString();
	}

	private static boolean shows(View view, String text) {
		// A view that is not VISIBLE ends the search down its branch, so text inside a GONE or
		// INVISIBLE parent counts as not shown.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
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
}
