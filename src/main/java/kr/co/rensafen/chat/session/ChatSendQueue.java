package kr.co.rensafen.chat.session;

/**
 * The send-sound player under the name the chat room uses; see chat.manager.ChatMessageManager.
 */
public class ChatSendQueue extends kr.co.rensafen.chat.manager.ChatMessageManager {
}
