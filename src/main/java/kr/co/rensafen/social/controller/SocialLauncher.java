package kr.co.rensafen.social.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.DataManager;
import kr.co.rensafen.social.ui.editor.SocialPostActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

public class SocialLauncher {
	
	public static void showProfile(Activity context, String usn) {
		showProfile(context, usn, 0, null);
	}
	
	public static void showProfile(Activity context, String usn, ProfilePopupDialog.ProfileSelectListener onSelect) {
		showProfile(context, usn, 0, onSelect);
	}
	
	/**
	 * A null or empty usn does nothing. The popup opens only for a known contact in state 1;
	 * otherwise a toast is shown.
	 */
	public static void showProfile(Activity context, String usn, int type, ProfilePopupDialog.ProfileSelectListener onSelect) {
		if (usn != null && !"".equals(usn)) {
			DataManager machine = SessionManager.getConnection();
			DataContact item = machine.getContact(usn);
			if (item != null && item.hasState(1)) {
				ProfilePopupDialog.show(context, item, onSelect);
			} else {
				Toast.makeText(context, R.string.send_message_failed_reason_uninstalled, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 포스팅 화면을 시작 한다.
	 * @param activity 	activity
	 * @param requestCode	intent request code
	 * @param idSocial	소셜 아이디
	 * @param idPost	포스트 아이디
	 * @param isSpecailPost	소셜 방 타입이 스페셜 포스트 인지 여부
	 * @param addEvent 이벤트 타입 포스트 인지 여부
	 * @param addPoll 포스트에 투표를 가지고 있는지 여부
	 * @param addPhoto 포스트에 사진 미디어를 가지고 있는지 여부
	 */
	public static void openPostEditor(Activity activity, int requestCode, int idSocial, int idPost, boolean isSpecailPost, boolean addEvent, boolean addPoll, boolean addPhoto) {
		Intent intent = new Intent(activity, SocialPostActivity.class);
		// Edit mode 1. Kind is 3 for a special post, otherwise 0.
		intent.putExtra("s.post.edit.mode", 1);
		intent.putExtra("s.post.edit.kind", isSpecailPost ? 3 : 0);
		intent.putExtra("s.post.poll", addPoll);
		intent.putExtra("s.post.event", addEvent);
		intent.putExtra("s.post.photo", addPhoto);
		
		// The social and post ids travel as int extras, and the result comes back under
		// requestCode.
		intent.putExtra("extra.social.id", idSocial);
		intent.putExtra("extra.social.id.post", idPost);
		activity.startActivityForResult(intent, requestCode);
	}
}
