package kr.co.rensafen.library;

/**
 * Holder of the transfer event listener type that reply headers use.
 */
public class MessageStateDispatcher {

	public interface Listener {
		void onEvent(int category, int stateCode, TransferItem item);
	}
}
