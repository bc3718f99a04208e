/*
 * Ties a chat room to the shared message store and passes events on to the registered listeners.
 */
package kr.co.rensafen.hug.ui.chatroom.messages;

import android.os.Bundle;

import java.util.LinkedList;

import kr.co.rensafen.client.controller.ControllerDispatcher;

public class ChatRoomSession {
    /**
     * The field is static, so every session shares one store. Constructing a session empties that
     * store and makes the new session its listener.
     */
    private static ChatMessageStore messageStore = ChatMessageStore.getInstance();
    private LinkedList<ChatRoomListener> listeners;
    private String roomId;

    public ChatRoomSession() {
        this.listeners = new LinkedList<ChatRoomListener>();
        this.roomId = "";
        init();
    }

    public void init() {
        messageStore.setListener(null);
        messageStore.clearAll();
        messageStore.setListener(this);
    }

    public void clear() {
        this.listeners.clear();
        this.roomId = "";
    }

    /**
     * Each call appends a listener and replaces the room id, so the room from the last call wins.
     * clear empties both but leaves the store untouched.
     */
    public void addListener(ChatRoomListener listener, String roomId) {
        this.listeners.add(listener);
        this.roomId = roomId;
    }

    public void dispatchEvent(int eventId, Bundle args) {
        for (ChatRoomListener listener : listeners) {
            listener.onEvent(eventId, args);
        }
    }

    /**
     * Loads the room's newest page from the database; it arrives through prependHistory and
     * onMessageListLoaded.
     */
    public void loadMessages(String roomId) {
        ControllerDispatcher.submitStringRead(roomId);
    }

    public ChatMessageStore getStore() {
        return messageStore;
    }

    public String getRoomId() {
        return roomId;
    }
}
