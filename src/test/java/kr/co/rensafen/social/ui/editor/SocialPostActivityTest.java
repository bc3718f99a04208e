/*
 * Puts a signed-in user and an open club with ID 7 into static stores, then opens the editor with
 * an intent naming that club. It types text into the content field, fires the post menu item, and
 * checks the finish state and result code. It then checks the editor's sender object against the
 * upload manager's singleton queue. The same ID 7 links the stored club, the intent extra and the
 * sender's asserted room ID.
 */
package kr.co.rensafen.social.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.SocialUploadManager;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;

/**
 * A text written in the club's post editor and sent with the post button is handed to
 * the background upload queue for that club, and the editor closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPostActivityTest {

	@Test
	public void aWrittenPostIsQueuedForItsClub() {
		DataContainer.setMyInfo("+821000000001", "me", "", "", 0);
		DataSocialRoom club = new DataSocialRoom();
		club.setRoomID(7);
		club.setRoomName("Hikers");
		SocialDataStore.addOpenRoom(club);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialPostActivity.class)
				.putExtra("extra.social.id", 7).putExtra("extra.social.post.type", 0);
		// setup() takes the activity through create, start and resume, so contentEditText exists
		// before text is set.
		SocialPostActivity editor = Robolectric.buildActivity(SocialPostActivity.class, intent).setup().get();

		editor.contentEditText.setText("Saturday at nine");
		// The shadow calls the activity's menu-item handling directly, with no visible menu.
		shadowOf(editor).clickMenuItem(R.id.action_club_post);

		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals(7, editor.postSender.getRoomId());
		// contains matches the editor's own sender instance in the shared queue.
		assertTrue(SocialUploadManager.getInstance().getUnits().contains(editor.postSender));
	}
}
