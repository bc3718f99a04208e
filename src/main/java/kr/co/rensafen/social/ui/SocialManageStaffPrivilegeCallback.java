/*
 * Handles the server result of changing one staff privilege, chosen by tab index 0 to 4. On
 * success it updates the matching checkbox, writes the member's level to the data store and sets
 * RESULT_OK. On failure it posts a failure toast and resets that one privilege.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;

/**
 * 소셜 멤버 권한 변경 처리 콜백.
 *
 */
class SocialManageStaffPrivilegeCallback implements ResultCallback {

	final SocialManageStaffActivity activity;

	private final int tabIndex;
	
	SocialManageStaffPrivilegeCallback(SocialManageStaffActivity activity,
			int tabIndex) {
		super();
		this.activity = activity;
		this.tabIndex = tabIndex;
	}
	
	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		activity.hideProgress();
		// 변경에 성공일 경우.
		if (resultCode == 0) {
			// UI에 변경된 권한 상태 반영.
			activity.runOnUiThread(new SocialManageStaffCheckTask(this, tabIndex));
			// Level is 1 unless kickout, notice, tie info or deletion is held, then 5; e.g. only
			// canInvite true gives 1, canNotice true gives 5.
			int privilege = 1;
			if (activity.canKickout ||
					activity.canNotice ||
					activity.canTieInfo ||
					activity.canDelete) {
				privilege = 5;
			}
			SocialDataStore.setUserLevel(activity.targetMdn, privilege);
			// 결과를 설정한다.
			activity.setResult(Activity.RESULT_OK);
			return;
		}
		// 변경에 실패했으면, 상태를 원래대로 돌린다.
		activity.runOnUiThread(new RequestFailedToast(this));
		// Each case negates the privilege object's current value and stores it in both the flag
		// and the object; e.g. isKickout true leaves both false.
		switch (tabIndex) {
		case 0 :
			activity.canInvite = !activity.privilege.isInvitation();
			activity.privilege.setInvitation(activity.canInvite);
			break;
			
		case 1 :
			activity.canKickout = !activity.privilege.isKickout();
			activity.privilege.setKickout(activity.canKickout);
			break;
			
		case 2 :
			activity.canNotice = !activity.privilege.isNotice();
			activity.privilege.setNotice(activity.canNotice);
			break;
			
		case 3 :
			activity.canTieInfo = !activity.privilege.isTie_info();
			activity.privilege.setTie_info(activity.canTieInfo);
			break;
			
		case 4 :
			activity.canDelete = !activity.privilege.isDeletion();
			activity.privilege.setDeletion(activity.canDelete);
			break;
		}
	}
}
