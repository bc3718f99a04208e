package kr.co.rensafen.chat.manager;

/**
 * The send-sound player under the name most callers import; see ChatMessageManager.
 */
public class ChatManager extends ChatMessageManager {
}
