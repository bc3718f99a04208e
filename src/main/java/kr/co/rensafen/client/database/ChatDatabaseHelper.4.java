package kr.co.rensafen.client.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PhoneNumberFormatter;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

/**
 * Reads rows of the contact table into DataContact objects. State values are bit flags tested with
 * &. Rows that share a USN or number are merged and the extra rows deleted. db starts null and
 * must be set before any query method is called.
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {

	SQLiteDatabase db = null;

	HashMap<String, String> m_contactsMap = null;

	String m_text = "";

	/**
	 * 마이스타 연락처와 내 연락처를 불러와 m_contacts 와 m_seperectedContacts 에 넣는다.
	 * 같은 USN 의 연락처가 여러 개면 상태를 하나로 합치고 중복된 행은 정리한다.
	 * 
	 * @param m_contacts
	 * @param m_seperectedContacts
	 */
	public void loadContacts(LinkedHashMap<String, DataContact> m_contacts,
			LinkedList<DataContact> m_seperectedContacts) {

		int iDBContactsCount = 0;

		LinkedList<DataContact> threadedPhoneContacts = new LinkedList<DataContact>();

		HashMap<String, DataContact> m_usnList = new HashMap<String, DataContact>();

		ArrayList<Integer> string_list = new ArrayList<Integer>();

		Cursor cs = null;

		try {
			// AND binds tighter than OR, so the user's own row, matched on its encrypted USN, is
			// loaded whatever its state bits are. Every other row needs bits 64 and 1 and neither
			// 512 nor 2048. Rows come newest _id first.
			cs = db.rawQuery("SELECT * FROM contact WHERE (state & 64) and (state & 1) and not(state & 512) and not(state & 2048) or phoneNumber='"
					+ TicTocSecurity.getInstance().encrypt(DataContainer.getMyUsn())
					+ "' ORDER BY _id DESC", null);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logToFileWithException(
					"DBcontactTable",
					"loadContactList_myStar() -> encryptLocal(DataContainer.getMyUsn())",
					e);
			// If the USN cannot be encrypted no rows are read, and the method still finishes
			// having added nothing.
			cs = null;
		}

		if (cs != null && cs.moveToFirst()) {

			int batchCount = 0;
			LinkedList<DataContact> tempContact = new LinkedList<DataContact>();

			do {
				String _phone = "";
				DataContact contact = null;
				try {
					_phone = cs.getString(cs
							.getColumnIndex("phoneNumber"));
					// 저장된 번호는 암호화되어 있으므로 복호화한다.
					try {
						// If decryption fails, the stored value is used unchanged as the lookup
						// key.
						_phone = TicTocSecurity.getInstance().decrypt(_phone);
					} catch (Exception ex) {
					}

					try {
					    synchronized (m_contacts) {
	                        // Reusing the object already in m_contacts keeps one instance per
	                        // number, so state merged below is seen by every holder of it.
	                        if (m_contacts.containsKey(_phone)) {
	                            contact = m_contacts.get(_phone);
	                        } else {
	                            contact = new DataContact(cs);
	                        }
	                        // The map may hold the key with a null value; in that case a fresh
	                        // object is built from the row.
	                        if (contact == null) {
	                            contact = new DataContact(cs);
	                        }
	                    }

					} catch (Exception e) {
						DebugLog.logToFileWithException(
								"DBcontactTable",
								"loadContactList_myStar() -> decryptLocal(_usn)", e);
						contact = new DataContact(cs);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					DebugLog.logToFileWithException(
							"DBcontactTable",
							"loadContactList_myStar() -> cs.getString(cs.getColumnIndex(CONTACT_FIELD_USN))",
							e2);
					continue;
				}

				// Rows come newest first, so the first row per USN is the one kept. Each later row
				// is recorded for deletion and its state is ORed into the kept one.
				if (m_usnList.containsKey(contact.getUsn())) {

					string_list.add(contact.getID());

					DataContact existDupContact = m_usnList.get(contact
							.getUsn());

					int dupState = contact.getState()
							| existDupContact.getState();

					// 중복 연락처의 상태를 하나로 합친다.
					existDupContact.setState(dupState);
					// After merging, 512 and 2048 never stay together, and 256 is dropped when
					// either is present. 512 wins because it is checked first: 512|2048|256
					// becomes 512.
					if (existDupContact.hasState(512)) {
						existDupContact
								.removeState(2048);
						existDupContact
								.removeState(256);
					}
					if (existDupContact.hasState(2048)) {
						existDupContact.removeState(512);
						existDupContact
								.removeState(256);
					}

					// The merged state is written back so the surviving row carries the bits of
					// the rows deleted later.
					updateContact(existDupContact, false);

				} else {
					threadedPhoneContacts.add(contact);
					m_contacts.put(contact.getUsn(), contact);
					m_usnList.put(contact.getUsn(), contact);
				}

				// 300개마다 전달
				if (batchCount == 300) {
					// A copy is dispatched so that clearing tempContact afterwards does not empty
					// the list already handed to MessageDispatcher.
					LinkedList<DataContact> arraytemp = new LinkedList<DataContact>();
					arraytemp.addAll(tempContact);
					MessageDispatcher.addContacts(arraytemp);

					// 전달 후 tempContact 비움
					tempContact.clear();
					batchCount = 0;
				} else {
					batchCount = batchCount + 1;
					tempContact.add(contact);
				}

				// 20개마다 GC
				if (iDBContactsCount % 20 == 0)
					System.gc();

				iDBContactsCount++;

			} while (cs.moveToNext());
		}

		if (cs != null)
			cs.close();

		m_seperectedContacts.addAll(threadedPhoneContacts);

		// 중복 연락처 정리한다.
		if (string_list != null && string_list.size() > 0)
			deleteDuplicatedContacts(string_list, "contact");

		m_usnList.clear();
	}

	/**
	 * 전화번호부 친구 가운데 번호로만 등록된 연락처를 골라 돌려준다.
	 * 
	 * @param m_contacts
	 * @return
	 */
	public LinkedList<DataContact> loadAddressBookFriends(
			LinkedHashMap<String, DataContact> m_contacts) {

		Cursor cs = null;

		LinkedHashMap<String, DataContact> m_supposeTypePhoneFriend = new LinkedHashMap<String, DataContact>();
		LinkedList<DataContact> m_friendsFromPhoneInfo = new LinkedList<DataContact>();
		LinkedList<DataContact> m_skippedContact = new LinkedList<DataContact>();

		int iDBContactsCount = 0;

		try {

			// Only rows with bits 64, 2 and 4096 all set are read.
			cs = db.rawQuery("SELECT * FROM contact WHERE STATE&64 AND STATE&2 AND state&4096", null);

			if (cs != null && cs.moveToFirst()) {

				do {

					String mdn = "";
					DataContact tempDataContact = null;
					try {
						mdn = cs.getString(cs
								.getColumnIndex("phoneNumber"));

						// 저장된 번호는 암호화되어 있으므로 복호화한다.
						try {
							mdn = TicTocSecurity.getInstance().decrypt(mdn);
						} catch (Exception ex) {
						}

						try {
							synchronized (m_contacts) {
								if (m_contacts.containsKey(mdn)) {
									tempDataContact = m_contacts.get(mdn);
								} else {
									tempDataContact = new DataContact(cs);
								}
							}
						} catch (Exception e) {
							DebugLog.logToFileWithException("DBcontactTable",
									"loadContactList_etc() -> decryptLocal(_usn)",
									e);
							tempDataContact = new DataContact(cs);
						}
					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.logToFileWithException("DBcontactTable",
								"loadContactList_forAddressBookFriend()", e);
						continue;
					}

					try {
						// displayPhoneNumber가 비어 있으면 건너뛴다.
						if (CommonUtils.isNotEmpty(tempDataContact
								.getDisplayPhoneNumber()) == false) {
							// Rows without a display number are skipped and do not advance the GC
							// counter.
							continue;
						}

						// A row whose USN differs from its MDN only serves to exclude that MDN
						// below. A row whose USN equals its MDN, lacks bit 1 and starts with
						// "+905" or "+9005" becomes a candidate keyed by MDN. A later row with the
						// same MDN replaces the earlier one.
						if (!tempDataContact.getUsn().equals(
								tempDataContact.getMdn())) {
							m_skippedContact.add(tempDataContact);
						} else {
							if (tempDataContact
									.hasState(1) != true
									&& (tempDataContact.getMdn()
											.startsWith("+905") || tempDataContact
											.getMdn().startsWith("+9005"))) {
								m_supposeTypePhoneFriend.put(
										tempDataContact.getMdn(),
										tempDataContact);
							}
						}

						// 20개마다 GC
						if (iDBContactsCount % 20 == 0)
							System.gc();

						iDBContactsCount++;

					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.logToFileWithException("DBcontactTable",
								"loadContactList_forAddressBookFriend()", e);
						continue;
					}

				} while (cs.moveToNext());
			}

			// 중복 제거해야할 놈들을 삭제 한다.
			for (DataContact skippedContact : m_skippedContact) {
				if (m_supposeTypePhoneFriend.containsKey(skippedContact
						.getMdn())) {
					m_supposeTypePhoneFriend.remove(skippedContact.getMdn());
				}
			}

			for (DataContact eachPhoneFriend : m_supposeTypePhoneFriend
					.values()) {
				// These may be the same instances held in m_contacts, so the status message and
				// flag change there too.
				eachPhoneFriend.setProfileStatusMessage(eachPhoneFriend
						.getDisplayPhoneNumber());
				eachPhoneFriend.setAnybodyFriend(true);
				m_friendsFromPhoneInfo.add(eachPhoneFriend);
			}

		} catch (Exception e) {
			// Any failure returns the friends collected so far, possibly none.
			e.printStackTrace();
			DebugLog.logToFileWithException("DBcontactTable",
					"loadContactList_forAddressBookFriend()", e);
		} finally {

			if (cs != null)
				cs.close();

			// Only the working maps are cleared; the returned list is separate and stays filled.
			if (m_skippedContact != null)
				m_skippedContact.clear();

			if (m_supposeTypePhoneFriend != null)
				m_supposeTypePhoneFriend.clear();
		}

		return m_friendsFromPhoneInfo;
	}

	/**
	 * 단말 주소록의 연락처를 DataContact 목록으로 돌려준다.
	 * myStarExcept 이면 이미 마이스타로 등록된 번호는 빼고 돌려준다.
	 */
	public ArrayList<DataContact> loadAddressBookContacts(boolean myStarExcept) {

		Cursor cursor = null;

		// The keys of this map are what the loop below removes. A removal only matches a key in
		// the same form that toE164Checked produces.
		HashMap<String, String> myPhoneContacts = collectPhoneContacts(true);

		if (myStarExcept) {
			try {
				cursor = db
						.rawQuery(
								"SELECT * FROM contact WHERE STATE&64 AND STATE&1 AND displayPhoneNumber<>''",
								null);

				if (cursor != null && cursor.moveToFirst()) {
					do {
						String _mdn = "";
						try {
							String rawMdn = cursor.getString(cursor.getColumnIndex("displayPhoneNumber"));

							// 복호화에 실패하면 저장된 값을 그대로 번호 형식으로 바꾼다.
							try {
								_mdn = TicTocSecurity.getInstance().decrypt(rawMdn);
							} catch (Exception ex) {
								_mdn = rawMdn;
							} finally {
								// Formatting runs whether decryption succeeded or not. If it
								// throws, the exception reaches the catch below and the row is
								// skipped.
								_mdn = PhoneNumberFormatter.toE164Checked(_mdn, true);
							}

							// An empty formatted number removes nothing.
							if (!TextUtils.isEmpty(_mdn)) {
								// 이미 등록된 번호는 목록에서 뺀다.
								myPhoneContacts.remove(_mdn);
							}
						} catch (Exception e) {
							e.printStackTrace();
							DebugLog.logToFileWithException("DBcontactTable", "loadAddressBookContactExceptMyStar() -> cs.getString()", e);
							continue;
						}
					} while (cursor.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logToFileWithException("DBcontactTable",
						"loadAddressBookContactExceptMyStar()", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		// Keyed by USN, so contacts with the same USN collapse into one. Because this is a
		// HashMap, the returned list has no defined order.
		HashMap<String, DataContact> m_dataContacts = new HashMap<String, DataContact>();

		Iterator<String> m_phoneIt = myPhoneContacts.keySet().iterator();

		while (m_phoneIt.hasNext()) {

			String m_key = m_phoneIt.next();
			String m_value = myPhoneContacts.get(m_key);

			DataContact contact = null;

			contact = new DataContact(false, 0, m_key, m_value, null, null,
					null, 0, 0L, m_key, null, null);

			m_dataContacts.put(contact.getUsn(), contact);

		}

		myPhoneContacts.clear();

		return new ArrayList<DataContact>(m_dataContacts.values());

	}

	/**
	 * 512, 2048 상태이거나 마이스타가 아닌 주소록 연락처를 불러와 상태별 목록에 나누어 넣는다.
	 * 
	 * @param m_contacts
	 */
	public void loadSpecialContacts(
			LinkedHashMap<String, DataContact> m_contacts,
            LinkedList<DataContact>  m_friends,
            LinkedList<DataContact> m_business,
            LinkedList<DataContact>  m_bots) {

		int iDBContactsCount = 0;

		Cursor cursor = null;

		LinkedList<DataContact> m_selectedContacts = new LinkedList<DataContact>();

		HashMap<String, DataContact> m_usnList = new HashMap<String, DataContact>();

		ArrayList<Integer> string_list = new ArrayList<Integer>();

		try {

			// By precedence this reads rows with 512 or 2048, plus rows with bit 1 but not 64,
			// newest _id first.
			cursor = db.rawQuery(
					"SELECT * FROM contact WHERE ((STATE & 512) OR (STATE & 2048)) OR ((STATE & 1) AND NOT(STATE & 64)) ORDER BY _id DESC",
					null);

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logToFileWithException("SQLiteHelperData",
					"loadContactList_etc()\n", e);
			cursor = null;
		}

		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

			// A failure in the loop stops reading the remaining rows, but what was collected is
			// still sorted and duplicates are still deleted.
			try {
				do {

					String _phone = "";
					DataContact contact = null;
					try {
						_phone = cursor.getString(cursor
								.getColumnIndex("phoneNumber"));

						try {
							// 저장된 번호는 암호화되어 있으므로 복호화한다.
							try {
								_phone = TicTocSecurity.getInstance().decrypt(_phone);
							} catch (Exception ex) {
							}

							synchronized (m_contacts) {
								if (m_contacts.containsKey(_phone)) {
									contact = m_contacts.get(_phone);
								} else {
									contact = new DataContact(cursor);
								}
								if (contact == null) {
									contact = new DataContact(cursor);
								}
							}
						} catch (Exception e) {
							DebugLog.logToFileWithException("DBcontactTable",
									"loadContactList_etc() -> decryptLocal(_usn)",
									e);
							contact = new DataContact(cursor);
						}
					} catch (Exception e2) {
						e2.printStackTrace();
						DebugLog.logToFileWithException(
								"DBcontactTable",
								"loadContactList_etc() -> cs.getString(cs.getColumnIndex(CONTACT_FIELD_USN))",
								e2);
						continue;
					}

					if (m_usnList.containsKey(contact.getUsn())) {

						string_list.add(contact.getID());

						DataContact existDupContact = m_usnList.get(contact
								.getUsn());

						int dupState = contact.getState()
								| existDupContact.getState();

						// 중복 연락처의 상태를 하나로 합친다.
						existDupContact.setState(dupState);
						if (existDupContact.hasState(512)) {
							existDupContact
									.removeState(2048);
							existDupContact
									.removeState(256);
						}
						if (existDupContact
								.hasState(2048)) {
							existDupContact
									.removeState(512);
							existDupContact
									.removeState(256);
						}

						updateContact(existDupContact, false);

					} else {
						m_selectedContacts.add(contact);
						m_contacts.put(contact.getUsn(), contact);
						m_usnList.put(contact.getUsn(), contact);
					}

					// 내 연락처는 어느 목록에도 넣지 않는다.
					if (DataContact.isMyUsn(contact.getUsn()) == true) {

					} else if (contact.hasState(512)) {
						// 512 is checked before 2048, so a contact with both bits goes to
						// m_friends.
						m_friends.add(contact);
					} else if (contact.hasState(2048)) {
						m_business.add(contact);
					} else {
						if (!DataContact.isMyUsn(contact.getUsn())) {
							m_bots.add(contact);
						}

						// 20개마다 GC
						if (iDBContactsCount % 20 == 0)
							System.gc();

						iDBContactsCount++;

						DebugLog.error("SQLiteHelperData",
								"loadContactList_etc :: " + contact.getUsn());
					}

				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logToFileWithException("devtrace",
						"loadContactList_etc", e);
			}

		}

		if (cursor != null)
			cursor.close();

		// Each list is sorted as a whole, including entries the caller put there earlier, using
		// DataContact's natural ordering.
		Collections.sort(m_friends);
		Collections.sort(m_business);
		Collections.sort(m_bots);

		// 중복 연락처 정리한다.
		if (string_list != null && string_list.size() > 0)
			deleteDuplicatedContacts(string_list, "contact");

		m_usnList.clear();
	}

    public DataContact selectContactByUsn(String _phone) {

        Cursor cs = null;
        String query = "";

        DataContact contact = null;

        ArrayList<Integer> string_list = new ArrayList<Integer>();

        String _nbUsn = "";

        // When encryption fails, both query arguments are the plain number.
        try {
            _nbUsn = TicTocSecurity.getInstance().encrypt(_phone);
        } catch (Exception e) {
            _nbUsn = _phone;
        }

        try {

            // Matches the number whether it is stored encrypted or plain.
            query = "SELECT * FROM " + "contact" + " where " + "phoneNumber"
                    + "= ?" + " or " + "phoneNumber" + "= ?";

            cs = db.rawQuery(query, new String[] { String.valueOf(_nbUsn), String.valueOf(_phone) });

            if (cs != null && cs.moveToFirst()) {

                do {

                    try {

                        // The first readable row becomes the result. Each later row's state is
                        // ORed into it, and the merged state is written back.
                        if (contact == null) {
                            contact = new DataContact(cs);
                        } else {
                            // 같은 번호의 행이 여러 개면 상태를 하나로 합친다.
                            string_list.add(contact.getID());

                            DataContact existDupContact = new DataContact(cs);

                            int dupState = existDupContact.getState()
                                    | contact.getState();

                            contact.setState(dupState);
                            if (contact.hasState(512)) {
                                contact.removeState(2048);
                                contact.removeState(256);
                            }
                            if (contact.hasState(2048)) {
                                contact.removeState(512);
                                contact.removeState(256);
                            }

                            updateContact(contact, false);

                        }
                    } catch (Exception e) {
                        DebugLog.logToFileWithException("DBcontactTable",
                                "selectContactFromUSN() -> new DataContact(cs)",
                                e);
                        e.printStackTrace();
                        continue;
                    }

                } while (cs.moveToNext());

                // Collected IDs are deleted only after all rows have been read.
                if (string_list != null && string_list.size() > 0) {
                    deleteDuplicatedContacts(string_list, "contact");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logToFileWithException("DBcontactTable",
                    "selectContactFromUSN()", e);
        }

        if (cs != null)
            cs.close();

        // Null when no row matched or none could be read.
        return contact;
    }

    public DataContact selectContactByDisplayPhoneNumber(String _phone) {

        Cursor cs = null;
        String query = "";

        DataContact contact = null;

        ArrayList<Integer> string_list = new ArrayList<Integer>();

        String _nbUsn = "";

        try {
            _nbUsn = TicTocSecurity.getInstance().encrypt(_phone);
        } catch (Exception e) {
            _nbUsn = _phone;
        }

        try {

            // Same as selectContactByUsn, but matched on displayPhoneNumber in either encrypted or
            // plain form.
            query = "SELECT * FROM " + "contact" + " where " + "displayPhoneNumber"
                    + "= ?" + " or " + "displayPhoneNumber" + "= ?";

            cs = db.rawQuery(query, new String[] { String.valueOf(_nbUsn), String.valueOf(_phone) });

            if (cs != null && cs.moveToFirst()) {

                do {

                    try {

                        if (contact == null) {
                            contact = new DataContact(cs);
                        } else {
                            // 같은 번호의 행이 여러 개면 상태를 하나로 합친다.
                            string_list.add(contact.getID());

                            DataContact existDupContact = new DataContact(cs);

                            int dupState = existDupContact.getState()
                                    | contact.getState();

                            contact.setState(dupState);
                            if (contact.hasState(512)) {
                                contact.removeState(2048);
                                contact.removeState(256);
                            }
                            if (contact.hasState(2048)) {
                                contact.removeState(512);
                                contact.removeState(256);
                            }

                            updateContact(contact, false);

                        }
                    } catch (Exception e) {
                        DebugLog.logToFileWithException("DBcontactTable",
                                "selectContactFromUSN() -> new DataContact(cs)",
                                e);
                        e.printStackTrace();
                        continue;
                    }

                } while (cs.moveToNext());

                if (string_list != null && string_list.size() > 0) {
                    deleteDuplicatedContacts(string_list, "contact");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logToFileWithException("DBcontactTable",
                    "selectContactFromUSN()", e);
        }

        if (cs != null)
            cs.close();

        if (contact != null) {
            DebugLog.debug("devtrace", "selected mdn : " + _phone + " usn : " + contact.getUsn());
        }
        return contact;
    }

}
