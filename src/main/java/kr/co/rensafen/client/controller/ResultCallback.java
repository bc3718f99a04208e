package kr.co.rensafen.client.controller;

/**
 * Result of a queued job: a code, the loaded items and optional paging data.
 */
public interface ResultCallback<T, P> {
	public void onResult(int code, T items, P paging);
}
