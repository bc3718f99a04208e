/*
 * Takes a request type, a Callback for the result and type-specific extra arguments.
 */
package kr.co.rensafen.cache;

public interface Handler2 {
    public void dispatch(int networkType, Callback cb, Object... extras);
}
