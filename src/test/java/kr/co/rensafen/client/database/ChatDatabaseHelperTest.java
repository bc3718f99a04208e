/*
 * Each test stores data through the helper's public methods and reads it back. The session is set
 * up with the Robolectric application before every test, and a new helper is built for each test.
 * The last test writes an old-version database file by hand before the club cache first opens it.
 */
package kr.co.rensafen.client.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The helper stores messages and rooms with their ids encrypted and reads them back in plain text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDatabaseHelperTest {

	private ChatDatabaseHelper db;

	@Before
	public void open() {
		SessionManager.init(RuntimeEnvironment.getApplication());
		db = new ChatDatabaseHelper();
	}

	@Test
	public void storedMessageReadsBack() {
		// Message id 7 is the key getMessage looks up below; the room, sender and content are the
		// fields compared after the round trip.
		DataMessage msg = new DataMessage(7, "+8210", "+8211", "Bob", 0, 0, "hello", 1, 1234L, "");

		assertEquals(true, db.insertMessage(msg, false));

		DataMessage read = db.getMessage(7);
		assertEquals("+8210", read.getRoomId());
		assertEquals("+8211", read.getSenderUsn());
		assertEquals("hello", read.getContent());
	}

	@Test
	public void notificationCountAddsAndZeroResets() {
		db.saveRoom(new DataRoom(0, "+8210", "Ann", 0, 0, null), true);

		// Counts add up per room: adding 2 gives 2, then adding 3 gives 5. Adding 0 brings the
		// count back to 0, and a room never saved ("+8299") reports 0.
		assertEquals(2, db.addNotificationCount("+8210", 2));
		assertEquals(5, db.addNotificationCount("+8210", 3));
		assertEquals(0, db.addNotificationCount("+8210", 0));
		assertEquals(0, db.addNotificationCount("+8299", 4));
	}

	@Test
	public void twoRowsForOneNumberBecomeOneWithBothMarks() {
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		// Bo marked favourite, and a newer row for the same number without the mark
		db.insertContact(new DataContact(0, "+8222", "Bo", "Bo", "", "", 0x141, 0L, "+8222", "", ""), true);
		// 0x141 is 0x41 with bit 0x100 added, so only the older row carries that bit; the
		// assertion below checks that it survives on the one row kept.
		db.insertContact(new DataContact(0, "+8222", "Bo", "Bo", "", "", 0x41, 0L, "+8222", "", ""), true);

		// An empty map and list are enough here, because only the stored row is checked
		// afterwards; the two rows are merged during this load.
		db.loadContacts(new LinkedHashMap<String, DataContact>(), new LinkedList<DataContact>());

		DataContact kept = db.selectContactByUsn("+8222");
		assertTrue("the rows' marks are merged into the one kept", kept.hasState(0x100));
	}

	@Test
	public void clubCacheWhoseUpgradeStepFailsIsBuiltAgain() {
		// the club cache of an old version (3) without the old alarm table that its upgrade drops
		File file = RuntimeEnvironment.getApplication().getDatabasePath("MySocialDB.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE mySocialDB (roomID TEXT)");
		old.setVersion(3);
		old.close();

		// The cache first meets the failing upgrade here. Saving and reading back a room
		// afterwards shows that the tables were built again.
		SocialDatabase social = new SocialDatabase();
		DataSocialRoom room = new DataSocialRoom();
		room.setRoomID(5);
		room.setRoomName("Choir");
		ArrayList<DataSocialRoom> rooms = new ArrayList<DataSocialRoom>();
		rooms.add(room);
		social.saveRooms(rooms);

		assertEquals(1, social.getRooms().size());
		assertEquals("Choir", social.getRooms().get(0).getRoomName());
	}
}
