/*
 * Orders DataContact items for a contact list. Contacts that are online, typing or waiting come
 * first, ordered by lastOnlineTime ascending. The rest follow, latest lastOfflineTime first, with
 * zero times last.
 */
package kr.co.rensafen.library;

import java.util.Comparator;

import kr.co.rensafen.ui.data.DataContact;

public class ContactComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		// Raw Comparator: anything that is not a DataContact throws ClassCastException here.
		DataContact lhsItem = (DataContact)lhs;
		DataContact rhsItem = (DataContact)rhs;
		
		return compareContacts(lhsItem, rhsItem);
	}

	public int compareContacts(DataContact lhsItem, DataContact rhsItem) {
		boolean lhslogin = (lhsItem.isOnline() || lhsItem.isTyping() || lhsItem.isWaiting());
		boolean rhslogin = (rhsItem.isOnline() || rhsItem.isTyping() || rhsItem.isWaiting());
		
		if (lhslogin && rhslogin) {
			if (lhsItem.getLastOnlineTime() < rhsItem.getLastOnlineTime()) {
				return -1;
			}
			else if (lhsItem.getLastOnlineTime() > rhsItem.getLastOnlineTime()) {
				return 1;
			}
			else {
				return 0;
			}
		}
		else if (lhslogin && !rhslogin) {
			return -1;
		}
		else if (!lhslogin && rhslogin) {
			return 1;
		}
		else {
			// A zero offline time sorts below any nonzero one. Between nonzero times, 500 comes
			// before 300.
			if (lhsItem.getLastOfflineTime() == 0l && rhsItem.getLastOfflineTime() == 0l) {
				// 둘다 login 정보가 없고, last offline 시간도 없는 상태. 최초 매치 아이템
				return 0;
			}
			else if (lhsItem.getLastOfflineTime() == 0l && rhsItem.getLastOfflineTime() != 0) {
				// 둘다 login 정보가 없고, 아직 로그인 안한 녀석이 아래로.
				return 1;
			}
			else if (lhsItem.getLastOfflineTime() != 0l && rhsItem.getLastOfflineTime() == 0) {
				// 둘다 login 정보가 없고, 아직 로그인 안한 녀석이 아래로.
				return -1;
			}
			else {
				if (lhsItem.getLastOfflineTime() > rhsItem.getLastOfflineTime()) {
					return -1;
				}
				else if (lhsItem.getLastOfflineTime() < rhsItem.getLastOfflineTime()) {
					return 1;
				}
				else {
					return 0;
				}
			}
		}
	}

}
