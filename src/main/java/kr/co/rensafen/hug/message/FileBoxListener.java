/*
 * Turns transfer-state callbacks for a file-box send into message-state updates. Failure,
 * cancellation and each progress tick pass the item to MessageStateUpdater.applyState with one
 * shared triple of codes, and completion passes a different triple. Start loads the item's content
 * and then refreshes the chat room. Plain updates change nothing.
 */
package kr.co.rensafen.hug.message;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

class FileBoxListener implements MessageStateCallback
{

    /**
     * Built by FileBoxHugAction's field initializer with the action itself, so each action gets
     * its own listener.
     */
    FileBoxListener( final HugAction.FileBoxHugAction fileBoxHugAction )
    {
        this.action = fileBoxHugAction;
    }


    /* (non-Javadoc)
     * @see kr.co.rensafen.library.MessageStateCallback#onFailed(kr.co.rensafen.library.TransferItem)
     */
    @Override
    public void onFailed( TransferItem item )
    {
        // Uses the same three codes as onCancelled and onProgress; changing one of them without
        // the others makes these callbacks leave different states.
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
        // This is the only callback here whose first code differs and whose second and third codes
        // are equal.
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
     * Intentionally empty: message state is set only by the other callbacks.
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
        // The progress value is not passed on, so every tick reapplies the same state as failure
        // and cancellation.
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
        // Content is loaded first so that the chat-room refresh which follows draws the item with
        // it.
        MessageStateUpdater.loadContent( item );
        MessageDispatcher.refreshChatRoom();
    }


    /**
     * Set once in the constructor; refers back to the action that created this listener.
     */
    final HugAction.FileBoxHugAction action;
}
