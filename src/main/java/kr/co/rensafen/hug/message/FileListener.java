/*
 * Maps transfer callbacks for a local-file send onto message-state updates. Failure, cancellation
 * and progress apply one shared code triple through MessageStateUpdater, and completion applies
 * another. Start loads content and then refreshes the chat room. Plain updates are ignored.
 */
package kr.co.rensafen.hug.message;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

class FileListener implements MessageStateCallback
{

    /**
     * Created by FileHugAction's field initializer, which passes the action itself.
     */
    FileListener( final HugAction.FileHugAction fileHugAction )
    {
        this.action = fileHugAction;
    }


    /* (non-Javadoc)
     * @see kr.co.rensafen.library.MessageStateCallback#onFailed(kr.co.rensafen.library.TransferItem)
     */
    @Override
    public void onFailed( TransferItem item )
    {
        // Same codes as cancellation and progress, so a failed transfer ends in the state a
        // running one shows.
        MessageStateUpdater.applyState( item, 
                                        387, 
                                        2, 
                                        4444 );
    }


    /* (non-Javadoc)
     * @see kr.co.rensafen.library.MessageStateCallback#onCompleted(kr.co.rensafen.library.TransferItem)
     */
    @Override
    public void onCompleted( TransferItem item )
    {
        // Completion alone uses a different first code, with matching second and third codes.
        MessageStateUpdater.applyState( item, 
                                        4489,
                                        4444, 
                                        4444 );
    }


    /* (non-Javadoc)
     * @see kr.co.rensafen.library.MessageStateCallback#onCancelled(kr.co.rensafen.library.TransferItem)
     */
    @Override
    public void onCancelled( TransferItem item )
    {
        MessageStateUpdater.applyState( item, 
                                        387, 
                                        2, 
                                        4444 );
    }


    /**
     * No state change on update.
     */
    @Override
    public void onUpdated( TransferItem item )
    {
    }


    /* (non-Javadoc)
     * @see kr.co.rensafen.library.MessageStateCallback#onProgress(kr.co.rensafen.library.TransferItem)
     */
    @Override
    public void onProgress( TransferItem item, int progress )
    {
        // Ignores the progress number; each call applies the same fixed codes.
        MessageStateUpdater.applyState( item, 
                                        387, 
                                        2, 
                                        4444 );
    }


    /* (non-Javadoc)
     * @see kr.co.rensafen.library.MessageStateCallback#onStarted(kr.co.rensafen.library.TransferItem)
     */
    @Override
    public void onStarted( TransferItem item )
    {
        // Loading content before the refresh lets the redrawn room include the item.
        MessageStateUpdater.loadContent( item );
        MessageDispatcher.refreshChatRoom();
    }


    /**
     * Back-reference to the owning action, assigned once at construction.
     */
    final HugAction.FileHugAction action;
}
