/*
 * Receives ItemData results, or an error code and message.
 */
package kr.co.rensafen.request;

import java.util.LinkedList;

public interface Listener {
    public void onLoaded(LinkedList<ItemData> items);
    public void onError(int code, String msg);
}
