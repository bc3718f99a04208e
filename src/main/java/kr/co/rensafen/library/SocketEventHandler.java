/*
 * Turns each transfer event into one controller.onResult call with a result code and the
 * TransferItem; onUpdated is ignored and only progress passes an extra.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.social.controller.ResultCallback;

class SocketEventHandler implements MessageStateCallback
{
	/**
	 * The callback is not null-checked, so a null one throws NullPointerException on every event
	 * except onUpdated.
	 */
	private final ResultCallback controller;

	SocketEventHandler(ResultCallback resultCallback)
	{
		controller = resultCallback;
	}

	@Override
	public void onCompleted(final TransferItem transferItem)
	{
		controller.onResult(MSG_COMPLETED, transferItem, null);
	}

	@Override
	public void onStarted(final TransferItem transferItem)
	{
		controller.onResult(1190, transferItem, null);
	}

	@Override
	public void onFailed(final TransferItem transferItem)
	{
		controller.onResult(MSG_ON_FAILED, transferItem, null);
	}

	@Override
	public void onCancelled(final TransferItem transferItem)
	{
		controller.onResult(1194, transferItem, null);
	}

	@Override
	public void onUpdated(final TransferItem transferItem)
	{

	}

	@Override
	public void onProgress(final TransferItem transferItem, final int progress)
	{
		// The progress is boxed to Integer and passed as the extra; what the code means is left to
		// the controller.
		controller.onResult(1193, transferItem, progress);
	}
}
