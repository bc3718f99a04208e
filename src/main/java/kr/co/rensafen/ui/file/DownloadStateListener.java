/*
 * Transfer callback that turns each transfer event into a state update through
 * MessageStateUpdater. It passes completion and cancellation on to the held QuadHolder by calling
 * start or stop. Failure and progress apply identical state values, a started transfer loads the
 * item's content, and onUpdated does nothing.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.TransferItem;

class DownloadStateListener implements MessageStateCallback
{
	private final QuadHolder callback;

	DownloadStateListener(QuadHolder callback)
	{
		this.callback = callback;
	}

	@Override
	public void onUpdated(TransferItem item)
	{
	}

    @Override
    public void onFailed( TransferItem item )
    {
    	MessageStateUpdater.applyState(item, 196, MessageStateUpdater.KEEP, 1);
    }

    @Override
    public void onCompleted( TransferItem item )
    {
    	// The completed state is applied before the holder is started, and on cancel the cancelled
    	// state is applied before it is stopped.
    	MessageStateUpdater.applyState(item, 134, 1, 4000);
        callback.start();
    }

    @Override
    public void onCancelled( TransferItem item )
    {
    	MessageStateUpdater.applyState(item, 198, 1, 5);
    	callback.stop();
    }

    @Override
    public void onProgress( TransferItem item, int mbProgress )
    {
    	MessageStateUpdater.applyState(item, 196, MessageStateUpdater.KEEP, 1);
    }

    @Override
    public void onStarted( TransferItem item )
    {
    	MessageStateUpdater.loadContent(item);

    }
}
