package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.library.Releasable;

/**
 * A row holder that reports its item id and also carries the Releasable contract.
 */
public interface RoomCountProvider extends Releasable {
	public int getItemId();
}
