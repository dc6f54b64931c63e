// Replacement for Hyphenate's EMChatManager (stubs/): keeps each user's conversations and their sent and received messages in memory.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    /** The conversations of each user, by the user's name. */
    private final Map<String, Map<String, EMConversation>> users = new LinkedHashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The logged-in user's own conversations. */
    private Map<String, EMConversation> conversations() {
        Map<String, EMConversation> conversations = users.get(client.getCurrentUser());
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            users.put(client.getCurrentUser(), conversations);
        }
        return conversations;
    }

    /** The logged-in user's conversations that hold at least one message, by user name. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> result = new LinkedHashMap<>();
        for (Map.Entry<String, EMConversation> entry : conversations().entrySet()) {
            if (entry.getValue().getLastMessage() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public synchronized EMConversation getConversation(String username) {
        Map<String, EMConversation> conversations = conversations();
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Marks the message sent at once with no server. In Hyphenate, sendMessage sends
     * asynchronously and reports the status through a callback.
     */
    public void sendMessage(EMMessage message) {
        message.setFrom(client.getCurrentUser());
        message.setMsgTime(System.currentTimeMillis());
        message.setStatus(EMMessage.Status.SUCCESS);
        getConversation(message.getTo()).add(message, false);
    }

    /** Stores a received message in the conversation of its sender, as unread. */
    public void importMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        getConversation(message.getFrom()).add(message, true);
    }

    synchronized void clear() {
        users.clear();
    }
}
