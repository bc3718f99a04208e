/*
 * Checked exception that SocialApi.getPrivilege throws when the response's return code is -10000.
 */
package kr.co.rensafen.social.network;

public class NetworkConnectionException extends Exception {
	private static final long serialVersionUID = -257861393655772189L;

	public NetworkConnectionException() {
		super();
	}
}
