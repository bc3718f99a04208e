/*
 * Lets the user pick friends and invite them into one room. Each tap on a contact updates the
 * activity's title and member count with the number picked. Any options item sends the invite when
 * at least one friend is picked: dialog 200 is shown, then SocialTaskQueue.addRoomUsers runs with
 * InviteResultListener, which dismisses that dialog through updateSendMode and finishes or cancels
 * the screen. allowMultiple decides what InviteResultListener does on success.
 */
package kr.co.rensafen.social.ui.widget;

import android.app.Activity;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.SocialInviteActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.group.PickFriendsFragment;
import kr.co.rensafen.ui.group.ContactExpandableAdapter.ContactGroupCallback;

public class SocialInviteFragment extends PickFriendsFragment implements ContactGroupCallback {

	int roomId;

	public static SocialInviteFragment newInstance(int inviteMode, int roomId, boolean support_multi_select, ArrayList<String> required_members, ArrayList<String> preselected_members) {
		// The invite mode argument is not passed on to the constructor.
		return new SocialInviteFragment(roomId, support_multi_select, required_members, preselected_members);
	}

	public SocialInviteFragment(){
		// should implement NoArgsConstructor for proper FragmentManaged operation
	}

	public SocialInviteFragment(int roomId, boolean support_multi_select, ArrayList<String> required_members, ArrayList<String> preselected_members) {
		super(required_members, preselected_members);
		this.roomId = roomId;
		// singleSelect is always true here, while allowMultiple follows the caller's flag and
		// later picks between a toast and opening the room.
		this.singleSelect = true;
		this.allowMultiple = support_multi_select;
	}

	/**
	 * Sends the invite: collects the ids of the non-null picked contacts, puts the one room id in
	 * a list and shows dialog 200 before the request is queued.
	 */
	private void updateButtonLabels()
	{
		ArrayList<String> usnList = new ArrayList<>();
		for (DataContact datacontact : pickedList.getContactList()) {
			if(datacontact != null) {
				usnList.add(datacontact.getUsn());
			}
		}

		List<Integer> rooms = new ArrayList<>();
		rooms.add(roomId);

		loadContacts();
		SocialTaskQueue.addRoomUsers(usnList, rooms, new InviteResultListener(this));
	}

	@Override
	public void onChildClick(int groupPosition, int childPosition) {
		// The base class updates pickedList first, so the counts passed to the activity include
		// this tap.
		super.onChildClick(groupPosition, childPosition);
		((SocialInviteActivity)getActivity()).setTitle(pickedList.getContactList().size());
		((SocialInviteActivity)getActivity()).updateMemberCount(pickedList.getContactList().size());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With nothing picked no request is sent, but the item still counts as handled.
		if (pickedList.getContactList().size() > 0) {
			updateButtonLabels();
		}

		return true;
	}

	private void loadContacts() {
		getActivity().runOnUiThread(new ShowInviteDialogRunnable(this));
	}

	/**
	 * Safe to call after detachment: with no activity, nothing is posted.
	 */
	final void updateSendMode() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new DismissDialogRunnable(this));
		}
	}


	/**
	 * Only posts a keyboard-hiding runnable on the UI thread; the fragment must be attached.
	 */
	public void loadClubMembers() {
		getActivity().runOnUiThread(new HideKeyboardRunnable(this));
	}

}
