package kr.co.rensafen.client.database;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.PhoneNumberFormatter;
import kr.co.rensafen.library.StopWatch;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;

public class ChatDatabaseHelper extends SQLiteOpenHelper {
	SQLiteDatabase database = null;
	Object lock = new Object();
	HashMap<String, String> stringMap = null;
	String stringValue = "";

	/**
	 * Merges phone and email rows into one contact per contact_id, in first-seen order. Emails
	 * whose contact_id has no phone row become their own entry, with the email passed as the
	 * number.
	 */
	public LinkedList<DataContact> loadDeviceContacts() {
		LinkedHashMap<String, DataContact> contacts = new LinkedHashMap<String, DataContact>();
		ContentResolver cr = SessionManager.getContext().getContentResolver();
		String[] projection = new String[] {"data1", "display_name", "contact_id"};
		Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
		try {
			while (c.moveToNext()) {
				String phone = c.getString(c.getColumnIndex("data1"));
				String nm = c.getString(c.getColumnIndex("display_name"));
				String id = c.getString(c.getColumnIndex("contact_id"));
				DataContact contact = new DataContact(false, 0, phone, nm, nm, "", "", 0, 0, phone, "", "");
				// put replaces the entry, so a contact with several numbers keeps only the last
				// phone row read.
				contacts.put(id, contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		cr = SessionManager.getContext().getContentResolver();
		projection = new String[] {"data1", "display_name", "contact_id"};
		c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null, null);
		try {
			while (c.moveToNext()) {
				String nm = c.getString(c.getColumnIndex("display_name"));
				String email = c.getString(c.getColumnIndex("data1"));
				String id = c.getString(c.getColumnIndex("contact_id"));
				DataContact contact = contacts.get(id);
				if (contact != null) {
					contact.setEmail(email);
				} else {
					contact = new DataContact(false, 0, email, nm, nm, "", "", 0, 0, "", "", "");
					contact.setEmail(email);
					contacts.put(id, contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		LinkedList<DataContact> list = new LinkedList<DataContact>();
		for(String key : contacts.keySet()) {
			list.add(contacts.get(key));
		}
		return list;
	}

	/**
	 * Phone and email sync run only when an MDN is set, and the completion broadcast follows both.
	 * Facebook sync depends only on the token and reports through its callback.
	 */
	public synchronized void syncContacts(Context c, boolean isCompleted)
	{
		if(!TextUtils.isEmpty(AccountManager2.getMdn()))
		{
			LinkedHashMap<String, String> phoneContacts = getPhoneContacts();
			// 4096 and 8192 select the displayPhoneNumber and email columns in syncContact2 and
			// protocol types 0 and 2.
			syncContact2(phoneContacts, 4096, isCompleted);
			
			LinkedHashMap<String, String> emailContacts = getEmailContacts();
			syncContact2(emailContacts, 8192, isCompleted);
			
			c.sendBroadcast(new Intent(EventNames.contactSyncContactCompleted));
		}

		if(!TextUtils.isEmpty(AccountManager2.getFacebookToken()))
		{
			syncFacebookContacts(new BroadcastOverwriteCallback(this, isCompleted, c));
		}
	}

	private void syncFacebookContacts(ResultCallback callback)
	{
		if (FacebookManager.getInstance() == null) {
            DebugLog.warn("syncAllContact", "FacebookManager.getInstance() is null");
        } else {
            FacebookManager.getInstance().requestFriendList(new FacebookFriendCallback(this, callback));
        }
	}
	
	
	private LinkedHashMap<String, String> getEmailContacts()
	{
		LinkedHashMap<String, String> emailContacts = new LinkedHashMap<String, String>();
		ContentResolver resolver = SessionManager.getContext().getContentResolver();
		String projection[] = new String[] {"data1", "display_name"};
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null, null);
		try
		{
			while(cursor.moveToNext())
			{
				String email = cursor.getString(cursor.getColumnIndex("data1")).toLowerCase();
				// Empty addresses and addresses longer than 100 chars are dropped. The user's own
				// email is skipped.
				if(!TextUtils.isEmpty(email) && email.length() <= 100)
				{
					if(email.equals(AccountManager2.getEmail()))
					{
						continue;
					}
					
					String name = cursor.getString(cursor.getColumnIndex("display_name"));
					if(TextUtils.isEmpty(name))
					{
						name = email;
					}
					String nameWithSlash = CommonUtils.addSlashes(name);
					// The escaped name is cut to its first 40 chars. For example, a 45-char result
					// keeps 40.
					if(nameWithSlash.length() > 40)
					{
						nameWithSlash = nameWithSlash.substring(0, 40);
					}
										
					// For a duplicate email the name of the last row read replaces the earlier
					// one.
					emailContacts.put(email, nameWithSlash);					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
				
		return emailContacts;
	}
	
	// Phone contact 에서 번호를 읽어서 표준형식으로 변환해서 리스트로 줌
	private LinkedHashMap<String, String> getPhoneContacts()
	{
		return collectPhoneContacts(true);
	}
	
	/**
	 * Maps number to escaped display name, at most 40 chars. With normalize, dashes are stripped
	 * and the number is converted to E.164. Empty results and the user's own MDN are logged as
	 * invalid and skipped. A null cursor gives an empty map.
	 */
	private LinkedHashMap<String, String> collectPhoneContacts(boolean normalize)
	{
		LinkedHashMap<String, String> phoneContacts = new LinkedHashMap<String, String>();
		ContentResolver resolver = SessionManager.getContext().getContentResolver();
		String[] projection = new String[] {"data1", "display_name"};
		Cursor cursor = null;
		cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
		
		if (null != cursor) {
			DebugLog.logToFile("Contact", "Address contact count: " + cursor.getCount());
			DebugLog.info("Contact", "Address contact count: " + cursor.getCount());
    		try {
    			while(cursor.moveToNext())
    			{
    				String number = cursor.getString(cursor.getColumnIndex("data1"));
    				if (normalize && !TextUtils.isEmpty(number)) {
    					// For example, "010-1234-5678" becomes "01012345678" before E.164
    					// conversion.
    					number = number.replaceAll("-", "");
						number = PhoneNumberFormatter.toE164Checked(number, true);
					}
    				if(!TextUtils.isEmpty(number) && !number.equals(AccountManager2.getMdn()))
    				{
    					String name = cursor.getString(cursor.getColumnIndex("display_name"));
    					if(TextUtils.isEmpty(name))
    					{
    						name = number;
    					}
    					String nameWithSlash = CommonUtils.addSlashes(name);
						if(nameWithSlash.length() > 40)
						{
							nameWithSlash = nameWithSlash.substring(0, 40);
						}
						// The same normalized number can appear under several names. The smaller
						// name by String.compareTo is kept, so the result does not depend on row
						// order. For example, "Ann" wins over "Bob".
						if(phoneContacts.containsKey(number))
						{
							// 이미 존재한다면 이름을 비교
							// 이름이 더 작은 쪽을 선택
							String oldName = (String)phoneContacts.get(number);
							if(oldName.compareTo(nameWithSlash) > 0)
							{
								phoneContacts.put(number, nameWithSlash);
							}
						}
						else
						{
							phoneContacts.put(number, nameWithSlash);
						}
    				}
    				else
    				{
    					DebugLog.logToFile("Contact", "Invalid contact: " + number);
    					DebugLog.info("Contact", "Invalid contact: " + number);
    				}
    			}
    		}
    		catch(Exception e)
    		{
    			DebugLog.logToFileWithException("devuser", "getAddressbookMdnList error", e);
    			e.printStackTrace();
    		}
    		finally
    		{
    			cursor.close();
    		}
    	}
		DebugLog.logToFile("Contact", "Collected contact count: " + phoneContacts.size());
		DebugLog.info("Contact", "Collected contact count: " + phoneContacts.size());
		return phoneContacts;
    }

	/*
	 * 주소록 변경 시 로컬DB의 contact의 state를 변경한다.
	 */
	public void syncContact2(LinkedHashMap<String, String> contacts, int type, boolean flush)
	{
		if(contacts != null)
		{
	    	Cursor contactCursor = null;
	    	String sql = "select phoneNumber, displayPhoneNumber, email, facebookId from contact";
	    	switch(type)
	    	{
		    	case 4096:
		    		sql += " where displayPhoneNumber <> \"\"";
		    		break;
		    	case 8192:
		    		sql += " where email <> \"\"";
		    		break;
		    	case 16384:
		    		sql += " where facebookId <> \"\"";
		    		break;
		    	default:
		    		return;
	    	}
	    	sql += " order by phoneNumber asc";

	    	try
	    	{
	    		contactCursor = database.rawQuery(sql, null);
	    	}
	    	catch(Exception e)
	    	{
	    		DebugLog.logToFileWithException("SQLiteHelperData", "Occured exception in syncContact()", e);
	    	}
	    	HashMap<String, String> updatedContacts = new HashMap<String, String>();
	    	if(contactCursor != null && contactCursor.moveToFirst())
	    	{
		        do
		        {
		        	String phoneNumber = "";
		        	try
		        	{
		        		// If decryption throws, the raw column value is used, so rows stored
		        		// unencrypted still compare.
		        		phoneNumber = TicTocSecurity.getInstance().decrypt(contactCursor.getString(contactCursor.getColumnIndex("phoneNumber")));
		        	}
		        	catch(Exception e)
		        	{
		        		phoneNumber = contactCursor.getString(contactCursor.getColumnIndex("phoneNumber"));
		        	}
		        	String addressOrEmail = "";
		        	switch(type)
		        	{
			        	case 4096:
			        		addressOrEmail = contactCursor.getString(contactCursor.getColumnIndex("displayPhoneNumber"));
			        		if(!TextUtils.isEmpty(addressOrEmail))
			        		{
			        			String decryptedPhone = "";
			        			try
			        			{
			        				decryptedPhone = TicTocSecurity.getInstance().decrypt(contactCursor.getString(contactCursor.getColumnIndex("displayPhoneNumber")));
			        			}
			        			catch(Exception e)
			        			{
			        				decryptedPhone = contactCursor.getString(contactCursor.getColumnIndex("displayPhoneNumber"));
			        			}
			        			// The formatted stored number is looked up as a map key. It must
			        			// come out in the same form as the keys built by getPhoneContacts,
			        			// or every stored contact counts as removed from the address book.
			        			addressOrEmail = PhoneNumberFormatter.formatNumber(decryptedPhone);
			        		}
			        		break;
			        	case 8192:
			        		try
			        		{
			        			addressOrEmail = TicTocSecurity.getInstance().decrypt(contactCursor.getString(contactCursor.getColumnIndex("email")));
			        		}
			        		catch(Exception e)
			        		{
			        			addressOrEmail = contactCursor.getString(contactCursor.getColumnIndex("email"));
			        		}
			        		break;
			        	case 16384:
			        		try
			        		{
			        			addressOrEmail = TicTocSecurity.getInstance().decrypt(contactCursor.getString(contactCursor.getColumnIndex("facebookId")));
			        		}
			        		catch(Exception e)
			        		{
			        			addressOrEmail = contactCursor.getString(contactCursor.getColumnIndex("facebookId"));
			        		}
			        		break;
		        	}
		        	DataContact dcontact = SessionManager.getConnection().getContact(phoneNumber);
		        	String addressBookName = contacts.get(addressOrEmail);
		        	if(addressBookName == null)
		        	{
		        		if(dcontact != null)
		        		{
		        			DebugLog.logToFile("devuser", "onDetectDeletedFromAddresBook contact : " + dcontact.toString());
			        		DataContainer.removeUninstallAddressContacts(dcontact.getMdn());
		        		}
		        		ContactStateHelper.removeContactState(dcontact, type);
		        	}
		        	else
		        	{
		        		updatedContacts.put(addressOrEmail, addressBookName);
		        		if(dcontact != null)
		        		{
		        			DebugLog.logToFile("devuser", "compareAppAndPhoneContact contact : " + dcontact.toString() + " name : " + addressBookName);
		        		}
		        		ContactStateHelper.updateAddressBookName(dcontact, addressBookName, type);
		        	}
		        } while (contactCursor.moveToNext());
	    	}
	    	contactCursor.close();
	    	
	    	// Matched keys are removed only after the cursor is done. The map then holds only the
	    	// new entries that phase two inserts.
	    	for(String AddressOrEmail : updatedContacts.keySet())
	    	{
	    		contacts.remove(AddressOrEmail);
	    	}
	    	updatedContacts.clear();
	    	
	    	if(contacts.size() == 0)
	    	{
	    		return;
	    	}
	    	
	    	// 남은 연락처를 100개 단위 트랜잭션으로 추가하거나 갱신한다.
	    	Iterator<String> it = contacts.keySet().iterator();
	    	
	    	// Each transaction takes at most 100 keys. For example, 250 new entries run as batches
	    	// of 100, 100 and 50. The lock is held for one batch only, and the 10 ms sleep lets
	    	// other users of the lock in between batches.
	    	int maxCount = 100; // 한 트랜잭션에서 처리할 최대 개수
	    	int currentArgCount = 0;
	    	
	    	int requestedPhoneNo = 0;
	    	String TAG = "SyncContact";
	    	String TAG2 = "SyncContact2";
	    	
	    	int state = ContactStateHelper.getStateMask(type);
	    	int protocolType = 0;
	    	switch (type) {
			case 4096:
				protocolType = 0;
				break;
			case 8192:
				protocolType = 2;
				break;
			case 16384:
				protocolType = 4;
				break;
			default:
				protocolType = 0;
				break;
			}
	    	
	    	StopWatch.getByName(TAG).start();
	    	LinkedList<DataContact> uiContacts = new LinkedList<DataContact>();
	    	while(it.hasNext())
	    	{
	    		StringBuilder f_protocol_buffer = new StringBuilder();
	    		
	    		StopWatch.getByName(TAG2).start();
	    		synchronized(lock)
	    		{
	    			database.beginTransaction();
	    			try
	    			{
	    				uiContacts.clear();
	    				while((currentArgCount < maxCount) && it.hasNext())
			    		{
			    			requestedPhoneNo++;
			    			currentArgCount++;
			    			String addressOrEmail = it.next();
			    			String addressBookName = contacts.get(addressOrEmail);
			    			if(TextUtils.isEmpty(addressBookName))
			    			{
			    				addressBookName = addressOrEmail;
			    			}
			    			
			    			DataContact dcontact = SessionManager.getConnection().getContact(addressOrEmail);
			    			
			    			// Only the phone type updates an existing contact. For email and
			    			// Facebook keys a new row is always inserted, even when a contact with
			    			// that key exists.
			    			if(dcontact == null || type != 4096)
			    			{
			    				dcontact = new DataContact(false, 0, addressOrEmail, addressBookName == null ? "" : addressBookName, "", "", "", state, 0, "", "", "");
			    				dcontact.setAccount(type, addressOrEmail);
			    				DebugLog.info("test", "insertContact :: " + dcontact.getUsn() + " (" + dcontact.getState() + ")");
			    				insertContact(dcontact, true);
			    				// protocol 만들기
			    				String s = addressOrEmail + ";" + addressBookName;
			    				int sLen = s.getBytes().length;
			    				int protocol_buffer_len = f_protocol_buffer.toString().getBytes().length;
			    				String comma = "";
			    				if(protocol_buffer_len + sLen > 700)
			    				{
			    					// With flush the batch is queued as an F protocol job.
			    					// Otherwise it is stored as a local message with the
			    					// "!:?:time:protocolType:state:F:" header prepended.
			    					if(flush)
			    					{
			    						DebugLog.debug("ProtocolF", "Send F Protocol while syncContact state : " + state);
			    						DebugLog.logToFile("ProtocolF", "Send F Protocol while syncContact state : " + state);
			    						ChatJobQueue.enqueueProtocolF(String.valueOf(protocolType), state, f_protocol_buffer.toString());
			    					}
			    					else
			    					{
			    						long time = AppClock.currentTime();
			    				    	f_protocol_buffer.insert(0, String.format(Locale.US, "!:?:%d:%d:%d:F:", time, protocolType, state));
			    						insertMessage(new DataMessage(0, "", DataContainer.getMyUsn(), "", 160, 2, 
			    								f_protocol_buffer.toString(), -2, -2147483648, ""), true); 
			    					}

			    					f_protocol_buffer = new StringBuilder();
			    				}
			    				
			    				if(f_protocol_buffer.length() != 0)
			    				{
			    					comma = ",";	
			    				}
			    				f_protocol_buffer.append(comma);
			    				f_protocol_buffer.append(s);
			    				// Only for phone contacts, and only when usn equals mdn and state
			    				// bit 1 is not set. These contacts are also collected for the UI
			    				// after the batch.
			    				if(DataContainer.useUninstallAddressContacts() && type == 4096)
			    				{
			    					if(dcontact.getUsn().equals(dcontact.getMdn()))
			    					{
			    						if(!dcontact.hasState(1))
			    						{
			    							DataContainer.addUninstallAddressContacts(dcontact);
			    							uiContacts.add(dcontact);
			    						}
			    					}
			    				}
			    			}
			    			else
			    			{
				    			// The new-contact flag is set only when addState reports that the
				    			// state was added.
				    			if(dcontact.addState(state))
				    			{
				    				dcontact.setNewContact(true);
				    			}
				    			dcontact.setAccount(type, addressOrEmail);
				    			dcontact.setAddressBookName(addressBookName);
				    			updateContact(dcontact, true);
				    			DataContainer.organizeContact(dcontact, false);
				    			
				    			if(flush)
				    			{
				    				ChatJobQueue.enqueueRoomStatus(dcontact.getUsn(), dcontact.getState());	
				    			}
				    			else
				    			{
				    				long time = AppClock.currentTime();
				    		    	f_protocol_buffer.insert(0, String.format(Locale.US, "!:?:%d:%d:%d:X", time, dcontact.getUsn(), dcontact.getState()));
									insertMessage(new DataMessage(0, "", DataContainer.getMyUsn(), "", 3584, 2, 
											f_protocol_buffer.toString(), -2, -2147483648, ""), true); 
				    			}
			    			}
			    		}

	    				// 남은 버퍼를 F 프로토콜로 보낸다.
	    				if(f_protocol_buffer != null)
	    				{
	    					if(flush)
	    					{
	    						ChatJobQueue.enqueueProtocolF(String.valueOf(protocolType), state, f_protocol_buffer.toString());
	    					}
	    					else
	    					{
	    						long time = AppClock.currentTime();
	    				    	f_protocol_buffer.insert(0, String.format(Locale.US, "!:?:%d:%d:%d:F:", time, protocolType, state));
	    						insertMessage(new DataMessage(0, "", DataContainer.getMyUsn(), "", 160, 2, 
	    								f_protocol_buffer.toString(), -2, -2147483648, ""), true);
	    					}
	    				}
	    				database.setTransactionSuccessful();
	    				
	    				if(uiContacts != null && uiContacts.size() > 0)
	    				{
	    					MessageDispatcher.addContacts(uiContacts);
	    				}
	    			}
	    			catch(Exception e)
	    			{
	    				e.printStackTrace();
	    			}
	    			finally
	    			{
	    				try
	    				{
	    					if(database != null)
	    					{
	    						database.endTransaction();
	    					}
	    				}
	    				catch(Exception e)
	    				{
	    					e.printStackTrace();
	    				}
	    			}
	    		}
	    		StopWatch.getByName(TAG2).stopWithTagAndMessage(TAG, "End Transaction, j: " + requestedPhoneNo);
	    		// Reset so the next batch again takes up to 100 keys.
	    		currentArgCount = 0;
	    		try
	    		{
	    			Thread.sleep(10);
	    		}
	    		catch (InterruptedException e)
	    		{
	    			e.printStackTrace();
	    		}
	    	}
	    	StopWatch.getByName(TAG).stopWithTag(TAG);
	    	contacts.clear();
	    	System.gc();
		}
	}

    /**
     * Returns the name for searchString under the given type. Returns "" for empty input, an
     * unknown type, no match or an error. When the matched name is empty, searchString itself is
     * returned.
     */
    public String lookupContactName(int protocolType, String searchString) {
        String results = "";
        Cursor cs = null;
        if(!TextUtils.isEmpty(searchString)) {
            switch (protocolType) {
                case 4096:        //주소록
                {
                    ContentResolver cr = SessionManager.getContext().getContentResolver();
                    String[] mPhoneNumberProjection = new String[]
                            {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};

                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(searchString));
                    try {
                        cs = cr.query(uri, mPhoneNumberProjection, null, null, null);
                        while (cs.moveToNext()) {
                            results = cs.getString(0);
                            String phoneNumber = PhoneNumberFormatter.normalizeNumber(cs.getString(1));
                            boolean isEqualPhoneNumber = false;
							String sNormalize = PhoneNumberFormatter.normalizeNumber(searchString);
							// 기본 비교
							String sNonDash = sNormalize.replaceAll("\\D", "");
							if(!TextUtils.isEmpty(phoneNumber)
									&& searchString.equals(phoneNumber)) {
								isEqualPhoneNumber = true;
							} else if (!TextUtils.isEmpty(phoneNumber)
									&& !TextUtils.isEmpty(sNormalize) && sNormalize.equals(phoneNumber)) {
								isEqualPhoneNumber = true;
							} else if(!TextUtils.isEmpty(phoneNumber)
									&& !TextUtils.isEmpty(sNonDash) && sNonDash.equals(phoneNumber)) {
								isEqualPhoneNumber = true;
							}
                            if (isEqualPhoneNumber) {
                                if(TextUtils.isEmpty(results))
                                {
                                    results = searchString;
                                }
                                break;
                            }
                            // Cleared so that a non-matching last row leaves "" rather than its
                            // name.
                            results = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        results = "";
                    } finally {
                        if (cs != null) {
                            cs.close();
                        }
                    }
                }
                break;

                case 8192:        //이메일주소
                {
                    ContentResolver cr = SessionManager.getContext().getContentResolver();
                    String[] mEmailProjection = new String[] {"display_name", "data1"};

                    Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI,
                            Uri.encode(searchString));
                    try {
                        cs = cr.query(uri, mEmailProjection, null, null, null);
                        while (cs.moveToNext()) {
                            results = cs.getString(0);
                            String email = cs.getString(1);
                            // The email match ignores case.
                            if (!TextUtils.isEmpty(email) && searchString.equalsIgnoreCase(email)) {
                                if(TextUtils.isEmpty(results))
                                {
                                    results = searchString;
                                }
                                break;
                            }
                            results = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        results = "";
                    } finally {
                        if (cs != null) {
                            cs.close();
                        }
                    }
                }
                break;

                case 16384:        //페북
                {
                    String sDbSearchStr = "";
                    try
                    {
                        // Both the encrypted and the raw form are queried, so rows stored either
                        // way match. If several rows match, the last one wins.
                        sDbSearchStr = TicTocSecurity.getInstance().encrypt(searchString);
                    }
                    catch(Exception e)
                    {
                        sDbSearchStr = searchString;
                    }
                    String sql = "SELECT addressBookName FROM contact"
                            + " WHERE phoneNumber=?"
                            + " OR phoneNumber=?";
                    try {
                        cs = database.rawQuery(sql, new String[] {sDbSearchStr, searchString});
                        while (cs.moveToNext()) {
                            String addressBookName = cs.getString(0);
                            if(TextUtils.isEmpty(addressBookName)) {
                                addressBookName = searchString;
                            }
                            results = addressBookName;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cs != null) {
                            cs.close();
                        }
                    }
                }
                break;
            }
        }
        return results;
    }

}
