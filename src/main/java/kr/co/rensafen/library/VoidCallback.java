/*
 * Signals that an operation finished; it carries no result.
 */
package kr.co.rensafen.library;

public interface VoidCallback {
    public void onComplete();    
}
