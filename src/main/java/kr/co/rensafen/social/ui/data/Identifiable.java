/*
 * Supplies the integer id that FSearchList uses as its duplicate key.
 */
package kr.co.rensafen.social.ui.data;

public interface Identifiable {
	
	public int getId();
	
}
