/*
 * Handles an "UNREG" line with at least three colon fields by removing every registered filter
 * that accepts the third field, along with any null entry. Lines with another first field, or with
 * fewer fields, do nothing. Filters are added and removed through the static methods and stay
 * queued until one of those removals takes them out.
 */
package kr.co.rensafen.client.controller;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import kr.co.rensafen.library.BaseNamedItem;

class UnregisterJob extends BaseNamedItem {

	static final Queue<ChatJobQueue.StringFilter> handlers = new LinkedList<ChatJobQueue.StringFilter>();

	public static void addHandler(ChatJobQueue.StringFilter handler) {
		handlers.add(handler);
	}

	public static boolean removeHandler(ChatJobQueue.StringFilter handler) {
		return handlers.remove(handler);
	}

	String protocol;

	public UnregisterJob(String protocol) {
		this.protocol = protocol;
	}

	@Override
	public boolean isEnabled() {
		String[] array = protocol.split(":");

		// In "UNREG:a:b" the filters are tested with "b"; the second field is not used.
		if(array[0].equals("UNREG") && array.length >= 3) {
			Iterator<ChatJobQueue.StringFilter> iter = handlers.iterator();
			while (iter.hasNext()) {
				ChatJobQueue.StringFilter handler = iter.next();
				if(null == handler || handler.accept(array[2])) {
					iter.remove();
				}
			}

		}
		return false;
	}

}
