/*
 * Checked exception carrying an ErrorCode and an optional message, which it can show to the user
 * as a short toast.
 */
package kr.co.rensafen.error;

import android.widget.Toast;

import kr.co.rensafen.ui.MessageDispatcher;

public class TicTocException extends Exception {
	public static enum ErrorCode {
		OK,
		OUT_OF_MEMORY,
		IO,
		ILLEGAL_ARGUMENT,
		NULL_POINT,
		NETWORK_ERROR,
		EX_SOCIAL_ROOM_REFRESH,
		EXCEPTION,
	}
	
	private static final long serialVersionUID = 9223307558374513254L;
	/**
	 * Defaults used when the no-argument constructor is chosen.
	 */
	private ErrorCode errorCode = ErrorCode.OK;
	private String errorString = "";

	public TicTocException() {
	}
	
	public TicTocException(ErrorCode errcode) {
		errorCode = errcode;
	}
	
	public TicTocException(ErrorCode errcode, String errStr) {
		errorCode = errcode;
		errorString = errStr;
	}
	
	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorString() {
		return errorString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	/**
	 * A non-empty message is shown as it is. Otherwise the text comes from the code, and every
	 * code without its own case, OK included, shows the generic text.
	 */
	public void showErrorToast() {
		String displayErrorTxt = "";
		if(errorString != null && errorString.length() > 0) {
			displayErrorTxt = errorString;
		} else {
			
			switch(errorCode) {
				case OUT_OF_MEMORY:
					displayErrorTxt = "Out of Memory";
					break;
				case IO:
					displayErrorTxt = "I/O error";
					break;
				case ILLEGAL_ARGUMENT:
					displayErrorTxt = "Illegal argument error";
					break;
				default:
					displayErrorTxt = "Unknown error ocurred";
					break;
			}
		}

		MessageDispatcher.showToast(displayErrorTxt, Toast.LENGTH_SHORT);
	}
}
