/*
 * Holds an integer code together with a display label in public, mutable fields.
 */
package kr.co.rensafen.hug.ui;

public class IdLabelPair {
	public String label;
	public int code;

	public IdLabelPair(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
