/*
 * Minimal contract for listed items: an enabled flag and a display name.
 */
package kr.co.rensafen.library;

public interface NamedItem {
	boolean isEnabled();
	String getName2();
}
