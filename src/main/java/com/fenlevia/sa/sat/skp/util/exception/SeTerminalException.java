package com.fenlevia.sa.sat.skp.util.exception;

/**
 * Failure of the CS terminal library, such as a config it cannot read.
 */
public class SeTerminalException extends Exception {
	private static final long serialVersionUID = 1L;

	public SeTerminalException(String message) {
		super(message);
	}

	public SeTerminalException(Throwable cause) {
		super(cause);
	}
}
