/*
 * Contract for sending a request identified by an int code, with the outcome delivered to a
 * ResponseListener.
 */
package kr.co.rensafen.api.request;

public interface RequestSender {

	void send(int msg, ResponseListener listener, Object... params);
}
