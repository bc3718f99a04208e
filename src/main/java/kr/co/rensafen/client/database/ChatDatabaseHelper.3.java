package kr.co.rensafen.client.database;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * Writes through m_sqlite are serialized on lock. reloadData also synchronizes on the helper
 * itself.
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {

	SQLiteDatabase m_sqlite = null;
	Object lock = new Object();
	ProgressDialog progress = null;
	HashMap<String, String> m_phoneMap = null;
	String log = "";
	
	/**
	 * An exception ends the walk early, but the finally block still logs how many rows were
	 * written.
	 */
	private void encryptRooms(SQLiteDatabase db) {
		Cursor c = null;
		long id = -1;
		int index = 0;
		int success = 0;
		
		try {
			c = db.rawQuery("SELECT MIN(_id) FROM room ORDER BY _id ASC", null);

			if(c.moveToFirst())			
				id = c.getLong(0);

			c.close();
			
			// walks the rooms in pages of 1000 rows and encrypts roomID and members in place
			while(true) {
				c = db.rawQuery("SELECT " +
						"_id, roomID, members " +
						"FROM room " +  
						"WHERE _id >= " + id + " " +
						"ORDER BY _id ASC " +
						"LIMIT 1000", null);

				if(!c.moveToFirst()) {
					c.close();
					break;
				}
				
				long _id = c.getLong(c.getColumnIndex("_id"));
				
				do {
					_id = c.getLong(c.getColumnIndex("_id"));

					String usn = c.getString(c.getColumnIndex("roomID"));
					String members = c.getString(c.getColumnIndex("members"));
				
					String eUsn = "";
					String eMembers = "";
					
					// If either value fails to encrypt, both columns are written as empty strings.
					try {
						if(usn != null && usn.length() > 0)
							eUsn = TicTocSecurity.getInstance().encrypt(usn);
						if(members != null && members.length() > 0)
							eMembers = TicTocSecurity.getInstance().encrypt(members);
					}
					catch(Exception e) {
						e.printStackTrace();
						eMembers = "";
						eUsn = "";
					}

					ContentValues args = new ContentValues();
					args.clear();
					args.put("roomID", eUsn);
					args.put("members", eMembers);
					
					// update returns the matched row count and never -1, so every row that gets
					// here without throwing is counted.
					if(db.update("room", args, "_id='" + _id + "'", null) > -1)
						success += 1;
					
					index += 1;
					// Progress moves by 100 every 100 rows and by the remainder at the end. For
					// example, 250 rows give two steps of 100 and one of 50. progress must be set
					// before this method runs.
					if(index % 100 == 0) {
						try {
							progress.incrementProgressBy(100);
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
							reportFailure(e);
						}
					}
				} while(c.moveToNext());
				
				// After the do-while the cursor sits past the last row, so moveToPrevious returns
				// to the page's last row. The next page then starts just above it: a page ending
				// at _id 1742 makes the next query start at 1743.
				if(c.moveToPrevious()) {
					id = c.getLong(c.getColumnIndex("_id")) + 1;
					c.close();
				}
				else {
					c.close();
					break;
				}
			}
			
			progress.incrementProgressBy(index % 100);
		} catch (Exception e) {
			e.printStackTrace();
			reportFailure(e);
		} finally {
			if(c != null)
				c.close();
			
			DebugLog.error("DB", "Rooms success count: " + success);
			log += "Successful encrypt rooms: " + success + "\r\n";
		}
	}
	
	@Override
	public void close() {
		// m_sqlite is closed before the helper's own close.
		if (m_sqlite != null) {
			m_sqlite.close();
		}
		super.close();
	}
	
	
	
	/**
	 * Returns false when the insert reports -1 or throws.
	 */
	public boolean insertBlockRoom(String roomID){
		boolean result = true;
		ContentValues values = null;
		try {
			values = new ContentValues();
			values.put("roomID", roomID);
			
			long ret;
			synchronized (lock) {
				ret = m_sqlite.insert("blockroom", null, values);
			}
			if( -1 == ret ){
				DebugLog.warn("SQLiteFailInsert", "insertBlockRoom:" + roomID);
				result	= false;
			}
		} catch (Exception e) {
			DebugLog.error( "test", "=============================================================================");
			result = false;
			e.printStackTrace();
		}
		if(values != null)
			values.clear();
		
		return result;
	}
	
	public boolean insertContactFields(String usn, String addressBookName, String profileName,
			String profileImageName, String profileStatusMessage,
			int state, long lastActionTime, String displayPhoneNumber,
			String phoneParseNumber, String PhoneParseDisplayNumber,
			String email, String facebookId, String nickName,
			String nickProfileImage, boolean bIsLocal) {
		
		boolean result = true;
		ContentValues values = null;
		
		try {
			String eUsn = usn;
			String eProfileImageName = profileImageName;
			String eDisplayPhoneNumber = displayPhoneNumber;
			String ePhoneParseNumber = phoneParseNumber;
			String eParcedDisplayNumber = PhoneParseDisplayNumber;			
			String eEmail = email;
			String eFacebookId = facebookId;

			// If any field fails to encrypt, nothing is inserted and false is returned.
			eUsn = TicTocSecurity.getInstance().encrypt(usn);
			eProfileImageName = TicTocSecurity.getInstance().encrypt(profileImageName);				
			eDisplayPhoneNumber = TicTocSecurity.getInstance().encrypt(displayPhoneNumber);
			ePhoneParseNumber = TicTocSecurity.getInstance().encrypt(phoneParseNumber);
			eParcedDisplayNumber = TicTocSecurity.getInstance().encrypt(PhoneParseDisplayNumber);
			eEmail = TicTocSecurity.getInstance().encrypt(email);
			eFacebookId = TicTocSecurity.getInstance().encrypt(facebookId);
			
			values = new ContentValues();
			values.put("phoneNumber", eUsn);
			values.put("displayPhoneNumber", eDisplayPhoneNumber);
			values.put("parcedPhoneNumber", ePhoneParseNumber);
			values.put("parcedDisplayNumber", eParcedDisplayNumber);
			
			values.put("addressBookName", addressBookName);
			values.put("profileName", profileName);
			values.put("profileImageName", eProfileImageName);
			values.put("profileStatusMessage", profileStatusMessage);
			values.put("state", state);
			values.put("lastActionTime", lastActionTime);

			values.put("nickName", nickName);
			// The userId column gets the nickProfileImage parameter; insertContact passes the
			// contact's userId here.
			values.put("userId", nickProfileImage);
			

			values.put("email", eEmail);
			values.put("facebookId", eFacebookId);
			
			long ret;
			// When bIsLocal is set the lock is skipped, for callers that already hold it. Java
			// monitors are reentrant, so taking it again in the same thread would also work.
			if(bIsLocal) {
				ret = m_sqlite.insert("contact", null, values);
			}
			else {
				synchronized (lock) {
					ret = m_sqlite.insert("contact", null, values);
				}
			}
			if( -1 == ret ){
				DebugLog.warn("SQLiteFailInsert", "USN:" + usn + ", addressBookName:" + addressBookName + ", profileName:" + profileName +
						", profileImageName:" + profileImageName + ", mdn:" + displayPhoneNumber +
						", profileStatusMessage:" + profileStatusMessage +
						", state:" + state);
				result	= false;
			}
		} catch (Exception e) {
			DebugLog.error( "test", "=============================================================================");
			result	= false;
			e.printStackTrace();
			DebugLog.error( "test", "=============================================================================");
			
			DebugLog.logToFileWithException("tester", "=============================================================================", e);
		}
		if(values != null)
			values.clear();

		return result;
	}
	
	public boolean insertContact(DataContact m, boolean bIsLocal) {
		String usn = m.getUsn();
		String addBookName = m.getAddressBookName();
		String profileName = m.getProfileName();
		String image = m.getProfileImageName();
		String status = m.getProfileStatusMessage();
		int state = m.getState();
		long lastActionTime = m.getlastActionTime();
		String displayPhone = m.getDisplayPhoneNumber(); 
		String phoneParseNumber = m.getPhoneParseNumber();
		// The display number column and the parsed display number column are both filled from
		// getDisplayPhoneNumber.
		String	parseDisplayNumber = m.getDisplayPhoneNumber();
		String email = m.getEmail();
		String facebookId = m.getFacebookId();		
		String nickName = m.getNickName();
		String userId = m.getUserId();
		
		return insertContactFields(usn, addBookName, profileName, image, status, state, lastActionTime, displayPhone, phoneParseNumber, parseDisplayNumber, email, facebookId, nickName, userId, bIsLocal);
	}
	
	public boolean updateContact(DataContact m, boolean bIsLocal) {
		boolean result			= true;
		try {
			String encryptedUSN			= m.getUsn();
			String encryptedMDN			= TicTocSecurity.getInstance().encrypt(m.getMdn());
			String encryptedParseNumber	= TicTocSecurity.getInstance().encrypt(m.getPhoneParseNumber());
			String encryptedParseDispalyNumber	= TicTocSecurity.getInstance().encrypt(m.getDisplayPhoneNumber());
			String encryptedEmail 		= TicTocSecurity.getInstance().encrypt(m.getEmail());
			String encryptedFacebookId 	= TicTocSecurity.getInstance().encrypt(m.getFacebookId());
			// stays the plain USN when encrypting the USN or the image name fails
			String encryptedProfileImageName = encryptedUSN;

			
			try {
				encryptedUSN = TicTocSecurity.getInstance().encrypt(encryptedUSN);
				encryptedProfileImageName = TicTocSecurity.getInstance().encrypt(m.getProfileImageName());
			}
			catch(Exception e) {
			}
			
			ContentValues values	= new ContentValues();
			
			values.put("addressBookName", m.getAddressBookName());
			values.put("profileName", m.getProfileName());
			values.put("profileStatusMessage", m.getProfileStatusMessage());
			values.put("state", m.getState());
			values.put("profileImageName", encryptedProfileImageName);
			values.put("lastActionTime", m.getlastActionTime());
			values.put("lastUpdateTime", m.getLastUpdateTime());
			
			values.put("nickName", m.getNickName());
			values.put("userId", m.getUserId());
			
			values.put("displayPhoneNumber", encryptedMDN);
			values.put("parcedPhoneNumber", encryptedParseNumber);
			values.put("parcedDisplayNumber", encryptedParseDispalyNumber);
	    	values.put("email", encryptedEmail);
	    	values.put("facebookId", encryptedFacebookId);
			
			int		nRtn = 0;
			
			if(bIsLocal) {
				// The match is on ciphertext, so the row is found only when encrypt gives the same
				// text for this USN as it did on insert. If encryption threw above, the plain USN
				// is compared instead.
				nRtn = m_sqlite.update("contact", values, "phoneNumber=?", new String[] { String.valueOf(encryptedUSN) });
			}
			else {
				synchronized (lock) {
					nRtn = m_sqlite.update("contact", values, "phoneNumber=?", new String[] { String.valueOf(encryptedUSN) });
				}
			}
			
			// Zero matched rows returns false, for example when no row has this USN.
			if(0 < nRtn){
				result	= true;
			}else{
				DebugLog.warn("SQLiteFailUpdate", m.toString());
				result			= false;
			}
		} catch (Exception e) {
			result			= false;
			e.printStackTrace();
		}

		return result;
	}
	
	public void updateContacts(List<DataContact> list) {
		synchronized (lock) {
			try {
				m_sqlite.beginTransaction();
				// updateContact catches its own exceptions, so a row that fails does not roll back
				// the others. The transaction commits unless something outside updateContact
				// throws.
				for(DataContact m : list) {
					updateContact(m, true);
				}
				m_sqlite.setTransactionSuccessful();			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				m_sqlite.endTransaction();
			}
		}
	}
	
	/**
	 * Returns the number of rows updated, or 0 when none matched or an exception was thrown.
	 */
	public int updateLastActionTime(DataContact m) {
		int rowCount = 0;
		
		try {
			String encryptedUSN			= m.getUsn();
			
			try {
				encryptedUSN 	= TicTocSecurity.getInstance().encrypt(encryptedUSN);
			} catch (Exception e) {
			}
			
			ContentValues values = new ContentValues();
			values.put("lastActionTime", m.getlastActionTime());

			synchronized (lock) {
				rowCount = m_sqlite.update("contact", values,
						"phoneNumber=?", new String[] { String.valueOf(encryptedUSN) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowCount;
	}
	
	
	public DataMessage createRecoverMessage(boolean bIsFromStarting) {
		DataMessage msg = null;
		
		synchronized (lock) {
			m_sqlite.beginTransaction();
			try {
				long when = AppClock.getServerTime();
				
				if(bIsFromStarting)
					when = Integer.MIN_VALUE;
				
				msg = new DataMessage(0, "", DataContainer.getMyUsn(), "", 3600, 2, "!:F:RECOVER", -2, when, "");
				
				insertMessage(msg, true);
				m_sqlite.setTransactionSuccessful();			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				m_sqlite.endTransaction();
			}
		}
		
		// msg is returned even when the insert threw and the transaction rolled back, so a
		// non-null result does not prove it was stored.
		return msg;
	}
	
	public void insertSystemMessage(String message) {
		synchronized (lock) {
			m_sqlite.beginTransaction();
			try {
				DataMessage msg = new DataMessage(0, "", DataContainer.getMyInfo().getUsn(), "", 3600, 2, message, -2, Integer.MIN_VALUE, "");
				insertMessage(msg, true);
				m_sqlite.setTransactionSuccessful();			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				m_sqlite.endTransaction();
			}
		}
	}
	
	public void insertNoticeMessage(String message) {
		synchronized (lock) {
			m_sqlite.beginTransaction();
			try {
				DataMessage msg = new DataMessage(0, "", DataContainer.getMyInfo().getUsn(), "", 3600, 2, message, -2, Integer.MIN_VALUE, "");
				insertMessage(msg, true);
				m_sqlite.setTransactionSuccessful();			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				m_sqlite.endTransaction();
			}
		}
	}
	
	public	synchronized void reloadData(int type, boolean bIsLocal, boolean bIsSyncDelete){
		
		// The contact table is emptied before the type is checked, so any type other than 10 or 12
		// clears the contacts and loads nothing.
		if(bIsSyncDelete) {
			synchronized (lock) {
				m_sqlite.execSQL("delete from contact");
			}
		}

		
		switch(type) {
		case	10:
		{
			// Phone and email contacts sync only when an MDN is set; Facebook contacts sync only
			// when a token is set.
			if(!TextUtils.isEmpty(AccountManager2.getMdn())) {
				syncContact2(getPhoneContacts(), 4096, bIsLocal);
				syncContact2(getEmailContacts(), 8192, bIsLocal);
			}
			
		}
		break;
		case	12:
		{
			if(!TextUtils.isEmpty(AccountManager2.getFacebookToken())) {
				syncFacebookContacts(new OverwriteMessagesCallback(this, bIsLocal));
			}
		}
		break;
		}
		
	}
	
	public int deleteContact(String usn) {
		int nRtn = 0;
		String encryptedUSN = usn;

		// If encryption fails, the delete matches on the plain USN.
		try {
			encryptedUSN 	= TicTocSecurity.getInstance().encrypt(usn);
		} catch (Exception e) {
		}
		synchronized (lock) {
			m_sqlite.beginTransaction();
			try {
				// This is the same monitor already held above, so it only re-enters.
				synchronized (lock) {
					nRtn 	= m_sqlite.delete("contact", "phoneNumber=?", new String[] { String.valueOf(encryptedUSN) });
				}

				// Deleting zero rows is only logged; the transaction still commits and 0 is
				// returned.
				if(0 == nRtn){
					DebugLog.warn("SQLiteFailDelete", usn);
				}

				m_sqlite.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				m_sqlite.endTransaction();
			}
		}

		return nRtn;
	}
	
	public LinkedHashMap<String, DataContact> loadContacts(LinkedHashMap<String, DataContact> users) {
		LinkedList<DataContact> _values	= new LinkedList<DataContact>();

		HashMap<String, DataContact> samePhoneNumber = new HashMap<String, DataContact>();

		ArrayList<Integer> deleteRowIDList = new ArrayList<Integer>();

		try {
			Cursor c = null;

			try {
				c = m_sqlite.rawQuery("SELECT * FROM contact ORDER BY _id DESC", null);

				if (c.moveToFirst()) {
					do {
						try {
							DataContact m = null;

							String usn = c.getString(c.getColumnIndex("phoneNumber"));

							// A USN already in users reuses that object. If decryption throws, the
							// contact is built from the row instead.
							try {
								String dUsn = TicTocSecurity.getInstance().decrypt(usn);
								synchronized(users) {
									if(users.containsKey(dUsn)) {
										m = users.get(dUsn);
									}
									else {
										m = new DataContact(c);
									}
								}
							}
							catch(Exception e) {
								m = new DataContact(c);
							}

							// Rows are read newest first, so the first row seen for a USN is the
							// one kept. Each older duplicate is merged into it, queued for
							// deletion by row id, and the kept row is written back.
							if (samePhoneNumber.containsKey(m.getUsn())) {
								deleteRowIDList.add(m.getID());

								DataContact justdelete = samePhoneNumber.get(m.getUsn());
								DebugLog.logToFile("loadContactList()", "Contact data will be deleted because phoneNumber is duplicated - phoneNumber: " + m.getUsn() + ", delete rowid: " + m.getID() + ", remain rowid: " + justdelete.getID());

								// The state bits are ORed together. Then 512 wins over 2048, and
								// either of them clears 256.
								justdelete.setState(justdelete.getState() | m.getState());

								if (justdelete.hasState(512)) {
									justdelete.removeState(2048);
									justdelete.removeState(256);
								}

								if (justdelete.hasState(2048)) {
									justdelete.removeState(512);
									justdelete.removeState(256);
								}
								
								updateContact(justdelete, false);
							} else {
								_values.add(m);
								samePhoneNumber.put(m.getUsn(), m);
							}
							
							try {
								if (m.hasState(1) && org.apache.commons.lang3.b.a(m.getProfileName())) {									
									DebugLog.debug("ProtocolF", "Send F Protocol while loadContactList state : " + m.getState());
									DebugLog.logToFile("ProtocolF", "Send F Protocol while loadContactList state : " + m.getState());
									ChatJobQueue.sendCallLogMessage(m.getUsn(), m.getState(), m.getUsn());
								}
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logToFileWithException("DBcontactTable", "loadContactList()", e);
			} finally {
				if (c != null) {
					c.close();
				}

				// This runs even when reading stopped early on an error, so users gets whatever
				// rows were read and the duplicates found so far are still deleted.
				for (DataContact m : _values) {
					users.put(m.getUsn(), m);
				}

				if (deleteRowIDList != null && deleteRowIDList.size() > 0) {
					deleteDuplicatedContacts(deleteRowIDList, "contact");
				}

			}

		} finally {
			samePhoneNumber.clear();
		}

		return users;
	}
	
}
