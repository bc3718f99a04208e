/*
 * Body of the playSendSoundPostSend thread started by ChatInputClickHandler.dispatchMessage; it
 * plays ChatManager's send sound.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import kr.co.rensafen.chat.manager.ChatManager;

class SendSoundRunnable implements Runnable {

    final ChatInputClickHandler owner;

    SendSoundRunnable(ChatInputClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ChatManager.getInstance().playSendSound();
    }
}
