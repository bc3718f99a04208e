package kr.co.rensafen.ui.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tictoc://sendurl link from another app becomes the card that is previewed and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeUrlTest {
	@Test
	public void sendUrlLinkGivesTheDecodedCardFields() {
		SchemeUrl card = new SchemeUrl("tictoc://sendurl?TITLE=Big%20sale&msg=Today+only"
				+ "&url=http%3A%2F%2Fshop.example%2Fitem%3Fid%3D7&image=&executeinfo");

		assertEquals("Big sale", card.getTitle());
		assertEquals("Today only", card.getMsg());
		assertEquals("http://shop.example/item?id=7", card.getUrl());
		assertEquals("", card.getImage());
		assertEquals("", card.getExecuteInfo());
		assertEquals("sendurl", SchemeUrl.parseUri("tictoc://sendurl?a=1").get("type"));
	}
}
