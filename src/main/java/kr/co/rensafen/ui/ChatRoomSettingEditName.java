/*
 * Edits the title of the room whose id is DataContainer.currentRoomID, closing at once if that
 * room is not cached. The field starts with the current title, cursor at the end, and the default
 * title as hint; the save menu item starts SaveRoomNameTask with this activity. Dialog id 1 is a
 * cancelable wait dialog whose cancel listener is replaced each time it is shown.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * 그룹 대화방의 이름을 수정하는 화면을 담당하는 클래스
 */
public class ChatRoomSettingEditName extends TTBaseActionBarActivity {

	EditText nameEditText;
	DataRoom room;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom_setting_edit_name);
		this.nameEditText = (EditText)findViewById(R.id.edit_room_name);
		this.room = DataContainer.findRoom(DataContainer.currentRoomID);
		if (this.room == null) {
			finish();
			return;
		}
		this.nameEditText.setText(this.room.getTitle());
		this.nameEditText.setSelection(this.nameEditText.length());
		this.nameEditText.setHint(this.room.getDefaultTitleName());
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_setting_save, menu);
		return true;
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(false);
		this.setTitle(R.string.chatroom_name);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home :
				finish();
				break;
			case R.id.menu_save :
				onLoginRequested();
				break;
			default :
				break;
		}
		return true;
	}

	private void onLoginRequested() {
		new SaveRoomNameTask(this).execute(new Void[0]);
	}

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		Dialog dialog = null;
		switch (id) {
			case 1 :
				// 5500 is passed to WaitDialog as is; back cancels the dialog, a touch outside it
				// does not.
				WaitDialog wp = new WaitDialog(this, 5500);
				wp.setCancelable(true);
				wp.setCanceledOnTouchOutside(false);
				wp.setOnCancelListener(new EditNameCancelNoopListener(this));
				dialog = wp;
				break;
			default :
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dlg) {
		super.onPrepareDialog(id, dlg);
		switch (id) {
			case 1 :
				WaitDialog wp = (WaitDialog)dlg;
				wp.setCancelable(true);
				wp.setOnCancelListener(new EditNameCancelListener(this));
				break;
			default :
				break;
		}
	}

	@Override
	public void onPostsUpdated(final String changedKey) {
	}
}
