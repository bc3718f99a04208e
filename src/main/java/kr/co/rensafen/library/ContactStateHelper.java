package kr.co.rensafen.library;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.br.SyncAlarmReceiver;
import kr.co.rensafen.ui.data.DataContact;

public class ContactStateHelper {	
	public static void removeContactState(DataContact dataContact, int state) {
		boolean isChanged = false;
		
		if(dataContact != null && !DataContact.isMyUsn(dataContact.getUsn())) {
			if(dataContact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
				
				if(dataContact.removeState(state)) {
					dataContact.setAccount(state, null);
					isChanged = true;
				}
				
				// The address book name follows the priority MDN > EMAIL > FACEBOOK, the same order
				// updateAddressBookName uses to decide who may overwrite it.
				if(!dataContact.hasState(DataContact.CONTACT_STATE_MDN)) {
					// take the address book name from the contact of the remaining account
					if(dataContact.hasState(DataContact.CONTACT_STATE_EMAIL)) {
						DataContact accountContact = SessionManager.getConnection().getContact(dataContact.getEmail());
						if(accountContact != null) {
							dataContact.setAddressBookName(accountContact.getAddressBookName());
							isChanged = true;
						}
					} else if(dataContact.hasState(DataContact.CONTACT_STATE_FACEBOOK)) {
						DataContact accountContact = SessionManager.getConnection().getContact(dataContact.getFacebookId());
						if(accountContact != null) {
							dataContact.setAddressBookName(accountContact.getAddressBookName());
							isChanged = true;
						}
					} else if(dataContact.removeState(DataContact.CONTACT_STATE_REGISTERED)) {
						dataContact.setAddressBookName("");
						isChanged = true;
					}
				}
				
				if(isChanged) {
					SessionManager.getConnection().updateContact(dataContact);
					ChatJobQueue.sendStatusCommand(dataContact.getUsn(), dataContact.getState());
				}
			} else {
				SessionManager.getConnection().deleteContact(dataContact.getUsn());
				final String statusProtocol = String.format("D:%s", dataContact.getUsn());
				ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), statusProtocol);
			}
			
