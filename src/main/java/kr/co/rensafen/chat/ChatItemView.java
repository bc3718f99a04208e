package kr.co.rensafen.chat;

/**
 * A chat item (row holder, balloon, decoder) that holds bitmaps or other resources; release()
 * frees them when the item leaves the screen.
 */
public interface ChatItemView {

	void release();
}
