/*
 * Runs a blank screen that loads the clubs an inviter has invited the user to, showing a wait
 * dialog while it does. Once the invite data is in, confirmInvite removes the dialog and compares
 * the invited clubs with the joined rooms in SocialDataStore to pick a result code. That code goes
 * back to the caller in the "result" extra of the launching intent, and a code of 0 keeps the
 * screen open. cancelling the wait dialog is handed to MultiInviteCancelListener.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.IdAndFlag;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SocialMultiInviteActivity extends TTBaseActivity {

	String myUsn;
	List<IdAndFlag> invitees;
	/**
	 * True only between onResume and onPause.
	 */
	boolean resumed = false;
	String inviter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is locked before super.onCreate, ahead of any layout work.
		lockPortrait();
		super.onCreate(savedInstanceState);

		TextView v = new TextView(this);
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initData();
		// Puts up the wait dialog before the request starts.
		this.onUnlinked();
		loadInviteData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		resumed = true;
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	private void initData() {
		Intent data = getIntent();
		myUsn = DataContainer.getMyUsn();
		inviter = data.getStringExtra("inviter");
	}

	private void loadInviteData() {
		SocialTaskQueue.getInviteRoomList(inviter, new MultiInviteDataResponse(this));
	}

	/**
	 * True when there are no invitees or when SocialDataStore still has an open room.
	 */
	final boolean isNothingToInvite() {
		return (invitees == null || invitees.size() <= 0 || SocialDataStore.getOpenRoomCount() != 0);
	}

	/**
	 * Reloads rooms since the newest known time, so the joined-room list is current before results
	 * are computed.
	 */
	final void sendInvites() {
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true,
				new MultiInviteRefreshResponse(this));
	}

	/**
	 * Returns RESULT_OK with the code in the "result" extra of the launching intent, then closes.
	 */
	private void finishWithResult(int result) {
		Intent data = getIntent();

		data.putExtra("result", result);

		setResult(RESULT_OK, data);

		closeScreen();
	}

	final void confirmInvite() {

		// 팝업 닫음
		this.showForcedUpgradeDialog();
		// With no invitees the result is 2 and no room comparison is done.
		if (invitees == null || invitees.size() == 0) {
			finishWithResult(2);
			return;
		}

		// 화면에 초대된 클럽 통지 여부 결정
		int result = computeInviteResult();

		if (result == 0) {
			// nothing to finish up...
			return;
		}

		finishWithResult(result);
	}

	/**
	 * An invitee counts as new when its id matches no joined room and its flag is false.
	 */
	private boolean hasNewInvitee() {

		// 초대 여부가 신규 초대인 경우 (미 가입된 클럽일 경우)

		boolean hasNewbies = false;
		ArrayList<DataSocialRoom> list = SocialDataStore.getJoinedRooms();

		for (int n = 0; n < invitees.size(); ++n) {
			boolean match = false;
			if (list != null) {
				for (int i = 0; i < list.size(); ++i) {
					if (invitees.get(n).id == list.get(i).roomID) {
						match = true;
						break;
					}
				}
			}
			if (!match && !invitees.get(n).flag) {
				hasNewbies = true;
				break;
			}
		}

		return hasNewbies;
	}

	/**
	 * With no joined rooms the result is 3 unless a new invitee exists; otherwise it is 2 when
	 * invitee and joined counts match, else 3 unless a new invitee exists. Example: 2 invitees, 3
	 * joined rooms, one invitee unjoined with flag false gives 0, so the screen stays.
	 */
	private int computeInviteResult() {

		int result = 0;
		boolean hasNewbies = hasNewInvitee();

		ArrayList<DataSocialRoom> list = SocialDataStore.getJoinedRooms();
		if (list == null || list.size() <= 0) {

			// 참여된 클럽이 하나도 없는 상황 -> 신규 가입인 경우

			if (!hasNewbies) {
				// 초대에 의한 신규 가입 아닌 경우

				result = 3;
			}
		} else {
			// 참여된 클럽이 최소 1개이상 있는 상황 -> 재 초대 등이 있는 경우
			if (invitees.size() == list.size()) {
				// 초대된 클럽이 모두 재가입한 경우

				result = 2;
			} else {
				// 초대된 클럽이 참여되거나, 참여되지 않은 클럽 중에서 결정 된 경우
				if (!hasNewbies) {
					// 초대된 클럽이 모두 이미 참여된 실패한 경우

					result = 3;
				}

			}

		}

		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		super.onCreateDialog(id);

		Dialog dialog = null;

		switch (id) {
		// Id 300 is the wait dialog; other ids return null.
		case 300:
			dialog = new WaitDialog(this);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case 300:
			WaitDialog wd = (WaitDialog) dialog;

			// The wait dialog can be cancelled, and MultiInviteCancelListener handles the cancel.
			wd.setCancelable(true);
			wd.setOnCancelListener(new MultiInviteCancelListener(this));

			break;
		}
	}

	@Override
	public void onContactIdReceived(String usn) {
		// 본 화면에서 사용되는 Case 가 아닌관계로 미 체크됨!
	}

	final void closeScreen() {

		finish();
	}

	public void onUnlinked() {
		runOnUiThread(new ShowMultiInviteDialogTask(this));
	}

	public void showForcedUpgradeDialog() {
		runOnUiThread(new RemoveMultiInviteDialogTask(this));
	}
}
