/*
 * Unchecked exception with no message or cause, so callers need not declare it.
 */
package kr.co.rensafen.error;

public class BitmapBrokenException extends RuntimeException {

	private static final long serialVersionUID = -1885338684239023141L;

	public BitmapBrokenException() {
		super();
	}
}
