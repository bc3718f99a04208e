package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.library.Releasable;

/**
 * A count source that also carries the Releasable contract.
 */
public interface RoomCountProvider extends Releasable {
	public int getCount2();
}
