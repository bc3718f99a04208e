/*
 * Handles transfer callbacks for gallery image and video sends. The state codes match the file
 * listeners: one triple for failure, cancellation and progress, and another for completion.
 * Cancellation also shows a file-not-found toast. Start loads the item's content and refreshes the
 * chat room, and updates are ignored.
 */
package kr.co.rensafen.hug.message;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

class GalleryListener implements MessageStateCallback
{

    /**
     * GalleryHugAction creates this in its constructor and passes itself, so every gallery action
     * owns one listener.
     */
    GalleryListener( final HugAction.GalleryHugAction galleryHugAction )
    {
        this.action = galleryHugAction;
    }


    /* (non-Javadoc)
     * @see kr.co.rensafen.library.MessageStateCallback#onFailed(kr.co.rensafen.library.TransferItem)
     */
    @Override
    public void onFailed( TransferItem item )
    {
        // Shares its codes with onCancelled and onProgress.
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
        // Completion is the only path using a different first code.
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
        
        // Only the gallery listener adds a toast on cancellation; it is shown after the state has
        // already been applied.
        MessageDispatcher.showToast( R.string.file_not_found, 0 );
    }


    /**
     * Updates leave the message state untouched.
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
        // Progress ticks reapply the fixed codes and drop the progress value.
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
        // The order matters: content is loaded before the chat room is told to redraw.
        MessageStateUpdater.loadContent( item );
        MessageDispatcher.refreshChatRoom();
    }


    /**
     * Stores the gallery action that built this listener; it is final and set once.
     */
    final HugAction.GalleryHugAction action;
}
