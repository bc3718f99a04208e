/*
 * Puts three things into static state: the signed-in user, club 7, and post 11 added to
 * SocialDataStore.searchResults. It then opens the reply list with the club ID, the post ID and a
 * default privilege object. The queue size is read after setup, so the size check counts only the
 * unit added by the send click. Units queued earlier in the shared singleton are not counted.
 */
package kr.co.rensafen.social.ui.replylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.rensafen.social.controller.PostSender;
import kr.co.rensafen.social.controller.SocialUploadManager;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.DataContainer;

/**
 * A comment typed under a post and sent is handed to the upload queue for the post's
 * club, and the input box is emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialReplyListActivityTest {

	@Test
	public void aCommentIsQueuedForThePostsClub() {
		DataContainer.setMyInfo("+821000000001", "me", "", "", 0);
		DataSocialRoom club = new DataSocialRoom();
		club.setRoomID(7);
		club.setRoomName("Hikers");
		SocialDataStore.addOpenRoom(club);
		SocialPost post = new SocialPost();
		post.setPostId(11);
		post.setRoomId(7);
		post.setPhoneNumber("+821000000002");
		post.setContents("Hike on Saturday");
		// Post 11 carries room 7, the same club and post IDs that the intent extras name.
		SocialDataStore.searchResults.add(post);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialReplyListActivity.class)
				.putExtra("extra.social.id", 7).putExtra("extra.social.id.post", 11)
				.putExtra("extra.social.privilge", new DataSocialPrivilege());
		SocialReplyListActivity thread = Robolectric.buildActivity(SocialReplyListActivity.class, intent).setup().get();
		// The snapshot is taken after setup, so units queued while the screen opened are not
		// counted as the send's.
		int queued = SocialUploadManager.getInstance().getUnits().size();

		thread.inputBox.setText("See you there");
		thread.sendButton.performClick();

		assertEquals(queued + 1, SocialUploadManager.getInstance().getUnits().size());
		// The loop passes if any queued sender targets room 7, not only the newest one.
		boolean forClub = false;
		for (PostSender sender : SocialUploadManager.getInstance().getUnits()) {
			forClub |= sender.getRoomId() == 7;
		}
		assertTrue(forClub);
		// An empty box shows that the send handler used up the typed text.
		assertEquals("", thread.inputBox.getText().toString());
	}
}