			// The contact is dispatched in both branches, even after a delete or when nothing
			// changed.
			MessageDispatcher.addContact(dataContact);
		}
	}
	
	public static void updateAddressBookName(DataContact dataContact, String name, int state) {
		if(dataContact != null && !DataContact.isMyUsn(dataContact.getUsn())) {
			boolean sendProtocol = false;
			boolean updateTable = false;
			
            // name must not be null.
            if(!name.equals(dataContact.getAddressBookName())) {
                boolean canChange = false; 
                
                // A lower-priority account may set the name only when no higher-priority account
                // bit is set. Any other state value never changes the name.
                switch(state) {
                    case DataContact.CONTACT_STATE_MDN:
                        canChange = true;
                        break;
                    case DataContact.CONTACT_STATE_EMAIL:
                        canChange = !dataContact.hasState(DataContact.CONTACT_STATE_MDN);
                        break;
                    case DataContact.CONTACT_STATE_FACEBOOK:
                        canChange = !dataContact.hasState(DataContact.CONTACT_STATE_MDN) && !dataContact.hasState(DataContact.CONTACT_STATE_EMAIL);
                        break;
                }
                
                if(canChange) {
                    dataContact.setAddressBookName(state, name);
                    updateTable = true;
                    ChatJobQueue.updateFriendName(dataContact.getUsn(), name);
                }
            }
			
			// The state is sent only when the account bit or REGISTERED is newly added. A name-only
			// change updates the table without sending state.
			if(dataContact.addState(state)) {
				updateTable = sendProtocol = true;
			}
			
			if(dataContact.addState(DataContact.CONTACT_STATE_REGISTERED)) {
				updateTable = true;
				// MY_STAR and the new-contact mark come only with a newly added REGISTERED. A sync
				// follows only if INSTALLED is already set.
				if(dataContact.addState(DataContact.CONTACT_STATE_MY_STAR)) {
					dataContact.setNewContact(true);
					if(dataContact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
						ChatJobQueue.updateContactState(dataContact);
					}
				}
				sendProtocol = true;
			}
			
			if(sendProtocol) {
				ChatJobQueue.sendStatusCommand(dataContact.getUsn(), dataContact.getState());
			}
			
			if(updateTable) {
				SessionManager.getConnection().updateContact(dataContact);
				MessageDispatcher.addContact(dataContact);
			}
		}
	}
	
	/**
	 * Returns 0 for any stateType other than the three account types. For example, MDN (4096)
	 * gives MDN|MY_STAR|REGISTERED = 4162 and EMAIL (8192) gives 8194.
	 */
	public static int getStateMask(int stateType) {
		int state = 0;
		
		switch(stateType) {
			case DataContact.CONTACT_STATE_MDN:
				state = DataContact.CONTACT_STATE_MDN | DataContact.CONTACT_STATE_MY_STAR | DataContact.CONTACT_STATE_REGISTERED;
				break;
			case DataContact.CONTACT_STATE_EMAIL:
				state = DataContact.CONTACT_STATE_EMAIL | DataContact.CONTACT_STATE_REGISTERED;
				break;
			case DataContact.CONTACT_STATE_FACEBOOK:
				state = DataContact.CONTACT_STATE_FACEBOOK | DataContact.CONTACT_STATE_REGISTERED;
				break;
		}
		
		return state;
	}
	
	public static int getDefaultFlags() {
		return 32;
	}
	
	/**
	 * @return DataContact created or updated, or null
	 */
	public static DataContact addOrUpdateContact(String usn, String profileName, String statusMessage, int stateType, String accountName, String addressStateName) {
		DataContact dataContact = null;
		// matches() needs the whole usn to be '+' followed only by digits. A lone "+" also passes.
		if(!TextUtils.isEmpty(usn) && usn.matches("^\\+\\d*")) {
			// For the user's own usn no contact is made and null is returned. Only a contact sync
			// is scheduled, 10 s out instead of 30 s.
			if(DataContact.isMyUsn(usn)) {
				Intent syncAlarmIntent = new Intent(EventNames.contactSyncContact);
				syncAlarmIntent.setClass(SessionManager.getContext(), SyncAlarmReceiver.class);
				CommonUtils.setAlarm(syncAlarmIntent, 100, PendingIntent.FLAG_ONE_SHOT, System.currentTimeMillis() + 10 * 1000);
			} else if(!TextUtils.isEmpty(profileName)) {
				// Only the account-type nibble is kept for the lookup. For example, a stateType of
				// 8192|64|2 (8258) gives a state of 8192.
				int state = stateType & 0xf000;
				dataContact = SessionManager.getConnection().findContact(usn, state, accountName);
				if(dataContact == null) {
					dataContact = new DataContact(0, usn, "", profileName, usn, "", stateType, 0, "", "", "");
				}
				
				boolean sendF = true;
				
				dataContact.setProfileName(profileName);
				dataContact.setProfileStatusMessage(statusMessage);
				if(!TextUtils.isEmpty(addressStateName)) {
					dataContact.setAddressBookName(state, addressStateName);
				}
				dataContact.setAccount(state, accountName);
				// merge the given flags, except the 0xf002 bits, into the current state
				int newState = dataContact.getState() | (stateType & ~0xf002);
				// The 0xf002 bits are masked out, so an existing contact gains no account bit or
				// REGISTERED from stateType here. Only a newly built contact carries them, through
				// its constructor.
				dataContact.setState(newState);
				if(dataContact.addState(DataContact.CONTACT_STATE_INSTALLED)) {
					dataContact.setNewContact(true);
				}
				
				SessionManager.getConnection().updateContact(dataContact);
				MessageDispatcher.addContact(dataContact);
				
				// Only one of the B status, a sync or a plain state update is skipped in favour of
				// the others. A contact with both BLOCK and MY_STAR gets both the B status and a
				// sync, but no state update.
				if(dataContact.hasState(DataContact.CONTACT_STATE_BLOCK)) {
					final String statusProtocol = "B:" + dataContact.getUsn();
					ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), statusProtocol); //update B protocol
					sendF = false;
				}
				
				if(dataContact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
					ChatJobQueue.updateContactState(dataContact);
					sendF = false;
				}
				
				if(sendF) {
					// newState was taken before INSTALLED was added, so an INSTALLED bit added just
					// above is not part of the state sent here.
					ChatJobQueue.sendStatusCommand(dataContact.getUsn(), newState);
				}
				
				Intent syncAlarmIntent = new Intent(EventNames.contactSyncContact);
				syncAlarmIntent.setClass(SessionManager.getContext(), SyncAlarmReceiver.class);
				CommonUtils.setAlarm(syncAlarmIntent, 100, PendingIntent.FLAG_ONE_SHOT, System.currentTimeMillis() + 30 * 1000);
			}
		}
		
		return dataContact;
	}
	
	public static DataContact checkUnknownFriend(String usn, String name) {
		return checkUnknownFriend(usn, name, true);
	}
	
	/**
	 * An unknown usn gets a contact that is dispatched but not written to the connection. The F
	 * protocol is sent for it, and for any stored contact lacking INSTALLED.
	 */
	public static DataContact checkUnknownFriend(String usn, String name, boolean inform) {
		DataContact dataContact = SessionManager.getConnection().getContact(usn);
		if(dataContact == null) {
			dataContact = new DataContact(0, usn, "", name, usn, "", 0, 0, "", "", "");
			if(inform) {
				dataContact.setNewContact(true); //to inform the new user
			}
			MessageDispatcher.addContact(dataContact);
			
			DebugLog.debug("ProtocolF", "Send F Protocol while checkUnknownFriend state : " + dataContact.getState());
			DebugLog.logToFile("ProtocolF", "Send F Protocol while checkUnknownFriend state : " + dataContact.getState());
			ChatJobQueue.sendFProtocol(usn, dataContact.getState(), usn);
		} else if(!dataContact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
			DebugLog.debug("ProtocolF", "Send F Protocol while checkUnknownFriend state : " + dataContact.getState());
			DebugLog.logToFile("ProtocolF", "Send F Protocol while checkUnknownFriend state : " + dataContact.getState());
			ChatJobQueue.sendFProtocol(usn, dataContact.getState(), usn);
		}
		
		return dataContact;
	}
	
	public static void checkNotInstalledFriend(String usn) {
		DebugLog.debug("ProtocolF", "Send F Protocol while checkNotInstalledFriend state : 0");
		DebugLog.logToFile("ProtocolF", "Send F Protocol while checkNotInstalledFriend state : 0");
		ChatJobQueue.sendFProtocol(usn, 0, usn);
	}
	
	public static void blockContact(DataContact dataContact) {
		blockContact(dataContact, true);
	}
	
	/**
	 * Nothing happens if BLOCK is already set. Blocking clears FAVORITED and HIDDEN and moves the
	 * contact from the fan and hidden lists to the blocked list.
	 */
	public static void blockContact(DataContact dataContact, boolean sendProtocol) {
		if(dataContact.addState(DataContact.CONTACT_STATE_BLOCK)) {
			dataContact.removeState(DataContact.CONTACT_STATE_FAVORITED);
			dataContact.removeState(DataContact.CONTACT_STATE_HIDDEN);
			DataContainer.removeMyFanContact(dataContact);
			DataContainer.removeHiddenContact(dataContact);
			DataContainer.deleteContact(dataContact.getUsn());
			DataContainer.addBlockedContact(dataContact);
			MessageDispatcher.requestUpdate();
			
			SessionManager.getConnection().updateContact(dataContact);
			
			if(sendProtocol) {
				final String statusProtocol = "B:" + dataContact.getUsn();
				ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), statusProtocol); //update B protocol
			}
		}
	}
	
	/**
	 * Each contact is written as it is blocked, but the UI update is requested once after the
	 * loop.
	 */
	public static void blockContacts(ArrayList<DataContact> dataContactList, boolean sendProtocol) {
		for(DataContact dataContact : dataContactList) {
			if(dataContact.addState(DataContact.CONTACT_STATE_BLOCK)) {
				dataContact.removeState(DataContact.CONTACT_STATE_FAVORITED);
				dataContact.removeState(DataContact.CONTACT_STATE_HIDDEN);
				DataContainer.removeMyFanContact(dataContact);
				DataContainer.removeHiddenContact(dataContact);
				DataContainer.deleteContact(dataContact.getUsn());
				DataContainer.addBlockedContact(dataContact);
				SessionManager.getConnection().updateContact(dataContact);
				
				if(sendProtocol) {
					final String statusProtocol = "B:" + dataContact.getUsn();
					ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), statusProtocol); //update B protocol
				}
			}
		}
		
		MessageDispatcher.requestUpdate();
	}
	
	public static void unblockContact(DataContact dataContact) {
		unblockContact(dataContact, true);
	}
	
	/**
	 * This runs even when BLOCK was not set. It always writes and dispatches the contact and drops
	 * any "Block.Creator." preference for this usn.
	 */
	public static void unblockContact(DataContact dataContact, boolean sendProtocol) {
		dataContact.removeState(DataContact.CONTACT_STATE_BLOCK);
		
		SessionManager.getConnection().updateContact(dataContact);
		MessageDispatcher.addContact(dataContact);
		
		if(PrefManager.getInstance().getBoolean(SessionManager.getContext(), "Block.Creator." + dataContact.getUsn(), false)) {
			PrefManager.getInstance().remove(SessionManager.getContext(), "Block.Creator." + dataContact.getUsn());
		}
		
		if(sendProtocol) {
			final String statusProtocol = "A:" + dataContact.getUsn();
			ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), statusProtocol); //update A protocol
		}
	}
	
	public static void refreshContact(DataContact dataContact) {
		refreshContact(dataContact, true);
	}
	
	/**
	 * Clearing IGNORE sends I:X only when the bit was actually set.
	 */
	public static void refreshContact(DataContact dataContact, boolean sendProtocol) {
		if(dataContact != null) {
			if(dataContact.removeState(DataContact.CONTACT_STATE_IGNORE)) {
				if(sendProtocol) {
					ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), "I:X"); //update I:X protocol
				}
			}
			
			// A found contact not held by DataContainer is inserted with INSTALLED and its found
			// mark reset, so a later call does not insert it again.
			if(DataContainer.getContact(dataContact.getUsn()) == null) {
				if(dataContact.isFound()) {
					dataContact.addState(DataContact.CONTACT_STATE_INSTALLED);
					SessionManager.getConnection().insertContact(dataContact);
					dataContact.setFound(false);
					if(sendProtocol) {
						ChatJobQueue.sendFProtocol(dataContact.getUsn(), dataContact.getState(), dataContact.getUsn());
					}
				}
			}
			
			if(dataContact.addState(DataContact.CONTACT_STATE_MY_STAR)) {
				dataContact.setNewContact(true);
			}
			
			SessionManager.getConnection().updateContact(dataContact);
			MessageDispatcher.addContact(dataContact);
			
			// A sync is requested on every call with sendProtocol, whether or not anything
			// changed.
			if(sendProtocol) {
				ChatJobQueue.updateContactState(dataContact);
			}
		}
	}
	
	public static void hideContact(DataContact dataContact) {
		hideContact(dataContact, true);
	}
	
	/**
	 * A blocked contact is never hidden, and an already hidden one sends nothing.
	 */
	public static void hideContact(DataContact dataContact, boolean sendProtocol) {
		if(!dataContact.hasState(DataContact.CONTACT_STATE_BLOCK)) {
			if(dataContact.addState(DataContact.CONTACT_STATE_HIDDEN)) {
				dataContact.removeState(DataContact.CONTACT_STATE_FAVORITED); //if locked, then change the state to 'Hide'
				
				SessionManager.getConnection().updateContact(dataContact);
				MessageDispatcher.addContact(dataContact);
				
				if(sendProtocol) {
					ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), "H:O"); //update H:O
				}
			}
		}
	}
	
	public static void hideContacts(ArrayList<DataContact> dataContactList, boolean sendProtocol) {
		for(DataContact dataContact : dataContactList) {
			if(dataContact.hasState(DataContact.CONTACT_STATE_BLOCK)) {
				continue;
			}
			
			if(dataContact.addState(DataContact.CONTACT_STATE_HIDDEN)) {
				dataContact.removeState(DataContact.CONTACT_STATE_FAVORITED); //if locked, then change the state to 'Hide'
				DataContainer.deleteContact(dataContact.getUsn());
				DataContainer.addHiddenContact(dataContact);
				DataContainer.removeMyFanContact(dataContact);
				SessionManager.getConnection().updateContact(dataContact);
				
				if(sendProtocol) {
					ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), "H:O"); //update H:O
				}
			}
		}
        
        MessageDispatcher.requestUpdate();
	}
	
	public static void unhideContact(DataContact dataContact) {
		unhideContact(dataContact, true);
	}
	
	public static void unhideContact(DataContact dataContact, boolean sendProtocol) {
		// Unlike ignore and unignore, unhide, lock and unlock always write, dispatch and send,
		// even when the bit does not change.
		dataContact.removeState(DataContact.CONTACT_STATE_HIDDEN);
		
		SessionManager.getConnection().updateContact(dataContact);
		MessageDispatcher.addContact(dataContact);
		
		if(sendProtocol) {
			ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), "H:X"); //update H:X
		}
	}
	
	public static void lockContact(DataContact dataContact) {
		lockContact(dataContact, true);
	}
	
	public static void lockContact(DataContact dataContact, boolean sendProtocol) {
		dataContact.addState(DataContact.CONTACT_STATE_FAVORITED);
		
		SessionManager.getConnection().updateContact(dataContact);
		MessageDispatcher.addContact(dataContact);
		
		if(sendProtocol) {
			ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), "L:O"); //update L:O
		}
	}
	
	public static void unlockContact(DataContact dataContact) {
		unlockContact(dataContact, true);
	}
	
	public static void unlockContact(DataContact dataContact, boolean sendProtocol) {
		dataContact.removeState(DataContact.CONTACT_STATE_FAVORITED);
		
		SessionManager.getConnection().updateContact(dataContact);
		MessageDispatcher.addContact(dataContact);
		
		if(sendProtocol) {
			ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), "L:X"); //update L:X
		}
	}
	
	/**
	 * Writing and H/I status are skipped when IGNORE is already in the wanted state.
	 */
	public static void ignoreContact(DataContact dataContact, boolean sendProtocol) {
		if(dataContact.addState(DataContact.CONTACT_STATE_IGNORE)) {
			SessionManager.getConnection().updateContact(dataContact);
			MessageDispatcher.addContact(dataContact);
			
			if(sendProtocol) {
				ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), "I:O"); //update I:O
			}
		}
	}
	
	public static void unignoreContact(DataContact dataContact, boolean sendProtocol) {
		if(dataContact.removeState(DataContact.CONTACT_STATE_IGNORE)) {
			SessionManager.getConnection().updateContact(dataContact);
			MessageDispatcher.addContact(dataContact);
			
			if(sendProtocol) {
				ChatJobQueue.updateStatus(dataContact.getUsn(), dataContact.getState(), "I:X"); //update I:X
			}
		}
	}
}
