/*
 * Holds one user's permission flags for one room. Set the six flags first, then call
 * checkPrivilege to derive isMaster and hasExtra from them. checkPrivilege only ever turns those
 * two fields on, so clearing a flag later does not turn them off. isStaff is instead worked out
 * from the flags on each call. getPrivilegeString renders the flags as name:0 or name:1 pairs.
 */
package kr.co.rensafen.social.ui.data;

import java.io.Serializable;
import java.util.Locale;

public class DataSocialPrivilege implements Serializable, Cloneable {
	private static final long serialVersionUID = -3125688235666820235L;

	private boolean hasExtra = false;
	private boolean isMaster = false;
	
	private boolean invitation = false;
	private boolean deletion = false;
	private boolean kickout = false;
	
	private boolean priv_edit = false;
	private boolean notice = false;
	private boolean tie_info = false;

	private int socialRoomId = 0;
	
	/**
	 * If all six flags are set, the user is master. Otherwise any of the five flags other than
	 * invitation sets hasExtra. A user with invitation alone ends with both fields false.
	 */
	public void checkPrivilege() {
		if( invitation && deletion && kickout && priv_edit && notice && tie_info ) {
			isMaster = true;
		} else {
			if( deletion || kickout || priv_edit || notice || tie_info ) {
				hasExtra = true;
			}
		}
	}
	
	public boolean isMaster() {
		return isMaster;
	}
	public boolean hasExtra() {
		return hasExtra;
	}
	
	/**
	 * Tests the same five flags as the hasExtra branch, but reads them on each call, needs no
	 * checkPrivilege, and is also true for a master.
	 */
	public boolean isStaff() {
		return deletion || kickout || priv_edit || notice || tie_info;
	}
	

	/**
	 * Locale.US keeps the digits ASCII. For example, with only invitation and notice set the
	 * result is "invitation:1,kickout:0,notice:1,tie_info:0,deletion:0,priv_edit:0".
	 */
	public String getPrivilegeString() {
		//invitation,kickout,notifcation,tie_info,deletion,priv_edit
		return String.format(Locale.US, "invitation:%d,kickout:%d,notice:%d,tie_info:%d,deletion:%d,priv_edit:%d", invitation?1:0,kickout?1:0,notice?1:0,tie_info?1:0,deletion?1:0,priv_edit?1:0);
	}

	public void setSocialRoomId(int roomId) {
		this.socialRoomId = roomId;
	}
	public int getSocialRoomId() {
		return socialRoomId;
	}
	public boolean isInvitation() {
		return invitation;
	}
	public void setInvitation(boolean invitation) {
		this.invitation = invitation;
	}
	public boolean isKickout() {
		return kickout;
	}
	public void setKickout(boolean kickout) {
		this.kickout = kickout;
	}
	public boolean isNotice() {
		return notice;
	}
	public void setNotice(boolean notice) {
		this.notice = notice;
	}
	public boolean isTie_info() {
		return tie_info;
	}
	public void setTie_info(boolean tie_info) {
		this.tie_info = tie_info;
	}
	public boolean isDeletion() {
		return deletion;
	}
	public void setDeletion(boolean deletion) {
		this.deletion = deletion;
	}
	public boolean isPriv_edit() {
		return priv_edit;
	}
	public void setPriv_edit(boolean priv_edit) {
		this.priv_edit = priv_edit;
	}

	/**
	 * Writes the same field that checkPrivilege sets and that isMaster and isHost read, so a host
	 * set here reads as master.
	 */
	public void setHost(boolean isHost) {
		this.isMaster = isHost;		
	}

	public boolean isHost() {
		return isMaster;
	}
	
	/**
	 * Object.clone copies field by field. Every field here is a primitive, so the copy's flags
	 * change independently of the original's.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
