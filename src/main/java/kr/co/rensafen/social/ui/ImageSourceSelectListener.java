/*
 * Menu handler for the image source. It closes the menu first. Item 0 starts image editing with
 * request code 201 and item 1 with 200; any other index only closes the menu.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.library.MenuDialog;

class ImageSourceSelectListener implements MenuDialog.MenuItemSelectListener {
	final SocialRoomInfoImageChangeActivity activity;
	private final MenuDialog dialog;

	ImageSourceSelectListener(SocialRoomInfoImageChangeActivity activity, MenuDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

    @Override
    public void onItemSelected(int which) {
        this.dialog.dismiss();
        if (which == 0) {
            this.activity.startImageEdit(201);
        } else if (which == 1) {
            this.activity.startImageEdit(200);
        }
    }
}
