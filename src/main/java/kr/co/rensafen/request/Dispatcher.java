/*
 * Request entry point that takes a type, a Listener for ItemData results, and extras.
 */
package kr.co.rensafen.request;

public interface Dispatcher {
    public void dispatch(int networkType, Listener listener, Object... extras);
}
