/*
 * Reacts to a menu pick only when the picked item's text from getItem2 equals the
 * social_room_withdrawal string. In that case it dismisses the menu and asks the owner for the
 * room action dialog with the stored forceWithdraw flag. Any other item leaves the menu open.
 */
package kr.co.rensafen.ui.widget;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MenuDialog;

/** Starts leaving the room when the withdrawal menu item is picked. */
class WithdrawalItemListener implements MenuDialog.MenuItemSelectListener {
	final ClubFragmentFactory owner;
	
	private final MenuDialog dialog;
	private final boolean forceWithdraw;
	
	WithdrawalItemListener(ClubFragmentFactory owner, MenuDialog d, boolean f) {
		this.owner = owner;
		dialog = d;
		forceWithdraw = f;
	}

	@Override
	public void onItemSelected(int position) {
		String withdrawal = dialog.getItem2(position);
		if (owner.getString(R.string.social_room_withdrawal).equals(withdrawal)) {
			dialog.dismiss();
			owner.showRoomActionDialog(forceWithdraw);
		}
	}
	
}
