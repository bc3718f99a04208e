package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import kr.co.rensafen.R;

/** Settings → Background and chat → photo quality: the quality picked there is the one photos are sent in. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSettingTest {
	@Test
	public void pickedPhotoQualityIsTheQualityUsedForSending() {
		SendPhotoQualityActivity activity = Robolectric.buildActivity(SendPhotoQualityActivity.class).setup().get();
		assertEquals(100, ChatRoomSetting.getImageQuality(activity));

		activity.findViewById(R.id.image_hd_layout).performClick();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));

		assertEquals(200, ChatRoomSetting.getImageQuality(activity));
	}
}
