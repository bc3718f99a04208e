package kr.co.rensafen.ui.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.IntentActionFilterActivity;
import kr.co.rensafen.ui.MessageDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tictoc://sendurl link from another app becomes the card that is previewed and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeUrlTest {
	@Test
	public void sendUrlLinkGivesTheDecodedCardFields() {
		// The upper-case TITLE key is still read as the title, both %20 and + decode to a space,
		// the encoded url decodes to its plain form, and image= as well as a bare executeinfo give
		// empty strings.
		SchemeUrl card = new SchemeUrl("tictoc://sendurl?TITLE=Big%20sale&msg=Today+only"
				+ "&url=http%3A%2F%2Fshop.example%2Fitem%3Fid%3D7&image=&executeinfo");

		assertEquals("Big sale", card.getTitle());
		assertEquals("Today only", card.getMsg());
		assertEquals("http://shop.example/item?id=7", card.getUrl());
		assertEquals("", card.getImage());
		assertEquals("", card.getExecuteInfo());
		// parseUri stores the link's host under the key type.
		assertEquals("sendurl", SchemeUrl.parseUri("tictoc://sendurl?a=1").get("type"));
	}

	@Test
	public void aSendUrlLinkWithNothingToSendIsRefusedWithTheShareError() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		MessageDispatcher.init();
		// Both preferences are written before the activity is built, so its start-up reads them.
		PrefManager.getInstance().putBoolean(app, "prefkey.installed", true);
		PrefManager.getInstance().putString(app, "prefkey.ProtocolC", "1");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tictoclink://sendurl"));
		IntentActionFilterActivity share = Robolectric.buildActivity(IntentActionFilterActivity.class, link).setup().get();

		// Polls at most 100 times, 20 ms apart (about 2 s), idling the main looper each time; the
		// sleep gives background work time to post to the looper, and the loop stops as soon as
		// the activity is finishing.
		for (int i = 0; i < 100 && !share.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(app.getString(R.string.Share_error), ShadowToast.getTextOfLatestToast());
	}
}
