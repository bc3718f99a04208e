package kr.co.rensafen.social.ui.data.media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Contacts attached to a post (job 5.3) travel from SocialPostAttachmentContact to
 * SocialPostActivity in the result intent: put as a list, read back as parcelables after the
 * intent has been written to a parcel between the two screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactItemTest {

	@Test
	public void contactListSurvivesTheResultIntent() {
		ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
		contacts.add(new ContactItem("Kim", "010-1234-5678", "kim@mail.example"));
		contacts.add(new ContactItem("Lee", "", null));
		Intent it = new Intent();
		it.putExtra("contactList", contacts);

		Parcel parcel = Parcel.obtain();
		it.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		received.setExtrasClassLoader(ContactItem.class.getClassLoader());

		ArrayList<ContactItem> list = received.getParcelableArrayListExtra("contactList");
		assertEquals(2, list.size());
		assertEquals("Kim", list.get(0).getName());
		assertEquals("010-1234-5678", list.get(0).getPhone());
		assertEquals("kim@mail.example", list.get(0).getEmail());
		assertEquals("Lee", list.get(1).getName());
		assertEquals("", list.get(1).getPhone());
		assertEquals(null, list.get(1).getEmail());
	}
}
