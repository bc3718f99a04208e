/*
 * Holds the id, version and file key of one sticker so that the local and server lists can be
 * compared key by key.
 */
package kr.co.rensafen.selfsticker;

class StickerSnapshot {
	int stickerId;
	int version;
	String stickerKey;

	public StickerSnapshot(int stickerId, int version, String stickerKey) {
		this.stickerId = stickerId;
		this.version = version;
		this.stickerKey = stickerKey;
	}

}
