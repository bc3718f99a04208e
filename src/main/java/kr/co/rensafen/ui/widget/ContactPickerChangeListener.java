/*
 * Responds to each data change of the contact picker, but only while RensaFen.launchPending is
 * set. It refreshes the recommended badge, shows or hides the add-friend banner header, and passes
 * the contact count and the new-folder visibility to MessengerMain. The banner header is added
 * only when the list is not empty, the show.add.friend.banner preference is on, address-book
 * friends are shown, uninstalled address contacts exist and the friend count is zero or less.
 */
package kr.co.rensafen.ui.widget;

import android.text.TextUtils;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;

class ContactPickerChangeListener implements ContactPickerView.DataChangeListener {
	final ContactFragmentFactory fragment;

	ContactPickerChangeListener(ContactFragmentFactory fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataChanged(ContactPickerView view, boolean empty) {
		// Nothing runs unless RensaFen.launchPending is set.
		if (RensaFen.launchPending) {
			fragment.updateRecommendedBadge();
			if (TextUtils.isEmpty("") && !empty) {
				if (fragment.pickerView != null
						&& fragment.getActivity() != null
						&& PrefManager.getInstance().getBoolean2(
								fragment.getActivity(), "show.add.friend.banner",
								true) && DataContainer.showAddressbookFriend()
						&& DataContainer.hasUninstallAddressContacts()
						&& DataContainer.getFriendCount() <= 0) {
					DebugLog.debug("devuser", (new StringBuilder())
							.append("DataContainer.getFriendCount() : ")
							.append(DataContainer.getFriendCount()).toString());
					fragment.pickerView.addHeaderLater(fragment.tempChatEmptyView);
				} else if (fragment.pickerView != null) {
					fragment.pickerView.removeHeaderLater(fragment.tempChatEmptyView);
				}
			}
			if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
				((MessengerMain) fragment.getActivity())
						.setFriendCount(view
								.getContactCount());
				// The contacts indicator is shown only while the NEW folder holds at least one
				// entry.
				if (view
						.getFolderCount(kr.co.rensafen.ui.widget.ContactPickerView.Folder.NEW) > 0)
					((MessengerMain) fragment.getActivity())
							.setContactVisibility(true);
				else
					((MessengerMain) fragment.getActivity())
							.setContactVisibility(false);
			}
		}
	}
}
