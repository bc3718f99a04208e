package kr.co.rensafen.chat.typing;

/**
 * The send-sound player under the name its callers import; see chat.manager.ChatMessageManager.
 */
public class ChatManager extends kr.co.rensafen.chat.manager.ChatMessageManager {
}
