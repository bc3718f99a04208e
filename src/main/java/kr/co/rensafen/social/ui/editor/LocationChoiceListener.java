/*
 * Menu callback for the location dialog: it closes the dialog, then compares the chosen item's
 * text with two string resources to either delete the attached location or reopen the attachment
 * picker for type 4.
 */
package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MenuDialog;

/**
 * Listens to menu click events on a location choice dialog.
 */
class LocationChoiceListener implements MenuDialog.MenuItemSelectListener {

	private final MenuDialog locationDialog;
	final SocialPostActivity activity;

	LocationChoiceListener(final SocialPostActivity activity, MenuDialog locationDialog) {
		this.activity = activity;
		this.locationDialog = locationDialog;
	}

	@Override
	public void onItemSelected(int position) {
		locationDialog.dismiss();

		String item = locationDialog.getItem2(position);

		if (activity.getString(R.string.club_str_location_delete).equals(item)) {

			// remove the first media item of type 4 (location)
			int index = -1;
			// Only the first entry of type 4 is removed; index stays -1 when none exists, so the
			// list is left as it is.
			for (int i = 0; i < activity.mediaItems.size(); i++) {
				if (activity.mediaItems.get(i).getType() == 4) {
					index = i;
					break;
				}
			}
			if (index > -1) {
				activity.mediaItems.remove(index);
			}
			// The schedule section and the location text are reset even when no type 4 entry was
			// found.
			if (activity.scheduleSection != null)
				activity.scheduleSection.reset();

			activity.locationText.setText("");
			activity.updateLocationIcon(false);

		} else if (activity.getString(R.string.club_str_location_change).equals(item)) {

			activity.launchAttachment(4, false, false);
		}
	}

}
