/*
 * Reports a request's outcome as a Config list, or as an error code and message.
 */
package kr.co.rensafen.cache;

import java.util.LinkedList;

public interface Callback {
    public void onLoaded(LinkedList<Config> configList);
    public void onError(int code, String msg);
}
