/*
 * Title bar handler that finishes the activity on command 3.
 */
package kr.co.rensafen.ui;

class DeleteRoomTitleListener implements TitleLayer.ActionListener {

	final DeleteRoomListActivity activity;

	DeleteRoomTitleListener(DeleteRoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int command, Object data) {
		switch (command) {
			case 3:
				this.activity.finish();
				break;
			// Every other command has no effect.
			default:
				break;
		}

	}

}
