/*
 * Sets one checkbox on the staff screen from its can flag, chosen by tab index: 0 invite, 1
 * kickout, 2 notice, 3 tie info, 4 deletion.
 */
package kr.co.rensafen.social.ui;

class SocialManageStaffCheckTask implements Runnable {

	final SocialManageStaffPrivilegeCallback parent;
	
	private final int tabIndex;
	
	SocialManageStaffCheckTask(
			SocialManageStaffPrivilegeCallback parent,
			int tabIndex) {
		super();
		this.parent = parent;
		this.tabIndex = tabIndex;
	}

	public void run() {
		// Any index outside 0 to 4 matches no case and changes no checkbox.
		switch (tabIndex) {
		case 0 :
			parent.activity.inviteCheck.setChecked(parent.activity.canInvite);
			break;
			
		case 1 :
			parent.activity.kickoutCheck.setChecked(parent.activity.canKickout);
			break;
			
		case 2 :
			parent.activity.noticeCheck.setChecked(parent.activity.canNotice);
			break;
			
		case 3 :
			parent.activity.tieInfoCheck.setChecked(parent.activity.canTieInfo);
			break;
			
		case 4 :
			parent.activity.deletionCheck.setChecked(parent.activity.canDelete);
			break;
		}
	}

}
