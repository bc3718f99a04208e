/*
 * Runs on a Timer thread after HugAction.Notifier's delay. It opens the stored message in the chat
 * with the ForceBottom flag set to "true", and then posts to ChatRoomHandler.
 */
package kr.co.rensafen.hug.message;

import android.os.Bundle;

import java.util.TimerTask;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;

class NotifyTask extends TimerTask
{

    NotifyTask( final DataMessage message )
    {
        this.message = message;
    }


    /* (non-Javadoc)
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run()
    {
        final Bundle data = new Bundle();
        data.putString("ForceBottom", "true");
        MessageDispatcher.openChatMessageWithBundle( this.message, data );
        
        // Posted only after the message has been opened.
        ChatRoomHandler.post( 0, null );
    }


    private final DataMessage message;
}
